package com.android.yawei.jhoa.mobile;

import static com.android.yawei.jhoa.mobile.Screens.rows;
import static com.android.yawei.jhoa.mobile.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.yawei.jhoa.bean.DBJ;
import com.android.yawei.jhoa.utils.Constants;
import com.android.yawei.jhoa.utils.FileUtils;
import com.android.yawei.jhoa.utils.PreferenceHelper;
import com.android.yawei.jhoa.utils.SpUtils;
import com.android.yawei.jhoa.webservice.OaStandIn;
import com.fenlerix.android.appframework.controls.TabPageControl;
import com.fenlerix.android.appframework.ui.RefreshLayoutListView;
import com.fenlerix.jhoa.mobile.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.List;
import java.util.Map;

import oaserver.OaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The personal centre and the pages it opens, signed in as 张三 (u01), who may act for 王五 (u03),
 * against the office service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

	private OaServer server;
	/**
	 * The Robolectric application, used for preferences, strings and the content resolver.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		server = OaStandIn.start();
		Screens.signedIn();
		// Writes u01's guid, exchange id, display name and user name, the last under both the
		// plain and the cutover key.
		for (String[] kv : new String[][] { { "adGuid", "u01" }, { "exchangeId", "00010000000000000001" }, { "displayName", "张三" },
				{ "userName", "zhangsan" }, { "cutoveruserName", "zhangsan" } }) {
			SpUtils.setString(app, kv[0], kv[1]);
		}
	}

	@After
	public void stop() {
		server.stop();
	}

	private static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Like NotePaperScreensTest's helper, but returns the activity. A class that can't be
		// found surfaces as the checked exception.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/** The page a row of the personal centre opens. */
	private static Activity open(int row) throws Exception {
		// A fresh centre for each call, so every row opens from the same state.
		MyPersonalCenterActivity centre = Robolectric.setupActivity(MyPersonalCenterActivity.class);
		centre.findViewById(row).performClick();
		return next(centre);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Drains the looper so that work the click posts has run before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** From the home screen: 我的, 切换用户, the account in that row; the new home screen replaces the old. */
	private static ActivityController<MainActivityV4> switchAccount(ActivityController<MainActivityV4> home, int row) throws Exception {
		home.get().findViewById(R.id.linUserSelf).performClick();
		Activity centre = next(home.get());
		centre.findViewById(R.id.linqhyh).performClick();
		// The dialog shows only after the account list arrives.
		until(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ListView users = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.messageList);
		assertEquals(1, users.getAdapter().getCount());
		users.performItemClick(null, row, row);
		// Choosing an account finishes both the centre and the old home.
		assertTrue(centre.isFinishing() && home.get().isFinishing());
		// The new home is built from the intent the centre started.
		ActivityController<MainActivityV4> again = Robolectric.buildActivity(MainActivityV4.class, shadowOf(centre).getNextStartedActivity()).setup();
		// The old home is torn down so that only one home is live.
		home.pause().stop().destroy();
		return again;
	}

	@Test
	public void switchesToAnAuthorisedAccountAndBack() throws Exception {
		ActivityController<MainActivityV4> home = switchAccount(Robolectric.buildActivity(MainActivityV4.class).setup(), 0);
		// The cutover keys now hold u03, along with its name and department.
		assertEquals("u03", SpUtils.getString(app, "cutoveradGuid", ""));
		assertEquals("王五", SpUtils.getString(app, "cutoverdisplayName", ""));
		assertEquals("办公室", SpUtils.getString(app, "cutoverdepart", ""));
		ListView newest = (ListView) home.get().findViewById(R.id.id_stickynavlayout_innerscrollview);
		// The new home's newest list shows only u03's to-do t05.
		until(() -> rows(newest) == 1);
		assertEquals("t05", ((DBJ) newest.getItemAtPosition(0)).getGuid());

		// 王五 may act for nobody: only the account signed in is offered
		switchAccount(home, 0);
		// Switching back puts u01 under the cutover guid again.
		assertEquals("u01", SpUtils.getString(app, "cutoveradGuid", ""));
	}

	@Test
	public void anAccountListThatCannotBeReadSaysSo() throws Exception {
		MyPersonalCenterActivity centre = Robolectric.setupActivity(MyPersonalCenterActivity.class);
		centre.findViewById(R.id.linqhyh).performClick();
		until(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The dialog is closed and the toasts reset, so only the handler's answer is checked
		// below.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		ShadowToast.reset();
		// the answer breaks off inside its first account
		Message.obtain(centre.handler, 1, "<root><item><adguid>u03").sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(centre.getString(R.string.abnormal), ShadowToast.getTextOfLatestToast());
		// The unreadable answer gives the abnormal toast and no account dialog.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void theAvatarIsPickedAndKeptUntilTheCacheIsCleared() throws Exception {
		MyPersonalCenterActivity centre = Robolectric.setupActivity(MyPersonalCenterActivity.class);
		centre.findViewById(R.id.imghead).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The head image starts a chooser for a result; the test answers it directly.
		Intent chooser = shadowOf(centre).getNextStartedActivityForResult().intent;
		// The returned bitmap is 200 by 100. The screen shows it at 120 by 120, so it is scaled
		// without keeping its proportions.
		shadowOf(centre).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
		Bitmap avatar = ((BitmapDrawable) ((ImageView) centre.findViewById(R.id.imghead)).getDrawable()).getBitmap();
		assertEquals(120, avatar.getWidth());
		assertEquals(120, avatar.getHeight());
		// The avatar is kept under the user name key.
		assertTrue(SpUtils.getString(centre, "zhangsan", "").length() > 0);

		File temp = new File(FileUtils.GetSDPath() + "jhoaMobile/temp/f01/通知.pdf");
		// A file in a folder under jhoaMobile/temp, so the cache clearing has something to remove.
		assertTrue(temp.getParentFile().mkdirs() && temp.createNewFile());
		centre.findViewById(R.id.linqchc).performClick();
		confirm();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Clearing removes the whole temp folder, not just its files.
		assertFalse(temp.getParentFile().getParentFile().exists());
		// Clearing the cache also drops the stored avatar.
		assertEquals("", SpUtils.getString(centre, "zhangsan", ""));
	}

	@Test
	public void loggingOutClosesEveryScreenAndEndsTheProgram() throws Exception {
		MainActivityV4 home = Robolectric.setupActivity(MainActivityV4.class);
		home.findViewById(R.id.linUserSelf).performClick();
		Activity centre = next(home);
		centre.findViewById(R.id.user_logout).performClick();
		// Set true so that the final assertion shows logging out resets it.
		Constants.isLogin = true;
		SecurityManager none = System.getSecurityManager();
		// Permits everything but throws on exit, which turns the program's System.exit into an
		// exception the test can catch.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			confirm();
			// Reaching this line means no exit was attempted.
			fail("the program goes on");
		} catch (SecurityException exit) {
			// The program exits with status 0.
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// Restores the previous security manager even when an assertion fails.
			System.setSecurityManager(none);
		}
		assertTrue(home.isFinishing() && centre.isFinishing());
		assertFalse(Constants.isLogin);
	}

	@Test
	public void myDocumentsListTheReceivedDocumentsToDoAndDone() throws Exception {
		MyPersonalCenterActivity centre = Robolectric.setupActivity(MyPersonalCenterActivity.class);
		centre.findViewById(R.id.linwdgwgl).performClick();
		// The document screen is built from the intent the centre started.
		ActivityController<SendDocumentActivity> screen = Robolectric.buildActivity(SendDocumentActivity.class, shadowOf(centre).getNextStartedActivity()).setup();
		Activity documents = screen.get();
		TabPageControl tabs = (TabPageControl) documents.findViewById(R.id.mainTabControl);
		// Waits until the first tab shows six rows.
		until(() -> rows((ListView) ((android.support.v4.app.Fragment) tabs.GetCurrentFragment()).getView().findViewById(R.id.listView)) == 6);
		ListView toDo = (ListView) ((android.support.v4.app.Fragment) tabs.GetCurrentFragment()).getView().findViewById(R.id.listView);
		for (int i = 0; i < 6; i++) {
			// Every listed to-do has type "100".
			assertEquals("100", ((DBJ) toDo.getItemAtPosition(i)).getType());
		}
		((ViewGroup) tabs.getIndicator().getChildAt(0)).getChildAt(1).performClick();
		ListView done = (ListView) ((android.support.v4.app.Fragment) tabs.GetCurrentFragment()).getView().findViewById(R.id.listView);
		until(() -> rows(done) == 1);
		assertEquals("t03", ((DBJ) done.getItemAtPosition(0)).getGuid());
		screen.pause().stop().destroy();
	}

	@Test
	public void theUrgentListShowsThePinnedToDos() throws Exception {
		// linwdjyj opens the urgent list, which shows only the pinned to-do t07.
		Activity urgent = open(R.id.linwdjyj);
		ListView list = (ListView) urgent.findViewById(R.id.listView);
		until(() -> rows(list) == 1);
		assertEquals("t07", ((DBJ) list.getItemAtPosition(0)).getGuid());
	}

	@Test
	public void theToDoOrderIsSavedAndTheToDoListPagesInIt() throws Exception {
		// Twenty-five extra unpinned to-dos for u01, one per day. The %02d pads the day, so day 9
		// becomes 09 and the string comparison below orders them by day.
		for (int i = 1; i <= 25; i++) {
			server.data.add("todo", "guid", "x" + i, "user", "u01", "title", "材料" + i, "sendperson", "李四", "sendpersonguid", "u02",
					"senddate", String.format("2024-03-%02d 09:00:00", i), "type", "100", "sign", "0", "isnew", "0", "istop", "0",
					"fileguid", "f01", "flowguid", "");
		}
		Activity order = open(R.id.lindbpx);
		// The stored order first shows the first option checked.
		until(() -> ((RadioButton) order.findViewById(R.id.radiobutton1)).isChecked());
		order.findViewById(R.id.radiobutton2).performClick();
		order.findViewById(R.id.Linsave).performClick();
		until(order::isFinishing);
		// The second option is saved as order "1".
		assertEquals("1", server.data.find("user", "guid", "u01").get("order"));

		// the 待办 list: the pinned to-do, then oldest first, on to the next page
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("sign", "0").putExtra("title", "list")).setup();
		TabPageControl tabs = (TabPageControl) screen.get().findViewById(R.id.mainTabControl);
		until(() -> ((android.support.v4.app.Fragment) tabs.GetCurrentFragment()).getView() != null);
		RefreshLayoutListView list = (RefreshLayoutListView) ((android.support.v4.app.Fragment) tabs.GetCurrentFragment()).getView().findViewById(R.id.listView);
		// The first page holds 20 rows.
		until(() -> rows(list) == 20);
		// Reporting the last row as visible and then going idle asks for the next page.
		list.onScroll(list, 0, 21, 21);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The second page adds 17 rows, for 37 in all.
		until(() -> rows(list) == 37);
		assertEquals("t07", ((DBJ) list.getItemAtPosition(0)).getGuid());
		assertEquals("材料1", ((DBJ) list.getItemAtPosition(1)).getTitle());
		for (int i = 2; i < 37; i++) {
			// From row 1 on, the send dates strictly increase. Row 0, the pinned to-do, is left
			// out of the comparison.
			assertTrue(((DBJ) list.getItemAtPosition(i - 1)).getSenddate().compareTo(((DBJ) list.getItemAtPosition(i)).getSenddate()) < 0);
		}
		screen.pause().stop().destroy();
	}

	@Test
	public void theReminderSettingShowsAndChangesThisDevicesRegistration() throws Exception {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "860000000000001");
		Activity push = open(R.id.linjsxxtx);
		RadioButton on = (RadioButton) push.findViewById(R.id.radiobutton1);
		RadioButton off = (RadioButton) push.findViewById(R.id.radiobutton2);
		until(on::isChecked);
		off.performClick();
		until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		// Turning reminders off removes this device's push row.
		assertTrue(server.data.where("push", "imei", "860000000000001").isEmpty());

		ShadowToast.reset();
		on.performClick();
		until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		// Turning them on adds a push row for u01.
		assertEquals("u01", server.data.find("push", "imei", "860000000000001").get("user"));

		// a change that can't reach the service puts the button back
		server.stop();
		off.performClick();
		// The failed change puts the button back to on.
		until(on::isChecked);
		assertEquals("网络异常，设置失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theManualIsDownloadedAndOpened() throws Exception {
		// External storage must be mounted for the manual to be written there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyPersonalCenterActivity centre = Robolectric.setupActivity(MyPersonalCenterActivity.class);
		centre.findViewById(R.id.linsysm).performClick();
		// The view intent is sent only once the download has finished.
		until(() -> shadowOf(centre).peekNextStartedActivity() != null);
		Intent view = shadowOf(centre).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The file at the intent's path is UTF-8 text that starts with the manual's title.
		assertTrue(new String(Files.readAllBytes(Paths.get(view.getData().getPath())), StandardCharsets.UTF_8).startsWith("移动办公使用说明"));
	}

	@Test
	public void aThemeColourIsSavedAndTheScreensReopenWithIt() throws Exception {
		// The home is kept open to see how it reacts to the theme change.
		ActivityController<MainActivityV4> home = Robolectric.buildActivity(MainActivityV4.class).setup();
		Activity colours = open(R.id.lingxhsz);
		((GridView) colours.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
		// The second colour cell saves AppTheme_one and reopens the settings screen.
		assertEquals(R.style.AppTheme_one, PreferenceHelper.getTheme(app));
		assertTrue(colours.isFinishing());
		assertEquals(PersonaSettingActivity.class.getName(), shadowOf(colours).getNextStartedActivity().getComponent().getClassName());

		// Resuming the old home after the change makes it finish and start itself again.
		home.pause().resume();
		assertTrue(home.get().isFinishing());
		Activity again = next(home.get());
		ViewGroup screen = (ViewGroup) ((ViewGroup) again.findViewById(android.R.id.content)).getChildAt(0);
		// The first child of the reopened screen's root has the theme's blue background.
		assertEquals(app.getResources().getColor(R.color.blue), ((ColorDrawable) screen.getChildAt(0).getBackground()).getColor());
	}

	@Test
	public void theListStyleOpensTheListMainScreen() throws Exception {
		Activity style = open(R.id.linzyfg);
		((GridView) style.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
		// The list style is saved as "1" under jiemian.
		assertEquals("1", SpUtils.getString(app, "jiemian", ""));
		Intent main = shadowOf(style).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The main screen is opened without a sign extra.
		assertNull(main.getStringExtra("sign"));
		assertTrue(style.isFinishing());

		// its tabs all show; the contacts tab opens the contacts
		ActivityController<MainActivity> list = Robolectric.buildActivity(MainActivity.class, main).setup();
		TabPageControl tabs = (TabPageControl) list.get().findViewById(R.id.mainTabControl);
		assertEquals(View.VISIBLE, tabs.getIndicator().getVisibility());
		((ViewGroup) tabs.getIndicator().getChildAt(0)).getChildAt(4).performClick();
		assertEquals(GroupPersonListActivity.class.getName(), shadowOf(list.get()).getNextStartedActivity().getComponent().getClassName());
		list.pause().stop().destroy();
	}

	@Test
	public void landscapeIsSavedAndTheScreensTurn() throws Exception {
		Activity turn = open(R.id.screenDirection);
		assertTrue(((RadioButton) turn.findViewById(R.id.radiobutton1)).isChecked());
		turn.findViewById(R.id.radiobutton2).performClick();
		// Landscape is saved as portrait 0, and the next screen asks for landscape.
		assertEquals(0, SpUtils.getInteger(app, "portrait", 1));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, next(turn).getRequestedOrientation());
	}

	@Test
	public void theLoginLogListsTheUsersSignIns() throws Exception {
		Activity log = open(R.id.linwddlrz);
		ListView list = (ListView) log.findViewById(R.id.Log_list);
		until(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("10.0.0.8", ((TextView) row.findViewById(R.id.clientIp)).getText().toString());
		assertEquals("2024-05-06 08:30:00", ((TextView) row.findViewById(R.id.logontime)).getText().toString());
	}

	@Test
	public void feedbackIsSentWithTheUserAndAnEmptyOneIsRefused() throws Exception {
		Activity feedback = open(R.id.linwdfkyj);
		feedback.findViewById(R.id.LinSend).performClick();
		// Empty content is refused locally, so the toast is read without waiting.
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

		type(feedback, R.id.feedback_content, "待办列表能否按紧急程度排序");
		feedback.findViewById(R.id.LinSend).performClick();
		until(feedback::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		List<Map<String, String>> sent = server.data.rows("feedback");
		assertEquals(1, sent.size());
		assertEquals("待办列表能否按紧急程度排序", sent.get(0).get("content"));
		// The feedback row carries the display name and guid of the signed-in user.
		assertEquals("张三", sent.get(0).get("userName"));
		assertEquals("u01", sent.get(0).get("userGuid"));
	}

	@Test
	public void thePasswordChangesOnlyWithTheRightOldPassword() throws Exception {
		Activity password = open(R.id.linxgmm);
		type(password, R.id.oldpassword, "wrong");
		type(password, R.id.newpassword, "654321");
		type(password, R.id.repeatpassword, "654320");
		password.findViewById(R.id.LinSave).performClick();
		// The mismatch is caught before any request, so the toast is read at once.
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());

		type(password, R.id.repeatpassword, "654321");
		password.findViewById(R.id.LinSave).performClick();
		// The wrong old password is rejected by the service, so this waits for the answer.
		until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

		type(password, R.id.oldpassword, "123456");
		password.findViewById(R.id.LinSave).performClick();
		until(password::isFinishing);
		// The service now stores the new password.
		assertEquals("654321", server.data.find("user", "guid", "u01").get("password"));
	}

	@Test
	public void theVersionPageReportsTheNewerVersionAndDownloadsIt() throws Exception {
		// An attachment row for the apk file the version URL points at.
		server.data.add("attachment", "guid", "apk", "text", "APK");
		// Raises the served version for app 1001, so the page offers an update.
		server.data.find("version", "appguid", "1001").put("version", "1.8.0.0");
		server.data.find("version", "appguid", "1001").put("url", server.url() + "files/apk/jhoa.apk");
		Activity version = open(R.id.linbbxx);
		TextView newVersion = (TextView) version.findViewById(R.id.newVersion);
		until(() -> newVersion.getText().length() > 0);
		assertEquals("1.8.0.0", newVersion.getText().toString());
		assertEquals(Constants.VERSION_ID, ((TextView) version.findViewById(R.id.currentVersion)).getText().toString());
		assertEquals(View.VISIBLE, version.findViewById(R.id.butGx).getVisibility());
		assertEquals(View.GONE, version.findViewById(R.id.butGxBottom).getVisibility());

		version.findViewById(R.id.butGx).performClick();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> shadowOf(version).peekNextStartedActivity() != null);
		// Confirming downloads the apk and hands it on with the installer's MIME type.
		assertEquals("application/vnd.android.package-archive", shadowOf(version).getNextStartedActivity().getType());
	}

	@Test
	public void theFirstOrderIsSavedWhenTheStoredOneCouldNotBeRead() throws Exception {
		Map<String, String> me = server.data.find("user", "guid", "u01");
		me.put("order", "2");
		// With the stored order 2 and the guid renamed, loading the order fails with the abnormal
		// toast.
		me.put("guid", "gone");
		Activity order = open(R.id.lindbpx);
		until(() -> app.getString(R.string.abnormal).equals(ShadowToast.getTextOfLatestToast()));
		// The guid is restored so that the save can find the user.
		me.put("guid", "u01");
		order.findViewById(R.id.radiobutton1).performClick();
		order.findViewById(R.id.Linsave).performClick();
		until(order::isFinishing);
		// The first option is saved as order "0".
		assertEquals("0", me.get("order"));
	}
}
