package com.fenlerix.android.appframework.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 菜单适配器，以 View 列表作为页面
 */
public class BaseViewPagerAdapter extends PagerAdapter
{

	// 界面列表
	private List<?> mListViews = null;
	private Context mContext;

	public BaseViewPagerAdapter(Context context, List<?> views)
	{
		this.mContext = context;
		this.mListViews = views;
	}

	@Override
	public int getCount()
	{
		return mListViews.size();
	}

	/**
	 * 是否是同一个页面，此方法有通用写法直接设置为这样
	 *
	 * @param arg0
	 *            View
	 * @param arg1
	 *            Object
	 * @return true 与 false
	 */
	@Override
	public boolean isViewFromObject(View arg0, Object arg1)
	{
		// Pages are the views themselves, so the key returned by instantiateItem is compared by
		// identity.
		return arg0 == arg1;
	}

	/**
	 * 添加当前显示的页面进container容器
	 *
	 * @param container
	 *            ViewGroup
	 * @param position
	 *            当前position
	 * @return View
	 */
	public Object instantiateItem(ViewGroup container, int position)
	{
		// The list holds the page views directly; a non-View element fails this cast with a
		// ClassCastException.
		View view = (View) mListViews.get(position);
		try
		{
			// A view still attached to another parent must be detached first, or addView throws
			// because a view may have only one parent.
			if (view.getParent() == null)
				container.addView(view);
			else
			{
				((ViewGroup) view.getParent()).removeView(view); // 删除原来的
				container.addView(view, 0);// 添加到容器首位
			}
		} catch (Exception e)
		{
			Log.d("parent=", view.getParent() + "");
			e.printStackTrace();
		}
		return view;
	}

	public void destroyItem(ViewGroup container, int position, Object object)
	{
		try
		{
			// Removes the page view that was added for this page, even when the list has changed
			// since then.
			container.removeView((View) object);// 删除页卡
		} catch (Exception e)
		{
			Log.d("", e.getMessage());
			e.printStackTrace();
		}
	}

	/*
	 * 当调用notifyDataSetChanged的时候强制刷新页面,否则此页面不会更新
	 *
	 * @return
	 */
	@Override
	public int getItemPosition(Object object)
	{
		// Returning POSITION_NONE makes every page be destroyed and rebuilt on each
		// notifyDataSetChanged, at the cost of recreating all pages.
		return POSITION_NONE;
	}
}
