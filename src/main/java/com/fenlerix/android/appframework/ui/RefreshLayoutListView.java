/*
 * Extends ListView to fetch more rows when scrolling stops at the end: it records the visible
 * range on each scroll, then, when scrolling goes idle at the last item, shows a loading footer
 * and calls OnLoadMore. The caller reports the outcome through onLoadComplete, which removes or
 * restores the footer and decides whether loading may fire again. An optional tap-to-load footer
 * is added and removed through onLoadCompleteClick.
 */
package com.fenlerix.android.appframework.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlerix.android.appframework.R;

public class RefreshLayoutListView extends ListView implements AbsListView.OnScrollListener {

	public View footer;
	/**
	 * One past the last visible position, compared against totalItem.
	 */
	private int lastItem;
	private int totalItem;
	private boolean isLoading;// 判断是否是加载状态，防止重复加载
	private LayoutInflater inflater;
	private OnLoadMore onLoadMore;
	public View footerText;// 点击加载的FooterTextView
	private boolean isfooterTextShow = false;
	/**
	 * Prevents removing or re-adding the loading footer twice.
	 */
	private boolean footerRemoved = false;
	private OnClickListener onTextOnclick;

	public RefreshLayoutListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefreshLayoutListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@SuppressLint("InflateParams")
	private void init(Context context) {
		inflater = LayoutInflater.from(context);
		footer = inflater.inflate(R.layout.listview_footer, null, false);
		footer.setVisibility(View.GONE);
		addFooterView(footer);
		// The list listens to itself; another setOnScrollListener call would replace this and stop
		// load-more.
		setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCounts) {
		// 记录最后一个可见Item的位置，以及当前列表的总长度
		lastItem = firstVisibleItem + visibleItemCount;
		// The count includes the footer, e.g. 21 for 20 rows; first 15 plus 6 visible gives 21,
		// which counts as the bottom.
		totalItem = totalItemCounts;
	}

	// OnScrollListener的多个回调方法用于监听滚动的状态，主要用到public void
	// onScrollStateChanged(AbsListView arg0, int status)方法，在监听到没有滚动的状态时我们会判断列表的底部Item是否为列表的Adapter中的最后一个数据，
	// 如此便可判断是否加载更多。
	@Override
	public void onScrollStateChanged(AbsListView view, int status) {
		// 如果滚动到了最后一项并且当前不是正在加载
		if (totalItem == lastItem && status == OnScrollListener.SCROLL_STATE_IDLE
						&& !isLoading) {
			// Set before the callback so further idle events cannot trigger a second load.
			// setLoadMoreListen must have been called by now.
			isLoading = true;
			footer.setVisibility(View.VISIBLE);
			// 加载更多
			onLoadMore.loadMore();
		}
	}

	public void setLoadMoreListen(OnLoadMore onLoadMore) {
		this.onLoadMore = onLoadMore;
	}

	public void SetTextOnClickListener(OnClickListener listener) {
		this.onTextOnclick = listener;
	}

	/**
	 * true removes the footer and leaves isLoading true, so no further loads fire. false restores
	 * the footer if removed and re-enables loading.
	 */
	public void onLoadComplete(boolean isload) {
		if (isload && footerRemoved == false) {
			footerRemoved = true;
			removeFooterView(footer);
		} else if (isload == false && footerRemoved == true) {
			footerRemoved = false;
			addFooterView(footer);
		}
		isLoading = isload;
	}

	public void onLoadCompleteClick(boolean click) {
		try {
			if (click && isfooterTextShow == false) {
				isfooterTextShow = true;
				// Wires the listener held at this moment, so SetTextOnClickListener must come
				// first.
				footerText = inflater.inflate(R.layout.listview_footer_click, null, false);
				addFooterView(footerText);
				TextView text = (TextView) footerText.findViewById(R.id.pull_to_refresh_loadmore_text);
				text.setOnClickListener(onTextOnclick);
			} else if (click == false && isfooterTextShow == true && !footerRemoved) {
				isfooterTextShow = false;
				removeFooterView(footerText);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface OnLoadMore {
		void loadMore();
	}

}
