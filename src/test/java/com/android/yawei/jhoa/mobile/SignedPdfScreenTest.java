/*
 * Opens a to-do's PDF screen (OpenDJPdfActivity) through Robolectric against a local OaServer,
 * with the signed-in user written to SpUtils before each test. open goes through the detail
 * screen: it downloads the document from the server and sends the detail handler message 8 with
 * the path, name and to-do info. It then idles the looper and builds the PDF screen from the
 * intent that handler starts. Tests wait with OaStandIn.idleUntil for answers from worker threads,
 * then check the screen and the server's data rows: the reference opinion, the uploaded
 * attachment, the flow step and the pen settings.
 */
package com.android.yawei.jhoa.mobile;

import static com.android.yawei.jhoa.webservice.OaStandIn.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.yawei.jhoa.bean.DBJInfo;
import com.android.yawei.jhoa.detail.DBJDetailActivity;
import com.android.yawei.jhoa.detail.ToDoAndMailScreensTest;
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
import org.robolectric.shadows.ShadowDialog;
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
	/**
	 * Reassigned in the upload test when the server is restarted on the same port, so stop closes
	 * whichever server is running at the end.
	 */
	private OaServer server;

	@Before
	public void start() throws Exception {
		server = OaStandIn.start();
		// Same keys and values that Screens.signedIn stores.
		SpUtils.setString(RuntimeEnvironment.getApplication(), "cutoveradGuid", "u01");
		SpUtils.setString(RuntimeEnvironment.getApplication(), "cutoverdisplayName", "张三");
		SpUtils.setString(RuntimeEnvironment.getApplication(), "cutoverexchangeId", "00010000000000000001");
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * To-do t01 opened from the home screen, its document a01 downloaded from the stand-in and
	 * handed to the detail screen's handler as its PDF download does (message 8; that download
	 * is switched off in the code), which starts the PDF screen.
	 */
	private OpenDJPdfActivity open() throws Exception {
		Activity detail = ToDoAndMailScreensTest.openToDo("t01");
		Bundle pdf = new Bundle();
		// DownLoadingPdf returns the saved file's path, which becomes pdfPath; the DBJInfo ids tie
		// the screen to to-do t01, file f01, flow fl01 and document a01 in the server's rows.
		pdf.putString("pdfPath", SysExitUtil.DownLoadingPdf(server.url() + "files/a01/agenda.pdf", RuntimeEnvironment.getApplication().getFilesDir().getPath(), false));
		pdf.putString("pdfName", "会议议程.pdf");
		DBJInfo info = new DBJInfo();
		info.setGuid("t01");
		info.setFileGUID("f01");
		info.setFlowGUID("fl01");
		info.setType("100");
		info.setQianpiguid("a01");
		pdf.putSerializable("dbinfo", info);
		// Message.obtain sets the detail handler as the target, so sendToTarget queues the message
		// on the main looper; the idle then runs it, and the intent it started is taken to build
		// the screen.
		Message msg = Message.obtain(((DBJDetailActivity) detail).handler, 8);
		msg.setData(pdf);
		msg.sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		return Robolectric.buildActivity(OpenDJPdfActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
	}

	@Test
	public void landsReadOnlyAndSavesTheReferenceOpinionThroughTheService() throws Exception {
		final OpenDJPdfActivity screen = open();
		final View opinion = screen.findViewById(R.id.reAddIdea);
		// The opinion area only appears after the service answers, so the test waits for it; the
		// signing and save-upload buttons must stay GONE.
		idleUntil(() -> opinion.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, screen.findViewById(R.id.qyqp).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.saveupdata).getVisibility());
		EditText text = (EditText) screen.findViewById(R.id.eidtAddIdea);
		// The prefilled text is the reference opinion held in the server's data.
		assertEquals("拟同意，请领导审阅。", text.getText().toString());

		text.setText("同意，按期召开。");
		screen.findViewById(R.id.butUpAddIdea).performClick();
		idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// Row r01 of refopinion now holds the edited text, which shows the save reached the
		// service.
		assertEquals("同意，按期召开。", server.data.find("refopinion", "guid", "r01").get("text"));
	}

	@Test
	public void theSavedFileIsUploadedInChunksComesBackWholeAndTheFlowEnds() throws Exception {
		final OpenDJPdfActivity screen = open();
		shadowOf(Looper.getMainLooper()).idle();
		// what the document view saves: two and a half chunks
		byte[] signed = new byte[5 * 512 * 1024];
		// A seeded Random gives the same bytes on each run; they are written to the screen's
		// filePath, so the upload sends exactly these bytes.
		new Random(7).nextBytes(signed);
		Files.write(new File(screen.getIntent().getStringExtra("filePath")).toPath(), signed);

		// the first submit's upload fails with the service down; the retry uploads the saved file
		int port = server.port();
		// The port is kept so that the restarted server answers at the address the screen already
		// uses.
		server.stop();
		screen.onClick(screen.findViewById(R.id.saveupdata));
		// Submit first asks for confirmation; only the positive button starts the upload.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> ShadowToast.showedToast("附件上传失败"));
		server = OaServer.start(port);
		screen.onClick(screen.findViewById(R.id.saveupdata));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(screen::isFinishing);
		assertTrue(screen.isFinishing());

		// the upload replaced the document's a01, which now downloads as the saved file
		assertEquals(2, server.data.where("attachment", "fileguid", "f01").size());
		// Comparing every byte shows the chunks were put back together in order and with nothing
		// lost.
		assertArrayEquals(signed, new URL(server.url() + "files/a01/agenda.pdf").openStream().readAllBytes());
		Map<String, String> step = server.data.find("flow", "guid", "fl01");
		// State 1 and the fixed opinion text show the flow step was ended by the submit.
		assertEquals("1", step.get("state"));
		assertEquals("领导已批阅，具体意见详看处理单。", step.get("opinion"));
	}

	@Test
	public void penSettingsKeepTheWidthShownUnlessMovedAndTheChosenColour() throws Exception {
		final OpenDJPdfActivity screen = open();
		shadowOf(Looper.getMainLooper()).idle();
		// The pen settings live in the qianpishezhe preferences; 8 is stored before the dialog
		// opens, so the dialog must show it as 8px.
		SharedPreferences sp = screen.getSharedPreferences("qianpishezhe", 0);
		sp.edit().putInt("penWidth", 8).commit();
		screen.findViewById(R.id.more).performClick();
		ListView menu = (ListView) screen.findViewById(R.id.listsx);
		assertEquals("签批设置", menu.getAdapter().getItem(0));
		menu.performItemClick(null, 0, 0);
		AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("8px", ((TextView) settings.findViewById(R.id.penwidth)).getText().toString());
		// Confirming without moving the seek bar must keep the stored width of 8.
		settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(8, sp.getInt("penWidth", 0));

		// the fourth swatch and a wider pen: the colour is kept in the order the document view takes
		menu.performItemClick(null, 0, 0);
		settings = (AlertDialog) ShadowDialog.getLatestDialog();
		GridView swatches = (GridView) settings.findViewById(R.id.gridview);
		assertEquals(12, swatches.getAdapter().getCount());
		// Swatch index 3 shows as rgb(24,120,217) but is saved as rgb(217,120,24), with red and
		// blue swapped.
		swatches.performItemClick(null, 3, 3);
		assertEquals(Color.rgb(24, 120, 217), ((ColorDrawable) settings.findViewById(R.id.view1).getBackground()).getColor());
		((SeekBar) settings.findViewById(R.id.seek4)).setProgress(9);
		settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Color.rgb(217, 120, 24), sp.getInt("penColor", 0));
		assertEquals(9, sp.getInt("penWidth", 0));
	}

	@Test
	public void theFlowIsNotEndedFromTheMenuWithoutANetworkOrTheService() throws Exception {
		final OpenDJPdfActivity screen = open();
		shadowOf(Looper.getMainLooper()).idle();
		ListView menu = (ListView) screen.findViewById(R.id.listsx);
		// Menu item 3 ends the flow; the same position is clicked in both halves of the test.
		assertEquals("办结", menu.getAdapter().getItem(3));
		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = cm.getActiveNetworkInfo();
		// The connected NetworkInfo is kept so it can be put back before the second attempt.
		shadowOf(cm).setActiveNetworkInfo(null);
		menu.performItemClick(null, 3, 3);
		assertEquals("网络连接异常", ShadowToast.getTextOfLatestToast());
		// Without a network the item only shows a toast, and no dialog is left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		shadowOf(cm).setActiveNetworkInfo(connected);
		server.stop();
		menu.performItemClick(null, 3, 3);
		// With the service stopped, the failure toast is awaited; the screen stays open and the
		// flow row stays at state 0.
		idleUntil(() -> ShadowToast.showedToast("办结失败"));
		assertFalse(screen.isFinishing());
		assertEquals("0", server.data.find("flow", "guid", "fl01").get("state"));
	}
}
