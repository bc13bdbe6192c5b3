package com.caltemex.editutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltemex.showpdf.DJContentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The date picker a date field of the PDF view opens: the tapped day is written into the field. */
@RunWith(RobolectricTestRunner.class)
public class DJEditViewUtilTest {

	/** A document view whose picked node is a date field (the renderer stand-in has none). */
	static class DateFieldView extends DJContentView {
		/**
		 * Records setValue calls so the test can read what the picker wrote.
		 */
		final Map<String, String> written = new HashMap<String, String>();

		DateFieldView(Activity activity) {
			super(activity);
			// The picker writes to the node held here.
			currNodeName = "signdate";
		}

		@Override
		public boolean isDateNode(String name) {
			return true;
		}

		@Override
		public void setValue(String name, String value) {
			written.put(name, value);
		}
	}

	private static void tapDay(CalendarCard card, int index) {
		// Centre of the cell on a 7-column, 6-row grid. Index 13 gives column 6, row 1: x = 6.5/7
		// of the width, y = 1.5/6 of the height.
		float x = (index % 7 + 0.5f) * card.getWidth() / 7f;
		float y = (index / 7 + 0.5f) * card.getHeight() / 6f;
		long t = SystemClock.uptimeMillis();
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A down and an up at the same point, 50 ms apart, make a tap.
		card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void tappedDayIsWrittenIntoTheDateFieldAndEmptyCellsChooseNothing() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DateFieldView field = new DateFieldView(activity);
		DJEditViewUtil util = new DJEditViewUtil(activity);
		// The start date opens August 2016 with day 5 selected.
		ViewGroup calendar = (ViewGroup) util.getCalendarView("2016-08-05", field);
		AlertDialog dialog = util.showCalendarView(calendar);
		shadowOf(Looper.getMainLooper()).idle();
		TextView title = (TextView) calendar.getChildAt(0);
		ViewPager pager = (ViewPager) ((ViewGroup) calendar.getChildAt(1)).getChildAt(2);
		// The pager cycles three cards, so position p shows cards[p % 3]. The start page is 498,
		// which shows cards[0].
		CalendarCard[] cards = ((CalendarViewAdapter<CalendarCard>) pager.getAdapter()).getAllItems();
		assertEquals("2016年8月", title.getText().toString());

		// August 2016 starts on a Monday: the Sunday cell before it is empty and chooses nothing
		tapDay(cards[0], 0);
		assertNull(field.written.get("signdate"));
		// Tapping an empty cell leaves the earlier selection unchanged.
		assertEquals(5, util.getSelectedDay());

		// each page the pager lands on shows the month after or before the last one
		pager.setCurrentItem(499);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2016年9月", title.getText().toString());
		pager.setCurrentItem(498);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2016年8月", title.getText().toString());
		pager.setCurrentItem(497);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2016年7月", title.getText().toString());

		// 1 July 2016 is a Friday (column 5): index 5 + 8 is the 9th
		tapDay(cards[497 % 3], 13);
		// Written as yyyyMMdd. The month is 1-based here, as getSelectedMonth also reports it.
		assertEquals("20160709", field.written.get("signdate"));
		assertEquals(2016, util.getSelectedYear());
		assertEquals(7, util.getSelectedMonth());
		assertEquals(9, util.getSelectedDay());
		// Choosing a day closes the dialog.
		assertFalse(dialog.isShowing());
	}
}
