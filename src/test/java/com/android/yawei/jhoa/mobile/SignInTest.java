/*
 * Drives the sign-in screen through Robolectric against a local OaServer that is started before
 * each test and stopped after it. Each test builds JhoaLoginActivity, fills and clicks the form
 * through signIn, then waits with Screens.until for the worker threads' answers. That helper keeps
 * idling the main looper until the answer shows as a toast, a dialog or a started activity.
 * Results are checked in the state the screen leaves behind: SpUtils preferences, the Constants
 * fields for the line and the service address, and files written under the SD path. The
 * running-task list is set in start because the screen reads it as it is created.
 */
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
import android.net.ConnectivityManager;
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

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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

	/**
	 * Set in start and stopped in stop; tests change its data rows before building the screen, so
	 * the screen reads the changed values.
	 */
	private OaServer server;

	@Before
	public void start() throws Exception {
		server = OaStandIn.start();
		// Android's running task, which the sign-in screen reads at start
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// The top task must name the sign-in screen itself, and it is set before any test builds
		// the screen, since setup runs onCreate straight away.
		task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), JhoaLoginActivity.class);
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Fills both fields and clicks sign-in. The click only starts the work, so a caller that
	 * expects an answer from the service must then wait with next or until.
	 */
	private static void signIn(JhoaLoginActivity login, String name, String password) {
		// a user's taps are more than the double-click guard apart
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		((EditText) login.findViewById(R.id.userName)).setText(name);
		((EditText) login.findViewById(R.id.userPwd)).setText(password);
		login.findViewById(R.id.login).performClick();
	}

	/**
	 * Waits with peek so the intent stays queued, then takes it with get, which removes it, so a
	 * second call waits for the following started activity. It fails after ten seconds through
	 * Screens.until if nothing starts.
	 */
	private static Intent next(JhoaLoginActivity login) throws InterruptedException {
		until(() -> shadowOf(login).peekNextStartedActivity() != null);
		return shadowOf(login).getNextStartedActivity();
	}

	@Test
	public void signInThroughTheChosenLineLandsOnTheHomeScreen() throws Exception {
		JhoaLoginActivity login = Robolectric.buildActivity(JhoaLoginActivity.class).setup().get();
		// Robolectric only records the started SelectVPNDialog, so the test builds it from that
		// intent; the first line is checked by default, and picking the second one finishes the
		// dialog and sets Constants.VPN_URL to the address checked below.
		login.findViewById(R.id.txt_loginMode).performClick();
		SelectVPNDialog lines = Robolectric.buildActivity(SelectVPNDialog.class, shadowOf(login).getNextStartedActivity()).setup().get();
		assertTrue(((RadioButton) lines.findViewById(R.id.radiobutton1)).isChecked());
		lines.findViewById(R.id.radiobutton2).performClick();
		assertTrue(lines.isFinishing());

		signIn(login, "zhangsan", "123456");
		// Success is seen as the home screen being started and the sign-in screen finishing; the
		// stored adGuid is the value from the user's row, and the service URL is the server's own
		// address plus the asmx path.
		assertEquals(MainActivityV4.class.getName(), next(login).getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals("203.0.113.2", Constants.VPN_URL);
		assertEquals("u01", SpUtils.getString(login, "cutoveradGuid", ""));
		assertEquals(server.url() + "mobileInfoService.asmx", Constants.WEB_SERVICE_URL);
	}

	@Test
	public void anEmptyFieldAWrongPasswordOrAnUnknownUserStaysOnTheSignInScreenWithItsMessage() throws Exception {
		JhoaLoginActivity login = Robolectric.buildActivity(JhoaLoginActivity.class).setup().get();
		// The empty-field checks show their toasts at once, with no wait, so they happen on the
		// screen before anything is sent; they are toasts one and two.
		signIn(login, "", "123456");
		assertEquals("\u7528\u6237\u540d\u4e0d\u80fd\u4e3a\u7a7a", ShadowToast.getTextOfLatestToast());
		signIn(login, "zhangsan", "");
		assertEquals("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", ShadowToast.getTextOfLatestToast());

		// The wrong password and the unknown user are answered by the service, so each case waits
		// for the toast count to rise by one; the remaining-tries number expected in the first
		// message is 4.
		signIn(login, "zhangsan", "654321");
		until(() -> ShadowToast.shownToastCount() == 3);
		assertEquals("\u8d26\u53f7\u5bc6\u7801\u9519\u8bef\uff0c\u8fd8\u53ef\u4ee5\u8f93\u5165" + 4 + "\u6b21", ShadowToast.getTextOfLatestToast());
		signIn(login, "nobody", "123456");
		until(() -> ShadowToast.shownToastCount() == 4);
		assertEquals("\u4e0d\u5b58\u5728\u8be5\u7528\u6237", ShadowToast.getTextOfLatestToast());
		// Neither failure may start an activity or close the screen.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void withoutANetworkTheScreenSaysSoAndDoesNotSignIn() throws Exception {
		// With no active network, building the screen already shows the network message. The click
		// then adds a second toast of the same text and nothing is sent, so one idle is enough and
		// the count is exactly 2.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		JhoaLoginActivity login = Robolectric.buildActivity(JhoaLoginActivity.class).setup().get();
		assertEquals("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01", ShadowToast.getTextOfLatestToast());
		signIn(login, "zhangsan", "123456");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aHomePageFromTheServiceOpensInTheWebScreenALocalOneFromTheDownloadedPages() throws Exception {
		// The user row's homeurl decides where sign-in lands. A full http address opens
		// MainViewWebview, which loads it as it is. A relative path opens CordovaWebview on a file
		// URL under the SD path's jhoaMobile/html folder.
		server.data.find("user", "account", "zhangsan").put("homeurl", "http://portal.example/home");
		JhoaLoginActivity login = Robolectric.buildActivity(JhoaLoginActivity.class).setup().get();
		signIn(login, "zhangsan", "123456");
		Intent web = next(login);
		assertEquals(MainViewWebview.class.getName(), web.getComponent().getClassName());
		MainViewWebview page = Robolectric.buildActivity(MainViewWebview.class, web).setup().get();
		assertEquals("http://portal.example/home", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		server.data.find("user", "account", "zhangsan").put("homeurl", "portal/index.html");
		// A new sign-in screen is built because the first one finished after it signed in.
		login = Robolectric.buildActivity(JhoaLoginActivity.class).setup().get();
		signIn(login, "zhangsan", "123456");
		CordovaWebview local = Robolectric.buildActivity(CordovaWebview.class, next(login)).setup().get();
		assertEquals("file://" + FileUtils.GetSDPath() + "jhoaMobile/html/portal/index.html",
				shadowOf((WebView) local.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void thePhoneCheckAsksForTheNumberAndTheCode() {
		// The phone check runs on the screen alone: each click on send checks the number first and
		// then the code, and only with both filled does it set yanzheng in jhoaconfig and finish.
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
	public void aNewerVersionOnTheServiceStopsSignInTellsWhatIsNewAndIsDownloadedToInstall() throws Exception {
		// The apk attachment row holds the bytes served as the package. The version row's newer
		// version, its '|'-separated message and its download URL make the screen show the update
		// dialog and disable sign-in, which is the state the test waits for.
		server.data.add("attachment", "guid", "apk", "text", "APK");
		Map<String, String> version = server.data.rows("version").get(0);
		version.put("version", "1.8.0.0");
		version.put("upmessage", "修复问题|提升速度");
		version.put("url", server.url() + "files/apk/jhoa.apk");
		JhoaLoginActivity login = Robolectric.buildActivity(JhoaLoginActivity.class).setup().get();
		until(() -> !login.findViewById(R.id.login).isEnabled());
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(update.isShowing());
		// Each '|' in the message becomes a line break in the dialog's text field.
		assertEquals("修复问题\n提升速度", ((EditText) update.findViewById(R.id.dialogtip)).getText().toString());

		// Confirming downloads the file and starts an install intent for it; reading its data path
		// back shows the saved bytes equal what the server served.
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent install = next(login);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("APK", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
	}

	@Test
	public void aNewResourcePackIsDownloadedAndUnpackedForTheLocalPages() throws Exception {
		// Builds a one-page zip and registers it as the www attachment. With wwwversion 2 the
		// screen offers the resource pack, and confirming downloads it, unpacks it and stores
		// asseszipver.
		File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "www.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("portal/index.html"));
			out.write("<html>v2</html>".getBytes("UTF-8"));
		}
		server.data.add("attachment", "guid", "www", "file", zip.getPath());
		Map<String, String> version = server.data.rows("version").get(0);
		version.put("wwwurl", server.url() + "files/www/www.zip");
		version.put("wwwversion", "2");
		JhoaLoginActivity login = Robolectric.buildActivity(JhoaLoginActivity.class).setup().get();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The stored version signals that unpacking finished, so the page file and the re-enabled
		// sign-in button are checked only after it.
		until(() -> "2".equals(SpUtils.getString(login, "asseszipver", "")));
		assertEquals("<html>v2</html>", new String(Files.readAllBytes(new File(FileUtils.GetSDPath() + "jhoaMobile/html/portal/index.html").toPath()), "UTF-8"));
		assertTrue(login.findViewById(R.id.login).isEnabled());
	}
}
