package com.android.yawei.jhoa.mobile;

import static com.android.yawei.jhoa.mobile.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.android.yawei.cordova.webview.CordovaWebview;
import com.android.yawei.jhoa.dialog.SelectVPNDialog;
import com.android.yawei.jhoa.utils.Constants;
import com.android.yawei.jhoa.utils.FileUtils;
import com.android.yawei.jhoa.utils.SpUtils;
import com.android.yawei.jhoa.webservice.OaStandIn;
import com.android.yawei.jhoa.webview.MainViewWebview;
import com.fenlerix.jhoa.mobile.R;

import java.time.Duration;
import java.util.Collections;

import oaserver.OaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The sign-in screen, its line choice and the phone check, against the office service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	private OaServer server;

	@Before
	public void start() throws Exception {
		server = OaStandIn.start();
		// Android's running task, which the sign-in screen reads at start
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), JhoaLoginActivity.class);
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	@After
	public void stop() {
		server.stop();
	}

	private static void signIn(JhoaLoginActivity login, String name, String password) {
		// a user's taps are more than the double-click guard apart
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		((EditText) login.findViewById(R.id.userName)).setText(name);
		((EditText) login.findViewById(R.id.userPwd)).setText(password);
		login.findViewById(R.id.login).performClick();
	}

	private static Intent next(JhoaLoginActivity login) throws InterruptedException {
		until(() -> shadowOf(login).peekNextStartedActivity() != null);
		return shadowOf(login).getNextStartedActivity();
	}

	@Test
	public void signInThroughTheChosenLineLandsOnTheHomeScreen() throws Exception {
		JhoaLoginActivity login = Robolectric.buildActivity(JhoaLoginActivity.class).setup().get();
		login.findViewById(R.id.txt_loginMode).performClick();
		SelectVPNDialog lines = Robolectric.buildActivity(SelectVPNDialog.class, shadowOf(login).getNextStartedActivity()).setup().get();
		assertTrue(((RadioButton) lines.findViewById(R.id.radiobutton1)).isChecked());
		lines.findViewById(R.id.radiobutton2).performClick();
		assertTrue(lines.isFinishing());

		signIn(login, "zhangsan", "123456");
		assertEquals(MainActivityV4.class.getName(), next(login).getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals("203.0.113.2", Constants.VPN_URL);
		assertEquals("u01", SpUtils.getString(login, "cutoveradGuid", ""));
		assertEquals(server.url() + "mobileInfoService.asmx", Constants.WEB_SERVICE_URL);
	}

	@Test
	public void anEmptyNameOrAWrongPasswordStaysOnTheSignInScreenWithItsMessage() throws Exception {
		JhoaLoginActivity login = Robolectric.buildActivity(JhoaLoginActivity.class).setup().get();
		signIn(login, "", "123456");
		assertEquals("\u7528\u6237\u540d\u4e0d\u80fd\u4e3a\u7a7a", ShadowToast.getTextOfLatestToast());

		signIn(login, "zhangsan", "654321");
		until(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("\u8d26\u53f7\u5bc6\u7801\u9519\u8bef\uff0c\u8fd8\u53ef\u4ee5\u8f93\u5165" + 4 + "\u6b21", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void aHomePageFromTheServiceOpensInTheWebScreenALocalOneFromTheDownloadedPages() throws Exception {
		server.data.find("user", "account", "zhangsan").put("homeurl", "http://portal.example/home");
		JhoaLoginActivity login = Robolectric.buildActivity(JhoaLoginActivity.class).setup().get();
		signIn(login, "zhangsan", "123456");
		Intent web = next(login);
		assertEquals(MainViewWebview.class.getName(), web.getComponent().getClassName());
		MainViewWebview page = Robolectric.buildActivity(MainViewWebview.class, web).setup().get();
		assertEquals("http://portal.example/home", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		server.data.find("user", "account", "zhangsan").put("homeurl", "portal/index.html");
		login = Robolectric.buildActivity(JhoaLoginActivity.class).setup().get();
		signIn(login, "zhangsan", "123456");
		CordovaWebview local = Robolectric.buildActivity(CordovaWebview.class, next(login)).setup().get();
		assertEquals("file://" + FileUtils.GetSDPath() + "jhoaMobile/html/portal/index.html",
				shadowOf((WebView) local.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void thePhoneCheckAsksForTheNumberAndTheCode() {
		MobileCheckActivity check = Robolectric.buildActivity(MobileCheckActivity.class).setup().get();
		check.findViewById(R.id.send).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		((EditText) check.findViewById(R.id.telnum)).setText("13800000000");
		check.findViewById(R.id.send).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		((EditText) check.findViewById(R.id.editcode)).setText("1234");
		check.findViewById(R.id.send).performClick();
		assertTrue(check.getSharedPreferences("jhoaconfig", Context.MODE_PRIVATE).getBoolean("yanzheng", false));
		assertTrue(check.isFinishing());
	}

	@Test
	public void aNewerVersionOnTheServiceStopsSignInAndTellsWhatIsNew() throws Exception {
		server.data.rows("version").get(0).put("version", "1.8.0.0");
		server.data.rows("version").get(0).put("upmessage", "修复问题|提升速度");
		JhoaLoginActivity login = Robolectric.buildActivity(JhoaLoginActivity.class).setup().get();
		until(() -> !login.findViewById(R.id.login).isEnabled());
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(update.isShowing());
		assertEquals("修复问题\n提升速度", ((EditText) update.findViewById(R.id.dialogtip)).getText().toString());
	}
}
