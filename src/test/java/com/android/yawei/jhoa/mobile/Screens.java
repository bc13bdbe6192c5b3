package com.android.yawei.jhoa.mobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import com.android.yawei.jhoa.utils.SpUtils;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Test helper for the screens: the signed-in user, and waiting for the service's answers. */
final class Screens {

	/** What a sign-in as zhangsan (u01) stores. */
	static void signedIn() {
		Context c = RuntimeEnvironment.getApplication();
		SpUtils.setString(c, "cutoveradGuid", "u01");
		SpUtils.setString(c, "cutoverexchangeId", "00010000000000000001");
		SpUtils.setString(c, "cutoverdisplayName", "张三");
	}

	/** Runs the main looper until the condition holds (answers arrive from worker threads). */
	static void until(BooleanSupplier done) throws InterruptedException {
		// Ten seconds at most; the check after the loop turns a timeout into a failure.
		long end = System.currentTimeMillis() + 10000;
		while (!holds(done) && System.currentTimeMillis() < end) {
			// The sleep lets worker threads deliver; idle then runs the messages they posted.
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", holds(done));
	}

	private static boolean holds(BooleanSupplier done) {
		try {
			return done.getAsBoolean();
		} catch (RuntimeException notYet) {
			return false;
		}
	}

	/** Rows of a list, its footers left out. */
	static int rows(ListView list) {
		// Footer rows are excluded, so counts match the data rows.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}
}
