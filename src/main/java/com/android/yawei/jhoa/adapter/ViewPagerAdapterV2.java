/*
 * ViewPager adapter whose pages are ready-made Views. It only forwards the page list to the
 * framework base class, with null as the first constructor argument.
 */
package com.android.yawei.jhoa.adapter;

import android.view.View;

import com.fenlerix.android.appframework.adapters.BaseViewPagerAdapter;

import java.util.List;

/**
 * 以现成的View为页面的ViewPager适配器（主界面的模块按钮分页），即框架的BaseViewPagerAdapter
 */
public class ViewPagerAdapterV2 extends BaseViewPagerAdapter {

	public ViewPagerAdapterV2(List<View> pages) {
		super(null, pages);
	}
}
