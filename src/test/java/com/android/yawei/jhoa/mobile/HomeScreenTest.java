/*
 * Exercises MainActivityV4, the home screen, with Robolectric against an OaServer started per test
 * and a user signed in through Screens.signedIn. Screens fill asynchronously, so each check waits
 * with until for the grid, the to-do badge or the newest-to-do list to reach a count before
 * acting. Modules are written as AppOptionBean rows into the module table of MyApplication before
 * the screen is built. Taps then check the Intent the home screen started, and some tests build
 * the started screen from it to see what it loads. The notepad test resumes its list after each
 * edit so the list reloads.
 */
package com.android.yawei.jhoa.mobile;

import static com.android.yawei.jhoa.mobile.Screens.rows;
import static com.android.yawei.jhoa.mobile.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.yawei.cordova.webview.CordovaWebview;
import com.android.yawei.jhoa.bean.AppOptionBean;
import com.android.yawei.jhoa.bean.RecvMessage;
import com.android.yawei.jhoa.detail.DBJDetailActivity;
import com.android.yawei.jhoa.utils.FileUtils;
import com.android.yawei.jhoa.utils.MyApplication;
import com.android.yawei.jhoa.webservice.OaStandIn;
import com.android.yawei.jhoa.webview.LoadHtmlWebview;
import com.fenlerix.jhoa.mobile.R;

import java.util.Arrays;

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
import org.robolectric.shadows.ShadowToast;

