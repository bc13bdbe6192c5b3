package com.android.yawei.jhoa.mobile;

import static com.android.yawei.jhoa.webservice.OaStandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.yawei.jhoa.bean.Attachment;
import com.android.yawei.jhoa.utils.MyApplication;
import com.android.yawei.jhoa.utils.SpUtils;
import com.android.yawei.jhoa.webservice.OaStandIn;
import com.fenlerix.jhoa.mobile.R;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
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
import org.robolectric.shadows.ShadowToast;

/**
 * A sent note paper seen by its sender 李四 (u02): the SMS notice and its state, the recall; and
 * choosing a file on the SD card to attach. n01 went to 张三 (unread) and 王五 (read).
 */
@RunWith(RobolectricTestRunner.class)
public class NotePaperScreensTest {

	private OaServer server;

	@Before
	public void start() throws Exception {
		server = OaStandIn.start();
		SpUtils.setString(RuntimeEnvironment.getApplication(), "cutoveradGuid", "u02");
		SpUtils.setString(RuntimeEnvironment.getApplication(), "cutoverdisplayName", "李四");
	}

	@After
	public void stop() {
		server.stop();
	}

	/** The recipients' rows as shown: name and state. */
	private static String rows(Activity screen) throws InterruptedException {
		ListView list = (ListView) screen.findViewById(R.id.rollbackList);
		idleUntil(() -> list.getAdapter() != null);
		String rows = "";
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows += ((TextView) row.findViewById(R.id.filerollback_title)).getText() + "" + ((TextView) row.findViewById(R.id.filerollback_status)).getText() + ";";
		}
		return rows;
	}

	@Test
	public void theSmsNoticeGoesToTheUnreadRecipientsAndItsStateShowsWhoReadIt() throws Exception {
		Activity sms = Robolectric.buildActivity(SendSMSActivity.class, new Intent().putExtra("guid", "n01")).setup().get();
		EditText content = (EditText) sms.findViewById(R.id.content);
		idleUntil(() -> content.getText().length() > 0);
		assertEquals("李四发来便笺《周五例会安排》，请及时查阅。", content.getText().toString());

		sms.findViewById(R.id.situation).performClick();
		Intent next = shadowOf(sms).getNextStartedActivity();
		assertEquals(AituationActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("张三[已送达];王五[已阅读];", rows(Robolectric.buildActivity(AituationActivity.class, next).setup().get()));

		content.setText(" ");
		sms.findViewById(R.id.send).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("短信内容不能为空！", ShadowToast.getTextOfLatestToast());
		content.setText("请看便笺");
		sms.findViewById(R.id.radioUnread).performClick();
		sms.findViewById(R.id.send).performClick();
		idleUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(sms.isFinishing());
		List<Map<String, String>> sent = server.data.rows("sms");
		assertEquals(1, sent.size());
		assertEquals("u01", sent.get(0).get("to"));
		assertEquals("请看便笺", sent.get(0).get("content"));
	}

	@Test
	public void theSenderRecallsTheUnreadCopyOnceOnly() throws Exception {
		Intent intent = new Intent().putExtra("strGuid", "n01").putExtra("rollbackStatus", "0").putExtra("docType", "290");
		Activity screen = Robolectric.buildActivity(FileRollBackActivity.class, intent).setup().get();
		assertEquals("张三[已送达];王五[已阅读];", rows(screen));
		screen.findViewById(R.id.LinRollBack).performClick();
		idleUntil(screen::isFinishing);
		assertEquals("撤回成功", ShadowToast.getTextOfLatestToast());
		assertNull(server.data.find("todo", "guid", "t04"));
		assertEquals("u03", server.data.where("todo", "fileguid", "n01").get(0).get("user"));
		assertEquals("0", server.data.find("notepaper", "guid", "n01").get("isrollback"));

		Activity again = Robolectric.buildActivity(FileRollBackActivity.class, intent).setup().get();
		assertEquals("张三[未送达];王五[已阅读];", rows(again));
		again.findViewById(R.id.LinRollBack).performClick();
		idleUntil(() -> "撤回失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFileOnTheSdCardIsChosenAsAnAttachment() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "docs");
		dir.mkdirs();
		try (FileWriter out = new FileWriter(new File(dir, "plan.txt"))) {
			out.write("plan!");
		}
		Activity screen = Robolectric.buildActivity(SDFileListActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.fileList);
		list.performItemClick(null, position(list, "docs/"), 0);
		assertEquals("..", list.getItemAtPosition(0));
		list.performItemClick(null, position(list, "plan.txt"), 0);
		assertTrue(screen.isFinishing());
		Attachment chosen = ((MyApplication) RuntimeEnvironment.getApplication()).getAttachmentList().get(0);
		assertEquals("plan.txt", chosen.getAttFileNameString());
		assertEquals(".txt", chosen.getAttFileExt());
		assertEquals("5B", chosen.getAttFileLengthString());
		assertEquals(new File(dir, "plan.txt").getAbsolutePath(), chosen.getAttachmentList());
		assertNull(chosen.getAttGuidString());
	}

	public static int position(ListView list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i).equals(name)) {
				return i;
			}
		}
		throw new AssertionError(name + " not listed");
	}
}
