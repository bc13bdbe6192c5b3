/*
 * RadioGroup that lays its buttons out in rows, starting a new row when the next button would run
 * past the right padding. onMeasure and onLayout repeat the same wrapping walk over the children.
 * Measure tracks the running x and each row's tallest child to size the group, and layout places
 * each child at that running x and y. Children that are GONE take no space in either pass.
 */
package com.android.yawei.jhoa.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * 单选按钮一行放不下时自动换行的RadioGroup
 */
public class FlowRadioGroup extends RadioGroup {

	public FlowRadioGroup(Context context) {
		super(context);
	}

	public FlowRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0, usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// Wrapping happens only when the width is bounded and never for the first child in a
			// row, so a child wider than the group gets a row to itself instead of wrapping
			// endlessly. With width 300, no padding and three children of width 120, the third
			// gives 240 + 120 > 300, so it moves to x 0 on a second row.
			if (widthMode != MeasureSpec.UNSPECIFIED && x + w + getPaddingRight() > maxWidth && x > getPaddingLeft()) {
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			x += w;
			// x starts at the left padding, so usedWidth already includes it and only the right
			// padding is added below.
			usedWidth = Math.max(usedWidth, x);
			lineHeight = Math.max(lineHeight, h);
		}
		// Under EXACTLY the given width is kept; otherwise the width is the widest row plus the
		// right padding.
		int width = widthMode == MeasureSpec.EXACTLY ? maxWidth : usedWidth + getPaddingRight();
		// The height is the top of the last row plus that row's tallest child and the bottom
		// padding, then fitted to the parent's limits by resolveSize.
		setMeasuredDimension(width, resolveSize(y + lineHeight + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Uses the assigned width, so rows break the same way they did in onMeasure whenever that
		// pass had a bounded width.
		int maxWidth = r - l;
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (x + w + getPaddingRight() > maxWidth && x > getPaddingLeft()) {
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			// Each child keeps its measured size and is aligned to the top of its row, so shorter
			// buttons sit at the row's top edge.
			child.layout(x, y, x + w, y + h);
			x += w;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