/** The home screen: module grid, to-do count, newest to-dos, more modules, web modules, the notepad. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	private OaServer server;

	@Before
	public void start() throws Exception {
		server = OaStandIn.start();
		Screens.signedIn();
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Module icons sit in a ViewPager of GridViews, and child 0 is taken as the first grid.
	 */
	private static GridView firstPage(MainActivityV4 home) {
		return (GridView) ((ViewPager) home.findViewById(R.id.viewlogopager)).getChildAt(0);
	}

	/**
	 * The tests below show four module types: "0" a web page given as address and title, "1" a
	 * local page, "2" an app package and "3" a screen class with extras.
	 */
	private static AppOptionBean module(String name, String enName, String url, String type) {
		AppOptionBean bean = new AppOptionBean();
		bean.setName(name);
		bean.setEnName(enName);
		bean.setModuleurl(url);
		bean.setModuletype(type);
		return bean;
	}

	private static void tap(GridView grid, int position) {
		// The child view at the position is passed with it, and the position doubles as the id.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	/**
	 * A down, a move 280 pixels lower and an up at one x, timed from the current uptime, make a
	 * pull-down gesture for the refresh layout.
	 */
	private static SwipeRefreshLayout pullDown(MainActivityV4 home) {
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.swipeLayout);
		long t = SystemClock.uptimeMillis();
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
		return swipe;
	}

	@Test
	public void homeShowsTheModulesTheUnreadToDoCountAndTheNewestToDos() throws Exception {
		MainActivityV4 home = Robolectric.buildActivity(MainActivityV4.class).setup().get();
		// The first module's badge shows 2 unread to-dos once the count call answers.
		until(() -> "2".equals(((TextView) firstPage(home).getChildAt(0).findViewById(R.id.emailCount)).getText().toString()));
		GridView grid = firstPage(home);
		// Seven default modules fill the first page.
		assertEquals(7, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.emailCount).getVisibility());
		ListView newest = (ListView) home.findViewById(R.id.id_stickynavlayout_innerscrollview);
		// All 12 open to-dos of u01 are listed.
		until(() -> rows(newest) == 12);

		// pulled down, the newest to-dos come again; one tapped is marked read and opens
		server.data.add("todo", "guid", "t30", "user", "u01", "title", "新任务", "sendperson", "李四", "sendpersonguid", "u02",
				"senddate", "2024-05-09 09:00:00", "type", "100", "sign", "0", "isnew", "1", "istop", "0", "fileguid", "f01", "flowguid", "fl01");
		// After the pull-down the list holds 13, and the new t30 lands at row 1.
		SwipeRefreshLayout swipe = pullDown(home);
		until(() -> rows(newest) == 13 && !swipe.isRefreshing());
		// The tapped row's XML goes to the detail screen, and the server marks t30 read.
		newest.performItemClick(newest.getAdapter().getView(1, null, newest), 1, 1);
		until(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(DBJDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getStringExtra("xml").contains("<guid>t30</guid>"));
		assertEquals("0", server.data.find("todo", "guid", "t30").get("isnew"));

		// The first module opens MainActivity with sign "0", the to-do list.
		tap(grid, 0);
		Intent list = shadowOf(home).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("0", list.getStringExtra("sign"));
	}

	@Test
	public void theHomeScreenClosedWhileATappedToDoLoadsDropsTheLateDetail() throws Exception {
		ActivityController<MainActivityV4> controller = Robolectric.buildActivity(MainActivityV4.class).setup();
		MainActivityV4 home = controller.get();
		ListView newest = (ListView) home.findViewById(R.id.id_stickynavlayout_innerscrollview);
		until(() -> rows(newest) == 12);
		// The tap starts loading the row's detail, and the screen is destroyed before the answer
		// comes.
		newest.performItemClick(newest.getAdapter().getView(0, null, newest), 0, 0);
		controller.pause().stop().destroy();
		// Runs the main looper for a second of wall time so the late answer can arrive; it must
		// start no detail screen.
		for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void aPullDownAfterAllToDosAreDoneElsewhereEmptiesTheToDoTab() throws Exception {
		MainActivityV4 home = Robolectric.buildActivity(MainActivityV4.class).setup().get();
		ListView newest = (ListView) home.findViewById(R.id.id_stickynavlayout_innerscrollview);
		until(() -> rows(newest) == 12);
		// Every to-do of u01 is finished only in the server's data, so only the pull-down can
		// bring the change to the screen.
		server.data.where("todo", "user", "u01").forEach(todo -> todo.put("sign", "1"));
		SwipeRefreshLayout swipe = pullDown(home);
		until(() -> rows(newest) == 0 && !swipe.isRefreshing());
		assertEquals(0, rows(newest));
	}

	@Test
	public void aModuleFromMoreIsAddedToTheHomeGridOnASecondPage() throws Exception {
		ActivityController<MainActivityV4> controller = Robolectric.buildActivity(MainActivityV4.class).setup();
		MainActivityV4 home = controller.get();
		until(() -> firstPage(home).getChildCount() == 7);
		// a ninth module besides the seven default ones and the one added from 更多
		AppOptionBean web = new AppOptionBean();
		web.setName("公告");
		web.setEnName("notice");
		((MyApplication) RuntimeEnvironment.getApplication()).GetModuleSQLHepler().InsertIntoAppModule(Arrays.asList(web));
		// Position 6 is the 更多 module, which starts MoreFunctionActivity.
		tap(firstPage(home), 6);
		MoreFunctionActivity more = Robolectric.buildActivity(MoreFunctionActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		GridView offered = (GridView) more.findViewById(R.id.gridview);
		// The single offered entry is 我的, not the 公告 row written into the table.
		assertEquals(1, offered.getAdapter().getCount());
		assertEquals("我的", ((AppOptionBean) offered.getAdapter().getItem(0)).getName());

		// Choosing it closes 更多 and gives the pager a second page; the table then holds nine rows,
		// the seven defaults plus 公告 and 我的.
		offered.performItemClick(null, 0, 0);
		assertTrue(more.isFinishing());
		ViewPager pages = (ViewPager) home.findViewById(R.id.viewlogopager);
		until(() -> pages.getAdapter().getCount() == 2);
		assertEquals(9, ((MyApplication) RuntimeEnvironment.getApplication()).GetModuleSQLHepler().GetAppByTable().size());

		// on the second page when the to-do count changes: the grid comes back on its first page
		pages.setCurrentItem(1);
		// Marking t01 read drops the unread count from 2 to 1; pause and resume reload it, and the
		// pager goes back to page 0 when the badge changes.
		server.data.find("todo", "guid", "t01").put("isnew", "0");
		controller.pause().resume();
		until(() -> pages.getCurrentItem() == 0 && "1".equals(((TextView) firstPage(home).getChildAt(0).findViewById(R.id.emailCount)).getText().toString()));
		// Position 0 of the first page is still the to-do module.
		tap(firstPage(home), 0);
		assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void webModulesOpenTheirPages() throws Exception {
		// Type "0": the page address, then after '|' the title the web screen shows.
		AppOptionBean web = module("公告", "notice", "http://portal.example/notice|gonggao", "0");
		// Type "1": a path under jhoaMobile/html on the SD path, whose query dept=d01 becomes the
		// JSON parameter extra.
		AppOptionBean local = module("通讯", "book", "book/index.html?dept=d01", "1");
		((MyApplication) RuntimeEnvironment.getApplication()).GetModuleSQLHepler().InsertIntoAppModule(Arrays.asList(web, local));
		MainActivityV4 home = Robolectric.buildActivity(MainActivityV4.class).setup().get();
		// With the table filled before the screen is built, the grid shows just these two modules.
		until(() -> firstPage(home).getChildCount() == 2);

		tap(firstPage(home), 0);
		// The web screen is built from the intent the tap started, and loads the address without
		// the title part.
		LoadHtmlWebview page = Robolectric.buildActivity(LoadHtmlWebview.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("http://portal.example/notice", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("gonggao", ((TextView) page.findViewById(com.gxz.R.id.title)).getText().toString());

		tap(firstPage(home), 1);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals("{\"dept\":\"d01\"}", open.getStringExtra("parameter"));
		CordovaWebview book = Robolectric.buildActivity(CordovaWebview.class, open).setup().get();
		// The local page loads from the SD path without its query, which went into the parameter
		// extra.
		assertEquals("file://" + FileUtils.GetSDPath() + "jhoaMobile/html/book/index.html",
				shadowOf((WebView) book.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void modulesWithEmptyValuesOpenAndAnAppNotInstalledIsReported() throws Exception {
		// Pairs are separated by ';', and the empty value of all becomes "all":"" in the JSON.
		AppOptionBean local = module("通讯", "book", "book/index.html?dept=d01;all=", "1");
		// Type "2" names an app package; this one is not installed, so no screen starts and a
		// toast reports it.
		AppOptionBean app = module("地图", "map", "com.example.absent", "2");
		// Type "3": a screen class, then after '|' key=value pairs separated by ';' that become
		// string extras, top= giving an empty string.
		AppOptionBean screen = module("便签", "notes", NotepadActivity.class.getName() + "|from=home;top=", "3");
		((MyApplication) RuntimeEnvironment.getApplication()).GetModuleSQLHepler().InsertIntoAppModule(Arrays.asList(local, app, screen));
		MainActivityV4 home = Robolectric.buildActivity(MainActivityV4.class).setup().get();
		until(() -> firstPage(home).getChildCount() == 3);

		tap(firstPage(home), 0);
		assertEquals("{\"dept\":\"d01\",\"all\":\"\"}", shadowOf(home).getNextStartedActivity().getStringExtra("parameter"));
		tap(firstPage(home), 1);
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals("未安装该应用", ShadowToast.getTextOfLatestToast());
		tap(firstPage(home), 2);
		Intent notes = shadowOf(home).getNextStartedActivity();
		assertEquals("home", notes.getStringExtra("from"));
		assertEquals("", notes.getStringExtra("top"));
	}

	@Test
	public void aNoteIsAddedChangedAndDeletedInTheNotepad() throws Exception {
		MainActivityV4 home = Robolectric.buildActivity(MainActivityV4.class).setup().get();
		until(() -> firstPage(home).getChildCount() == 7);
		// Position 5 of the default grid is the notepad.
		tap(firstPage(home), 5);
		ActivityController<NotepadActivity> controller = Robolectric.buildActivity(NotepadActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		NotepadActivity notepad = controller.get();
		ListView notes = (ListView) notepad.findViewById(R.id.savenotepad);

		// Linedit starts an empty editor.
		notepad.findViewById(R.id.Linedit).performClick();
		EditNotePadActivity edit = Robolectric.buildActivity(EditNotePadActivity.class, shadowOf(notepad).getNextStartedActivity()).setup().get();
		((EditText) edit.findViewById(R.id.notetitle)).setText("例会");
		((EditText) edit.findViewById(R.id.notecontent)).setText("周五下午三点");
		// Saving finishes the editor; pausing and resuming the notepad reloads its list.
		edit.findViewById(R.id.LinSave).performClick();
		assertTrue(edit.isFinishing());
		controller.pause().resume();
		assertEquals(1, notes.getAdapter().getCount());

		// Tapping a row opens the editor filled with that note.
		notes.performItemClick(null, 0, 0);
		edit = Robolectric.buildActivity(EditNotePadActivity.class, shadowOf(notepad).getNextStartedActivity()).setup().get();
		assertEquals("例会", ((EditText) edit.findViewById(R.id.notetitle)).getText().toString());
		((EditText) edit.findViewById(R.id.notetitle)).setText("例会改期");
		edit.findViewById(R.id.LinSave).performClick();
		controller.pause().resume();
		// The edit changed the title and kept the content.
		RecvMessage note = (RecvMessage) notes.getAdapter().getItem(0);
		assertEquals("例会改期", note.GetTitle());
		assertEquals("周五下午三点", note.GetConent());

		// a newer note is shown first, and the list gives the note of the row shown
		notepad.findViewById(R.id.Linedit).performClick();
		edit = Robolectric.buildActivity(EditNotePadActivity.class, shadowOf(notepad).getNextStartedActivity()).setup().get();
		((EditText) edit.findViewById(R.id.notetitle)).setText("周报");
		edit.findViewById(R.id.LinSave).performClick();
		controller.pause().resume();
		assertEquals("周报", ((TextView) notes.getAdapter().getView(0, null, notes).findViewById(R.id.text_title)).getText().toString());
		assertEquals("周报", ((RecvMessage) notes.getAdapter().getItem(0)).GetTitle());

		// A long click on row 0 asks to delete 周报; once the looper has run after the confirmation,
		// only the older 例会改期 is left.
		notes.getOnItemLongClickListener().onItemLongClick(notes, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, notes.getAdapter().getCount());
		assertEquals("例会改期", ((RecvMessage) notes.getAdapter().getItem(0)).GetTitle());
	}
}
