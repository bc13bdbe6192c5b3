/*
 * Checks the version check that UpdateThread reports to its screens, and how failed calls reach
 * their callers, against an OaServer started afresh for each test. check runs UpdateThread on the
 * test thread with a Handler on the main looper, idles the looper and requires exactly one
 * message, returning its what code. The failure test covers a SOAP fault, truncated login XML, and
 * calls made after the server has stopped.
 */
package com.android.yawei.jhoa.factory;

import static com.android.yawei.jhoa.webservice.OaStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.yawei.jhoa.utils.Constants;
import com.android.yawei.jhoa.utils.UpdateThread;
import com.android.yawei.jhoa.webservice.OaStandIn;
import com.android.yawei.jhoa.webservice.WebServiceUtils;
import com.fenlerix.android.appframework.network.WebServiceHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oaserver.OaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The version check and the calls' failures, from the client through the office service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInAndUserCallsTest {

	private OaServer server;

	@Before
	public void start() throws Exception {
		server = OaStandIn.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void versionCheckTellsTheScreensWhatToDo() throws Exception {
		// Selects the server's version row with appguid 1001.
		Constants.APPGUID = "1001";
		// VERSION_ID is static, so its old value is put back in the finally block even when an
		// assertion fails.
		String current = Constants.VERSION_ID;
		try {
			assertEquals(11, check());
			server.data.find("version", "appguid", "1001").put("wwwurl", "http://127.0.0.1/www.zip");
			// With a www package URL and version 2 on the row, the same check reports a different
			// code.
			server.data.find("version", "appguid", "1001").put("wwwversion", "2");
			assertEquals(16, check());
			Constants.VERSION_ID = "1.0.0.0";
			// An older client version yields yet another code and fills UpdateThread.versionInfo
			// with the server's version row.
			assertEquals(12, check());
			assertEquals("1.7.5.0", UpdateThread.versionInfo.get(0).getVersion());
			// An app guid that has no version row yields code 10.
			Constants.APPGUID = "none";
			assertEquals(10, check());
		} finally {
			Constants.VERSION_ID = current;
		}
	}

	private int check() {
		final List<Integer> what = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				what.add(msg.what);
			}
		};
		// Calling run() directly keeps the check on the test thread, so it has finished before the
		// looper is idled.
		new UpdateThread(handler, RuntimeEnvironment.getApplication(), -1).run();
		// Delivers the message the thread posted to the main-looper Handler.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, what.size());
		return what.get(0);
	}

	@Test
	public void frameworkListCallGetsTheResultProperty() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userGuid", "u01");
		assertEquals("0", await(cb -> WebServiceHelper.callWebService("http://tempuri.org/", Constants.WEB_SERVICE_URL, "GetUserTodealOrder", params,
				r -> cb.handle(r.getProperty("GetUserTodealOrderResult").toString()))));
		// With the server stopped, the callback receives a null response, which the lambda turns
		// into a null result.
		server.stop();
		assertNull(await(cb -> WebServiceHelper.callWebService("http://tempuri.org/", Constants.WEB_SERVICE_URL, "GetUserTodealOrder", params,
				r -> cb.handle(r == null ? null : "answered"))));
	}

	@Test
	public void failuresReachTheCallersAsTheyExpect() throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		try {
			// Calling a method the server does not know surfaces as an IOException whose message
			// carries the HTTP 500 status.
			WebServiceUtils.invoke("http://tempuri.org/", "NoSuchMethod", Constants.WEB_SERVICE_URL, params);
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage().contains("500"));
		}
		try {
			// Truncated XML makes the parser throw.
			ResolveXML.parseUserCheck("<root><status>0");
			fail();
		} catch (Exception e) {
			// the login screen shows its failure toast
		}

		server.stop();
		// After the server stops, the to-do order call hands null to its callback.
		assertNull(await(cb -> WebServiceNetworkAccess.GetUserTodealOrder("u01", cb)));
		// SaveBlobAttach returns directly, with an empty string, when the server cannot be
		// reached.
		assertEquals("", WebServiceNetworkAccess.SaveBlobAttach("a.pdf", "", "", "AAAA", "<root/>", ""));
	}
}
