/*
 * Drives the app's to-do, reply, supervision, outside-system and note-paper screens under
 * Robolectric against an OaServer that start() launches afresh for each test, checking both what
 * the screens show and the rows in server.data. signIn only writes the shared-preference keys the
 * screens read as the current user; openToDo opens the home screen, waits for its list, clicks the
 * row with the wanted guid and builds the screen that click starts; next builds whatever activity
 * an intent started. Tests then click buttons, wait with idleUntil for a finishing screen or a
 * toast, and read back rows by table and column.
 */
package com.android.yawei.jhoa.detail;

import static com.android.yawei.jhoa.mobile.NotePaperScreensTest.addReceivers;
import static com.android.yawei.jhoa.mobile.PersonScreensTest.pick;
import static com.android.yawei.jhoa.webservice.OaStandIn.await;
import static com.android.yawei.jhoa.webservice.OaStandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.yawei.jhoa.bean.DBJ;
import com.android.yawei.jhoa.factory.WebServiceNetworkAccess;
import com.android.yawei.jhoa.mobile.MainActivity;
import com.android.yawei.jhoa.mobile.MainActivityV4;
import com.android.yawei.jhoa.mobile.NotePaperToSuperviseActivity;
import com.android.yawei.jhoa.mobile.WriteEmailActivity;
import com.android.yawei.jhoa.parser.EmailListParser;
import com.android.yawei.jhoa.utils.Constants;
import com.android.yawei.jhoa.utils.SpUtils;
import com.android.yawei.jhoa.utils.XmlUtils;
import com.android.yawei.jhoa.webservice.OaStandIn;
import com.fenlerix.android.appframework.controls.TabPageControl;
import com.fenlerix.jhoa.mobile.R;

