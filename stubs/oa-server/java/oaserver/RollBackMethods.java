package oaserver;

import static oaserver.OaServer.tag;

import java.util.Map;

/**
 * Web methods of a sent note paper's recipients: whether each got and read it, and the sender's
 * recall (part of the office service stand-in, see OaServer). A recipient's copy is the to-do
 * whose fileguid is the note paper.
 */
public class RollBackMethods {

	private final Data data;

	public RollBackMethods(Data data) {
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

	private Map<String, String> copy(Map<String, String> paper, String user) {
		for (Map<String, String> todo : data.where("todo", "fileguid", paper.get("guid"))) {
			if (todo.get("user").equals(user)) {
				return todo;
			}
		}
		return null;
	}
}
