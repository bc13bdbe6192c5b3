// Part of the office web service stand-in (stubs/oa-server): the real service can't be had.
package oaserver;

import static oaserver.OaServer.tag;
import static oaserver.OaServer.tags;

import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Web methods of note papers (internal mail), attachments, chunked uploads and the reader's
 * reference opinion (part of the office service stand-in, see OaServer). A note paper's status is
 * 0 draft, 2 sent (also when absent), -1 sent and deleted by its sender. An "attachment" row
 * (guid, fileguid, name, length, ext, as TodoMethods lists them) belongs to the document or note
 * paper fileguid, or to an upload folder until a note paper or signed PDF takes it in; its content
 * is a stored file (field "file") or the row's text. Each is downloaded from /files/{guid}/{name}.
 */
public class MailMethods {

	private final Data data;
	/** Where uploaded files are stored. */
	private final File dir;

	public MailMethods(Data data) throws IOException {
		this.data = data;
		dir = Files.createTempDirectory("oa-attach").toFile();
		dir.deleteOnExit();
	}

	/** A note paper with its body, sender, recipients and attachments; "<root />" when not found. */
	public String GetNotePaperInfoByGUID(Map<String, String> p) {
		Map<String, String> paper = data.find("notepaper", "guid", p.get("guid"));
		if (paper == null) {
			return "<root />";
		}
		Map<String, String> sender = user(paper.get("sender"));
		return "<root><item>" + tag("guid", paper.get("guid")) + tag("title", paper.get("title"))
				+ "<content>" + cdata(paper.get("text")) + "</content>" + tag("dispatchperson", sender.get("name"))
				+ tag("dispatchpersonguid", paper.get("sender")) + tag("dispatchtime", paper.get("senddate"))
				+ tag("sendsysflag", sender.get("flag")) + tag("sendflag", sender.get("exchangeid"))
				+ tags(paper, "zsorg", "zsorgadguid", "sysflag", "serverflag") + tag("parentguid", paper.getOrDefault("parentguid", paper.get("guid")))
				+ tags(paper, "isrollback") + TodoMethods.attachments(data, paper.get("guid"), p.get("_host")) + "</item></root>";
	}

	/** Saves a new draft from the posted {@code <Mail>}; its guid, "0" for an unknown sender. */
	public String AddNotePaperForBigAttach(Map<String, String> p) throws Exception {
		Map<String, String> mail = fields(p.get("postInfo"));
		if (data.find("user", "guid", mail.get("dispatchPersonGuid")) == null) {
			return "0";
		}
		Map<String, String> paper = data.add("notepaper", "guid", Data.newGuid(), "sender", mail.get("dispatchPersonGuid"),
				"senddate", Data.now(), "status", "0", "isrollback", "0");
		if (!mail.getOrDefault("returnguid", "").isEmpty()) {
			paper.put("parentguid", mail.get("returnguid"));
		}
		return save(paper, mail);
	}

	/** Saves the draft named by {@code <Guid>}; its guid, "0" when it is not a draft. */
	public String UpdateNotePaperForBigAttach(Map<String, String> p) throws Exception {
		Map<String, String> mail = fields(p.get("postInfo"));
		Map<String, String> paper = data.find("notepaper", "guid", mail.get("Guid"));
		if (paper == null || !"0".equals(paper.get("status"))) {
			return "0";
		}
		return save(paper, mail);
	}

	// title, body, recipients; the files uploaded into the posted attachfolder become the draft's
	private String save(Map<String, String> paper, Map<String, String> mail) {
		paper.put("title", mail.get("Title"));
		paper.put("text", mail.get("Content"));
		paper.put("zsorg", mail.get("zsOrg"));
		paper.put("zsorgadguid", mail.get("zsOrgAdGuid"));
		paper.put("sysflag", mail.get("sysflag"));
		paper.put("serverflag", mail.get("serverflag"));
		for (Map<String, String> att : data.where("attachment", "fileguid", mail.get("attachfolder"))) {
			att.put("fileguid", paper.get("guid"));
		}
		return paper.get("guid");
	}

	/**
	 * Sends a draft, or a sent note paper again (the sent view's resend): each recipient gets a new
	 * unread to-do of the note paper kind (290). "1", else "0" (deleted by its sender, no recipients).
	 */
	public String SendNotePaper(Map<String, String> p) {
		Map<String, String> paper = data.find("notepaper", "guid", p.get("guid"));
		if (paper == null || "-1".equals(paper.get("status")) || paper.getOrDefault("zsorgadguid", "").isEmpty()) {
			return "0";
		}
		paper.put("status", "2");
		paper.put("isrollback", "1");
		paper.put("senddate", Data.now());
		for (String to : paper.get("zsorgadguid").split(";")) {
			data.add("todo", "guid", Data.newGuid(), "user", to, "title", paper.get("title"), "sendperson", user(paper.get("sender")).get("name"),
					"sendpersonguid", paper.get("sender"), "senddate", paper.get("senddate"), "type", "290", "sign", "0", "isnew", "1",
					"istop", "0", "fileguid", paper.get("guid"), "flowguid", "");
		}
		return "1";
	}

