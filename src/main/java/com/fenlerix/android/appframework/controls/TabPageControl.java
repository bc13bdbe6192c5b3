/*
 * Combines a tab indicator and a fragment pager in one vertical layout. Setters store options in
 * fields. The first loadFragments call builds both views and applies those options, and later
 * calls refresh them from mTabItems. The inner adapter reads mTabItems and asks OnFragmentLoading
 * for any tab added without a fragment. A shared page listener runs LazyLoad, forwards events to
 * the caller's listener and records the index that GetCurrentFragment reads. setTabPosition must
 * be called before the first load, since switching on a null enum throws.
 */
package com.fenlerix.android.appframework.controls;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fenlerix.android.appframework.R;
import com.fenlerix.android.appframework.viewpager.CustomViewPager;
import com.fenlerix.android.appframework.viewpager.IconPagerAdapter;
import com.fenlerix.android.appframework.viewpager.TabPageIndicator;

import java.util.ArrayList;

public class TabPageControl extends LinearLayout{
	private OnFragmentLoading mFragmentLoading;
	private String[] titles;
	private int[] iconSelectors;
	public Fragment[] mFragments;
	private TabPosition mTabPosition;
	private TabIconPosition iconPosition;
	private ViewPager.OnPageChangeListener mCustomPageChangeListener;
	boolean mTouchSlidingEnabled=true;
	private int mTabWidth=0;
	CustomViewPager mPager;
	InternalFragmentPageAdapter mAdapter;
	/**
	 * tab栏的padding
	 */
	int mTabPadding = -1;
	
	int mTabPaddingTop=-1;
	int mTabPaddingBottom=-1;
	
	int mTabItemSelectedResource=-1;
	
	private int mTextColor=0xff000000;
	private int mSelectedTextColor=0xff000000;
	
	private Context mContext;
	TabPageIndicator mIndicator;
	/**
	 * Each selection reads the fragment cached in mTabItems. A tab whose fragment has not been
	 * created yet is null and fails the instanceof test. LazyLoad.loadData runs on every selection
	 * of a tab, not only the first.
	 */
	private OnPageChangeListener mOnPageChangeListener=new OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			Fragment fragment=mTabItems.get(position).fragment;
			
