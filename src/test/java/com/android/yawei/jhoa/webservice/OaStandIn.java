package com.android.yawei.jhoa.webservice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.yawei.jhoa.utils.Constants;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import oaserver.OaServer;

/**
 * Test helper: starts the office service stand-in on a free loopback port, points the app at it
 * (the jhoa.server setting, and the service addresses directly), and waits for callbacks on the
 * main looper.
 */
public final class OaStandIn {

	/** Starts a fresh stand-in (state from data.xml) and points the app at it; stop() it after. */
	public static OaServer start() throws Exception {
		// Port 0 lets the system pick a free port.
		OaServer server = OaServer.start(0);
		String url = server.url();
		System.setProperty("jhoa.server", url);
		// These addresses are static and are set again on each start, so they follow the new port.
		Constants.WEB_GETUSERINFO_SERVICE = url + "mamswebservice/WebService/DataInfoService.asmx";
		Constants.WEB_APPDOWNLOAD_URL = url + "mamsappdown/WebService/MobileInfoService.asmx";
		Constants.WEBDELEMAIL = url + "SignalRNew/PushWebService.asmx";
		Constants.WEB_SERVICE_URL = url + "mobileInfoService.asmx";
		Constants.WEB_SERVICE_URLEXPLAIN = url + "files/explain/jhoamanual.txt";
		return server;
	}

	/** Idles the main looper until the condition holds (the screens' calls answer on it); 10 s at most. */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		// Ten-second deadline; past it the assertion below fails with "timed out".
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			// The sleep lets the calls' background threads progress; the idle then delivers what
			// they posted to the main looper.
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checked once more, so a condition met on the last idle still passes.
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Makes the call with a callback and returns what the callback got on the main thread. */
	public static String await(Consumer<WebService.Callback> call) throws InterruptedException {
		// One-element arrays, because the lambda may only capture effectively final locals.
		final String[] result = { null };
		final boolean[] done = { false };
		call.accept(r -> {
			// Screens touch views in their callbacks, so delivery must be on the main looper.
			assertTrue("callback off the main thread", Looper.myLooper() == Looper.getMainLooper());
			result[0] = r;
			done[0] = true;
		});
		long end = System.currentTimeMillis() + 10000;
		while (!done[0] && System.currentTimeMillis() < end) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The done flag is separate because a null result is a valid answer.
		assertTrue("no callback on the main thread", done[0]);
		return result[0];
	}
}
