package com.android.yawei.jhoa.factory;

import static com.android.yawei.jhoa.webservice.OaStandIn.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.yawei.jhoa.Interface.UploadBigFileCallback;
import com.android.yawei.jhoa.bean.A_DBJ;
import com.android.yawei.jhoa.bean.Attachment;
import com.android.yawei.jhoa.bean.DataSet;
import com.android.yawei.jhoa.bean.IdeaInfoBean;
import com.android.yawei.jhoa.bean.InboxDetail;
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
import java.util.List;
import java.util.Map;
import java.util.Random;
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
 * Note papers, attachments, chunked uploads and reference opinions from the client through the
 * office service stand-in and back into the beans the screens read.
 */
@RunWith(RobolectricTestRunner.class)
public class MailCallsTest {

	private static final String USER_XML = "<root><userguid>u02</userguid><username>李四</username><devicename>pad</devicename><title>t</title></root>";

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

	/** The {@code <Mail>} WriteEmailActivity posts, from 李四 (u02) to the given recipients. */
	private static String mail(String guid, String title, String names, String guids, String folder) {
		return "<Mail>" + (guid == null ? "" : "<Guid>" + guid + "</Guid>") + "<dispatchPerson>李四</dispatchPerson>"
				+ "<dispatchPersonGuid>u02</dispatchPersonGuid><Title>" + title + "</Title>"
				+ "<Content><![CDATA[<p>a ]]]]><![CDATA[> b</p>]]></Content><zsOrg>" + names + "</zsOrg><zsOrgAdGuid>" + guids + "</zsOrgAdGuid>"
				+ "<sysflag>1;1</sysflag><serverflag>db;db</serverflag><returnguid></returnguid><attachfolder>" + folder + "</attachfolder>"
				+ "<dbName>db</dbName><filecode></filecode><filesort></filesort><isrollback></isrollback><issign>0</issign></Mail>";
	}

	private static InboxDetail read(String guid, String userGuid) throws Exception {
		List<InboxDetail> list = ResolveXML.parseInbox(await(cb -> WebServiceNetworkAccess.GetNotePaperInfoByGUID(guid, "db", userGuid, "", cb)));
		assertEquals(1, list.size());
		return list.get(0);
	}

	private static DataSet<Attachment> attachmentsOf(String guid) throws Exception {
		DataSet<Attachment> list = new DataSet<Attachment>();
		XmlUtils.saxParse(await(cb -> WebServiceNetworkAccess.GetSomeAttachmentByGuid(guid, "db", "", cb)), new LookAttachmentParse(list));
		return list;
	}

