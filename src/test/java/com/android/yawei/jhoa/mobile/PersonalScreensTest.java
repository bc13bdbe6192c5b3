package com.android.yawei.jhoa.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.yawei.jhoa.bean.RecvMessage;
import com.android.yawei.jhoa.utils.Constants;
import com.android.yawei.jhoa.utils.SpUtils;
import com.android.yawei.jhoa.webservice.OaStandIn;
import com.fenlerix.jhoa.mobile.R;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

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
 * The personal centre's pages and the notepad, signed in as 张三 (u01), against the office service
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalScreensTest {

	private OaServer server;

	@Before
	public void start() throws Exception {
		server = OaStandIn.start();
		for (String[] kv : new String[][] { { "adGuid", "u01" }, { "cutoveradGuid", "u01" }, { "cutoverdisplayName", "张三" } }) {
			SpUtils.setString(RuntimeEnvironment.getApplication(), kv[0], kv[1]);
		}
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Runs the main looper until the screen got its answer. */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void loginLogListsTheUsersSignIns() throws Exception {
		LoginLogActivity activity = Robolectric.setupActivity(LoginLogActivity.class);
		final ListView list = (ListView) activity.findViewById(R.id.Log_list);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("10.0.0.8", ((TextView) row.findViewById(R.id.clientIp)).getText().toString());
		assertEquals("2024-05-06 08:30:00", ((TextView) row.findViewById(R.id.logontime)).getText().toString());
	}

	@Test
	public void feedbackIsSentWithTheUserAndAnEmptyOneIsRefused() throws Exception {
		FeekbackActivity activity = Robolectric.setupActivity(FeekbackActivity.class);
		activity.findViewById(R.id.LinSend).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

		type(activity, R.id.feedback_content, "待办列表能否按紧急程度排序");
		activity.findViewById(R.id.LinSend).performClick();
		waitUntil(activity::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		List<Map<String, String>> sent = server.data.rows("feedback");
		assertEquals(1, sent.size());
		assertEquals("待办列表能否按紧急程度排序", sent.get(0).get("content"));
		assertEquals("张三", sent.get(0).get("userName"));
		assertEquals("u01", sent.get(0).get("userGuid"));
	}

	@Test
	public void passwordChangesOnlyWithTheRightOldPassword() throws Exception {
		ModifyPasswordActivity activity = Robolectric.setupActivity(ModifyPasswordActivity.class);
		type(activity, R.id.oldpassword, "wrong");
		type(activity, R.id.newpassword, "654321");
		type(activity, R.id.repeatpassword, "654320");
		activity.findViewById(R.id.LinSave).performClick();
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());

		type(activity, R.id.repeatpassword, "654321");
		activity.findViewById(R.id.LinSave).performClick();
		waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

		type(activity, R.id.oldpassword, "123456");
		activity.findViewById(R.id.LinSave).performClick();
		waitUntil(activity::isFinishing);
		assertEquals("654321", server.data.find("user", "guid", "u01").get("password"));
	}

	@Test
	public void noteIsAddedChangedAndDeleted() throws Exception {
		ActivityController<NotepadActivity> controller = Robolectric.buildActivity(NotepadActivity.class).setup();
		NotepadActivity notepad = controller.get();
		ListView notes = (ListView) notepad.findViewById(R.id.savenotepad);

		notepad.findViewById(R.id.Linedit).performClick();
		Intent intent = shadowOf(notepad).getNextStartedActivity();
		assertEquals("", intent.getStringExtra("ID"));
		EditNotePadActivity edit = Robolectric.buildActivity(EditNotePadActivity.class, intent).setup().get();
		type(edit, R.id.notetitle, "例会");
		type(edit, R.id.notecontent, "周五下午三点");
		edit.findViewById(R.id.LinSave).performClick();
		assertTrue(edit.isFinishing());
		controller.pause().resume();
		assertEquals(1, notes.getAdapter().getCount());

		notes.performItemClick(null, 0, 0);
		edit = Robolectric.buildActivity(EditNotePadActivity.class, shadowOf(notepad).getNextStartedActivity()).setup().get();
		assertEquals("例会", ((EditText) edit.findViewById(R.id.notetitle)).getText().toString());
		type(edit, R.id.notetitle, "例会改期");
		edit.findViewById(R.id.LinSave).performClick();
		controller.pause().resume();
		assertEquals(1, notes.getAdapter().getCount());
		RecvMessage note = (RecvMessage) notes.getAdapter().getItem(0);
		assertEquals("例会改期", note.GetTitle());
		assertEquals("周五下午三点", note.GetConent());

		notes.getOnItemLongClickListener().onItemLongClick(notes, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, notes.getAdapter().getCount());
	}

	@Test
	public void versionScreenReportsTheNewerVersion() throws Exception {
		server.data.find("version", "appguid", "1001").put("version", "1.8.0.0");
		VersonInfoActivity activity = Robolectric.setupActivity(VersonInfoActivity.class);
		final TextView newVersion = (TextView) activity.findViewById(R.id.newVersion);
		waitUntil(() -> newVersion.getText().length() > 0);
		assertEquals("1.8.0.0", newVersion.getText().toString());
		assertEquals(Constants.VERSION_ID, ((TextView) activity.findViewById(R.id.currentVersion)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.butGx).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.butGxBottom).getVisibility());
	}
}
