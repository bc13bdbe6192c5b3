/*
 * Draws one month as a 7-by-6 grid that starts on Sunday and turns taps into dates. The selected
 * year, month and day are read from DJEditViewUtil on every draw, and cardDate holds the month
 * this card shows. The static mShowDate is shared by all cards, so leftSlide and rightSlide move
 * one month from whichever month was shown last. Every construction and every slide reports the
 * new month through changeDate, and a tap on a day cell reports that day through clickDate.
 */
package com.caltemex.editutil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Calendar;

/**
 * 日历卡片：一个月的日期格（7列6行，周日在前），点击某天回调 clickDate，翻月回调 changeDate
 */
public class CalendarCard extends View {
	private static final int TOTAL_COL = 7;
	private static final int TOTAL_ROW = 6;
	// 三张卡片共用当前显示的月份：滑到哪张卡片，就把它换成前一月或后一月
	private static CustomDate mShowDate;

	private DJEditViewUtil editViewUtil;
	private OnCellClickListener mCellClickListener;
	private CustomDate cardDate;// 本卡片显示的月份
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * System distance in pixels below which a touch counts as a tap rather than a swipe.
	 */
	private int touchSlop;
	private float downX, downY;

	public interface OnCellClickListener {
		void clickDate(CustomDate date);// 点击日期

		void changeDate(CustomDate date);// 滑动改变日期
	}

	public CalendarCard(DJEditViewUtil editViewUtil, Context context, OnCellClickListener listener) {
		super(context);
		this.editViewUtil = editViewUtil;
		this.mCellClickListener = listener;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		textPaint.setTextAlign(Paint.Align.CENTER);
		circlePaint.setColor(Color.parseColor("#99B4D1"));
		// Each new card resets the shared month to the selected month, so the last card
		// constructed decides the starting month for all of them.
		mShowDate = new CustomDate(editViewUtil.getSelectedYear(), editViewUtil.getSelectedMonth(), 1);
		cardDate = mShowDate;
		mCellClickListener.changeDate(mShowDate);
	}

	public void leftSlide() {
		slide(-1);
	}

	public void rightSlide() {
		slide(1);
	}

	private void slide(int months) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// Calendar is lenient by default, so a month index of -1 or 12 rolls over into the
		// neighbouring year. For example, year Y month 1 slid by -1 reads back as year Y-1 month
		// 12.
		c.set(mShowDate.year, mShowDate.month - 1 + months, 1);
		mShowDate = new CustomDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, 1);
		// Only this card takes the new month; the other cards keep their cardDate until they slide
		// themselves.
		cardDate = mShowDate;
		invalidate();
		mCellClickListener.changeDate(mShowDate);
	}

	// 本月1号是星期几（周日为0）
	private int firstWeekDay() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(cardDate.year, cardDate.month - 1, 1);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives the Sunday-first column 0
		// to 6.
		return c.get(Calendar.DAY_OF_WEEK) - 1;
	}

	private int monthDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(cardDate.year, cardDate.month - 1, 1);
		// getActualMaximum accounts for leap years, giving 29 for February in a leap year.
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cellW = getWidth() / (float) TOTAL_COL;
		float cellH = getHeight() / (float) TOTAL_ROW;
		textPaint.setTextSize(Math.min(cellW, cellH) * 0.45f);
		Calendar today = Calendar.getInstance();
		int offset = firstWeekDay();
		for (int day = 1; day <= monthDays(); day++) {
			// index counts cells from the top left. For example, a month starting on Wednesday has
			// offset 3, so day 10 lands at index 12, which is column 5, row 1.
			int index = offset + day - 1;
			float cx = (index % TOTAL_COL + 0.5f) * cellW;
			float cy = (index / TOTAL_COL + 0.5f) * cellH;
			// 选中的日期画底色圆，今天用红字
			if (cardDate.year == editViewUtil.getSelectedYear() && cardDate.month == editViewUtil.getSelectedMonth()
					&& day == editViewUtil.getSelectedDay()) {
				canvas.drawCircle(cx, cy, Math.min(cellW, cellH) * 0.45f, circlePaint);
			}
			if (cardDate.year == today.get(Calendar.YEAR) && cardDate.month == today.get(Calendar.MONTH) + 1
					&& day == today.get(Calendar.DAY_OF_MONTH)) {
				textPaint.setColor(Color.parseColor("#D0021B"));
			} else {
				textPaint.setColor(Color.BLACK);
			}
			// drawText positions text by its baseline, so shifting by half of ascent plus descent
			// centres the glyphs vertically on cy.
			canvas.drawText(String.valueOf(day), cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// 移动距离小于 touchSlop 才算点击，其余交给 ViewPager 翻页
			if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
				// The cell is taken from the down point. For example, with offset 3 a tap in row
				// 0, column 1 gives day 0+1-3+1 = -1, a blank cell before the 1st, so it is
				// ignored.
				int col = (int) (downX / (getWidth() / (float) TOTAL_COL));
				int row = (int) (downY / (getHeight() / (float) TOTAL_ROW));
				int day = row * TOTAL_COL + col - firstWeekDay() + 1;
				if (day >= 1 && day <= monthDays()) {
					mCellClickListener.clickDate(new CustomDate(cardDate.year, cardDate.month, day));
				}
			}
			break;
		}
		// Consuming every event, including ACTION_DOWN, is what keeps the rest of the gesture, and
		// so ACTION_UP, coming to this view.
		return true;
	}
}