	/**
	 * Forward or reply with the body: a new draft of the user with the note paper's title, body
	 * and a copy of its attachments, answered as a to-do detail; "" when it is not found.
	 */
	public String RepeatNotePaper(Map<String, String> p) {
		Map<String, String> paper = data.find("notepaper", "guid", p.get("fileGuid"));
		if (paper == null) {
			return "";
		}
		Map<String, String> draft = data.add("notepaper", "guid", Data.newGuid(), "title", paper.get("title"), "sender", p.get("userGuid"),
				"senddate", Data.now(), "status", "0", "parentguid", paper.get("guid"), "isrollback", "0",
				"zsorg", "", "zsorgadguid", "", "sysflag", "", "serverflag", "");
		draft.put("text", paper.get("text"));
		for (Map<String, String> att : data.where("attachment", "fileguid", paper.get("guid"))) {
			Map<String, String> copy = data.add("attachment");
			copy.putAll(att);
			copy.put("guid", Data.newGuid());
			copy.put("fileguid", draft.get("guid"));
		}
		Map<String, String> sender = user(p.get("userGuid"));
		return "<root><item>" + tags(draft, "guid", "title") + tag("sendPerson", sender.get("name")) + tag("sendpersonGuid", p.get("userGuid"))
				+ tag("sendDate", draft.get("senddate")) + "<type>290</type>" + tag("fileGUID", draft.get("guid")) + "<flowGUID></flowGUID>"
				+ "<sign>0</sign><content>" + cdata(draft.get("text")) + "</content>" + tag("sendflag", sender.get("exchangeid"))
				+ tag("sysflag", sender.get("flag")) + tag("parentguid", paper.get("guid"))
				+ TodoMethods.attachments(data, draft.get("guid"), p.get("_host")) + "</item></root>";
	}

	/** Removes the user's received copies (to-dos) of the note paper: "1", "0" when there were none. */
	public String DeleteRevNotePaperByGuid(Map<String, String> p) {
		int n = 0;
		for (Map<String, String> todo : data.where("todo", "fileguid", p.get("guid"))) {
			if (todo.get("user").equals(p.get("userGuid")) && data.rows("todo").remove(todo)) {
				n++;
			}
		}
		return n > 0 ? "1" : "0";
	}

	/** The sender deletes a draft (with its attachments) or a sent note paper (recipients keep it): "1", else "0". */
	public String DeleteMyNotePaperByGuid(Map<String, String> p) {
		Map<String, String> paper = data.find("notepaper", "guid", p.get("guid"));
		if (paper == null || !paper.get("sender").equals(p.get("userGuid"))) {
			return "0";
		}
		if ("0".equals(paper.get("status"))) {
			data.rows("notepaper").remove(paper);
			data.rows("attachment").removeAll(data.where("attachment", "fileguid", paper.get("guid")));
		} else {
			paper.put("status", "-1");
		}
		return "1";
	}

	/** "1" removed, "0" no such attachment. */
	public String DeleteAttachmentByBlobGuid(Map<String, String> p) {
		Map<String, String> att = data.find("attachment", "guid", p.get("blobGuid"));
		return att != null && data.rows("attachment").remove(att) ? "1" : "0";
	}

	/** The attachments of a document, note paper or upload folder; "<root />" when none. */
	public String GetSomeAttachmentByGuid(Map<String, String> p) {
		String items = TodoMethods.attachmentItems(data, p.get("guid"), p.get("_host"));
		return items.isEmpty() ? "<root />" : "<root>" + items + "</root>";
	}

