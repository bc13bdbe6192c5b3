// Part of the office web service stand-in (stubs/oa-server): the real service can't be had.
package oaserver;

import static oaserver.OaServer.tag;
import static oaserver.OaServer.tags;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Web methods of the to-do lists, a to-do's detail and the document flows (part of the office
 * service stand-in, see OaServer). A "todo" row is one user's item (sign 0 to do, 1 done); its
 * fileguid names a "document" or a "notepaper", its flowguid the user's step in the document's
 * flow: a "flow" row (state 0 open, 1 done) that holds the user's opinion.
 */
public class TodoMethods {

	private final Data data;

	public TodoMethods(Data data) {
		this.data = data;
	}

	// 列表

	/** The user's to-dos with this sign, of one type (typeCode "0": all), a page at a time. */
	public String getNewestToDealList(Map<String, String> p) {
		String type = p.get("typeCode");
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> todo : data.where("todo", "user", p.get("userGuid"))) {
			if (signed(todo, p) && ("0".equals(type) || "".equals(type) || todo.get("type").equals(type))) {
				rows.add(todo);
			}
		}
		return page(rows, p);
	}

	/** The user's to-dos with this sign whose title holds the query. */
	public String GetSearchToDealList(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> todo : data.where("todo", "user", p.get("userGuid"))) {
			if (signed(todo, p) && todo.get("title").contains(p.get("query"))) {
				rows.add(todo);
			}
		}
		return page(rows, p);
	}

	/** The user's to-dos sent by sendGuid (a sign other than "0" or "1": both). */
	public String GetToDealListBySendGuid(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> todo : data.where("todo", "user", p.get("userGuid"))) {
			if (signed(todo, p) && todo.get("sendpersonguid").equals(p.get("sendGuid"))) {
				rows.add(todo);
			}
		}
		return page(rows, p);
	}

	/** The user's open to-dos whose pinned (urgent) flag is isTop. */
	public String GetToDealListByTop(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> todo : data.where("todo", "user", p.get("userGuid"))) {
			if ("0".equals(todo.get("sign")) && todo.get("istop").equals(p.get("isTop"))) {
				rows.add(todo);
			}
		}
		return page(rows, p);
	}

	private static boolean signed(Map<String, String> todo, Map<String, String> p) {
		return !p.get("sign").matches("[01]") || p.get("sign").equals(todo.get("sign"));
	}

	private static boolean pinned(Map<String, String> todo) {
		return "1".equals(todo.get("istop"));
	}

	/**
	 * Pinned first, then in the user's stored to-do order ("order": 0 newest first, 1 oldest first,
	 * 2 by sender, 3 by title; ties newest first); pageSize rows. A next page (newOrOld "0") starts
	 * after the first row in that order dated splitValue (the last row of the page before); none
	 * such: an empty page. An empty page is "<root />".
	 */
	private String page(List<Map<String, String>> rows, Map<String, String> p) {
		Map<String, String> user = data.find("user", "guid", p.get("userGuid"));
		String order = user == null ? "0" : user.getOrDefault("order", "0");
		Comparator<Map<String, String>> newest = Comparator.comparing((Map<String, String> r) -> r.get("senddate"), Comparator.reverseOrder());
		Comparator<Map<String, String>> rule = order.equals("1") ? newest.reversed()
				: order.equals("2") ? Comparator.comparing((Map<String, String> r) -> r.get("sendperson"))
				: order.equals("3") ? Comparator.comparing((Map<String, String> r) -> r.get("title")) : newest;
		rows.sort(Comparator.comparing((Map<String, String> r) -> !pinned(r)).thenComparing(rule).thenComparing(newest));
		List<Map<String, String>> shown = rows;
		if ("0".equals(p.get("newOrOld"))) {
			int after = rows.size();
			for (int i = rows.size() - 1; i >= 0; i--) {
				if (rows.get(i).get("senddate").equals(p.get("splitValue"))) {
					after = i + 1;
				}
			}
			shown = rows.subList(after, rows.size());
		}
		if (shown.isEmpty()) {
			return "<root />";
		}
		StringBuilder b = new StringBuilder("<root>");
		for (Map<String, String> r : shown.subList(0, Math.min(shown.size(), Integer.parseInt(p.get("pageSize"))))) {
			b.append("<item>").append(tags(r, "guid", "title", "sendperson", "senddate", "isnew", "istop"))
					.append(tag("isreply", r.getOrDefault("isreply", "0"))).append(tag("isout", r.getOrDefault("isout", "0")))
					.append(tags(r, "fileguid", "type")).append("</item>");
		}
		return b.append("</root>").toString();
	}

	// 单条待办

	/** Marks the to-do read: "1", "0" when there is none. */
	public String UpdateIsNew(Map<String, String> p) {
		Map<String, String> todo = data.find("todo", "guid", p.get("guid"));
		if (todo == null) {
			return "0";
		}
		todo.put("isnew", "0");
		return "1";
	}

	/** Flips the pinned flag from the isTop the screen shows: "1", "0" when there is no such to-do. */
	public String UpdateIsTop(Map<String, String> p) {
		Map<String, String> todo = data.find("todo", "guid", p.get("guid"));
		if (todo == null) {
			return "0";
		}
		todo.put("istop", "1".equals(p.get("isTop")) ? "0" : "1");
		return "1";
	}

	public String DeleteToDealByGuid(Map<String, String> p) {
		return data.rows("todo").remove(data.find("todo", "guid", p.get("guid"))) ? "1" : "0";
	}

	/** Moves the to-do to the done list (its flow step stays as it is). */
	public String UpdateFinishDealList(Map<String, String> p) {
		Map<String, String> todo = data.find("todo", "guid", p.get("guid"));
		if (todo == null) {
			return "0";
		}
		todo.put("sign", "1");
		todo.put("isnew", "0");
		return "1";
	}

	/** One to-do's detail with its opinions and attachments; "<root />" when there is none. */
	public String GetTodealMutiInfoByGUID(Map<String, String> p) {
		return detail(data.find("todo", "guid", p.get("guid")), p.get("_host"));
	}

	/** The detail of the user's to-do on a document, the open one first (external systems' call). */
	public String GetFlowFileInfo(Map<String, String> p) {
		Map<String, String> todo = null;
		for (Map<String, String> r : data.where("todo", "fileguid", p.get("fileGuid"))) {
			if (r.get("user").equals(p.get("userGuid")) && (todo == null || "0".equals(r.get("sign")))) {
				todo = r;
			}
		}
		return detail(todo, p.get("_host"));
	}

	private String detail(Map<String, String> todo, String host) {
		if (todo == null) {
			return "<root />";
		}
		Map<String, String> user = data.find("user", "guid", todo.get("user"));
		Map<String, String> sender = data.find("user", "guid", todo.get("sendpersonguid"));
		Map<String, String> step = data.find("flow", "guid", todo.get("flowguid"));
		Map<String, String> paper = data.find("notepaper", "guid", todo.get("fileguid"));
		Map<String, String> file = file(todo.get("fileguid"));
		StringBuilder b = new StringBuilder("<root><item>").append(tags(todo, "guid", "title"))
				.append(tag("sendPerson", todo.get("sendperson"))).append(tag("sendpersonGuid", todo.get("sendpersonguid")))
				.append(tag("receivePerson", user.get("name"))).append(tag("receivepersonguid", user.get("guid")))
				.append(tag("sendDate", todo.get("senddate"))).append(tags(todo, "type")).append(tag("fileGUID", todo.get("fileguid")))
				.append(tag("flowGUID", todo.get("flowguid"))).append(tags(todo, "sign"))
				.append(tag("content", file == null ? "" : file.getOrDefault("text", "")))
				.append(tag("sendflag", sender.get("exchangeid"))).append(tag("flowsign", step != null && "0".equals(step.get("state")) ? "1" : "0"))
				.append(tag("parentguid", paper == null ? "" : paper.getOrDefault("parentguid", paper.get("guid"))))
				.append(tag("sysflag", sender.get("flag"))).append(tags(todo, "istop"))
				.append("<isqianpi>0</isqianpi><qianpiurl></qianpiurl><qianpiguid></qianpiguid><flowopinion>");
		List<Map<String, String>> steps = data.where("flow", "fileguid", todo.get("fileguid"));
		steps.sort(Comparator.comparing(s -> s.getOrDefault("endtime", "")));
		for (Map<String, String> s : steps) {
			if (!s.getOrDefault("opinion", "").isEmpty()) {
				b.append(opinion(s));
			}
		}
		return b.append("</flowopinion>").append(attachments(data, todo.get("fileguid"), host)).append("</item></root>").toString();
	}

	/** A document or note paper by guid, or null. */
	private Map<String, String> file(String guid) {
		Map<String, String> paper = data.find("notepaper", "guid", guid);
		return paper != null ? paper : data.find("document", "guid", guid);
	}

	private String opinion(Map<String, String> step) {
		return "<item>" + tag("employeeName", data.find("user", "guid", step.get("user")).get("name"))
				+ tag("content", step.get("opinion")) + tag("endTime", step.get("endtime")) + "</item>";
	}

	/**
	 * The "attachment" rows of a document or note paper (guid, fileguid, name, length, ext) as the
	 * detail answers list them; each is downloaded from this server at /files/{guid}/{name}.
	 */
	static String attachments(Data data, String fileguid, String host) {
		return "<attachment>" + attachmentItems(data, fileguid, host) + "</attachment>";
	}

	/** The {@code <item>} rows of {@link #attachments}. */
	static String attachmentItems(Data data, String fileguid, String host) {
		StringBuilder b = new StringBuilder();
		for (Map<String, String> a : data.where("attachment", "fileguid", fileguid)) {
			b.append("<item>").append(tag("attGuidString", a.get("guid"))).append(tag("attFileNameString", a.get("name")))
					.append(tag("attFileLengthString", a.get("length"))).append(tag("attFileExt", a.get("ext")))
					.append(tag("attUrl", "http://" + host + "/files/" + a.get("guid") + "/"
							+ URLEncoder.encode(a.get("name"), StandardCharsets.UTF_8).replace("+", "%20")))
					.append("</item>");
		}
		return b.toString();
	}

	/** The address of the external system named by isOut (an "outsys" row), served here; "" when none. */
	public String GetSignUrl(Map<String, String> p) {
		Map<String, String> sys = data.find("outsys", "id", p.get("isOut"));
		return sys == null ? "" : "http://" + p.get("_host") + "/" + sys.get("path");
	}

	// 流程

	/** Closes an open step: the opinion if given, the end time, its to-dos done. False when not open. */
	private boolean finish(Map<String, String> step, String opinion) {
		if (step == null || !"0".equals(step.get("state"))) {
			return false;
		}
		if (opinion != null) {
			step.put("opinion", opinion);
		}
		step.put("state", "1");
		step.put("endtime", Data.now());
		for (Map<String, String> todo : data.where("todo", "flowguid", step.get("guid"))) {
			todo.put("sign", "1");
			todo.put("isnew", "0");
		}
		return true;
	}

	public String FinishFlowStep(Map<String, String> p) {
		return finish(data.find("flow", "guid", p.get("flowGuid")), null) ? "1" : "0";
	}

	public String EndFlowWithFlowOpinion(Map<String, String> p) {
		return finish(data.find("flow", "guid", p.get("flowGuid")), p.get("opinion")) ? "1" : "0";
	}

	/** The step's opinion; "0" when it has none yet, "" when there is no such step. */
	public String GetFlowOpinionInfo(Map<String, String> p) {
		Map<String, String> step = data.find("flow", "guid", p.get("flowGuid"));
		if (step == null) {
			return "";
		}
		return step.getOrDefault("opinion", "").isEmpty() ? "0" : "<root>" + opinion(step) + "</root>";
	}

	/** Sets the opinion of an open step, the step stays open. */
	public String UpdateFlowOpinion(Map<String, String> p) {
		Map<String, String> step = data.find("flow", "guid", p.get("flowGuid"));
		if (step == null || !"0".equals(step.get("state"))) {
			return "0";
		}
		step.put("opinion", p.get("opinion"));
		step.put("endtime", Data.now());
		return "1";
	}

	/** replyXml &lt;Reply&gt;&lt;Guid/&gt;&lt;Content/&gt;…: the opinion on the to-do's step, which it ends. */
	public String submitReply(Map<String, String> p) throws Exception {
		Map<String, String> reply = MailMethods.fields(p.get("replyXml"));
		Map<String, String> todo = data.find("todo", "guid", reply.get("Guid"));
		return todo != null && finish(data.find("flow", "guid", todo.get("flowguid")), reply.get("Content")) ? "1" : "0";
	}

	/** The flow steps a document of this type may be sent to. */
	public String GetMoudleFlowStepInfo(Map<String, String> p) {
		List<Map<String, String>> steps = data.where("flowstep", "doctype", p.get("docType"));
		if (steps.isEmpty()) {
			return "<root />";
		}
		StringBuilder b = new StringBuilder("<root>");
		for (Map<String, String> s : steps) {
			b.append("<item>").append(tags(s, "flowid", "flowname")).append("</item>");
		}
		return b.append("</root>").toString();
	}

	/**
	 * Sends the document on to the users of userXml (&lt;root&gt;&lt;item guid=…/&gt;…): each gets a to-do
	 * and an open step named flowName; the sender's step flowCenterGuid, if open, is finished.
	 * "0" for an unknown document, sender or no known receiver.
	 */
	public String SendProcessEmail(Map<String, String> p) throws Exception {
		Map<String, String> doc = data.find("document", "guid", p.get("docGuid"));
		Map<String, String> from = data.find("user", "guid", p.get("userGuid"));
		List<Map<String, String>> to = new ArrayList<>();
		NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(p.get("userXml").getBytes(StandardCharsets.UTF_8))).getElementsByTagName("item");
		for (int i = 0; i < items.getLength(); i++) {
			Map<String, String> user = data.find("user", "guid", ((Element) items.item(i)).getAttribute("guid"));
			if (user != null) {
				to.add(user);
			}
		}
		if (doc == null || from == null || to.isEmpty()) {
			return "0";
		}
		finish(data.find("flow", "guid", p.get("flowCenterGuid")), null);
		for (Map<String, String> user : to) {
			deliver(doc, user, from, p.get("flowName"));
		}
		return "1";
	}

	/** Gives the user a new to-do on the document with an open step of that name, sent by from. */
	private void deliver(Map<String, String> doc, Map<String, String> user, Map<String, String> from, String stepName) {
		String step = Data.newGuid();
		data.add("flow", "guid", step, "fileguid", doc.get("guid"), "user", user.get("guid"), "step", stepName,
				"from", from.get("guid"), "state", "0");
		data.add("todo", "guid", Data.newGuid(), "user", user.get("guid"), "title", doc.get("title"), "sendperson", from.get("name"),
				"sendpersonguid", from.get("guid"), "senddate", Data.now(), "type", doc.get("type"), "sign", "0", "isnew", "1",
				"istop", "0", "fileguid", doc.get("guid"), "flowguid", step);
	}

	/** Ends the step with the opinion and sends the document back to whoever sent the step. */
	public String BackUpFlowProcessBySendType(Map<String, String> p) {
		Map<String, String> step = data.find("flow", "guid", p.get("flowGuid"));
		Map<String, String> back = step == null ? null : data.find("user", "guid", step.get("from"));
		Map<String, String> doc = step == null ? null : data.find("document", "guid", step.get("fileguid"));
		if (back == null || doc == null || !finish(step, p.get("opinion"))) {
			return "0";
		}
		deliver(doc, back, data.find("user", "guid", step.get("user")), "退回");
		return "1";
	}

	/** "1" the user has an open step on the document (opinion editable), "0" only done ones, "-1" none. */
	public String IsNibanTodeal(Map<String, String> p) {
		String answer = "-1";
		for (Map<String, String> step : data.where("flow", "fileguid", p.get("fileGuid"))) {
			if (step.get("user").equals(p.get("userGuid"))) {
				if ("0".equals(step.get("state"))) {
					return "1";
				}
				answer = "0";
			}
		}
		return answer;
	}

	// 转收文、转督查

	/** Registers a received document (type 100) made from the note paper; its guid, "0" for none. */
	public String NotePaperToReceiveFile(Map<String, String> p) {
		Map<String, String> paper = data.find("notepaper", "guid", p.get("fileGuid"));
		if (paper == null) {
			return "0";
		}
		return data.add("document", "guid", Data.newGuid(), "type", "100", "title", paper.get("title"), "source", paper.get("guid"),
				"by", value(p.get("operatorXml"), "userguid"), "text", paper.getOrDefault("text", "")).get("guid");
	}

	/**
	 * Makes a supervision document (type 102) of the file in fileXml (&lt;baseguid/&gt;&lt;title/&gt;&lt;touserguid/&gt;)
	 * and gives the chosen user a to-do on it from the operator; its guid, "0" for an unknown user.
	 */
	public String NotePaperSendToSuperviseFile(Map<String, String> p) throws Exception {
		// fileXml is read as XML: its text unescaped, one that is not well formed fails the call
		Element xml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(p.get("fileXml").getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		Map<String, String> to = data.find("user", "guid", text(xml, "touserguid"));
		Map<String, String> from = data.find("user", "guid", value(p.get("operatorXml"), "userguid"));
		if (to == null || from == null) {
			return "0";
		}
		Map<String, String> base = file(text(xml, "baseguid"));
		Map<String, String> doc = data.add("document", "guid", Data.newGuid(), "type", "102", "title", text(xml, "title"),
				"source", text(xml, "baseguid"), "text", base == null ? "" : base.getOrDefault("text", ""));
		deliver(doc, to, from, "督查");
		return doc.get("guid");
	}

	/** The text of the first element of that name under a parsed request XML ("" when none). */
	private static String text(Element xml, String name) {
		NodeList n = xml.getElementsByTagName(name);
		return n.getLength() == 0 ? "" : n.item(0).getTextContent();
	}

	/** The text of the first element of that name in a request XML the screens build (raw or CDATA). */
	static String value(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">(?:<!\\[CDATA\\[)?(.*?)(?:\\]\\]>)?</" + name + ">", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1) : "";
	}
}