import java.io.File;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The to-do detail (opened from the home screen's list), the reply that ends a flow, finishing,
 * supervision, an outside system's to-do, and note papers written, read and forwarded, driven as
 * a user against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ToDoAndMailScreensTest {

	/**
	 * The same exchange id goes into the preferences in signIn and into the list call in row, so
	 * the test and the screens ask for the same list.
	 */
	private static final String EXCHANGE = "00010000000000000001";

	private OaServer server;
	/**
	 * Held so stop() can tear down the screen that openOutside opens; it stays null in every other
	 * test.
	 */
	private ActivityController<OutDBJProcessActivity> outside;

	@Before
	public void start() throws Exception {
		server = OaStandIn.start();
		// The field is static and so outlives a single test; resetting it gives every test the
		// same starting value.
		Constants.IsOkSelectPerson = false;
	}

	@After
	public void stop() {
		if (outside != null) {
			// The lifecycle calls go in Android's order, and the activity goes down before the
			// server it talks to.
			outside.pause().stop().destroy();
		}
		server.stop();
	}

	/**
	 * No service call is made: the four "cutover" preference keys are the signed-in user as the
	 * screens see it, with sysflag "0" unless a test overrides it.
	 */
	private static void signIn(String guid, String name) {
		SpUtils.setString(RuntimeEnvironment.getApplication(), "cutoveradGuid", guid);
		SpUtils.setString(RuntimeEnvironment.getApplication(), "cutoverdisplayName", name);
		SpUtils.setString(RuntimeEnvironment.getApplication(), "cutoverexchangeId", EXCHANGE);
		SpUtils.setString(RuntimeEnvironment.getApplication(), "cutoversysflag", "0");
	}

	/** The user's open to-do as the list shows it. */
	private static DBJ row(String user, String guid) throws Exception {
		// Fetches the same list the home screen asks for and parses it with EmailListParser into
		// DBJ rows, so the returned row is the one a screen would be handed.
		List<DBJ> rows = new ArrayList<DBJ>();
		XmlUtils.saxParse(await(cb -> WebServiceNetworkAccess.getNewestToDealList("50", "", user, "0", EXCHANGE, "1", "0", cb)),
				new EmailListParser(rows));
		for (DBJ row : rows) {
			if (row.getGuid().equals(guid)) {
				return row;
			}
		}
		// A guid that is missing from the list fails the test here instead of producing a null
		// row.
		throw new AssertionError(guid + " not listed");
	}

	/** Taps the user's to-do in the home screen's newest to-dos and opens the screen it starts. */
	public static Activity openToDo(String guid) throws Exception {
		MainActivityV4 home = Robolectric.buildActivity(MainActivityV4.class).setup().get();
		ListView list = (ListView) home.findViewById(R.id.id_stickynavlayout_innerscrollview);
		// The home screen fills its list from the server asynchronously, so the adapter is null
		// until that reply has been handled.
		idleUntil(() -> list.getAdapter() != null);
		int row = 0;
		// The scan has no bound and stops only on a match, so a guid the list lacks ends in an
		// exception from the list rather than an assertion.
		while (!guid.equals(((DBJ) list.getItemAtPosition(row)).getGuid())) {
			row++;
		}
		// The adapter builds a fresh row view for the click, since the list may have laid out no
		// child views; position and id are both the row index.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		// peekNextStartedActivity leaves the intent in place, so next() can still take it.
		idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		Activity detail = next(home);
		// Runs the work the detail screen posted while it was being set up.
		shadowOf(Looper.getMainLooper()).idle();
		return detail;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The attachment links of a detail screen. */
	private static List<TextView> links(Activity screen) {
		List<TextView> links = new ArrayList<TextView>();
		// Each child of the Linfile container is a group whose first child is the link's TextView.
		ViewGroup files = (ViewGroup) screen.findViewById(R.id.Linfile);
		for (int i = 0; i < files.getChildCount(); i++) {
			links.add((TextView) ((ViewGroup) files.getChildAt(i)).getChildAt(0));
		}
		return links;
	}

	private static Activity next(Activity from) {
		// getNextStartedActivity removes the intent, so each started screen is built once; if
		// nothing was started, intent is null and the next line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			// The intent is passed along so the new screen gets the extras the caller put in it.
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void aToDoShowsItsTitleOpinionsAndAttachmentsAndAnAttachmentIsDownloadedAndOpened() throws Exception {
		signIn("u01", "张三");
		// Downloads go to external storage, which is only used once it is reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String body = "<p style=\"color:#c00\">定于5月10日召开，请100%到会。</p>";
		// Markup with a quoted style, an accented colour and a percent sign must reach the WebView
		// unchanged.
		server.data.find("document", "guid", "f01").put("text", body);
		Activity detail = openToDo("t01");
		assertEquals("关于召开年度工作会议的通知", text(detail, R.id.detail_title));
		// Compares the exact data string handed to loadDataWithBaseURL, not the rendered page.
		assertEquals(body, shadowOf((WebView) detail.findViewById(R.id.db_webview)).getLastLoadDataWithBaseURL().data);
		assertEquals("李四", text(detail, R.id.detail_sender));
		// Only the start of the opinion line is fixed; the rest is not compared.
		assertTrue(text(detail, R.id.detail_flowOpinion).startsWith("李四:(请张三阅处)("));
		List<TextView> links = links(detail);
		assertEquals(2, links.size());
		// Each link text is the 1-based index, the file name and its size in parentheses.
		assertEquals("1、会议议程.pdf(120KB)", links.get(0).getText().toString());
		assertEquals("2、参会回执.doc(24KB)", links.get(1).getText().toString());

		// Clicking the second link downloads attachment a02.
		links.get(1).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		File file = new File(Environment.getExternalStorageDirectory(), "jhoaMobile/temp/a02/参会回执.doc");
		assertEquals("\u4e0b\u8f7d\u5b8c\u6210,\u6587\u4ef6\u5df2\u5b58\u653e\u5728" + Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/jhoaMobile/temp/a02/\u76ee\u5f55\u4e0b",
				ShadowToast.getTextOfLatestToast());
		assertTrue(file.exists());
		// After the download, the detail screen starts an ACTION_VIEW intent for the saved file.
		Intent open = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(file.getAbsolutePath(), open.getData().getPath());
	}

	@Test
	public void aNotePaperToDoIsMarkedUrgentAndTurnedIntoAReceivedFile() throws Exception {
		signIn("u01", "张三");
		Activity detail = openToDo("t04");
		detail.findViewById(R.id.LinSetIsTop).performClick();
		// Both the server row and the toast are waited for, since the flag is set by a reply that
		// arrives asynchronously.
		idleUntil(() -> "1".equals(server.data.find("todo", "guid", "t04").get("istop")) && ShadowToast.getTextOfLatestToast() != null);
		assertEquals("\u8bbe\u7f6e\u6025\u8981\u4ef6\u6210\u529f", ShadowToast.getTextOfLatestToast());
		assertEquals("\u53d6\u6d88\u8981\u4ef6", text(detail, R.id.setIsTop_content));

		// The zsw button turns note paper n01 into a received document of type 100, recorded as
		// made by u01, and closes the detail.
		detail.findViewById(R.id.zsw).performClick();
		idleUntil(detail::isFinishing);
		assertEquals("\u8f6c\u6536\u6587\u6210\u529f", ShadowToast.getTextOfLatestToast());
		Map<String, String> received = server.data.find("document", "source", "n01");
		assertEquals("100", received.get("type"));
		assertEquals("u01", received.get("by"));
	}

	@Test
	public void aToDoIsDeletedOnceConfirmed() throws Exception {
		signIn("u01", "张三");
		Activity detail = openToDo("t12");
		detail.findViewById(R.id.delete).performClick();
		// The delete only happens once the confirmation dialog's positive button is pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(detail::isFinishing);
		assertEquals("\u5220\u9664\u6210\u529f", ShadowToast.getTextOfLatestToast());
		assertNull(server.data.find("todo", "guid", "t12"));
	}

	@Test
	public void aDraftIsSentFromItsViewOnceConfirmedAndOnlyWithANetwork() throws Exception {
		signIn("u01", "张三");
		// The draft view is opened directly with the extras that select draft n02 in its viewing
		// mode.
		Intent intent = new Intent().putExtra("guid", "n02").putExtra("status", "0").putExtra("viewstatus", "2");
		Activity view = Robolectric.buildActivity(ViewFileActivity.class, intent).setup().get();
		idleUntil(() -> text(view, R.id.detail_title).equals("材料初稿"));
		assertEquals("李四", text(view, R.id.detail_receivePerson));
		ConnectivityManager network = (ConnectivityManager) view.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The real network info is kept so it can be restored after simulating a lost connection.
		NetworkInfo connected = network.getActiveNetworkInfo();
		// With no active network, the send stops at the network check after confirmation and the
		// server is not called.
		shadowOf(network).setActiveNetworkInfo(null);
		view.findViewById(R.id.linsend).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The network-error toast is shown only after the main looper runs the posted work.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络连接异常", ShadowToast.getTextOfLatestToast());
		shadowOf(network).setActiveNetworkInfo(connected);
		view.findViewById(R.id.linsend).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(view::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// Sending creates a to-do for u02 that points at the draft through fileguid n02.
		assertEquals("u02", server.data.find("todo", "fileguid", "n02").get("user"));
	}

	@Test
	public void aReplyToAToDoAddsTheOpinionAndEndsItsFlow() throws Exception {
		signIn("u01", "张三");
		// an internal user, as the service's sign-in gives (flag 1): the reply goes in whole (submitReply)
		SpUtils.setString(RuntimeEnvironment.getApplication(), "cutoversysflag", "1");
		Activity detail = openToDo("t01");
		detail.findViewById(R.id.reply).performClick();
		// next takes the intent the reply button started, which must be the ReplyActivity checked
		// below.
		Activity reply = next(detail);
		assertTrue(reply instanceof ReplyActivity);
		assertEquals("回复给：李四", text(reply, R.id.reply_tip));
		// Lets the reply screen finish its setup work before the text is typed.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) reply.findViewById(R.id.reply_txt)).setText("同意，请<办公室>&财务处落实。");
		reply.findViewById(R.id.LinSend).performClick();
		idleUntil(reply::isFinishing);
		assertEquals("意见添加成功", ShadowToast.getTextOfLatestToast());
		// A successful reply also closes the detail screen it came from.
		assertTrue(detail.isFinishing());
		Map<String, String> step = server.data.find("flow", "guid", "fl01");
		assertEquals("1", step.get("state"));
		assertEquals("同意，请<办公室>&财务处落实。", step.get("opinion"));
		// The to-do is marked signed once its flow step is done.
		assertEquals("1", server.data.find("todo", "guid", "t01").get("sign"));
	}

	@Test
	public void anOpinionGivenBeforeIsShownChangedAndItsStepFinished() throws Exception {
		signIn("u01", "张三");
		// An opinion already on step fl02 must appear in the reply field when it opens.
		server.data.find("flow", "guid", "fl02").put("opinion", "拟同意");
		Activity detail = openToDo("t02");
		detail.findViewById(R.id.reply).performClick();
		Activity reply = next(detail);
		EditText text = (EditText) reply.findViewById(R.id.reply_txt);
		// The earlier opinion arrives asynchronously, so the field is typed into only after it
		// shows.
		idleUntil(() -> text.getText().toString().equals("拟同意"));
		text.setText("同意采购");
		reply.findViewById(R.id.LinSend).performClick();
		idleUntil(reply::isFinishing);
		assertEquals("意见添加成功", ShadowToast.getTextOfLatestToast());
		Map<String, String> step = server.data.find("flow", "guid", "fl02");
		assertEquals("1", step.get("state"));
		assertEquals("同意采购", step.get("opinion"));
	}

	@Test
	public void anEmptyReplyIsRefused() throws Exception {
		signIn("u01", "张三");
		// The reply screen is opened directly with the extras the detail screen would pass it.
		Intent intent = new Intent().putExtra("guid", "t01").putExtra("sender", "李四").putExtra("flowGuid", "fl01").putExtra("docType", "100");
		Activity reply = Robolectric.buildActivity(ReplyActivity.class, intent).setup().get();
		reply.findViewById(R.id.LinSend).performClick();
		// The empty-text check runs before any call, so the toast is there without idling.
		assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());
		// Idling first makes sure that no queued work finishes the screen or changes step fl01.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(reply.isFinishing());
		assertEquals("0", server.data.find("flow", "guid", "fl01").get("state"));
	}

	/** The outside system's to-do t11, opened with the address its system gives (ReceiptEmail's message 6). */
	private Activity openOutside() throws Exception {
		String outsysurl = await(cb -> WebServiceNetworkAccess.GetSignUrl("t11", Constants.WEB_SERVICE_URL, "gw", cb));
		Intent intent = new Intent().putExtra("dbj", row("u01", "t11")).putExtra("outsysurl", outsysurl).putExtra("sign", "0");
		// The controller is stored so stop() can destroy the screen.
		outside = Robolectric.buildActivity(OutDBJProcessActivity.class, intent).setup();
		Activity out = outside.get();
		assertEquals("人事任免通知", text(out, R.id.detail_title));
		// The reply button is only shown once the screen has finished loading, so tests click only
		// after that.
		idleUntil(() -> out.findViewById(R.id.reply).getVisibility() == View.VISIBLE);
		return out;
	}

	@Test
	public void anOutsideSystemsToDoIsFinishedThereAndThenHere() throws Exception {
		signIn("u01", "张三");
		Activity out = openOutside();
		// zyb finishes flow step fl08 and marks to-do t11 as signed.
		out.findViewById(R.id.zyb).performClick();
		idleUntil(out::isFinishing);
		assertEquals("办结成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", server.data.find("flow", "guid", "fl08").get("state"));
		assertEquals("1", server.data.find("todo", "guid", "t11").get("sign"));
	}

	@Test
	public void aReplyToAnOutsideSystemsToDoEndsItsFlowThereAndClosesItHere() throws Exception {
		signIn("u01", "张三");
		Activity out = openOutside();
		out.findViewById(R.id.reply).performClick();
		Activity reply = next(out);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) reply.findViewById(R.id.reply_txt)).setText("同意任免");
		reply.findViewById(R.id.LinSend).performClick();
		// The wait is on the outside screen, which closes only after the reply has gone through.
		idleUntil(out::isFinishing);
		assertTrue(reply.isFinishing());
		assertEquals("同意任免", server.data.find("flow", "guid", "fl08").get("opinion"));
		assertEquals("1", server.data.find("todo", "guid", "t11").get("sign"));
	}

	@Test
	public void aToDoIsFinishedFromItsDetailButNotWithoutANetwork() throws Exception {
		signIn("u01", "张三");
		Activity detail = openToDo("t02");
		ConnectivityManager cm = (ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// Without a network the click shows the toast at once and changes nothing on the server.
		detail.findViewById(R.id.zyb).performClick();
		assertEquals("\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5", ShadowToast.getTextOfLatestToast());
		assertEquals("0", server.data.find("flow", "guid", "fl02").get("state"));

		shadowOf(cm).setActiveNetworkInfo(connected);
		detail.findViewById(R.id.zyb).performClick();
		idleUntil(detail::isFinishing);
		assertEquals("\u529e\u7ed3\u6210\u529f", ShadowToast.getTextOfLatestToast());
		assertEquals("1", server.data.find("flow", "guid", "fl02").get("state"));
		assertEquals("1", server.data.find("todo", "guid", "t02").get("sign"));
	}

	@Test
	public void aToDoIsSentToSupervisionToExactlyOnePerson() throws Exception {
		signIn("u01", "张三");
		Activity detail = openToDo("t01");
		detail.findViewById(R.id.zdc).performClick();
		Activity screen = next(detail);
		assertTrue(screen instanceof NotePaperToSuperviseActivity);
		// With no one picked, the OK press stops at the empty-selection toast.
		pick(screen);
		screen.findViewById(R.id.LinOk).performClick();
		assertEquals("请选择接收人!", ShadowToast.getTextOfLatestToast());
		// Two receivers are refused, since supervision takes exactly one.
		pick(screen, "李四", "王五");
		screen.findViewById(R.id.LinOk).performClick();
		assertEquals("转督查只能选择一个接收人!", ShadowToast.getTextOfLatestToast());

		// 王五 has left the service meanwhile: the send fails, and the screen waits for another choice
		server.data.rows("user").remove(server.data.find("user", "guid", "u03"));
		pick(screen, "李四");
		screen.findViewById(R.id.LinOk).performClick();
		idleUntil(() -> "转督查失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the failed send the progress dialog is closed, so the screen accepts a new choice.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		pick(screen, "王五", "李四");
		screen.findViewById(R.id.LinOk).performClick();
		idleUntil(screen::isFinishing);
		assertEquals("转督查成功", ShadowToast.getTextOfLatestToast());
		// The successful send creates one type-102 to-do for u02 carrying the original title and
		// the sender's display name.
		Map<String, String> todo = server.data.find("todo", "type", "102");
		assertEquals("u02", todo.get("user"));
		assertEquals("关于召开年度工作会议的通知", todo.get("title"));
		assertEquals("张三", todo.get("sendperson"));
	}

	@Test
	public void aNotePaperWrittenToTwoPeopleIsSentAndOneOfThemReadsItFromTheToDoList() throws Exception {
		// Written as u02, who becomes the sender the reader later sees.
		signIn("u02", "李四");
		ActivityController<WriteEmailActivity> write = Robolectric.buildActivity(WriteEmailActivity.class).setup();
		addReceivers(write, "张三", "王五");
		((EditText) write.get().findViewById(R.id.et_title)).setText("周报");
		((EditText) write.get().findViewById(R.id.et_content)).setText("本周工作已完成");
		write.get().findViewById(R.id.lin_send).performClick();
		idleUntil(write.get()::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// One to-do row per receiver, two in all.
		assertEquals(2, server.data.where("todo", "title", "周报").size());

		// Switches the preferences to u03 so the to-do screen lists that user's to-dos.
		signIn("u03", "王五");
		ActivityController<MainActivity> toDo = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("sign", "0")).setup();
		// The list sits in the view of the tab page's current fragment, not directly in the
		// activity's layout.
		ListView list = (ListView) ((Fragment) ((TabPageControl) toDo.get().findViewById(R.id.mainTabControl)).GetCurrentFragment()).getView()
				.findViewById(R.id.listView);
		// Waits until the list has loaded and the new note paper is at the top.
		idleUntil(() -> list.getCount() > 1 && ((DBJ) list.getItemAtPosition(0)).getTitle().equals("周报"));
		// The note paper has not been opened yet, so its row is marked new.
		assertEquals("1", ((DBJ) list.getItemAtPosition(0)).getIsnew());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		idleUntil(() -> shadowOf(toDo.get()).peekNextStartedActivity() != null);
		Activity read = next(toDo.get());
		assertEquals("周报", text(read, R.id.detail_title));
		assertEquals("李四", text(read, R.id.detail_sender));
		assertTrue(shadowOf((WebView) read.findViewById(R.id.db_webview)).getLastLoadDataWithBaseURL().data.contains("本周工作已完成"));
		// This controller is local to the test, so the test tears it down itself.
		toDo.pause().stop().destroy();
	}

	@Test
	public void aReceivedNotePaperIsForwardedWithItsAttachment() throws Exception {
		signIn("u01", "张三");
		Activity detail = openToDo("t04");
		// zf starts the write screen as a forward after a server call, hence the wait for the
		// started intent.
		detail.findViewById(R.id.zf).performClick();
		idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertTrue(intent.getBooleanExtra("IsZf", false));
		// The forward intent pre-fills the write screen, including the original title.
		ActivityController<WriteEmailActivity> write = Robolectric.buildActivity(WriteEmailActivity.class, intent).setup();
		assertEquals("周五例会安排", ((EditText) write.get().findViewById(R.id.et_title)).getText().toString());
		addReceivers(write, "赵六");
		write.get().findViewById(R.id.lin_send).performClick();
		idleUntil(write.get()::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

		Map<String, String> copy = server.data.find("todo", "user", "u04");
		assertEquals("周五例会安排", copy.get("title"));
		assertEquals("张三", copy.get("sendperson"));
		// The forwarded copy's attachment is found through the copy's fileguid, so the attachment
		// went along with it.
		assertEquals("例会议题.txt", server.data.find("attachment", "fileguid", copy.get("fileguid")).get("name"));
	}

	@Test
	public void aTitleWithMarkupCharactersGoesToSupervisionAsWritten() throws Exception {
		signIn("u01", "张三");
		Intent intent = new Intent().putExtra("baseguid", "f01").putExtra("title", "R&D <预算> 通知");
		// Opened directly with the document guid and a title that holds &, < and >.
		Activity screen = Robolectric.buildActivity(NotePaperToSuperviseActivity.class, intent).setup().get();
		pick(screen, "李四");
		screen.findViewById(R.id.LinOk).performClick();
		idleUntil(screen::isFinishing);
		// The title is stored exactly as written, without any escaping left in it.
		assertEquals("R&D <预算> 通知", server.data.find("todo", "type", "102").get("title"));
	}
}