	/**
	 * One chunk of a file, Base64, appended to the file blobGuid (a new one in the folder fileGuid,
	 * or in a new folder, when blobGuid is empty). extendInfo's nownum must be the next chunk's
	 * number. Answers {@code <root><fileguid/><blobguid/></root>}, "0" for a chunk out of order.
	 */
	public String SaveBlobAttach(Map<String, String> p) throws Exception {
		int nownum = Integer.parseInt(fields(p.get("extendInfo")).get("nownum"));
		Map<String, String> att = data.find("attachment", "guid", p.get("blobGuid"));
		if (att == null && nownum == 1) {
			String guid = Data.newGuid();
			File file = new File(dir, guid);
			file.deleteOnExit();
			String name = p.get("fileName");
			att = data.add("attachment", "guid", guid, "fileguid", p.get("fileGuid").isEmpty() ? Data.newGuid() : p.get("fileGuid"),
					"name", name, "ext", name.contains(".") ? name.substring(name.lastIndexOf('.')) : "", "file", file.getPath(), "chunks", "0");
		} else if (att == null || nownum != Integer.parseInt(att.get("chunks")) + 1) {
			return "0";
		}
		try (OutputStream out = new FileOutputStream(att.get("file"), true)) {
			out.write(Base64.getMimeDecoder().decode(p.get("base64")));
		}
		att.put("chunks", "" + nownum);
		att.put("length", length(new File(att.get("file")).length()));
		return "<root>" + tag("fileguid", att.get("fileguid")) + tag("blobguid", att.get("guid")) + "</root>";
	}

	/** Registers a signed PDF uploaded by SaveBlobAttach against its document (see signedPdf). */
	public String UpdateAttachmentInfoForBigAttach(Map<String, String> p) throws Exception {
		return signedPdf(fields(p.get("attachXml")));
	}

	public String UpDataPdfAttachment(Map<String, String> p) throws Exception {
		return signedPdf(fields(p.get("pdfXml")));
	}

	/*
	 * <attachment> names the document (fileguid), the upload folder (attachfolder) and the signed
	 * attachment it replaces (blobguid; when empty, the one of the same filename, else it is
	 * added). "1" done, "-1" that attachment is no longer there, "0" nothing was uploaded.
	 */
	private String signedPdf(Map<String, String> x) {
		List<Map<String, String>> uploaded = data.where("attachment", "fileguid", x.get("attachfolder"));
		if (uploaded.isEmpty()) {
			return "0";
		}
		Map<String, String> signed = uploaded.get(uploaded.size() - 1);
		Map<String, String> target = null;
		for (Map<String, String> att : data.where("attachment", "fileguid", x.get("fileguid"))) {
			if (x.get("blobguid").isEmpty() ? att.get("name").equals(x.get("filename")) : att.get("guid").equals(x.get("blobguid"))) {
				target = att;
			}
		}
		if (target == null && !x.get("blobguid").isEmpty()) {
			return "-1";
		}
		if (target == null) {
			signed.put("fileguid", x.get("fileguid"));
		} else {
			target.put("file", signed.get("file"));
			target.put("length", signed.get("length"));
			target.remove("text");
			data.rows("attachment").remove(signed);
		}
		return "1";
	}

	/** The user's reference opinion on a received file; "" when there is none. */
	public String GetReceiveFileNotep(Map<String, String> p) {
		for (Map<String, String> o : data.where("refopinion", "fileguid", p.get("fileGuid"))) {
			if (o.get("user").equals(p.get("userGuid"))) {
				return "<root><item>" + tag("guid", o.get("guid")) + tag("cankaocontent", o.get("text")) + "</item></root>";
			}
		}
		return "";
	}

	/** "1" saved, "0" no such opinion. */
	public String UpdateReceiveFileNotep(Map<String, String> p) {
		Map<String, String> o = data.find("refopinion", "guid", p.get("guid"));
		if (o == null) {
			return "0";
		}
		o.put("text", p.get("content"));
		return "1";
	}

	/** Serves /files/{guid}/{name}: the attachment's content; 404 when there is no such attachment. */
	static HttpHandler downloads(Data data) {
		return ex -> {
			String[] path = ex.getRequestURI().getPath().split("/");
			Map<String, String> att = path.length > 2 ? data.find("attachment", "guid", path[2]) : null;
			if (att == null) {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
			byte[] b = att.containsKey("file") ? Files.readAllBytes(new File(att.get("file")).toPath())
					: att.getOrDefault("text", "").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(b);
			}
		};
	}

	private static String length(long size) {
		return size < 1024 ? size + "B" : size < 1048576 ? size / 1024 + "KB" : size / 1048576 + "MB";
	}

	private Map<String, String> user(String guid) {
		Map<String, String> u = data.find("user", "guid", guid);
		return u == null ? new HashMap<String, String>() : u;
	}

	private static String cdata(String s) {
		return "<![CDATA[" + (s == null ? "" : s.replace("]]>", "]]]]><![CDATA[>")) + "]]>";
	}

	/** The child elements of an XML parameter's root, by name. */
	static Map<String, String> fields(String xml) throws Exception {
		Map<String, String> map = new HashMap<>();
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				map.put(n.getNodeName(), n.getTextContent());
			}
		}
		return map;
	}
}
