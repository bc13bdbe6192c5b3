/*
 * Pager adapter that reports Integer.MAX_VALUE pages and backs them with a small fixed array of
 * views. Page position shows views[position % length], e.g. with three cards, pages 4 and 7 both
 * show views[1].
 */
package com.caltemex.editutil;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 日历翻页适配器：页数不限，第 position 页循环使用 views[position % views.length]
 */
public class CalendarViewAdapter<V extends View> extends PagerAdapter {
	private V[] views;

	public CalendarViewAdapter(V[] views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		V view = views[position % views.length];
		// 卡片是复用的，放到新位置前先从原来的位置取下
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 卡片在 instantiateItem 里被取下复用，这里不移除
	}

	/**
	 * Returns the backing array itself, so callers reach the same card instances the pager shows.
	 */
	public V[] getAllItems() {
		return views;
	}
}
