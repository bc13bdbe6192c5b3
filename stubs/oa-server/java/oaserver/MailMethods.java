package oaserver;

import static oaserver.OaServer.tag;
import static oaserver.OaServer.tags;

import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URLEncoder;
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
 * 0 draft, 2 sent, -1 sent and deleted by its sender. An attachment row has guid, folder and
 * filename, its content in a stored file (field "file") or inline as the row's text; a note
 * paper's attachments are those whose folder is its attachfolder, a document's those whose folder
 * is its fileguid. Each is downloaded from /files/{guid}/{name} on this server.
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
				+ tags(paper, "zsorg", "zsorgadguid", "sysflag", "serverflag", "parentguid", "isrollback")
				+ "<attachment>" + attachments(paper.get("attachfolder"), p) + "</attachment></item></root>";
	}

	/** Saves a new draft from the posted {@code <Mail>}; its guid, "0" for an unknown sender. */
	public String AddNotePaperForBigAttach(Map<String, String> p) throws Exception {
		Map<String, String> mail = fields(p.get("postInfo"));
		if (data.find("user", "guid", mail.get("dispatchPersonGuid")) == null) {
			return "0";
		}
		return save(data.add("notepaper", "guid", Data.newGuid(), "sender", mail.get("dispatchPersonGuid"), "senddate", Data.now(),
				"status", "0", "parentguid", mail.get("returnguid"), "isrollback", "0", "attachfolder", ""), mail);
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

	// title, body, recipients; files uploaded into the posted folder join the draft's own folder
	private String save(Map<String, String> paper, Map<String, String> mail) {
		paper.put("title", mail.get("Title"));
		paper.put("text", mail.get("Content"));
		paper.put("zsorg", mail.get("zsOrg"));
		paper.put("zsorgadguid", mail.get("zsOrgAdGuid"));
		paper.put("sysflag", mail.get("sysflag"));
		paper.put("serverflag", mail.get("serverflag"));
		String folder = mail.getOrDefault("attachfolder", "");
		if (paper.getOrDefault("attachfolder", "").isEmpty()) {
			paper.put("attachfolder", folder);
		} else if (!folder.isEmpty()) {
			for (Map<String, String> att : data.where("attachment", "folder", folder)) {
				att.put("folder", paper.get("attachfolder"));
			}
		}
		return paper.get("guid");
	}

	/** Sends a draft: each recipient gets a new unread to-do of the note paper kind (290). "1", else "0". */
	public String SendNotePaper(Map<String, String> p) {
		Map<String, String> paper = data.find("notepaper", "guid", p.get("guid"));
		if (paper == null || !"0".equals(paper.get("status")) || paper.getOrDefault("zsorgadguid", "").isEmpty()) {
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
		String folder = Data.newGuid();
		for (Map<String, String> att : data.where("attachment", "folder", paper.get("attachfolder"))) {
			Map<String, String> copy = data.add("attachment");
			copy.putAll(att);
			copy.put("guid", Data.newGuid());
			copy.put("folder", folder);
		}
		Map<String, String> draft = data.add("notepaper", "guid", Data.newGuid(), "title", paper.get("title"), "sender", p.get("userGuid"),
				"senddate", Data.now(), "status", "0", "parentguid", paper.get("guid"), "isrollback", "0", "attachfolder", folder,
				"zsorg", "", "zsorgadguid", "", "sysflag", "", "serverflag", "");
		draft.put("text", paper.get("text"));
		Map<String, String> sender = user(p.get("userGuid"));
		return "<root><item>" + tags(draft, "guid", "title") + tag("sendPerson", sender.get("name")) + tag("sendpersonGuid", p.get("userGuid"))
				+ tag("sendDate", draft.get("senddate")) + "<type>290</type>" + tag("fileGUID", draft.get("guid")) + "<flowGUID></flowGUID>"
				+ "<sign>0</sign><content>" + cdata(draft.get("text")) + "</content>" + tag("sendflag", sender.get("exchangeid"))
				+ tag("sysflag", sender.get("flag")) + tag("parentguid", paper.get("guid"))
				+ "<attachment>" + attachments(folder, p) + "</attachment></item></root>";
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
			data.rows("attachment").removeAll(data.where("attachment", "folder", paper.get("attachfolder")));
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

	/** The attachments of a document or folder; "<root />" when none. */
	public String GetSomeAttachmentByGuid(Map<String, String> p) {
		String items = attachments(p.get("guid"), p);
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
			att = data.add("attachment", "guid", guid, "folder", p.get("fileGuid").isEmpty() ? Data.newGuid() : p.get("fileGuid"),
					"filename", p.get("fileName"), "file", file.getPath(), "chunks", "0");
		} else if (att == null || nownum != Integer.parseInt(att.get("chunks")) + 1) {
			return "0";
		}
		try (OutputStream out = new FileOutputStream(att.get("file"), true)) {
			out.write(Base64.getMimeDecoder().decode(p.get("base64")));
		}
		att.put("chunks", "" + nownum);
		return "<root>" + tag("fileguid", att.get("folder")) + tag("blobguid", att.get("guid")) + "</root>";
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
		List<Map<String, String>> uploaded = data.where("attachment", "folder", x.get("attachfolder"));
		if (uploaded.isEmpty()) {
			return "0";
		}
		Map<String, String> signed = uploaded.get(uploaded.size() - 1);
		Map<String, String> target = null;
		for (Map<String, String> att : data.where("attachment", "folder", x.get("fileguid"))) {
			if (x.get("blobguid").isEmpty() ? att.get("filename").equals(x.get("filename")) : att.get("guid").equals(x.get("blobguid"))) {
				target = att;
			}
		}
		if (target == null && !x.get("blobguid").isEmpty()) {
			return "-1";
		}
		if (target == null) {
			signed.put("folder", x.get("fileguid"));
		} else {
			target.put("file", signed.get("file"));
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

	// the <item> rows of a folder's attachments, as LookAttachmentParse reads them
	private String attachments(String folder, Map<String, String> p) {
		StringBuilder b = new StringBuilder();
		for (Map<String, String> att : data.where("attachment", "folder", folder)) {
			String name = att.get("filename");
			long size = att.containsKey("file") ? new File(att.get("file")).length()
					: att.getOrDefault("text", "").getBytes(StandardCharsets.UTF_8).length;
			b.append("<item>").append(tag("attGuidString", att.get("guid"))).append(tag("attFileNameString", name))
					.append(tag("attFileLengthString", size < 1024 ? size + "B" : size < 1048576 ? size / 1024 + "KB" : size / 1048576 + "MB"))
					.append(tag("attFileExt", name.contains(".") ? name.substring(name.lastIndexOf('.')) : ""))
					.append(tag("attUrl", "http://" + p.get("_host") + "/files/" + att.get("guid") + "/"
							+ URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20")))
					.append("</item>");
		}
		return b.toString();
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
