package com.android.yawei.jhoa.mobile;

import static com.android.yawei.jhoa.webservice.OaStandIn.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.android.yawei.jhoa.bean.DBJInfo;
import com.android.yawei.jhoa.utils.SpUtils;
import com.android.yawei.jhoa.utils.SysExitUtil;
import com.android.yawei.jhoa.webservice.OaStandIn;
import com.fenlerix.jhoa.mobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;

import oaserver.OaServer;

/**
 * The to-do's PDF screen against the office stand-in: read-only behind the refused licence, the
 * reference opinion saved; the signed file's upload and the flow's end called directly.
 */
@RunWith(RobolectricTestRunner.class)
public class SignedPdfScreenTest {
	private OaServer server;

	@Before
	public void start() throws Exception {
		server = OaStandIn.start();
		SpUtils.setString(RuntimeEnvironment.getApplication(), "cutoveradGuid", "u01");
		SpUtils.setString(RuntimeEnvironment.getApplication(), "cutoverdisplayName", "张三");
	}

	@After
	public void stop() {
		server.stop();
	}

	/** To-do t01's document a01, downloaded from the stand-in and opened as the detail screen does. */
	private OpenDJPdfActivity open() throws Exception {
		String pdf = SysExitUtil.DownLoadingPdf(server.url() + "files/a01/agenda.pdf", RuntimeEnvironment.getApplication().getFilesDir().getPath(), false);
		DBJInfo info = new DBJInfo();
		info.setGuid("t01");
		info.setFileGUID("f01");
		info.setFlowGUID("fl01");
		info.setType("100");
		info.setQianpiguid("a01");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenDJPdfActivity.class).putExtra("dbinfo", info)
				.putExtra("sign", "0").putExtra("outurl", "").putExtra("filePath", pdf).putExtra("pdfName", "会议议程.pdf");
		return Robolectric.buildActivity(OpenDJPdfActivity.class, intent).setup().get();
	}

	@Test
	public void landsReadOnlyAndSavesTheReferenceOpinionThroughTheService() throws Exception {
		final OpenDJPdfActivity screen = open();
		final View opinion = screen.findViewById(R.id.reAddIdea);
		idleUntil(() -> opinion.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, screen.findViewById(R.id.qyqp).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.saveupdata).getVisibility());
		EditText text = (EditText) screen.findViewById(R.id.eidtAddIdea);
		assertEquals("拟同意，请领导审阅。", text.getText().toString());

		text.setText("同意，按期召开。");
		screen.findViewById(R.id.butUpAddIdea).performClick();
		idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("同意，按期召开。", server.data.find("refopinion", "guid", "r01").get("text"));
	}

	@Test
	public void theSavedFileIsUploadedInChunksComesBackWholeAndTheFlowEnds() throws Exception {
		final OpenDJPdfActivity screen = open();
		shadowOf(Looper.getMainLooper()).idle();
		// what the document view saves: two and a half chunks
		byte[] signed = new byte[5 * 512 * 1024];
		new Random(7).nextBytes(signed);
		Files.write(new File(screen.getIntent().getStringExtra("filePath")).toPath(), signed);

		screen.onClick(screen.findViewById(R.id.saveupdata));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(screen::isFinishing);
		assertTrue(screen.isFinishing());

		// the upload replaced the document's a01, which now downloads as the saved file
		assertEquals(2, server.data.where("attachment", "fileguid", "f01").size());
		assertArrayEquals(signed, new URL(server.url() + "files/a01/agenda.pdf").openStream().readAllBytes());
		Map<String, String> step = server.data.find("flow", "guid", "fl01");
		assertEquals("1", step.get("state"));
		assertEquals("领导已批阅，具体意见详看处理单。", step.get("opinion"));
	}
}
