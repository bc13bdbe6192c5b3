/*
 * A ViewPager whose swipe paging can be switched off, and which leaves horizontal drags to a
 * nested ViewPager. When mTouchSlidingEnabled is false, both touch hooks return false, so this
 * pager neither intercepts nor consumes touches.
 */
package com.fenlerix.android.appframework.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomViewPager extends ViewPager {
    /**
     * Defaults to true and is checked on every touch event, so a change takes effect on the next
     * event.
     */
    boolean mTouchSlidingEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set touch sliding enabled
     */
    public void setTouchSlidingEnabled(boolean enable) {
        mTouchSlidingEnabled = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mTouchSlidingEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchSlidingEnabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v != this && v instanceof ViewPager) {
            ViewPager vp = (ViewPager) v;
            // A nested pager keeps the swipe unless it is on its last page and swiping past it
            if (vp.getAdapter().getCount() == vp.getCurrentItem() + 1
                    && dx < 0) {
                // Example: a nested pager with 3 pages showing item 2 gives 3 == 2 + 1; with
                // negative dx the default ViewPager check decides instead of forcing true.
                return super.canScroll(v, checkV, dx, x, y);
            }
            // Any other page or direction keeps the drag in the nested pager.
            return true;
        } else {
            return super.canScroll(v, checkV, dx, x, y);
        }
    }
}
