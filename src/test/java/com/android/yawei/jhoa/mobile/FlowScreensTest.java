/*
 * Drives the two flow screens through Robolectric against an OaServer started per test, with u01 /
 * 张三 stored as the current user before any screen is built. Each test first triggers the screen's
 * refusal toasts, then completes the input, waits for the screen to finish, and checks the rows in
 * the server's flow table.
 */
package com.android.yawei.jhoa.mobile;

import static com.android.yawei.jhoa.mobile.PersonScreensTest.pick;
import static com.android.yawei.jhoa.webservice.OaStandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.android.yawei.jhoa.utils.SpUtils;
import com.android.yawei.jhoa.webservice.OaStandIn;
import com.fenlerix.jhoa.mobile.R;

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
import org.robolectric.shadows.ShadowToast;

/**
 * Sending a document along its flow and sending a step back, as 张三 (u01) against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowScreensTest {

	private OaServer server;

	@Before
	public void start() throws Exception {
		server = OaStandIn.start();
		// Stored before any screen is built, so the screens act as u01.
		SpUtils.setString(RuntimeEnvironment.getApplication(), "cutoveradGuid", "u01");
		SpUtils.setString(RuntimeEnvironment.getApplication(), "cutoverdisplayName", "张三");
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void aDocumentIsSentToTheStepAndPeopleChosen() throws Exception {
		Intent intent = new Intent().putExtra("flowCenterGuid", "fl01").putExtra("docGuid", "f01").putExtra("docType", "100");
		ActivityController<ProcessEmailActivity> screen = Robolectric.buildActivity(ProcessEmailActivity.class, intent).setup();
		RadioGroup steps = (RadioGroup) screen.get().findViewById(com.gxz.R.id.radio);
		// The steps arrive asynchronously, so the test waits for both radio buttons before it
		// clicks.
		idleUntil(() -> steps.getChildCount() == 2);
		// Sending with no step chosen is refused; after a step is chosen, a second toast asks for
		// a person.
		screen.get().findViewById(R.id.linSend).performClick();
		assertEquals("请选择流程环节", ShadowToast.getTextOfLatestToast());
		steps.getChildAt(0).performClick();
		screen.get().findViewById(R.id.linSend).performClick();
		assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());

		screen.get().findViewById(R.id.ibtn_addreceiver).performClick();
		// The picker is built from the intent the flow screen started, and 李四 is chosen through
		// PersonScreensTest.pick.
		Activity picker = Robolectric.buildActivity(SelectPersonListActivity.class, shadowOf(screen.get()).getNextStartedActivity()).setup().get();
		pick(picker, "李四");
		picker.findViewById(R.id.LinOk).performClick();
		// Bringing the flow screen back through restart and resume, as after the picker closes,
		// lets the send see the person picked.
		screen.pause().stop().restart().resume();
		screen.get().findViewById(R.id.linSend).performClick();
		// The screen finishes after a successful send; waiting for that lets the server's answer
		// arrive.
		idleUntil(screen.get()::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// fl01 is handled (state 1), and the newest flow row of u02 (李四) is step 拟办 on file f01.
		assertEquals("1", server.data.find("flow", "guid", "fl01").get("state"));
		List<Map<String, String>> steps02 = server.data.where("flow", "user", "u02");
		assertEquals("拟办", steps02.get(steps02.size() - 1).get("step"));
		assertEquals("f01", steps02.get(steps02.size() - 1).get("fileguid"));
	}

	@Test
	public void aStepIsSentBackWithTheOpinionButNotWithoutOne() throws Exception {
		Intent intent = new Intent().putExtra("flowGuid", "fl02").putExtra("flowSendType", "1").putExtra("type", "101");
		Activity screen = Robolectric.buildActivity(MobileBackUpFlowProcessActivity.class, intent).setup().get();
		// An empty opinion is refused with a toast.
		screen.findViewById(R.id.backprocesssend).performClick();
		assertEquals("请填写内容，内容不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) screen.findViewById(R.id.reply_txt)).setText("材料不全，请补充");
		screen.findViewById(R.id.backprocesssend).performClick();
		idleUntil(screen::isFinishing);
		// The sent-back step fl02 is closed with the opinion stored, and the newest row of u03 is
		// an open step (state 0) on file f02.
		Map<String, String> step = server.data.find("flow", "guid", "fl02");
		assertEquals("1", step.get("state"));
		assertEquals("材料不全，请补充", step.get("opinion"));
		List<Map<String, String>> back = server.data.where("flow", "user", "u03");
		assertEquals("f02", back.get(back.size() - 1).get("fileguid"));
		assertEquals("0", back.get(back.size() - 1).get("state"));
	}
}
