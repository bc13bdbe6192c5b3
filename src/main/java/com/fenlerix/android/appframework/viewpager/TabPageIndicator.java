/*
 * Builds one TextView tab per page of the bound ViewPager inside a horizontally scrolling
 * LinearLayout. Tab clicks and page changes both go through setCurrentItem, which moves the pager,
 * restyles every tab and scrolls the chosen tab toward the centre. The indicator installs itself
 * as the pager's page change listener and forwards every event to the listener given to
 * setOnPageChangeListener. Padding, width, font size and icon position affect only tabs built
 * afterwards, so set them before setViewPager or call notifyDataSetChanged.
 */
package com.fenlerix.android.appframework.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlerix.android.appframework.controls.TabPageControl;

/**
 * ViewPager的标签栏：每页一个标签，显示页面标题(及IconPagerAdapter给出的图标)，
 * 点击标签切换页面，页面切换时选中对应标签。标签多于一屏时可横向滚动。
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * Can be set before a pager is bound, and is clamped to the last page on each rebuild.
	 */
	private int mSelectedTabIndex;
	private int mTextColor = 0xff000000;
	private int mSelectedTextColor = 0xff000000;
	/**
	 * -1 means not set: horizontal padding then falls back to 10 dp, and top and bottom to 0.
	 */
	private int mTabPadding = -1;
	private int mTabPaddingTop = -1;
	private int mTabPaddingBottom = -1;
	private int mTabWidth = 0;
	private float mFontSize = 0;
	/**
	 * When this is positive, unselected tabs get a transparent background.
	 */
	private int mTabItemSelectedResource = -1;
	private TabPageControl.TabIconPosition mIconPosition = TabPageControl.TabIconPosition.TOP;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		// The tab row wraps its content horizontally, so it can grow wider than this scroll view,
		// which then scrolls it.
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setTabTextColor(int normal, int selected) {
		mTextColor = normal;
		mSelectedTextColor = selected;
	}

	/** 标签左右的内边距，-1为默认 */
	public void setTabPadding(int padding) {
		mTabPadding = padding;
	}

	public void setPaddingTop(int paddingTop) {
		mTabPaddingTop = paddingTop;
	}

	public void setPaddingBottom(int paddingBottom) {
		mTabPaddingBottom = paddingBottom;
	}

	/** 标签宽度，0为按内容(铺满时平分) */
	public void setTabWidth(int width) {
		mTabWidth = width;
	}

	public void setFontSize(float size) {
		mFontSize = size;
	}

	/** 选中标签的背景 */
	public void setTabItemSelectedResource(int resid) {
		mTabItemSelectedResource = resid;
	}

	public void setTabIconPosition(TabPageControl.TabIconPosition position) {
		if (position != null) {
			mIconPosition = position;
		}
	}

	/** 绑定ViewPager之前指定开始时选中的标签 */
	public void setSelectedTabIndex(int index) {
		mSelectedTabIndex = index;
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Binding the same pager twice does nothing, and a previously bound pager has its listener
		// removed.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.setOnPageChangeListener(null);
		}
		mViewPager = view;
		view.setOnPageChangeListener(this);
		// The pager's adapter must already be set, because notifyDataSetChanged reads it
		// immediately.
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		// Runs after setViewPager, so the tabs exist by the time they are styled.
		setCurrentItem(initialPosition);
	}

	/**
	 * 按适配器的页面重建标签
	 */
	@Override
	public void notifyDataSetChanged() {
		// Rebuilds from scratch, discarding the previous tab views and their click listeners.
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			// Pages without an icon adapter get 0, which addTab treats as no icon.
			int iconResId = adapter instanceof IconPagerAdapter ? ((IconPagerAdapter) adapter).getIconResId(i) : 0;
			addTab(i, adapter.getPageTitle(i), iconResId);
		}
		// Clamping keeps an old index inside the new page count, e.g. index 5 with 3 pages becomes
		// 2. With zero pages it becomes -1 and no tab is selected.
		if (mSelectedTabIndex >= count) {
			mSelectedTabIndex = count - 1;
		}
		if (count > 0) {
			setCurrentItem(mSelectedTabIndex);
		}
		requestLayout();
	}

	private void addTab(final int index, CharSequence text, int iconResId) {
		TextView tab = new TextView(getContext());
		tab.setText(text);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		if (mFontSize > 0) {
			tab.setTextSize(mFontSize);
		}
		// The default is 10 dp converted with the display density, e.g. density 2 gives 20 px.
		int horizontal = mTabPadding >= 0 ? mTabPadding : (int) (10 * getResources().getDisplayMetrics().density);
		tab.setPadding(horizontal, Math.max(mTabPaddingTop, 0), horizontal, Math.max(mTabPaddingBottom, 0));
		if (iconResId != 0) {
			switch (mIconPosition) {
			case LEFT:
				tab.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
				break;
			case RIGHT:
				tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconResId, 0);
				break;
			case BOTTOM:
				tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, iconResId);
				break;
			default:
				// TOP, and any value not listed above, puts the icon above the text.
				tab.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
				break;
			}
		}
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentItem(index);
			}
		});
		// A positive mTabWidth fixes each tab's width; otherwise tabs wrap their content with
		// weight 1, sharing any spare width in the row.
		LinearLayout.LayoutParams params = mTabWidth > 0
				? new LinearLayout.LayoutParams(mTabWidth, ViewGroup.LayoutParams.MATCH_PARENT)
				: new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
		mTabLayout.addView(tab, params);
	}

	@Override
	public void setCurrentItem(int item) {
		mSelectedTabIndex = item;
		// When the page actually changes, the pager fires onPageSelected, which re-enters this
		// method with the same index.
		mViewPager.setCurrentItem(item);
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			boolean selected = i == item;
			tab.setSelected(selected);
			tab.setTextColor(selected ? mSelectedTextColor : mTextColor);
			// Backgrounds are changed only when a selected resource is set; otherwise the tabs
			// keep their default background.
			if (mTabItemSelectedResource > 0) {
				if (selected) {
					tab.setBackgroundResource(mTabItemSelectedResource);
				} else {
					tab.setBackgroundColor(0);
				}
			}
			// Centring uses the tab's current layout, e.g. a tab at left 300 and width 100 in a
			// 400-wide bar scrolls to 150.
			if (selected) {
				// 让选中的标签滚到中间
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		// Stores the outside listener, while the pager itself keeps reporting to this indicator.
		mListener = listener;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Syncs the tabs before forwarding, so the outside listener sees the new tab already
		// selected.
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}
}
