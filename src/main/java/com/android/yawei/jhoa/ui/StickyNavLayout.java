/*
 * Stacks a header, a tab strip and a pager in a vertical column and scrolls the whole column by up
 * to the header's height, so the tab strip sticks at the top once the header is gone. onMeasure
 * gives the pager the view height minus the tab strip, which makes the column taller than the view
 * by exactly the header height. onInterceptTouchEvent takes vertical drags away from the pages
 * while the header can still hide, or can come back because the current page is at its top.
 * onTouchEvent then drags or flings through OverScroller, computeScroll feeds the fling back into
 * scrollTo, and scrollTo clamps the offset and reports stick state and percent to the listener.
 */
package com.android.yawei.jhoa.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * 三个子视图依次为：顶部内容、导航条(tab)、ViewPager。向上滑动时顶部内容滚出屏幕，
 * 导航条停在顶端，ViewPager占满其余高度；页面内容滚到顶后再向下滑动时顶部内容滚回。
 */
public class StickyNavLayout extends LinearLayout {

	public interface onStickStateChangeListener {
		/** 导航条是否已停在顶端 */
		void isStick(boolean isStick);

		/** 顶部内容滚出的比例，0为完全显示，1为完全隐藏 */
		void scrollPercent(float percent);
	}

	private View mTop;
	private View mNav;
	private ViewGroup mViewPager;
	/**
	 * Largest allowed scroll offset. It is set in onSizeChanged, so before the first layout it is
	 * 0 and scrollTo clamps every offset to 0.
	 */
	private int mTopViewHeight;
	/**
	 * True only when the offset equals the header height; it is recomputed on each scrollTo call
	 * and decides whether an upward drag is intercepted.
	 */
	private boolean isTopHidden = false;
	private OverScroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMinimumVelocity;
	private int mMaximumVelocity;
	private float mLastY;
	/**
	 * Set once a move passes the touch slop, or when a move is intercepted; cleared on up or
	 * cancel.
	 */
	private boolean mDragging;
	private onStickStateChangeListener mListener;

	public StickyNavLayout(Context context) {
		this(context, null);
	}

	public StickyNavLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mScroller = new OverScroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		mTouchSlop = config.getScaledTouchSlop();
		mMinimumVelocity = config.getScaledMinimumFlingVelocity();
		mMaximumVelocity = config.getScaledMaximumFlingVelocity();
	}

	public void setOnStickStateChangeListener(onStickStateChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children are taken by position, so the layout must list header, tab strip and pager in
		// that order; a third child that is not a ViewGroup fails the cast.
		mTop = getChildAt(0);
		mNav = getChildAt(1);
		mViewPager = (ViewGroup) getChildAt(2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// ViewPager的高度为本控件高度减去导航条高度
		int pagerHeight = getMeasuredHeight() - mNav.getMeasuredHeight();
		// Example: view 1000px tall, tab strip 100px, header 300px; the pager gets exactly 900px
		// and the measured height becomes 300 + 100 + 900 = 1300, and the extra 300 is what
		// scrolling hides.
		mViewPager.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(pagerHeight, MeasureSpec.EXACTLY));
		setMeasuredDimension(getMeasuredWidth(), mTop.getMeasuredHeight() + mNav.getMeasuredHeight() + pagerHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Taken from the measured header height after a size change; this is the upper bound used
		// by scrollTo and by fling.
		mTopViewHeight = mTop.getMeasuredHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = y - mLastY;
			if (Math.abs(dy) > mTouchSlop
					&& ((dy < 0 && !isTopHidden) || (dy > 0 && getScrollY() > 0 && !canScrollUp(currentPage())))) {
				mDragging = true;
				// Resetting here makes the first move in onTouchEvent measure from the point of
				// interception rather than from the down point, which avoids a jump.
				mLastY = y;
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Created on the first event of a gesture and recycled on up or cancel, so each gesture
		// measures its own velocity.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch during a fling stops it so the finger takes over at the current offset.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastY = y;
			// Returning true on down keeps the rest of this gesture's events coming to this view.
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = y - mLastY;
			if (!mDragging && Math.abs(dy) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				// The sign is flipped because scrolling and finger move in opposite directions:
				// the finger moving up 20px gives dy = -20 and scrolls the content 20px up.
				// scrollBy goes through the overridden scrollTo, so the offset stays clamped.
				scrollBy(0, (int) -dy);
				mLastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				// Velocity is in pixels per second, capped at the system maximum. An upward swipe
				// has negative velocity, so it is negated before fling, and fling is bounded to
				// the range 0..mTopViewHeight.
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocityY = (int) mVelocityTracker.getYVelocity();
				if (Math.abs(velocityY) > mMinimumVelocity) {
					mScroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, mTopViewHeight);
					// invalidate schedules a redraw, and the redraw calls computeScroll, which
					// runs the fling.
					invalidate();
				}
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			// Up falls through to here, so a finished drag and a cancelled one both reset dragging
			// and free the tracker.
			mDragging = false;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// Each frame advances the scroller and applies its position, then asks for another frame
		// until the fling reports finished.
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			invalidate();
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		// Example with a 300px header: y = 350 becomes 300 and y = -10 becomes 0. The listener is
		// still notified when the offset does not change.
		y = Math.max(0, Math.min(y, mTopViewHeight));
		if (y != getScrollY()) {
			super.scrollTo(x, y);
		}
		isTopHidden = mTopViewHeight > 0 && getScrollY() == mTopViewHeight;
		if (mListener != null) {
			mListener.isStick(isTopHidden);
			// Example: offset 150 of 300 reports 0.5. A header height of 0 reports 0, which avoids
			// dividing by zero.
			mListener.scrollPercent(mTopViewHeight == 0 ? 0 : getScrollY() / (float) mTopViewHeight);
		}
	}

	/** ViewPager当前显示的页面 */
	private View currentPage() {
		// The current page is the child whose left-to-right span contains the pager's horizontal
		// scroll position. If no child matches, null is returned and canScrollUp treats that as
		// unable to scroll.
		for (int i = 0; i < mViewPager.getChildCount(); i++) {
			View child = mViewPager.getChildAt(i);
			if (child.getLeft() <= mViewPager.getScrollX() && mViewPager.getScrollX() < child.getRight()) {
				return child;
			}
		}
		return null;
	}

	/** 页面内是否还有可向上滚动的内容 */
	private boolean canScrollUp(View view) {
		// Checks the view and then each descendant in turn; an invisible view counts as unable to
		// scroll, and -1 asks about scrolling toward the top.
		if (view == null || view.getVisibility() != VISIBLE) {
			return false;
		}
		if (view.canScrollVertically(-1)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (canScrollUp(group.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}
}
