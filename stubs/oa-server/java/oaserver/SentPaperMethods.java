// Part of the office web service stand-in (stubs/oa-server): the real service can't be had.
package oaserver;

import static oaserver.OaServer.tag;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Web methods of a sent note paper: whether each recipient got and read it, the sender's recall
 * and sending it again (part of the office service stand-in, see OaServer). A recipient's copy is
 * the to-do whose fileguid is the note paper, as MailMethods.SendNotePaper makes it.
 */
public class SentPaperMethods {

	private final Data data;

	public SentPaperMethods(Data data) {
		this.data = data;
	}

	/** Each recipient with status 0 (no copy), 1 (unread copy) or 2 (read); "<root />" when none. */
	public String GetNotePaperReadState(Map<String, String> p) {
		Map<String, String> paper = data.find("notepaper", "guid", p.get("guid"));
		if (paper == null || paper.getOrDefault("zsorgadguid", "").isEmpty()) {
			return "<root />";
		}
		StringBuilder b = new StringBuilder("<root>");
		String[] names = paper.get("zsorg").split(";");
		String[] guids = paper.get("zsorgadguid").split(";");
		for (int i = 0; i < guids.length; i++) {
			Map<String, String> copy = copy(paper, guids[i]);
			b.append("<item>").append(tag("username", names[i]))
					.append(tag("status", copy == null ? "0" : "1".equals(copy.get("isnew")) ? "1" : "2")).append("</item>");
		}
		return b.append("</root>").toString();
	}

	/**
	 * Recalls a sent note paper (docType 290): the unread copies are removed, and then its
	 * isrollback becomes rollbackStatus. "1" when a copy was recalled; "0" none (all read) or not found.
	 */
	public String FileRollBack(Map<String, String> p) {
		Map<String, String> paper = data.find("notepaper", "guid", p.get("guid"));
		if (paper == null || !"290".equals(p.get("docType")) || paper.getOrDefault("zsorgadguid", "").isEmpty()) {
			return "0";
		}
		int n = 0;
		for (String guid : paper.get("zsorgadguid").split(";")) {
			Map<String, String> copy = copy(paper, guid);
			if (copy != null && "1".equals(copy.get("isnew")) && data.rows("todo").remove(copy)) {
				n++;
			}
		}
		if (n == 0) {
			return "0";
		}
		paper.put("isrollback", p.get("rollbackStatus"));
		return "1";
	}

	/**
	 * Sends a sent note paper again to the users listed (sendUser, sendGuid, sendSysCode,
	 * sendServers: ";"-separated, same order): each gets a new unread copy, and those not yet
	 * among its recipients join them. "1" sent; "0" not found; "-1" not sent yet (a draft); "2" an
	 * unknown user.
	 */
	public String ReissueNotepaper(Map<String, String> p) {
		Map<String, String> paper = data.find("notepaper", "guid", p.get("guid"));
		if (paper == null) {
			return "0";
		}
		if ("0".equals(paper.get("status"))) {
			return "-1";
		}
		String[] guids = p.get("sendGuid").split(";");
		for (String guid : guids) {
			if (data.find("user", "guid", guid) == null) {
				return "2";
			}
		}
		String[][] fields = { { "zsorg", p.get("sendUser") }, { "zsorgadguid", p.get("sendGuid") }, { "sysflag", p.get("sendSysCode") },
				{ "serverflag", p.get("sendServers") } };
		List<String> recipients = Arrays.asList(paper.getOrDefault("zsorgadguid", "").split(";"));
		Map<String, String> sender = data.find("user", "guid", paper.get("sender"));
		for (int i = 0; i < guids.length; i++) {
			if (!recipients.contains(guids[i])) {
				for (String[] f : fields) {
					String old = paper.getOrDefault(f[0], "");
					paper.put(f[0], (old.isEmpty() ? "" : old + ";") + f[1].split(";")[i]);
				}
			}
			data.add("todo", "guid", Data.newGuid(), "user", guids[i], "title", paper.get("title"), "sendperson", sender.get("name"),
					"sendpersonguid", paper.get("sender"), "senddate", Data.now(), "type", "290", "sign", "0", "isnew", "1",
					"istop", "0", "fileguid", paper.get("guid"), "flowguid", "");
		}
		return "1";
	}

	private Map<String, String> copy(Map<String, String> paper, String user) {
		for (Map<String, String> todo : data.where("todo", "fileguid", paper.get("guid"))) {
			if (todo.get("user").equals(user)) {
				return todo;
			}
		}
		return null;
	}
}
