package com.android.yawei.jhoa.mobile;

import static com.android.yawei.jhoa.mobile.PersonScreensTest.pick;
import static com.android.yawei.jhoa.webservice.OaStandIn.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.yawei.jhoa.bean.InboxItem;
import com.android.yawei.jhoa.detail.ViewFileActivity;
import com.android.yawei.jhoa.utils.Constants;
import com.android.yawei.jhoa.utils.SpUtils;
import com.android.yawei.jhoa.webservice.OaStandIn;
import com.fenlerix.android.appframework.controls.TabPageControl;
import com.fenlerix.jhoa.mobile.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Random;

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

/**
 * Note papers as their writer 李四 (u02) works them: a draft written from the drafts list, opened,
 * changed and sent, and one whose file cannot be uploaded; n01 (to 张三, unread, and 王五, read)
 * opened from the sent list for its SMS notice, sent again, reissued, recalled and deleted; and
 * 张三's receipt draft deleted from the urgent list.
 */
@RunWith(RobolectricTestRunner.class)
public class NotePaperScreensTest {

	private OaServer server;
	/**
	 * Module list opened by open. It stays null in tests that build screens directly, and stop
	 * only tears it down when it is set.
	 */
	private ActivityController<MainActivity> list;

	@Before
	public void start() throws Exception {
		server = OaStandIn.start();
		// Static flag that the picker's OK button sets to true (PersonScreensTest checks this), so
		// it is cleared before every test.
		Constants.IsOkSelectPerson = false;
		// Stores u02, its display name and its exchange id under the cutover keys. The empty-title
		// default and the SMS text later carry that display name.
		SpUtils.setString(RuntimeEnvironment.getApplication(), "cutoveradGuid", "u02");
		SpUtils.setString(RuntimeEnvironment.getApplication(), "cutoverdisplayName", "李四");
		SpUtils.setString(RuntimeEnvironment.getApplication(), "cutoverexchangeId", "00010000000000000001");
	}

	@After
	public void stop() {
		if (list != null) {
			// Runs the activity's pause, stop and destroy callbacks before the service goes away
			// below.
			list.pause().stop().destroy();
		}
		server.stop();
	}

