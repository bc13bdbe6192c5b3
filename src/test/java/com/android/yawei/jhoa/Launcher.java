/*
 * Runs the app's login activity under Robolectric against an OaServer and, when credentials are
 * given as system properties, signs in and opens the screen that sign-in starts, dumping each
 * screen as text and as a PNG. startService runs once before the test and starts a server only
 * when jhoa.server is unset, putting that server's URL into the property. run builds the login
 * activity, drains pending work with settle, shows it, then types the credentials, clicks login
 * and polls up to ten seconds for a started activity, which it builds and shows in turn. show
 * prints visible text through the recursive print and draws the window's decor view into a bitmap
 * saved under target/screens.
 */
package com.android.yawei.jhoa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.yawei.jhoa.mobile.JhoaLoginActivity;
import com.fenlerix.jhoa.mobile.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import oaserver.OaServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app the way Android does, with Robolectric as the host: the launcher activity
 * JhoaLoginActivity, pointed (the jhoa.server setting) at the office service stand-in, which it
 * starts unless -Djhoa.server names one already running. With -Djhoa.user and -Djhoa.password it
 * signs in and opens the screen sign-in starts. Each screen is printed and saved as a PNG under
 * target/screens. See README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@BeforeClass
	public static void startService() throws Exception {
		// A server named on the command line wins; only an unset property leads to a new server.
		if (System.getProperty("jhoa.server") == null) {
			System.setProperty("jhoa.server", OaServer.start(0).url());
		}
	}

	@Test
	public void run() throws Exception {
		// the running task, which Android reports to the launcher activity
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), JhoaLoginActivity.class);
		// Robolectric's ActivityManager holds no tasks until told; this single-element list is
		// what the login activity sees as the running tasks.
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
		// setup() takes the activity through create, start, resume and visible, so the layout
		// exists before settle and show.
		Activity screen = Robolectric.buildActivity(JhoaLoginActivity.class).setup().get();
		settle();
		show(screen, "1-login");
		String user = System.getProperty("jhoa.user");
		if (user == null) {
			return;
		}
		Thread.sleep(1000);
		((EditText) screen.findViewById(R.id.userName)).setText(user);
		((EditText) screen.findViewById(R.id.userPwd)).setText(System.getProperty("jhoa.password", ""));
		screen.findViewById(R.id.login).performClick();
		// Ten-second deadline; each settle takes about a second (20 × 50 ms), so the loop polls
		// roughly ten times.
		long end = System.currentTimeMillis() + 10000;
		Intent next = null;
		while (next == null && System.currentTimeMillis() < end) {
			settle();
			// getNextStartedActivity removes the intent it returns, so a screen is only picked up
			// once.
			next = shadowOf(screen).getNextStartedActivity();
		}
		// Nothing was started within the deadline, so the login screen is captured a second time,
		// for example with the toast it showed.
		if (next == null) {
			show(screen, "2-login");
			return;
		}
		// asSubclass throws a ClassCastException if the intent names a class that is not an
		// Activity.
		Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		// Passing the intent lets the new screen read the extras that the login screen put in it.
		screen = Robolectric.buildActivity(cls, next).setup().get();
		settle();
		show(screen, "2-" + cls.getSimpleName());
	}

	/** Lets the screen's calls to the service answer. */
	private static void settle() throws InterruptedException {
		// Each round sleeps so that replies from other threads can post to the main looper, then
		// idle runs everything posted so far, for about one second in all.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void show(Activity screen, String name) throws Exception {
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
		// The latest toast of the whole test, so on the second screen it can be one the login
		// screen showed.
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		View root = screen.getWindow().getDecorView();
		// createBitmap rejects a zero width or height, which a decor view that was never laid out
		// would report, so each side is at least 1 pixel.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screens/" + name + ".png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png);
	}

	private static void print(View view) {
		// Skips INVISIBLE and GONE views together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty field prints its hint instead, e.g. an empty user-name EditText with a hint
			// prints that hint; buttons and edit texts qualify because they extend TextView.
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
