/*
 * Shows a fixed list of fragments in a ViewPager, where each position indexes straight into the
 * list and each tab title comes from that fragment's getTitle().
 */
package com.android.yawei.jhoa.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.android.yawei.jhoa.fragment.BaseFragment;

import java.util.List;

/**
 * 以BaseFragment为页面的适配器，页面标题取自getTitle()
 */
public class FragmentsViewPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Kept by reference and not copied, so later changes to the caller's list change what getItem,
	 * getCount and getPageTitle return.
	 */
	private List<BaseFragment> fragments;

	public FragmentsViewPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return fragments.get(position).getTitle();
	}
}