			if(fragment instanceof LazyLoad)
			{
				((LazyLoad) fragment).loadData();
			}
			if(mCustomPageChangeListener!=null)
				mCustomPageChangeListener.onPageSelected(position);
			pagerTag=position;
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			if(mCustomPageChangeListener!=null)
				mCustomPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			if(mCustomPageChangeListener!=null)
				mCustomPageChangeListener.onPageScrollStateChanged(state);
		}
	};

	boolean fragmentLoaded=false;
	private int mCurrentTabIndex=0;
	
	/**
	 * Only this constructor sets vertical orientation here; the others get it from InternalInit on
	 * the first load.
	 */
	public TabPageControl(Context context) {
		super(context);
		this.mContext=context;
		this.setOrientation(LinearLayout.VERTICAL);
	}
	public TabPageControl(Context context,FragmentManager fm) {
		super(context);
		this.mContext=context;
	}
	public TabPageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
	}
	public TabPageControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext=context;
	}
	public void setTouchSlidingEnabled(boolean enable)
	{
		this.mTouchSlidingEnabled=enable;
	}
	public void setOnFragmentLoadingListener(OnFragmentLoading fl)
	{
		mFragmentLoading=fl;
	}
	/**
	 * mFragments is sized from titles only while it is null. If icon selectors outnumber the
	 * titles, it is replaced by a fresh array of their length, dropping any fragments already
	 * stored in it.
	 */
	public void setTitles(String[] ts) {
		titles = ts;
		if(mFragments==null)
		{
			mFragments=new Fragment[titles.length];
		}
		if(iconSelectors==null)
		{
			
		}
		else
		{
			if(iconSelectors.length>titles.length)
			{
				mFragments=new Fragment[iconSelectors.length];
			}
		}
	}
	/**
	 * Only a longer titles array triggers reallocation here: titles of 5 then icons of 3 gives
	 * length 5, while titles of 3 then icons of 5 keeps length 3.
	 */
	public void setIconSelectors(int[] icons) {
		iconSelectors = icons;
		if(mFragments==null)
		{
			mFragments=new Fragment[iconSelectors.length];
		}
		if(titles==null)
		{
			
		}
		else
		{
			if(titles.length>iconSelectors.length)
			{
				mFragments=new Fragment[titles.length];
			}
		}
	}
	public void setTabPosition(TabPosition pos) {
		mTabPosition = pos;
	}
	public void setTabIconPosition(TabIconPosition pos) {
		iconPosition = pos;
	}
	public void setTabWidth(int width)
	{
		this.mTabWidth=width;
	}
	private int mTabBackground=0;
	private Integer mTabBackgroundColor;
	/**
	 * Background resource and color exclude each other: setting one clears the other, so
	 * InternalInit reapplies only the latest. Once the indicator exists, the change applies at
	 * once.
	 */
	public void setTabBackground(int resid)
	{
		mTabBackground=resid;
		mTabBackgroundColor=null;
		if(mIndicator!=null)
		{
			mIndicator.setBackgroundResource(resid);
		}
	}
	public void setTabBackgroundColor(int c)
	{
		mTabBackgroundColor=c;
		mTabBackground=0;
		if(mIndicator!=null)
		{
			mIndicator.setBackgroundColor(c);
		}
	}
	
	/**
	 * This setter and the padding, color, width, font, sliding and selected-resource setters are
	 * read only by InternalInit, so they must be called before the first loadFragments.
	 */
	public void setTabPadding(int padding)
	{
		this.mTabPadding=padding;
	}
	
	public void setPaddingTop(int paddingTop)
	{
		this.mTabPaddingTop=paddingTop;
	}
	
	public void setPaddingBottom(int paddingBottom)
	{
		this.mTabPaddingBottom=paddingBottom;
	}
	
	public void setTabItemSelectedResource(int selectedResource)
	{
		this.mTabItemSelectedResource=selectedResource;
	}
	
	public TabPageIndicator getIndicator()
	{
		return mIndicator;
	}
	/**
	 * Before the first load this picks the starting page. Afterwards it moves neither pager nor
	 * indicator, but GetCurrentFragment reads the new index.
	 */
	public void setCurrentTab(int index)
	{
		mCurrentTabIndex=index;
		pagerTag=mCurrentTabIndex;
	}
	public enum TabIconPosition {
		TOP,
		BOTTOM,
		LEFT,
		RIGHT
	}
	public enum TabPosition {
		TOP,
		BOTTOM
	}
	
	
	private void InternalInit(Context context, FragmentManager fm){
		this.setOrientation(LinearLayout.VERTICAL);
		mAdapter = new InternalFragmentPageAdapter(fm);  
		mPager = new CustomViewPager(context);
		// The pager needs an id because FragmentPagerAdapter tags its fragments with the container
		// id and getItemId.
		mPager.setId(R.id.framework_ui_control_tabPageControl_viewPager_id);
		mPager.setAdapter(mAdapter);
		if(mCurrentTabIndex>0)
		{
			mPager.setCurrentItem(mCurrentTabIndex);
		}
		mPager.setTouchSlidingEnabled(mTouchSlidingEnabled);
		mIndicator = new TabPageIndicator(context);
		LinearLayout.LayoutParams indicatorParam=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		// Zero height with weight 1 lets the pager take all the vertical space the indicator
		// leaves.
		LinearLayout.LayoutParams pagerParam=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0,1f);
		
		mIndicator.setTabTextColor(mTextColor, mSelectedTextColor);
		mIndicator.setTabPadding(mTabPadding);
		// Top and bottom padding apply only as a pair: if either is unset (-1) or zero, neither is
		// passed on.
		if(mTabPaddingBottom>0&&mTabPaddingTop>0)
		{
			mIndicator.setPaddingBottom(mTabPaddingBottom);
			mIndicator.setPaddingTop(mTabPaddingTop);
		}

		mIndicator.setTabWidth(mTabWidth);
		if(this.mTabPaddingTop>0)
		{
		}
		if(mTabPaddingBottom>0)
		{
		}
		this.setTabFillViewPort(mTabFillViewPort);
		// 同样补上之前设置的标签栏背景
		if(mTabBackgroundColor!=null)
			mIndicator.setBackgroundColor(mTabBackgroundColor);
		else if(mTabBackground!=0)
			mIndicator.setBackgroundResource(mTabBackground);
		// Font size is passed only above 1, so the default 0 leaves the indicator's own size.
		if(this.mTabTextFontSize>1)
			mIndicator.setFontSize(mTabTextFontSize);
		if(mTabItemSelectedResource>0)
		{
			mIndicator.setTabItemSelectedResource(mTabItemSelectedResource);
		}
		mIndicator.setOnPageChangeListener(mOnPageChangeListener);
		// Tab position decides child order: the indicator goes above the pager for TOP and below
		// it for BOTTOM.
		switch(mTabPosition)
		{
		case TOP:
			addView(mIndicator,indicatorParam);
			addView(mPager,pagerParam);
			break;
		case BOTTOM:
			addView(mPager,pagerParam);
			addView(mIndicator,indicatorParam);
			break;
		default:
			break;
		}
	}
	
	public void setOnPageChangeListener(OnPageChangeListener pageChangeListener)
	{
		mCustomPageChangeListener=pageChangeListener;
	}
	
	/**
	 * The first call builds the views; later calls refresh the pages and the tabs. The context
	 * argument is ignored in favour of the constructor's context.
	 */
	public void loadFragments(Context context, FragmentManager fm){
		if(!fragmentLoaded)
		{
			InternalInit(mContext, fm);
			// Icon position is applied here because InternalInit has just created the indicator.
			// The selected index is given before the pager is attached.
			mIndicator.setTabIconPosition(this.iconPosition);
			if(mCurrentTabIndex>0)
			{
				mIndicator.setSelectedTabIndex(mCurrentTabIndex);
				mIndicator.setViewPager(mPager);
			}
			else
			{
				mIndicator.setViewPager(mPager);
			}
			fragmentLoaded=true;
		}
		else
		{
			// 页面按增删后的标签重建，再重建标签栏
			mAdapter.notifyDataSetChanged();
			mIndicator.notifyDataSetChanged();
		}
	}
	
	/**
	 * 获取TabPageIndicator控件，通过该控件设置自定义效果
	 * **/
	public TabPageIndicator GetTabPageIndicator(){
		return this.mIndicator;
	}
	/**
	 * 获取ViewPager
	 * @return 返回内部Viewpager选项
	 *  mPager.setTouchSlidingEnabled，增加设置ViewPager效果,是否可以滑动
	 * **/
	public CustomViewPager GetmPager(){
		return this.mPager;
	}
	
	public OnPageChangeListener GetmCustomPageChangeListener(){
		return mCustomPageChangeListener;
	}
	
	private class InternalFragmentPageAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
		public InternalFragmentPageAdapter(FragmentManager fm) {		
			super(fm);	
		}		
		@Override	
		public Fragment getItem(int i) {	
			// A tab added without a fragment gets one from OnFragmentLoading on first request. It
			// is stored back in its TabItem, so later calls and the selection listener see the
			// same instance; with no loader it stays null.
			Fragment f= mTabItems.get(i).fragment;
			if(f==null&&mFragmentLoading!=null)
			{
				f=mFragmentLoading.getFragment(i);
				mTabItems.get(i).fragment=f;
			}
			return mTabItems.get(i).fragment;
		}
		@Override	
		public int getCount() {	
			return mTabItems.size();
		}		
		@Override	
		public CharSequence getPageTitle(int position) {	
			return mTabItems.get(position).title;
		} 	
		@Override	
		public int getItemPosition(Object object){
			return POSITION_NONE;
		}

		/**
		 * A fragment is cached by this id, so each tab keeps its own id when earlier tabs are
		 * removed.
		 */
		@Override
		public long getItemId(int position) {
			return mTabItems.get(position).itemId;
		}

		@Override
		public int getIconResId(int index) {
			return mTabItems.get(index).iconResId;
		} 	
	}


	/**
	 * Returns null for a tab whose fragment is not created yet. An index left past the end by
	 * removeTabItem throws IndexOutOfBoundsException.
	 */
	public Object GetCurrentFragment(){
		return mTabItems.get(pagerTag).fragment;
	}
	
	private int pagerTag=0;
		private ArrayList<TabItem> mTabItems=new ArrayList<TabItem>(); 
		/**
		 * Only ever incremented, so an id is never reused after a tab is removed.
		 */
		private long mNextItemId=0;
		 public class TabItem{
			 private int titleColor=0xff000000;
			 private int titleSelectedColor=0xff000000;
			 private String title;
			 private int index;
			 private Fragment fragment;
			 private int iconResId;
			 private int resId;
			 private long itemId;
		 }
		
		public void setTabTextColor(int normal,int selected)
		{
			mTextColor=normal;
			mSelectedTextColor=selected;
		}
		private float mTabTextFontSize=0;
		public void setTabTextFontSize(float size){
			this.mTabTextFontSize=size;
		}
	 	/**
	 	 * Returns the new tab's position and gives it the next unique id. For example, add A and B
	 	 * (ids 0 and 1), remove A, then add C: C gets index 1 and id 2. The pager picks up changes
	 	 * at the next loadFragments.
	 	 */
	 	public int addTabItem(String title,int iconResId, Fragment fragment){
	 		TabItem tabItem=new TabItem();
	 		tabItem.title=title;
	 		tabItem.iconResId=iconResId;
	 		tabItem.fragment=fragment;
	 		tabItem.index=mTabItems.size();
	 		tabItem.resId=0;
	 		tabItem.itemId=mNextItemId++;
	 		this.mTabItems.add(tabItem);
	 		return tabItem.index;
	 	}
	 	
	 	/**
	 	 * Shifts later tabs down one position. An out-of-range index throws
	 	 * IndexOutOfBoundsException.
	 	 */
	 	public void removeTabItem(int index){
	 	    this.mTabItems.remove(index);	
	 	}
	 	
	 	public int getTabItemCount(){
	 		return this.mTabItems.size();
	 	}

		private boolean mTabFillViewPort=false;
		/**
		 * Stored for InternalInit, and applied at once when the indicator already exists.
		 */
		public void setTabFillViewPort(boolean fill)
		{
			mTabFillViewPort=fill;
			if(mIndicator!=null)
			mIndicator.setFillViewport(mTabFillViewPort);
		}

}
