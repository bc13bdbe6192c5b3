/*
 * Checks SysExitUtil's static activity registry and its double-click guard, using Robolectric
 * activities.
 */
package com.android.yawei.jhoa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SysExitUtilTest {

	@Test
	public void logoutFinishesEveryRegisteredScreenButNotRemovedOnes() {
		Activity home = Robolectric.buildActivity(Activity.class).create().get();
		Activity detail = Robolectric.buildActivity(Activity.class).create().get();
		Activity closed = Robolectric.buildActivity(Activity.class).create().get();
		SysExitUtil.AddActivity(home);
		SysExitUtil.AddActivity(detail);
		SysExitUtil.AddActivity(closed);
		// A screen removed from the registry before logout must stay open.
		SysExitUtil.RemoveActivity(closed);

		SysExitUtil.FinishActivity();

		assertTrue(home.isFinishing());
		assertTrue(detail.isFinishing());
		assertFalse(closed.isFinishing());
		// FinishActivity also empties the shared static list, so screens finished here are not
		// finished again later.
		assertEquals(0, SysExitUtil.activityList.size());
	}

	@Test
	public void secondClickWithin800msIsIgnoredThenAllowedAgain() {
		// The first click is let through. A second click 500 ms later falls inside the 800 ms
		// window and is flagged, and one 900 ms after that is let through again.
		assertFalse(SysExitUtil.isFastDoubleClick());
		SystemClock.sleep(500);
		assertTrue(SysExitUtil.isFastDoubleClick());
		SystemClock.sleep(900);
		assertFalse(SysExitUtil.isFastDoubleClick());
	}
}
