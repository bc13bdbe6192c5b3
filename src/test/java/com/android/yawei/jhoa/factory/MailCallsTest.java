/*
 * Uploads local files through FileUtils.UpLoadBigFile, registers or replaces an attachment of
 * document f01 with WebServiceNetworkAccess calls, and checks the attachment list and the
 * downloaded bytes; a second test reads and updates a reference opinion. upload blocks on a latch
 * until one of the upload callbacks fires, checks the sign it reports and returns the folder.
 * attachmentsOf parses the attachment listing into Attachment beans the way the screens read it,
 * and download fetches an attachment URL straight over HTTP.
 */
package com.android.yawei.jhoa.factory;

import static com.android.yawei.jhoa.webservice.OaStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.yawei.jhoa.Interface.UploadBigFileCallback;
import com.android.yawei.jhoa.bean.Attachment;
import com.android.yawei.jhoa.bean.DataSet;
import com.android.yawei.jhoa.bean.IdeaInfoBean;
import com.android.yawei.jhoa.parser.GetIdeaInfoParse;
import com.android.yawei.jhoa.parser.LookAttachmentParse;
import com.android.yawei.jhoa.utils.FileUtils;
import com.android.yawei.jhoa.utils.XmlUtils;
import com.android.yawei.jhoa.webservice.OaStandIn;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import oaserver.OaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The signed PDF's attachment calls and the reader's reference opinion, from the client through the
 * office service stand-in and back into the beans the screens read.
 */
@RunWith(RobolectricTestRunner.class)
public class MailCallsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private OaServer server;

	@Before
	public void start() throws Exception {
		server = OaStandIn.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	private static DataSet<Attachment> attachmentsOf(String guid) throws Exception {
		DataSet<Attachment> list = new DataSet<Attachment>();
		// Lists the attachments of the given document in database "db" and parses the XML with
		// LookAttachmentParse.
		XmlUtils.saxParse(await(cb -> WebServiceNetworkAccess.GetSomeAttachmentByGuid(guid, "db", "", cb)), new LookAttachmentParse(list));
		return list;
	}

	private static byte[] download(String url) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Any status other than 200 gives null instead of a body.
		if (c.getResponseCode() != 200) {
			return null;
		}
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}

	private File file(String name, byte[] bytes) throws IOException {
		File f = tmp.newFile(name);
		Files.write(f.toPath(), bytes);
		return f;
	}

	private static Attachment local(File f) {
		Attachment a = new Attachment();
		// The local path goes into the attachment list field, which is what the upload reads the
		// file from.
		a.setAttachmentList(f.getPath());
		return a;
	}

	/** Uploads as WriteEmailActivity does; the folder the files went to, or "error" from the error callback. */
	private static String upload(Attachment... attachments) throws Exception {
		// One-element array so the anonymous callback can hand its result back to this method.
		final String[] got = new String[1];
		final CountDownLatch done = new CountDownLatch(1);
		FileUtils.UpLoadBigFile(Arrays.asList(attachments), "1", new UploadBigFileCallback() {
			public void BigFileUpSucceed(String message, String folder, String sign) {
				// Sign and folder are joined into one string, e.g. sign "1" and folder "x" give
				// "1x", which the lines below split apart again.
				got[0] = sign + folder;
				done.countDown();
			}

			public void BigFileUpError(String message, String sign) {
				got[0] = sign + "error";
				done.countDown();
			}
		});
		// Fails when neither callback runs within 20 seconds.
		assertTrue(done.await(20, TimeUnit.SECONDS));
		// Takes the first character as the sign and requires "1"; in the example "1x" the folder
		// "x" is returned.
		assertEquals("1", got[0].substring(0, 1));
		return got[0].substring(1);
	}

	private static String pdfXml(String blobGuid, String name, String folder) {
		// blobguid is empty to add a new attachment and names an existing one to replace it;
		// fileguid f01 and database "db" are fixed.
		return "<attachment><blobguid>" + blobGuid + "</blobguid><filelength></filelength><filename>" + name + "</filename><filedata></filedata>"
				+ "<contenttype></contenttype><fileguid>f01</fileguid><doctype>1</doctype><dbname>db</dbname><attachfolder>" + folder + "</attachfolder></attachment>";
	}

	@Test
	public void signedPdfReplacesItsDocumentsCopy() throws Exception {
		String first = upload(local(file("会议议程.pdf", "v1".getBytes(StandardCharsets.UTF_8))));
		// Registers the first upload as an attachment of f01, after which the listing has two
		// entries, with a01 first holding "v1".
		assertEquals("1", await(cb -> WebServiceNetworkAccess.UpdateAttachmentInfoForBigAttach(pdfXml("", "会议议程.pdf", first), "", cb)));
		DataSet<Attachment> files = attachmentsOf("f01");
		assertEquals(2, files.size());
		assertEquals("a01", files.get(0).getAttGuidString());
		assertEquals("v1", new String(download(files.get(0).getAttUrl()), StandardCharsets.UTF_8));

		String second = upload(local(file("signed.pdf", "v2".getBytes(StandardCharsets.UTF_8))));
		// Replacing a01 with the second upload keeps the same URL but now serves "v2", and the
		// number of attachments stays at two.
		assertEquals("1", await(cb -> WebServiceNetworkAccess.UpDataPdfAttachment(pdfXml("a01", "会议议程.pdf", second), cb)));
		assertEquals("v2", new String(download(files.get(0).getAttUrl()), StandardCharsets.UTF_8));
		assertEquals(2, attachmentsOf("f01").size());

		String third = upload(local(file("v3.pdf", "v3".getBytes(StandardCharsets.UTF_8))));
		// An unknown blob guid gives "-1".
		assertEquals("-1", await(cb -> WebServiceNetworkAccess.UpDataPdfAttachment(pdfXml("gone", "会议议程.pdf", third), cb)));
		// An empty blob guid with folder "none" gives "0".
		assertEquals("0", await(cb -> WebServiceNetworkAccess.UpDataPdfAttachment(pdfXml("", "会议议程.pdf", "none"), cb)));
	}

	@Test
	public void referenceOpinionIsReadAndSaved() throws Exception {
		IdeaInfoBean idea = new IdeaInfoBean();
		XmlUtils.saxParse(await(cb -> WebServiceNetworkAccess.GetReceiveFileNotep("u01", "f01", cb)), new GetIdeaInfoParse(idea));
		assertEquals("r01", idea.getGuid());
		assertEquals("拟同意，请领导审阅。", idea.getCankaocontent());
		assertEquals("1", await(cb -> WebServiceNetworkAccess.UpdateReceiveFileNotep("r01", "同意", cb)));
		assertEquals("同意", server.data.find("refopinion", "guid", "r01").get("text"));
		// Updating an unknown opinion id gives "0" and writes nothing.
		assertEquals("0", await(cb -> WebServiceNetworkAccess.UpdateReceiveFileNotep("r99", "x", cb)));
		// A user with no reference opinion on f01 gets an empty string.
		assertEquals("", await(cb -> WebServiceNetworkAccess.GetReceiveFileNotep("u02", "f01", cb)));
	}
}
