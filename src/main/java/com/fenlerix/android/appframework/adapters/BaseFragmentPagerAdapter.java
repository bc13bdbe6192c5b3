/*
 * Pages a ViewPager from a list of Fragments that the caller hands in. getCount reports the list
 * size, and getItem returns the fragment at that index.
 */
package com.fenlerix.android.appframework.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 菜单适配器，以 Fragment 列表作为页面
 */
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter
{
	private List<Fragment> mFragmentList = null;

	public BaseFragmentPagerAdapter(FragmentManager fm, List<Fragment> datas)
	{
		super(fm);
		this.mFragmentList = datas;
	}

	@Override
	public Fragment getItem(int position)
	{
		Fragment fragment = null;
		int datacount = this.mFragmentList.size();
		if (position < datacount)
		{
			fragment = this.mFragmentList.get(position);
		}
		else
		{
			// An index at or past the end falls back to the first fragment, so the list must hold
			// at least one. For example, position 3 with three fragments returns item 0.
			fragment = this.mFragmentList.get(0);
		}
		return fragment;
	}

	@Override
	public int getCount()
	{
		return this.mFragmentList.size();
	}
}