	/** The screen the last one started, set going. */
	private static ActivityController<? extends Activity> next(Activity from) {
		// getNextStartedActivity takes the intent off the shadow's queue. A second call for the
		// same start therefore gets null and fails on getComponent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			// Loads the class named in the intent's component and builds it with that same intent,
			// so the extras reach the new screen. setup runs create through resume.
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		} catch (ClassNotFoundException e) {
			// A class that can't be loaded becomes a test failure instead of a checked exception.
			throw new AssertionError(e);
		}
	}

	/** Chooses the people in the picker the screen opens, and comes back to the screen. */
	public static void addReceivers(ActivityController<? extends Activity> screen, String... names) throws Exception {
		screen.get().findViewById(R.id.ibtn_addreceiver).performClick();
		Activity picker = next(screen.get()).get();
		assertTrue(picker instanceof SelectPersonListActivity);
		// pick waits for the people to load, then clicks each row whose label starts with one of
		// the names.
		pick(picker, names);
		picker.findViewById(R.id.LinOk).performClick();
		// This lifecycle cycle stands in for coming back from the picker, so the screen can take
		// up the chosen users as it restarts and resumes.
		screen.pause().stop().restart().resume();
	}

	/** Chooses the file of the SD card at the path (folders end in "/") and comes back. */
	private static void attach(ActivityController<? extends Activity> write, String... path) {
		write.get().findViewById(R.id.lin_attach).performClick();
		// The file browser is whichever activity the attach click started.
		ListView files = (ListView) next(write.get()).get().findViewById(R.id.fileList);
		// Each path element is clicked in turn. A folder entry such as "docs/" opens that folder,
		// and the next element is then looked up in the new listing.
		for (String name : path) {
			files.performItemClick(null, position(files, name), 0);
		}
		write.pause().stop().restart().resume();
	}

	/**
	 * Linear search by equals over the adapter's items. A missing entry fails the test with its
	 * name in the message instead of clicking a wrong row.
	 */
	private static int position(ListView list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i).equals(name)) {
				return i;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	private static String text(ActivityController<? extends Activity> screen, int id) {
		// Assumes the view with that id is a TextView; any other view type throws
		// ClassCastException here.
		return ((TextView) screen.get().findViewById(id)).getText().toString();
	}

	private static String toast() {
		// The latest toast since Robolectric last reset, or null if none has been shown yet.
		return ShadowToast.getTextOfLatestToast();
	}

	/** The module list (2 sent, 3 drafts) as the home screen opens it. */
	private MainActivity open(String sign) {
		// The controller is kept in list so that view can reach its current tab and stop can
		// destroy it.
		list = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("sign", sign).putExtra("title", "list")).setup();
		return list.get();
	}

	/** Opens the note paper of the list titled so, once it is listed and its view has it. */
	private ActivityController<? extends Activity> view(String title) throws Exception {
		// Polls until the title appears in the current tab's list, because the rows arrive from
		// the service. The click happens inside the poll as soon as the row is found.
		Screens.until(() -> {
			ListView notes = (ListView) ((Fragment) ((TabPageControl) list.get().findViewById(R.id.mainTabControl)).GetCurrentFragment()).getView()
					.findViewById(R.id.listView);
			for (int i = 0; i < Screens.rows(notes); i++) {
				if (((InboxItem) notes.getItemAtPosition(i)).getTitle().equals(title)) {
					notes.performItemClick(null, i, i);
					return true;
				}
			}
			return false;
		});
		// The detail screen started by that row click.
		ActivityController<? extends Activity> view = next(list.get());
		// The title matches only once the details have come back, so the returned screen is fully
		// loaded.
		idleUntil(() -> text(view, R.id.detail_title).equals(title));
		return view;
	}

	/** n01 as the sent list opens it. */
	private static ActivityController<? extends Activity> sentN01() throws Exception {
		// Built straight from the guid and status extras, with no list screen, so the list field
		// stays null and stop leaves it alone.
		ActivityController<? extends Activity> view = Robolectric.buildActivity(ViewFileActivity.class,
				new Intent().putExtra("guid", "n01").putExtra("status", "2")).setup();
		idleUntil(() -> text(view, R.id.detail_title).equals("周五例会安排"));
		return view;
	}

	/** The recipients' rows as shown: name and state. */
	private static String rows(Activity screen) throws InterruptedException {
		// Both the SMS status screen and the recall screen show their recipients in this list id,
		// so both tests read it here.
		ListView list = (ListView) screen.findViewById(R.id.rollbackList);
		// The adapter is set only once the recipients have loaded.
		idleUntil(() -> list.getAdapter() != null);
		String rows = "";
		for (int i = 0; i < list.getCount(); i++) {
			// Row views come straight from the adapter, so they can be read even though the list
			// is never laid out.
			View row = list.getAdapter().getView(i, null, list);
			// Each row adds its name, its state and a ";", so two recipients give two ";"-ended
			// entries. The "" turns the two CharSequence values into a string concatenation.
			rows += ((TextView) row.findViewById(R.id.filerollback_title)).getText() + "" + ((TextView) row.findViewById(R.id.filerollback_status)).getText() + ";";
		}
		return rows;
	}

	@Test
	public void aDraftWithABigFileIsSavedFromTheDraftsListThenChangedAndSentFromItsView() throws Exception {
		byte[] bytes = new byte[2 * 1024 * 1024 + 1000];
		// A fixed seed gives the same bytes on every run, so the byte comparison below is
		// repeatable.
		new Random(7).nextBytes(bytes);
		// Robolectric's external storage directory, which the file browser lists from.
		new File(Environment.getExternalStorageDirectory(), "docs").mkdirs();
		Files.write(Paths.get(Environment.getExternalStorageDirectory().getPath(), "docs", "plan.bin"), bytes);
		// Sign "3" opens the drafts module; the create button there starts the writing screen.
		open("3").findViewById(R.id.linCreateFile).performClick();
		ActivityController<? extends Activity> write = next(list.get());
		// A save with no recipient yet is refused, and only a toast results.
		write.get().findViewById(R.id.lin_save).performClick();
		// Runs the posted work so that the refusal toast exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请选择收件人", toast());
		addReceivers(write, "王五");
		attach(write, "docs/", "plan.bin");
		write.get().findViewById(R.id.lin_save).performClick();
		// The screen finishes only after the upload and the save succeed, so this wait covers
		// both.
		idleUntil(write.get()::isFinishing);
		assertEquals("已成功保存到草稿箱", toast());
		// an empty title is the writer's name and a fixed suffix; the file went up in three chunks
		Map<String, String> draft = server.data.find("notepaper", "title", "李四的发送件");
		assertEquals("0", draft.get("status"));
		// Attachment rows are keyed by fileguid, which equals the note paper's guid.
		Map<String, String> file = server.data.find("attachment", "fileguid", draft.get("guid"));
		assertEquals("3", file.get("chunks"));
		// The stored file matches byte for byte, so the chunks were put back together in order.
		assertArrayEquals(bytes, Files.readAllBytes(Paths.get(file.get("file"))));

		// Cycling the list through restart lets it reload, so view can find the new draft.
		list.pause().stop().restart().resume();
		ActivityController<? extends Activity> view = view("李四的发送件");
		assertEquals("王五", text(view, R.id.detail_receivePerson));
		// The first child of Linfile is the attachment row; its first child holds the numbered
		// name and the size, with 2,098,152 bytes shown as 2MB.
		assertEquals("1、plan.bin(2MB)", ((TextView) ((ViewGroup) ((ViewGroup) view.get().findViewById(R.id.Linfile)).getChildAt(0)).getChildAt(0)).getText().toString());

		view.get().findViewById(R.id.linmodify).performClick();
		ActivityController<? extends Activity> change = next(view.get());
		// the file already on the service is deleted there
		ListView files = (ListView) change.get().findViewById(R.id.listview_attachment);
		// Clicks the delete button in a view built from the adapter for row 0; the adapter reacts
		// just as it would for a shown row.
		files.getAdapter().getView(0, null, files).findViewById(R.id.ibtn_delete).performClick();
		idleUntil(() -> "删除成功".equals(toast()));
		assertEquals(0, files.getAdapter().getCount());
		// The file is gone from the service as well as from the screen's list.
		assertEquals(null, server.data.find("attachment", "fileguid", draft.get("guid")));
		((EditText) change.get().findViewById(R.id.et_title)).setText("周报");
		change.get().findViewById(R.id.lin_send).performClick();
		idleUntil(change.get()::isFinishing);
		assertEquals("发送成功", toast());
		// Sending from the change screen also finishes the detail screen it was opened from.
		assertTrue(view.get().isFinishing());
		// The new to-do carries the changed title and goes to u03, the person picked in the
		// picker.
		assertEquals("周报", server.data.find("todo", "fileguid", draft.get("guid")).get("title"));
		assertEquals("u03", server.data.find("todo", "fileguid", draft.get("guid")).get("user"));
	}

	@Test
	public void aFileThatCannotBeUploadedKeepsTheNotePaperOpen() throws Exception {
		new File(Environment.getExternalStorageDirectory(), "docs").mkdirs();
		// A small text file, so only the failed upload, not the size, is under test.
		Files.write(Paths.get(Environment.getExternalStorageDirectory().getPath(), "docs", "plan.txt"), "plan!".getBytes());
		ActivityController<WriteEmailActivity> write = Robolectric.buildActivity(WriteEmailActivity.class).setup();
		addReceivers(write, "王五");
		attach(write, "docs/", "plan.txt");
		// Stopping the service after attaching makes the upload on send fail.
		server.stop();
		write.get().findViewById(R.id.lin_send).performClick();
		idleUntil(() -> "附件上传失败".equals(toast()));
		// The screen stays open, so the written note paper is not lost.
		assertFalse(write.get().isFinishing());
	}

	@Test
	public void fromTheSentListTheSmsNoticeGoesToTheUnreadRecipientsAndItsStateShowsWhoReadIt() throws Exception {
		// Sign "2" opens the sent module.
		open("2");
		ActivityController<? extends Activity> view = view("周五例会安排");
		view.get().findViewById(R.id.sendSMS).performClick();
		Activity sms = next(view.get()).get();
		EditText content = (EditText) sms.findViewById(R.id.content);
		// The text is filled in once the screen has loaded, so the check waits for it.
		idleUntil(() -> content.getText().length() > 0);
		assertEquals("李四发来便笺《周五例会安排》，请及时查阅。", content.getText().toString());
		// situation opens the per-recipient status screen that rows reads.
		sms.findViewById(R.id.situation).performClick();
		assertEquals("张三[已送达];王五[已阅读];", rows(next(sms).get()));

		// A content of only a space is refused, so the emptiness check ignores surrounding
		// whitespace.
		content.setText(" ");
		sms.findViewById(R.id.send).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("短信内容不能为空！", toast());
		content.setText("请看便笺");
		// radioUnread limits the message to unread recipients, which leaves only u01.
		sms.findViewById(R.id.radioUnread).performClick();
		sms.findViewById(R.id.send).performClick();
		idleUntil(() -> "发送成功".equals(toast()));
		// The screen finishes a short time after the toast, so the clock is moved on 200 ms before
		// the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(sms.isFinishing());
		List<Map<String, String>> sent = server.data.rows("sms");
		assertEquals(1, sent.size());
		// Exactly one SMS row, to the unread recipient u01, with the typed text.
		assertEquals("u01", sent.get(0).get("to"));
		assertEquals("请看便笺", sent.get(0).get("content"));
	}

	@Test
	public void aSentNotePaperIsSentAgainToItsRecipients() throws Exception {
		ActivityController<? extends Activity> view = sentN01();
		// On a sent note paper, the send button is labelled as a resend.
		assertEquals("重发", text(view, R.id.txtsend));
		view.get().findViewById(R.id.linsend).performClick();
		// The resend asks for confirmation first.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(view.get()::isFinishing);
		assertEquals("发送成功", toast());
		// Counts every to-do row tied to n01 once the resend has gone through.
		assertEquals(4, server.data.where("todo", "fileguid", "n01").size());
	}

	@Test
	public void theSenderRecallsTheUnreadCopyOnceOnlyAndDeletesTheNotePaper() throws Exception {
		ActivityController<? extends Activity> view = sentN01();
		View recallButton = view.get().findViewById(R.id.linCHZ);
		// The recall button shows on this sent note paper for its sender.
		assertEquals(View.VISIBLE, recallButton.getVisibility());
		recallButton.performClick();
		Activity recall = next(view.get()).get();
		// Before the recall, one copy is delivered but unread and one is read.
		assertEquals("张三[已送达];王五[已阅读];", rows(recall));
		recall.findViewById(R.id.LinRollBack).performClick();
		idleUntil(recall::isFinishing);
		assertEquals("撤回成功", toast());
		// Only the unread copy is withdrawn: its to-do t04 is gone and the remaining n01 to-do
		// belongs to u03.
		assertEquals(null, server.data.find("todo", "guid", "t04"));
		assertEquals("u03", server.data.where("todo", "fileguid", "n01").get(0).get("user"));

		// The same button on the still-open detail screen starts a fresh recall screen.
		recallButton.performClick();
		Activity again = next(view.get()).get();
		// The recalled copy now shows as not delivered, and a second recall of it is refused.
		assertEquals("张三[未送达];王五[已阅读];", rows(again));
		again.findViewById(R.id.LinRollBack).performClick();
		idleUntil(() -> "撤回失败".equals(toast()));

		view.get().findViewById(R.id.lindelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(view.get()::isFinishing);
		assertEquals("删除成功", toast());
		assertEquals("-1", server.data.find("notepaper", "guid", "n01").get("status"));
	}

	@Test
	public void aReceiptDraftOpenedFromTheUrgentListIsDeletedAndLeftWithNoListScreenOpen() throws Exception {
		Screens.signedIn();
		// Marks t07 as needing a receipt before the urgent list loads; its row's okButton then
		// leads to the receipt drafts.
		server.data.find("todo", "guid", "t07").put("isreply", "1");
		// A draft receipt (status "0") with parentguid f05 for the receipts screen to list.
		server.data.add("notepaper", "guid", "n95", "title", "回执", "sender", "u01", "senddate", "2024-05-08 10:00:00", "status", "0", "parentguid", "f05");
		Activity urgent = Robolectric.buildActivity(DBJActivity.class, new Intent().putExtra("sign", "3").putExtra("fromType", "急要件")).setup().get();
		ListView todos = (ListView) urgent.findViewById(R.id.listView);
		idleUntil(() -> Screens.rows(todos) == 1);
		// The okButton is clicked in a view built from the adapter for the single urgent row.
		todos.getAdapter().getView(0, null, todos).findViewById(R.id.okButton).performClick();
		Activity receipts = next(urgent).get();
		ListView drafts = (ListView) receipts.findViewById(R.id.listView);
		idleUntil(() -> Screens.rows(drafts) == 1);
		drafts.performItemClick(null, 0, 0);
		ActivityController<? extends Activity> view = next(receipts);
		idleUntil(() -> text(view, R.id.detail_title).equals("回执"));
		view.get().findViewById(R.id.lindelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(view.get()::isFinishing);
		assertEquals("删除成功", toast());
		// The receipts list reloads to empty after the detail screen closes.
		idleUntil(() -> Screens.rows(drafts) == 0);
	}

	@Test
	public void aDraftDeletedElsewhereShowsNoDataAndItsViewNeitherSendsNorDeletesIt() throws Exception {
		server.data.rows("notepaper").remove(server.data.find("notepaper", "guid", "n02"));
		ActivityController<? extends Activity> view = Robolectric.buildActivity(ViewFileActivity.class,
				new Intent().putExtra("guid", "n02").putExtra("status", "0").putExtra("viewstatus", "2")).setup();
		idleUntil(() -> "暂无数据".equals(toast()));
		// Both send and delete are confirmed. Each must report no data and keep the screen open.
		for (int button : new int[] { R.id.linsend, R.id.lindelete }) {
			// Reset so that the toast read is the one this button produced, not the one from
			// loading.
			ShadowToast.reset();
			view.get().findViewById(button).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("暂无数据", toast());
			assertFalse(view.get().isFinishing());
		}
	}

	@Test
	public void aSentNotePaperIsReissuedToThePeopleChosen() throws Exception {
		ActivityController<? extends Activity> view = sentN01();
		view.get().findViewById(R.id.linReissue).performClick();
		ActivityController<? extends Activity> reissue = next(view.get());
		// Sending with no one chosen is refused before any request.
		reissue.get().findViewById(R.id.linSend).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请选择接收人！", toast());
		addReceivers(reissue, "赵六");
		GridView grid = (GridView) reissue.get().findViewById(R.id.gridview);
		// The chosen person shows in the first grid cell.
		assertEquals("赵六", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_name)).getText().toString());
		reissue.get().findViewById(R.id.linSend).performClick();
		idleUntil(() -> "发送成功！".equals(toast()));
		// Same delay as the SMS screen: the screen finishes shortly after the toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(reissue.get().isFinishing());
		// The third n01 to-do belongs to the new person u04. zsorg then holds every recipient
		// name, joined by ";" in order.
		assertEquals("u04", server.data.where("todo", "fileguid", "n01").get(2).get("user"));
		assertEquals("张三;王五;赵六", server.data.find("notepaper", "guid", "n01").get("zsorg"));
	}

	@Test
	public void aReceiverAddedToALoadedDraftAndTappedAwayIsNotChosenAgain() throws Exception {
		// A draft loaded with u01 already named as its recipient.
		server.data.add("notepaper", "guid", "n96", "title", "草稿", "sender", "u02", "senddate", "2024-05-08 10:00:00", "status", "0",
				"zsorg", "张三", "zsorgadguid", "u01", "sysflag", "1", "serverflag", "00010000000000000001");
		ActivityController<? extends Activity> view = Robolectric.buildActivity(ViewFileActivity.class,
				new Intent().putExtra("guid", "n96").putExtra("status", "0").putExtra("viewstatus", "2")).setup();
		idleUntil(() -> text(view, R.id.detail_title).equals("草稿"));
		view.get().findViewById(R.id.linmodify).performClick();
		ActivityController<? extends Activity> change = next(view.get());
		// Adds u03, so the grid holds two people.
		addReceivers(change, "王五");
		GridView grid = (GridView) change.get().findViewById(R.id.gridview);
		// Taps the second cell, the person just added, which takes them off the draft.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.rl_container).performClick();
		// Opens the picker and confirms with nothing clicked. One cell remaining shows the removed
		// person was not chosen again.
		addReceivers(change);
		assertEquals(1, grid.getAdapter().getCount());
	}

	@Test
	public void aDraftWhoseFirstSaveFailedIsSavedTheNextTime() throws Exception {
		ActivityController<WriteEmailActivity> write = Robolectric.buildActivity(WriteEmailActivity.class).setup();
		addReceivers(write, "王五");
		((EditText) write.get().findViewById(R.id.et_title)).setText("周报");
		Map<String, String> me = server.data.find("user", "guid", "u02");
		me.put("guid", "gone");
		write.get().findViewById(R.id.lin_save).performClick();
		idleUntil(() -> "保存失败".equals(toast()));
		me.put("guid", "u02");
		write.get().findViewById(R.id.lin_save).performClick();
		idleUntil(write.get()::isFinishing);
		assertEquals("0", server.data.find("notepaper", "title", "周报").get("status"));
	}
}
