package com.android.yawei.jhoa.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.yawei.caltemex.content.PopWriteActivity;
import com.android.yawei.jhoa.utils.SysExitUtil;
import com.android.yawei.jhoa.webservice.OaStandIn;
import com.caltemex.showpdf.DJContentView;
import com.fenlerix.jhoa.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import oaserver.OaServer;

/** The HTML-form PDF screen: read-only behind the refused licence; save and handwriting called directly. */
@RunWith(RobolectricTestRunner.class)
public class PdfScreensTest {
	/**
	 * Only a PDF header and some text, which is enough for the byte-for-byte copy check.
	 */
	private static final byte[] PDF = "%PDF-1.4 signed document".getBytes();

	private static OpenHtmlDJPdfActivity open(String path) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenHtmlDJPdfActivity.class).putExtra("filePath", path);
		OpenHtmlDJPdfActivity activity = Robolectric.buildActivity(OpenHtmlDJPdfActivity.class, intent).setup().get();
		// Runs work posted during setup, such as the licence toast, before the tests look.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static OpenHtmlDJPdfActivity openLocal() throws Exception {
		File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "doc.pdf");
		Files.write(pdf.toPath(), PDF);
		return open(pdf.getPath());
	}

	private static DJContentView document(OpenHtmlDJPdfActivity activity) {
		// The document view is taken to be the layout's first child.
		return (DJContentView) ((ViewGroup) activity.findViewById(R.id.contentLayout)).getChildAt(0);
	}

	@Test
	public void opensAServedFileReadOnlyWithTheLicenceRefused() throws Exception {
		OaServer server = OaStandIn.start();
		String pdf;
		try {
			// Downloads through the app's own helper while the service is up. The finally block
			// stops the service even if the download throws.
			pdf = SysExitUtil.DownLoadingPdf(server.url() + "files/a01/agenda.pdf", RuntimeEnvironment.getApplication().getFilesDir().getPath(), false);
		} finally {
			server.stop();
		}
		assertTrue(new File(pdf).isFile());
		OpenHtmlDJPdfActivity activity = open(pdf);
		DJContentView view = document(activity);
		assertEquals(pdf, view.getFile());
		// Action 0 together with the hidden qyqp and saveupdata buttons is the read-only state.
		assertEquals(0, view.getCurrAction());
		assertEquals(View.GONE, activity.findViewById(R.id.qyqp).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.saveupdata).getVisibility());
		assertEquals("签批工具失效，目前只能阅读", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveAsCopiesTheDocumentAndReportsAFailure() throws Exception {
		OpenHtmlDJPdfActivity activity = openLocal();
		File saveDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "saved");
		// Request 4 with savePath and fileName copies the open document into that folder. The
		// "saved" folder does not exist beforehand, so the copy creates it.
		activity.onActivityResult(4, 1, new Intent().putExtra("savePath", saveDir.getPath()).putExtra("fileName", "copy.pdf"));
		assertArrayEquals(PDF, Files.readAllBytes(new File(saveDir, "copy.pdf").toPath()));
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());

		// once the confirmed save has released the document there is nothing to copy
		document(activity).disposeResource();
		activity.onActivityResult(4, 1, new Intent().putExtra("savePath", saveDir.getPath()).putExtra("fileName", "again.aip"));
		assertFalse(new File(saveDir, "again.aip").exists());
		assertEquals("保存失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void handwritingPopUpHandsBackItsStrokesAndTheScreenUnlocks() throws Exception {
		OpenHtmlDJPdfActivity activity = openLocal();
		DJContentView view = document(activity);
		view.lockScreen();// as a tap in handwriting mode leaves it while the pop-up is open

		PopWriteActivity pop = Robolectric.buildActivity(PopWriteActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The pad is the pop-up's first child in popLayout and is a DJContentView, as the cast
		// further down relies on.
		View pad = ((ViewGroup) pop.findViewById(R.id.popLayout)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// A down, move and up at (10,10) then (30,40), spread over 40 ms, draws one stroke.
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 30, 40, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 30, 40, 0));
		// Saving finishes the pop-up with result 1 and the strokes string under writeData.
		pop.findViewById(R.id.saveupdata).performClick();
		assertTrue(pop.isFinishing());
		assertEquals(1, shadowOf(pop).getResultCode());
		Intent data = shadowOf(pop).getResultIntent();
		String strokes = ((DJContentView) pad).getNodes();
		assertFalse(strokes.isEmpty());
		assertEquals(strokes, data.getStringExtra("writeData"));

		// Handing that result back as request 501 unlocks the view and sets its action to 4.
		activity.onActivityResult(501, 1, data);
		assertFalse(view.isLockScreen());
		assertEquals(4, view.getCurrAction());
	}
}