	private static byte[] download(String url) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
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
		a.setAttachmentList(f.getPath());
		return a;
	}

	/** Uploads as WriteEmailActivity does; the folder the files went to, or "error" from the error callback. */
	private static String upload(Attachment... attachments) throws Exception {
		final String[] got = new String[1];
		final CountDownLatch done = new CountDownLatch(1);
		FileUtils.UpLoadBigFile(Arrays.asList(attachments), "1", new UploadBigFileCallback() {
			public void BigFileUpSucceed(String message, String folder, String sign) {
				got[0] = sign + folder;
				done.countDown();
			}

			public void BigFileUpError(String message, String sign) {
				got[0] = sign + "error";
				done.countDown();
			}
		});
		assertTrue(done.await(20, TimeUnit.SECONDS));
		assertEquals("1", got[0].substring(0, 1));
		return got[0].substring(1);
	}

	@Test
	public void noteWrittenAndSentToTwoPeopleIsTheirsToRead() throws Exception {
		String guid = await(cb -> WebServiceNetworkAccess.AddNotePaperForBigAttach(mail(null, "draft", "张三", "u01", ""), USER_XML, cb));
		assertEquals(guid, await(cb -> WebServiceNetworkAccess.UpdateNotePaperForBigAttach(mail(guid, "Plan", "张三;王五", "u01;u03", ""), USER_XML, cb)));
		assertEquals("1", await(cb -> WebServiceNetworkAccess.SendNotePaper(guid, "db", USER_XML, cb)));
		assertEquals("0", await(cb -> WebServiceNetworkAccess.SendNotePaper(guid, "db", USER_XML, cb)));
		assertEquals("0", await(cb -> WebServiceNetworkAccess.UpdateNotePaperForBigAttach(mail(guid, "late", "张三", "u01", ""), USER_XML, cb)));

		List<Map<String, String>> todos = server.data.where("todo", "fileguid", guid);
		assertEquals(2, todos.size());
		assertEquals("u01", todos.get(0).get("user"));
		assertEquals("u03", todos.get(1).get("user"));
		assertEquals("290", todos.get(1).get("type"));
		assertEquals("1", todos.get(1).get("isnew"));
		assertEquals("李四", todos.get(1).get("sendperson"));

		InboxDetail note = read(guid, "u03");
		assertEquals("Plan", note.getTitle());
		assertEquals("<p>a ]]> b</p>", note.getContent());
		assertEquals("李四", note.getDispatchperson());
		assertEquals("u02", note.getDispatchpersonguid());
		assertEquals("张三;王五", note.getZsorg());
		assertEquals("u01;u03", note.getZsorgadguid());
		assertEquals("1", note.getIsrollback());
		assertEquals(0, note.getAttachment().size());

		assertEquals("0", await(cb -> WebServiceNetworkAccess.AddNotePaperForBigAttach(mail(null, "x", "张三", "u01", "").replace("u02", "u99"), USER_XML, cb)));
	}

	@Test
	public void fileUploadedInChunksComesBackByteForByteWithTheNotePaper() throws Exception {
		byte[] bytes = new byte[2 * 1024 * 1024 + 1000];
		new Random(7).nextBytes(bytes);
		Attachment onServer = new Attachment();
		onServer.setAttGuidString("a11");
		String folder = upload(local(file("方案 1.bin", bytes)), onServer, local(file("b.txt", "b".getBytes(StandardCharsets.UTF_8))));

		DataSet<Attachment> files = attachmentsOf(folder);
		assertEquals(2, files.size());
		assertEquals("b.txt", files.get(1).getAttFileNameString());
		assertEquals("3", server.data.find("attachment", "guid", files.get(0).getAttGuidString()).get("chunks"));
		assertEquals("方案 1.bin", files.get(0).getAttFileNameString());
		assertEquals(".bin", files.get(0).getAttFileExt());
		assertEquals("2MB", files.get(0).getAttFileLengthString());
		assertArrayEquals(bytes, download(files.get(0).getAttUrl()));

		String guid = await(cb -> WebServiceNetworkAccess.AddNotePaperForBigAttach(mail(null, "x", "张三", "u01", folder), USER_XML, cb));
		assertEquals(files.get(0).getAttGuidString(), read(guid, "u02").getAttachment().get(0).getAttGuidString());
		assertEquals(1, read("n01", "u01").getAttachment().size());

		// a chunk out of order is refused; a failed chunk ends the upload with the error callback
		assertEquals("0", WebServiceNetworkAccess.SaveBlobAttach("x.bin", "", "", "AAAA", "<root><total>2</total><nownum>2</nownum></root>", ""));
		server.stop();
		assertEquals("error", upload(local(file("c.txt", bytes))));
	}

	@Test
	public void deletedAttachmentLeavesTheNotePaperAndItsAddress() throws Exception {
		Attachment a = read("n01", "u01").getAttachment().get(0);
		assertEquals("例会议题.txt", a.getAttFileNameString());
		assertEquals("一、上周工作小结；二、本周工作安排。", new String(download(a.getAttUrl()), StandardCharsets.UTF_8));

		assertEquals("1", await(cb -> WebServiceNetworkAccess.DeleteAttachmentByBlobGuid("a11", "db", cb)));
		assertEquals(0, read("n01", "u01").getAttachment().size());
		assertNull(download(a.getAttUrl()));
		assertEquals("0", await(cb -> WebServiceNetworkAccess.DeleteAttachmentByBlobGuid("a11", "db", cb)));
	}

	@Test
	public void forwardIsANewDraftCopySentOnByTheForwarder() throws Exception {
		String userXml = USER_XML.replace("u02", "u01");
		A_DBJ copy = ResolveXML.parse_A_DBJ(await(cb -> WebServiceNetworkAccess.RepeatNotePaper("n01", "张三", "u01", "db", userXml, cb))).get(0);
		assertNotEquals("n01", copy.getGuid());
		assertEquals("周五例会安排", copy.getTitle());
		assertEquals("周五下午三点在三楼会议室开例会。", copy.getContent());
		Attachment a = copy.getAttachment().get(0);
		assertNotEquals("a11", a.getAttGuidString());
		assertEquals("一、上周工作小结；二、本周工作安排。", new String(download(a.getAttUrl()), StandardCharsets.UTF_8));

		String post = mail(copy.getGuid(), "FW", "李四", "u02", "").replace("<dispatchPersonGuid>u02", "<dispatchPersonGuid>u01");
		assertEquals(copy.getGuid(), await(cb -> WebServiceNetworkAccess.UpdateNotePaperForBigAttach(post, userXml, cb)));
		assertEquals("1", await(cb -> WebServiceNetworkAccess.SendNotePaper(copy.getGuid(), "db", userXml, cb)));
		assertEquals("u02", server.data.find("todo", "fileguid", copy.getGuid()).get("user"));
		InboxDetail sent = read(copy.getGuid(), "u02");
		assertEquals("张三", sent.getDispatchperson());
		assertEquals(1, sent.getAttachment().size());
	}

	@Test
	public void receivedAndOwnNotePapersAreDeletedForTheirOwnersOnly() throws Exception {
		assertEquals("1", await(cb -> WebServiceNetworkAccess.DeleteRevNotePaperByGuid("n01", "db", "u01", USER_XML, cb)));
		assertNull(server.data.find("todo", "guid", "t04"));
		assertNotNull(server.data.find("todo", "guid", "t05"));
		assertEquals("0", await(cb -> WebServiceNetworkAccess.DeleteRevNotePaperByGuid("n01", "db", "u01", USER_XML, cb)));

		assertEquals("0", await(cb -> WebServiceNetworkAccess.DeleteMyNotePaperByGuid("n01", "db", "u01", USER_XML, cb)));
		// a sent one stays with its recipients, a draft is gone
		assertEquals("1", await(cb -> WebServiceNetworkAccess.DeleteMyNotePaperByGuid("n01", "db", "u02", USER_XML, cb)));
		assertEquals("周五例会安排", read("n01", "u03").getTitle());
		assertEquals("1", await(cb -> WebServiceNetworkAccess.DeleteMyNotePaperByGuid("n02", "db", "u01", USER_XML, cb)));
		assertEquals("<root />", await(cb -> WebServiceNetworkAccess.GetNotePaperInfoByGUID("n02", "db", "u01", "", cb)));
	}

	private static String pdfXml(String blobGuid, String name, String folder) {
		return "<attachment><blobguid>" + blobGuid + "</blobguid><filelength></filelength><filename>" + name + "</filename><filedata></filedata>"
				+ "<contenttype></contenttype><fileguid>f01</fileguid><doctype>1</doctype><dbname>db</dbname><attachfolder>" + folder + "</attachfolder></attachment>";
	}

	@Test
	public void signedPdfReplacesItsDocumentsCopy() throws Exception {
		String first = upload(local(file("会议议程.pdf", "v1".getBytes(StandardCharsets.UTF_8))));
		assertEquals("1", await(cb -> WebServiceNetworkAccess.UpdateAttachmentInfoForBigAttach(pdfXml("", "会议议程.pdf", first), "", cb)));
		DataSet<Attachment> files = attachmentsOf("f01");
		assertEquals(2, files.size());
		assertEquals("a01", files.get(0).getAttGuidString());
		assertEquals("v1", new String(download(files.get(0).getAttUrl()), StandardCharsets.UTF_8));

		String second = upload(local(file("signed.pdf", "v2".getBytes(StandardCharsets.UTF_8))));
		assertEquals("1", await(cb -> WebServiceNetworkAccess.UpDataPdfAttachment(pdfXml("a01", "会议议程.pdf", second), cb)));
		assertEquals("v2", new String(download(files.get(0).getAttUrl()), StandardCharsets.UTF_8));
		assertEquals(2, attachmentsOf("f01").size());

		String third = upload(local(file("v3.pdf", "v3".getBytes(StandardCharsets.UTF_8))));
		assertEquals("-1", await(cb -> WebServiceNetworkAccess.UpDataPdfAttachment(pdfXml("gone", "会议议程.pdf", third), cb)));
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
		assertEquals("0", await(cb -> WebServiceNetworkAccess.UpdateReceiveFileNotep("r99", "x", cb)));
		assertEquals("", await(cb -> WebServiceNetworkAccess.GetReceiveFileNotep("u02", "f01", cb)));
	}

	@Test
	public void unknownGuidsGetAnswersTheParsersTurnIntoNoData() throws Exception {
		assertEquals(0, ResolveXML.parseInbox(await(cb -> WebServiceNetworkAccess.GetNotePaperInfoByGUID("n99", "db", "u01", "", cb))).size());
		assertEquals(0, attachmentsOf("none").size());
		assertEquals(0, ResolveXML.parse_A_DBJ(await(cb -> WebServiceNetworkAccess.RepeatNotePaper("n99", "张三", "u01", "db", USER_XML, cb))).size());
	}
}
