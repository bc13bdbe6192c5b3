package com.android.yawei.jhoa.mobile;

import static com.android.yawei.jhoa.mobile.PersonalScreensTest.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.ListView;

import com.android.yawei.jhoa.utils.SpUtils;
import com.android.yawei.jhoa.webservice.OaStandIn;
import com.fenlerix.jhoa.mobile.R;

import oaserver.OaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The personal centre, signed in as 张三 (u01), who may act for 王五 (u03), against the office
 * service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

	private OaServer server;

	@Before
	public void start() throws Exception {
		server = OaStandIn.start();
		Application app = RuntimeEnvironment.getApplication();
		SpUtils.setString(app, "adGuid", "u01");
		SpUtils.setString(app, "cutoveradGuid", "u01");
		SpUtils.setString(app, "exchangeId", "00010000000000000001");
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void switchesToAnAuthorisedAccount() throws Exception {
		MyPersonalCenterActivity activity = Robolectric.setupActivity(MyPersonalCenterActivity.class);
		activity.findViewById(R.id.linqhyh).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ListView users = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.messageList);
		assertEquals(1, users.getAdapter().getCount());
		users.performItemClick(null, 0, 0);
		assertEquals("u03", SpUtils.getString(activity, "cutoveradGuid", ""));
		assertEquals("王五", SpUtils.getString(activity, "cutoverdisplayName", ""));
		assertEquals("办公室", SpUtils.getString(activity, "cutoverdepart", ""));
	}
}
