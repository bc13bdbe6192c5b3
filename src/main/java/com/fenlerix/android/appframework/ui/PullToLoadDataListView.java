/*
 * Combines a touch-driven header state machine with a footer button. As the finger pulls,
 * headerStatus moves from NORMAL to DROP_DOWN or RELEASE; releasing past the header height moves
 * it to LOADING, and resetHeader returns it to NORMAL. The footer is guarded by isOnBottomLoading
 * and hasMore, which onBottom sets and onBottomComplete clears. Callers own both completions: once
 * the drop-down or bottom listener fires, nothing resets the header or footer until
 * onDropDownComplete or onBottomComplete is called.
 */
package com.fenlerix.android.appframework.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlerix.android.appframework.R;

/**
 * 下拉刷新、到底部加载更多的ListView。
 * 头部(下拉刷新)总是列表的第一行，未刷新时隐藏在顶端之上；下拉超过头部高度后松开即刷新，
 * 刷新完成后调用onDropDownComplete。底部为"加载更多"按钮，点击(或自动加载时滚到底部)开始加载，
 * 加载完成后调用onBottomComplete；setHasMore(false)后底部显示"没有更多数据"。
 * 风格可由xml属性(framework_ui_pull_listview_attr)或setter设置。
 */
public class PullToLoadDataListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * LOADING blocks further pull handling in onTouchEvent and repeated calls to onDropDown.
	 */
	private static final int HEADER_STATUS_NORMAL = 1;
	private static final int HEADER_STATUS_DROP_DOWN = 2;
	private static final int HEADER_STATUS_RELEASE = 3;
	private static final int HEADER_STATUS_LOADING = 4;

	private boolean isDropDownStyle = true;
	private boolean isOnBottomStyle = true;
	private boolean isAutoLoadOnBottom = false;

	private String headerDefaultText;
	private String headerPullText;
	private String headerReleaseText;
	private String headerLoadingText;
	private String footerDefaultText;
	private String footerLoadingText;
	private String footerNoMoreText;

	private View headerLayout;
	private ProgressBar headerProgressBar;
	private TextView headerText;
	private TextView headerSecondText;
	/**
	 * Measured once in init. The hidden header sits at top padding -headerHeight, and RELEASE is
	 * reached once the halved pull distance reaches this value.
	 */
	private int headerHeight;
	private int headerStatus = HEADER_STATUS_NORMAL;
	/**
	 * Y of the last ACTION_DOWN, used as the origin for the pull distance.
	 */
	private float actionDownY;

	private View footerLayout;
	private Button footerButton;
	private ProgressBar footerProgressBar;
	/**
	 * True from onBottom until onBottomComplete, which stops repeated loads.
	 */
	private boolean isOnBottomLoading = false;
	private boolean hasMore = true;

	private OnDropDownListener onDropDownListener;
	/**
	 * An ordinary click listener, called with the footer button as its view.
	 */
	private OnClickListener onBottomListener;

	public PullToLoadDataListView(Context context) {
		super(context);
		init(context, null);
	}

	public PullToLoadDataListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PullToLoadDataListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Reads the style flags first, because setDropDownStyle and setOnBottomStyle below apply them
	 * to the inflated header and footer. The texts come from string resources and can be replaced
	 * later through the setters.
	 */
	private void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.framework_ui_pull_listview_attr);
			isDropDownStyle = a.getBoolean(R.styleable.framework_ui_pull_listview_attr_isDropDownStyle, true);
			isOnBottomStyle = a.getBoolean(R.styleable.framework_ui_pull_listview_attr_isOnBottomStyle, true);
			isAutoLoadOnBottom = a.getBoolean(R.styleable.framework_ui_pull_listview_attr_isAutoLoadOnBottom, false);
			a.recycle();
		}
		headerDefaultText = context.getString(R.string.framework_ui_pull_listview_header_default_text);
		headerPullText = context.getString(R.string.framework_ui_pull_listview_header_pull_text);
		headerReleaseText = context.getString(R.string.framework_ui_pull_listview_header_release_text);
		headerLoadingText = context.getString(R.string.framework_ui_pull_listview_header_loading_text);
		footerDefaultText = context.getString(R.string.framework_ui_pull_listview_footer_default_text);
		footerLoadingText = context.getString(R.string.framework_ui_pull_listview_footer_loading_text);
		footerNoMoreText = context.getString(R.string.framework_ui_pull_listview_footer_no_more_text);

		LayoutInflater inflater = LayoutInflater.from(context);
		headerLayout = inflater.inflate(R.layout.framework_ui_pull_to_load_data_listview_header, this, false);
		headerProgressBar = (ProgressBar) headerLayout.findViewById(R.id.framework_ui_pull_listview_header_progress_bar);
		headerText = (TextView) headerLayout.findViewById(R.id.framework_ui_pull_listview_header_default_text);
		headerSecondText = (TextView) headerLayout.findViewById(R.id.framework_ui_pull_listview_header_second_text);
		// Measuring with UNSPECIFIED before any layout gives the header's natural height, which is
		// needed to hide it with negative top padding.
		headerLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		headerHeight = headerLayout.getMeasuredHeight();
		// Added as a non-selectable header, so it sits at list position 0 and is counted by
		// getHeaderViewsCount.
		addHeaderView(headerLayout, null, false);
		resetHeader();
		setDropDownStyle(isDropDownStyle);

		footerLayout = inflater.inflate(R.layout.framework_ui_pull_to_load_data_listview_footer, this, false);
		footerButton = (Button) footerLayout.findViewById(R.id.drop_down_list_footer_button);
		footerProgressBar = (ProgressBar) footerLayout.findViewById(R.id.drop_down_list_footer_progress_bar);
		footerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routes taps through onBottom, so the same guards apply as for auto-loading.
				onBottom();
			}
		});
		footerButton.setText(footerDefaultText);
		addFooterView(footerLayout, null, false);
		setOnBottomStyle(isOnBottomStyle);

		// Registers the list as its own scroll listener, which drives auto-loading in onScroll.
		super.setOnScrollListener(this);
	}

	/** 是否可以下拉刷新(头部始终占第一行，关闭时不显示) */
	public void setDropDownStyle(boolean isDropDownStyle) {
		this.isDropDownStyle = isDropDownStyle;
		// GONE hides the header row, but it still occupies position 0, so item-click positions
		// stay offset by one.
		headerLayout.setVisibility(isDropDownStyle ? View.VISIBLE : View.GONE);
	}

	/** 是否显示底部的加载更多 */
	public void setOnBottomStyle(boolean isOnBottomStyle) {
		this.isOnBottomStyle = isOnBottomStyle;
		footerLayout.setVisibility(isOnBottomStyle ? View.VISIBLE : View.GONE);
	}

	/** 滚到底部时是否自动加载更多 */
	public void setAutoLoadOnBottom(boolean isAutoLoadOnBottom) {
		this.isAutoLoadOnBottom = isAutoLoadOnBottom;
	}

	public void setOnDropDownListener(OnDropDownListener listener) {
		onDropDownListener = listener;
	}

	public void setOnBottomListener(OnClickListener listener) {
		onBottomListener = listener;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		// Changing hasMore does not touch the footer; it takes effect at the next onBottom or
		// onBottomComplete.
		this.hasMore = hasMore;
	}

	public void setHeaderDefaultText(String text) {
		headerDefaultText = text;
		// Only the NORMAL header shows the default text; the other states set their own text when
		// they are entered.
		if (headerStatus == HEADER_STATUS_NORMAL) {
			headerText.setText(text);
		}
	}

	public void setHeaderPullText(String text) {
		headerPullText = text;
	}

	public void setHeaderReleaseText(String text) {
		headerReleaseText = text;
	}

	public void setHeaderLoadingText(String text) {
		headerLoadingText = text;
	}

	/** 头部第二行文字(如最后更新时间) */
	public void setHeaderSecondText(CharSequence text) {
		headerSecondText.setText(text);
		// A null text hides the second line.
		headerSecondText.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}

	public void setFooterDefaultText(String text) {
		footerDefaultText = text;
		// The button shows the default text only while idle with more data; otherwise it keeps
		// showing the loading or no-more text.
		if (!isOnBottomLoading && hasMore) {
			footerButton.setText(text);
		}
	}

	public void setFooterLoadingText(String text) {
		footerLoadingText = text;
	}

	public void setFooterNoMoreText(String text) {
		footerNoMoreText = text;
	}

	/**
	 * 开始下拉刷新：显示头部的加载状态并通知OnDropDownListener
	 */
	public void onDropDown() {
		// Ignored while already loading, when pulling is disabled, or when no listener is set.
		if (headerStatus == HEADER_STATUS_LOADING || !isDropDownStyle || onDropDownListener == null) {
			return;
		}
		headerStatus = HEADER_STATUS_LOADING;
		// Zero padding shows the full header for as long as loading lasts.
		headerLayout.setPadding(0, 0, 0, 0);
		headerProgressBar.setVisibility(View.VISIBLE);
		headerText.setText(headerLoadingText);
		onDropDownListener.onDropDown();
	}

	/** 下拉刷新完成，头部第二行显示secondText */
	public void onDropDownComplete(CharSequence secondText) {
		setHeaderSecondText(secondText);
		onDropDownComplete();
	}

	/**
	 * Hides the header again and scrolls the list back to position 0; the scroll is skipped when
	 * there is no adapter.
	 */
	public void onDropDownComplete() {
		resetHeader();
		if (getAdapter() != null) {
			setSelection(0);
		}
	}

	/**
	 * 开始加载更多：底部显示加载中并通知底部监听
	 */
	public void onBottom() {
		// All four conditions must hold, so with no listener, while loading, or after hasMore
		// turns false, a tap or auto-load does nothing.
		if (isOnBottomStyle && !isOnBottomLoading && hasMore && onBottomListener != null) {
			isOnBottomLoading = true;
			footerProgressBar.setVisibility(View.VISIBLE);
			footerButton.setText(footerLoadingText);
			// Disabling the button blocks taps during the load; onBottomComplete re-enables it
			// only when hasMore is true.
			footerButton.setEnabled(false);
			onBottomListener.onClick(footerButton);
		}
	}

	/** 加载更多完成，没有更多数据时底部显示footerNoMoreText */
	public void onBottomComplete() {
		isOnBottomLoading = false;
		footerProgressBar.setVisibility(View.GONE);
		// Call setHasMore before onBottomComplete so that the final text and enabled state reflect
		// it.
		footerButton.setText(hasMore ? footerDefaultText : footerNoMoreText);
		footerButton.setEnabled(hasMore);
	}

	private void resetHeader() {
		headerStatus = HEADER_STATUS_NORMAL;
		// Negative top padding equal to headerHeight pushes the header fully above the top of the
		// list.
		headerLayout.setPadding(0, -headerHeight, 0, 0);
		headerProgressBar.setVisibility(View.GONE);
		headerText.setText(headerDefaultText);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While disabled or loading, touches go straight to ListView, so the header cannot be
		// pulled again mid-refresh.
		if (!isDropDownStyle || headerStatus == HEADER_STATUS_LOADING) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			actionDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 列表在顶端时向下拉出头部，拉动距离按一半计
			int pulled = (int) ((ev.getY() - actionDownY) / 2);
			// Pulls count only while the first visible position is 0, which is the header row
			// itself.
			if (getFirstVisiblePosition() == 0 && pulled > 0) {
				headerLayout.setPadding(0, pulled - headerHeight, 0, 0);
				headerStatus = pulled >= headerHeight ? HEADER_STATUS_RELEASE : HEADER_STATUS_DROP_DOWN;
				headerText.setText(headerStatus == HEADER_STATUS_RELEASE ? headerReleaseText : headerPullText);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing past the threshold starts the refresh and a shorter pull snaps back; a
			// NORMAL header is left as it is.
			if (headerStatus == HEADER_STATUS_RELEASE) {
				onDropDown();
			} else if (headerStatus == HEADER_STATUS_DROP_DOWN) {
				resetHeader();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 自动加载：最后一行(底部)可见且已有数据
		if (isAutoLoadOnBottom && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount == totalItemCount) {
			onBottom();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Implemented by callers to start the refresh; they call onDropDownComplete when it finishes.
	 */
	public interface OnDropDownListener {
		void onDropDown();
	}
}
