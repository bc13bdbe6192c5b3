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

import com.android.yawei.jhoa.bean.DataSet;
import com.android.yawei.jhoa.bean.RootUserBean;
import com.android.yawei.jhoa.bean.UserCheckCode;
import com.android.yawei.jhoa.bean.UserLog;
import com.android.yawei.jhoa.bean.UserStatusBean;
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
 * The sign-in, device, version and personal calls from the client through the office service
 * stand-in and back into the beans.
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

	private String signIn(String name, String password) throws Exception {
		return await(cb -> WebServiceNetworkAccess.GetUserInfoFromMobile("1001", name, password, "<root><clientip>IP</clientip></root>", cb));
	}

	@Test
	public void signInSucceedsPointsAtTheServiceAndIsLogged() throws Exception {
		UserStatusBean user = ResolveXML.parseUserCheck(signIn("zhangsan", "123456"));
		assertEquals("0", user.getStatus());
		assertEquals("u01", user.getUserguid());
		assertEquals("张三", user.getName());
		assertEquals("办公室", user.getDepart());
		assertEquals(server.url(), user.getOaurl());
		assertEquals("", user.getHomeurl());

		DataSet<UserLog> logs = ResolveXML.parseLog(await(cb -> WebServiceNetworkAccess.GetUserLoginInfo("u01", cb)));
		assertEquals(2, logs.size());
		assertEquals("127.0.0.1", logs.get(0).getClientip());
		assertEquals("10.0.0.8", logs.get(1).getClientip());
	}

	@Test
	public void wrongPasswordCountsDownThenDisablesAndUnknownUserIsRefused() throws Exception {
		assertEquals("1^4", ResolveXML.parseUserCheck(signIn("zhangsan", "bad")).getStatus());
		for (int i = 0; i < 3; i++) {
			signIn("zhangsan", "bad");
		}
		assertEquals("4", ResolveXML.parseUserCheck(signIn("zhangsan", "bad")).getStatus());
		assertEquals("4", ResolveXML.parseUserCheck(signIn("zhangsan", "123456")).getStatus());
		assertEquals("5", ResolveXML.parseUserCheck(signIn("nobody", "123456")).getStatus());
	}

	@Test
	public void versionCheckTellsTheScreensWhatToDo() throws Exception {
		Constants.APPGUID = "1001";
		String current = Constants.VERSION_ID;
		try {
			assertEquals(11, check());
			server.data.find("version", "appguid", "1001").put("wwwurl", "http://127.0.0.1/www.zip");
			server.data.find("version", "appguid", "1001").put("wwwversion", "2");
			assertEquals(16, check());
			Constants.VERSION_ID = "1.0.0.0";
			assertEquals(12, check());
			assertEquals("1.7.5.0", UpdateThread.versionInfo.get(0).getVersion());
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
		new UpdateThread(handler, RuntimeEnvironment.getApplication(), -1).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, what.size());
		return what.get(0);
	}

	@Test
	public void deviceCheckAndSwitchableUsers() throws Exception {
		UserCheckCode device = ResolveXML.UserCheckCodeParser(await(cb -> WebServiceNetworkAccess.GetMachineCodeInfo("SN0001", cb)));
		assertEquals("1", device.getSignflag());
		assertEquals("RC0001", device.getRegistercode());
		assertEquals("0", ResolveXML.UserCheckCodeParser(await(cb -> WebServiceNetworkAccess.GetMachineCodeInfo("SN9999", cb))).getSignflag());
		assertNull(ResolveXML.UserCheckCodeParser("<root>"));

		List<RootUserBean> users = ResolveXML.ParseSwitchUser(await(cb -> WebServiceNetworkAccess.GetAuthorizedInfo("u01", cb)));
		assertEquals(1, users.size());
		assertEquals("u03", users.get(0).getAdGuid());
		assertEquals("wangwu", users.get(0).getUserName());
		assertEquals("王五", users.get(0).getDisplayName());
		assertEquals("00010000000000000001", users.get(0).getExchangeID());
		assertEquals("", await(cb -> WebServiceNetworkAccess.GetAuthorizedInfo("u02", cb)));
	}

	@Test
	public void personalCallsWorkOnTheServiceState() throws Exception {
		assertEquals("1", await(cb -> WebServiceNetworkAccess.SetUserTodealOrder("u01", "张三", "2", cb)));
		assertEquals("2", await(cb -> WebServiceNetworkAccess.GetUserTodealOrder("u01", cb)));
		assertEquals("0", await(cb -> WebServiceNetworkAccess.SetUserTodealOrder("u01", "张三", "9", cb)));

		assertEquals("2", await(cb -> WebServiceNetworkAccess.GetToDealCountByStatus("1", "0", "u01", "", cb)));
		server.data.find("todo", "guid", "t01").put("isnew", "0");
		assertEquals("1", await(cb -> WebServiceNetworkAccess.GetToDealCountByStatus("1", "0", "u01", "", cb)));

		assertEquals("李四发来便笺《周五例会安排》，请及时查阅。",
				ResolveXML.parseSMSContent(await(cb -> WebServiceNetworkAccess.GetMessageContent("n01", cb))).getCankaocontent());
		assertEquals("0", await(cb -> WebServiceNetworkAccess.GetMessageContent("n99", cb)));
		assertEquals("1", await(cb -> WebServiceNetworkAccess.SendMessage("0", "请查阅", "n01", "李四", "u02", cb)));
		assertEquals(1, server.data.rows("sms").size());
		assertEquals("u01", server.data.rows("sms").get(0).get("to"));

		assertEquals("1", await(cb -> WebServiceNetworkAccess.DeletePushInfo("860000000000001", "u01", cb)));
		assertEquals("0", await(cb -> WebServiceNetworkAccess.DeletePushInfo("860000000000001", "u01", cb)));
	}

	@Test
	public void frameworkListCallGetsTheResultProperty() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userGuid", "u01");
		assertEquals("0", await(cb -> WebServiceHelper.callWebService("http://tempuri.org/", Constants.WEB_SERVICE_URL, "GetUserTodealOrder", params,
				r -> cb.handle(r.getProperty("GetUserTodealOrderResult").toString()))));
		server.stop();
		assertNull(await(cb -> WebServiceHelper.callWebService("http://tempuri.org/", Constants.WEB_SERVICE_URL, "GetUserTodealOrder", params,
				r -> cb.handle(r == null ? null : "answered"))));
	}

	@Test
	public void failuresReachTheCallersAsTheyExpect() throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		try {
			WebServiceUtils.invoke("http://tempuri.org/", "NoSuchMethod", Constants.WEB_SERVICE_URL, params);
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage().contains("500"));
		}
		try {
			ResolveXML.parseUserCheck("<root><status>0");
			fail();
		} catch (Exception e) {
			// the login screen shows its failure toast
		}

		server.stop();
		assertNull(await(cb -> WebServiceNetworkAccess.GetUserTodealOrder("u01", cb)));
		assertEquals("", WebServiceNetworkAccess.SaveBlobAttach("a.pdf", "", "", "AAAA", "<root/>", ""));
	}
}
