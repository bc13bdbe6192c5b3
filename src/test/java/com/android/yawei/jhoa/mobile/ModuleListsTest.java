/*
 * Exercises MainActivity, the list screen the home grid opens, for each sign value, against an
 * OaServer started per test with a user signed in. open builds a screen and records its
 * controller, so stop can take each one through pause, stop and destroy before the server stops.
 * fragmentOf reaches the current tab's fragment through TabPageControl. Because lists fill
 * asynchronously, every check waits with until for a row count or a toast. Server-side changes go
 * straight into server.data before the screen is made to reload.
 */
package com.android.yawei.jhoa.mobile;

import static com.android.yawei.jhoa.mobile.Screens.rows;
import static com.android.yawei.jhoa.mobile.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.android.yawei.cordova.webview.CordovaWebview;
import com.android.yawei.jhoa.bean.DBJ;
import com.android.yawei.jhoa.bean.InboxItem;
import com.android.yawei.jhoa.detail.DBJDetailActivity;
import com.android.yawei.jhoa.detail.ViewFileActivity;
import com.android.yawei.jhoa.fragment.InboxFragment;
import com.android.yawei.jhoa.fragment.ReceiptEmail;
import com.android.yawei.jhoa.utils.FileUtils;
import com.android.yawei.jhoa.webservice.OaStandIn;
import com.fenlerix.android.appframework.controls.TabPageControl;
import com.fenlerix.android.appframework.ui.RefreshLayoutListView;
import com.fenlerix.jhoa.mobile.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import oaserver.OaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The module lists opened from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class ModuleListsTest {

	private OaServer server;
	/**
	 * Controllers in order of opening; a test that closes one itself removes it first, so stop
	 * does not close it twice.
	 */
	private final List<ActivityController<MainActivity>> screens = new ArrayList<ActivityController<MainActivity>>();

	@Before
	public void start() throws Exception {
		server = OaStandIn.start();
		Screens.signedIn();
	}

	@After
	public void stop() {
		// the user leaves each list screen
		for (ActivityController<MainActivity> screen : screens) {
			screen.pause().stop().destroy();
		}
		server.stop();
	}

	/** The list module of the home grid: sign 0 to do, 1 done, 2 sent, 3 drafts, 5 more. */
	private MainActivity open(String sign) {
		Intent intent = new Intent().putExtra("sign", sign).putExtra("title", "list");
		screens.add(Robolectric.buildActivity(MainActivity.class, intent).setup());
		return screens.get(screens.size() - 1).get();
	}

	/** The fragment of the list screen's current tab. */
	@SuppressWarnings("unchecked")
	private static <T> T fragmentOf(MainActivity screen) {
		// Unchecked cast: the caller names the fragment type it expects for the tab that sign
		// opens.
		return (T) ((TabPageControl) screen.findViewById(R.id.mainTabControl)).GetCurrentFragment();
	}

	private static RefreshLayoutListView toDoList(MainActivity screen) throws InterruptedException {
		// The fragment's view is created asynchronously, so the list is looked up only once it
		// exists.
		until(() -> ModuleListsTest.<ReceiptEmail>fragmentOf(screen).getView() != null);
		return (RefreshLayoutListView) ModuleListsTest.<ReceiptEmail>fragmentOf(screen).getView().findViewById(R.id.listView);
	}

	@Test
	public void theToDoListPagesOnToTheNextTwentyItems() throws Exception {
		// 25 more to-dos, dated 1 to 25 March, make 37 with the 12 seeded ones.
		for (int i = 1; i <= 25; i++) {
			server.data.add("todo", "guid", "x" + i, "user", "u01", "title", "材料" + i, "sendperson", "李四", "sendpersonguid", "u02",
					"senddate", String.format("2024-03-%02d 09:00:00", i), "type", "100", "sign", "0", "isnew", "0", "istop", "0",
					"fileguid", "f01", "flowguid", "");
		}
		RefreshLayoutListView list = toDoList(open("0"));
		// The first page stops at 20.
		until(() -> rows(list) == 20);
		// Reports the window reaching the end of 21 items, then an idle scroll, which makes the
		// list fetch the next page: 20 + 17 = 37.
		list.onScroll(list, 0, 21, 21);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		until(() -> rows(list) == 37);
		// The last row, index 36, is 材料1, the oldest of the added rows.
		assertEquals("材料1", ((DBJ) list.getItemAtPosition(36)).getTitle());
	}

	@Test
	public void aSearchListsTheToDosWhoseTitleHoldsIt() throws Exception {
		MainActivity screen = open("0");
		RefreshLayoutListView list = toDoList(screen);
		until(() -> rows(list) == 12);
		EditText search = (EditText) ModuleListsTest.<ReceiptEmail>fragmentOf(screen).getView().findViewById(R.id.et_search);
		search.setText("通知");
		search.onEditorAction(EditorInfo.IME_ACTION_SEND);
		// Six rows remain after the search.
		until(() -> rows(list) == 6);
		for (int i = 0; i < 6; i++) {
			assertTrue(((DBJ) list.getItemAtPosition(i)).getTitle().contains("通知"));
		}
	}

	@Test
	public void aToDoIsMadeUrgentFromItsMenu() throws Exception {
		RefreshLayoutListView list = toDoList(open("0"));
		until(() -> rows(list) == 12);
		// The bean is kept before the action so the check sees the list's own row changed in
		// place.
		DBJ second = (DBJ) list.getItemAtPosition(1);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		// Menu item 0 makes the row urgent, and the server stores istop "1"; items 1 and 2 finish
		// and delete, as the next test shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		until(() -> "急要件成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", second.getIstop());
		assertEquals("1", server.data.find("todo", "guid", second.getGuid()).get("istop"));
	}

	@Test
	public void aToDoTappedIsMarkedReadAndOpensItsDetailOneOfAnOutsideSystemWithItsAddress() throws Exception {
		MainActivity screen = open("0");
		RefreshLayoutListView list = toDoList(screen);
		until(() -> rows(list) == 12);
		// Row 2 is t01 in the seeded order t07, t04, t01.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		until(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(DBJDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getStringExtra("xml").contains("<guid>t01</guid>"));
		assertEquals("0", server.data.find("todo", "guid", "t01").get("isnew"));

		// Row 8 is t11, whose isout is gw; its detail gets an outside-system address built from
		// the server url and gw.
		list.performItemClick(list.getAdapter().getView(8, null, list), 8, 8);
		until(() -> shadowOf(screen).peekNextStartedActivity() != null);
		detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(server.url() + "outsys/gw/WebService.asmx", detail.getStringExtra("outsysurl"));
		assertTrue(detail.getStringExtra("xml").contains("人事任免通知"));
	}

	@Test
	public void aToDoFinishedFromItsMenuIsInTheDoneListAndOneDeletedIsGone() throws Exception {
		RefreshLayoutListView list = toDoList(open("0"));
		until(() -> rows(list) == 12);
		// Row 1 is t04; once it is finished it leaves the list, so row 1 becomes t01, which is
		// then deleted.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		until(() -> "办结成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", server.data.find("todo", "guid", "t04").get("sign"));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(server.data.find("todo", "guid", "t01"));
		// 12 minus the finished and the deleted rows leaves 10.
		assertEquals(10, rows(list));

		// The to-do screen is closed and dropped from screens before the done list opens.
		screens.remove(0).pause().stop().destroy();
		RefreshLayoutListView done = toDoList(open("1"));
		// The finished t04 comes before the seeded t03.
		until(() -> rows(done) == 2);
		assertEquals("t04", ((DBJ) done.getItemAtPosition(0)).getGuid());
	}

	private static ListView noteList(MainActivity screen) throws InterruptedException {
		until(() -> ModuleListsTest.<InboxFragment>fragmentOf(screen).getView() != null);
		return (ListView) ModuleListsTest.<InboxFragment>fragmentOf(screen).getView().findViewById(R.id.listView);
	}

	/**
	 * Each title ends in ';', so a check for "值班表;" matches a whole title, not the start of a
	 * longer one.
	 */
	private static String titles(ListView list) {
		String titles = "";
		for (int i = 0; i < rows(list); i++) {
			titles += ((InboxItem) list.getItemAtPosition(i)).getTitle() + ";";
		}
		return titles;
	}

	@Test
	public void theSentAndTheDraftsListsShowTheUsersOwnNotePapers() throws Exception {
		// Both are sent by u01: status 2 shows in the sent list (sign 2) and status 0 in the
		// drafts (sign 3).
		server.data.add("notepaper", "guid", "n90", "title", "工作小结", "sender", "u01", "senddate", "2024-05-08 10:00:00", "status", "0", "zsorg", "李四");
		server.data.add("notepaper", "guid", "n91", "title", "值班表", "sender", "u01", "senddate", "2024-05-08 11:00:00", "status", "2", "zsorg", "王五");
		ListView sent = noteList(open("2"));
		until(() -> titles(sent).contains("值班表;"));
		assertTrue(!titles(sent).contains("工作小结"));

		MainActivity screen = open("3");
		ListView drafts = noteList(screen);
		until(() -> titles(drafts).contains("工作小结;"));
		assertTrue(!titles(drafts).contains("值班表"));
		int row = 0;
		// Looks for the row of n90 among the drafts.
		while (!"n90".equals(((InboxItem) drafts.getItemAtPosition(row)).getGuid())) {
			row++;
		}
		drafts.performItemClick(null, row, row);
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(ViewFileActivity.class.getName(), view.getComponent().getClassName());
		assertEquals("n90", view.getStringExtra("guid"));
		assertEquals("0", view.getStringExtra("status"));
		assertEquals("2", view.getStringExtra("viewstatus"));

		// a note paper sent or deleted on its own screen: the list screen is told (message 3)
		server.data.find("notepaper", "guid", "n90").put("status", "2");
		// Message 3 with "0" on the screen's handler makes it reload; n90 now has status 2, so it
		// leaves the drafts.
		Message changed = Message.obtain(screen.handler, 3, "0");
		changed.sendToTarget();
		until(() -> !titles(drafts).contains("工作小结"));
	}

	@Test
	public void moreListsTheDownloadedPageAppsAndOpensOne() throws Exception {
		// One folder under jhoaMobile/html gives one app in 更多 (sign 5), opened at its index.html.
		assertTrue(new File(FileUtils.GetSDPath() + "jhoaMobile/html/kaoqin").mkdirs());
		MainActivity screen = open("5");
		until(() -> ModuleListsTest.<Fragment>fragmentOf(screen).getView() != null);
		GridView apps = (GridView) ModuleListsTest.<Fragment>fragmentOf(screen).getView().findViewById(R.id.gridview);
		assertEquals(1, apps.getAdapter().getCount());
		apps.performItemClick(null, 0, 0);
		CordovaWebview page = Robolectric.buildActivity(CordovaWebview.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		assertEquals("file://" + FileUtils.GetSDPath() + "jhoaMobile/html/kaoqin/index.html",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void theReceiptOfAToDoListsItsReceiptDraftsAndWritesANewOne() throws Exception {
		MainActivity screen = open("0");
		RefreshLayoutListView list = toDoList(screen);
		until(() -> rows(list) == 12);
		int row = 0;
		// Looks for the first row whose isreply is "1"; that row's okButton starts the receipt
		// screen with its file guid f07.
		while (!"1".equals(((DBJ) list.getItemAtPosition(row)).getIsreply())) {
			row++;
		}
		list.getAdapter().getView(row, null, list).findViewById(R.id.okButton).performClick();
		Intent receipt = shadowOf(screen).getNextStartedActivity();
		assertEquals("f07", receipt.getStringExtra("strGuid"));

		// A draft receipt of u01 whose parentguid is f07.
		server.data.add("notepaper", "guid", "n95", "title", "回执", "sender", "u01", "senddate", "2024-05-08 10:00:00", "status", "0", "parentguid", "f07");
		SelectRelationActivity receipts = Robolectric.buildActivity(SelectRelationActivity.class, receipt).setup().get();
		ListView drafts = (ListView) receipts.findViewById(R.id.listView);
		until(() -> rows(drafts) == 1);
		// deleted on its own screen, which then tells this one (message 4)
		server.data.rows("notepaper").remove(server.data.find("notepaper", "guid", "n95"));
		// The draft is removed from the server data, then message 4 on the handler of the static
		// selectactivity reloads the list.
		SelectRelationActivity.selectactivity.handler.sendEmptyMessage(4);
		until(() -> rows(drafts) == 0);

		// linCreateFile starts WriteEmailActivity with returnguid f07.
		receipts.findViewById(R.id.linCreateFile).performClick();
		Intent write = shadowOf(receipts).getNextStartedActivity();
		assertEquals(WriteEmailActivity.class.getName(), write.getComponent().getClassName());
		assertEquals("f07", write.getStringExtra("returnguid"));
	}
}
