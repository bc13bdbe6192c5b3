// Part of the office web service stand-in (stubs/oa-server): the real service can't be had.
package oaserver;

import static oaserver.OaServer.tag;
import static oaserver.OaServer.tags;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Web method listing a user's own note papers (part of the office service stand-in, see
 * OaServer): the sent ones (status 2, also when absent) or the drafts (status 0), in the to-do
 * list's item form so that the app's list parsers read them.
 */
public class NoteListMethods {

	private final Data data;

	public NoteListMethods(Data data) {
		this.data = data;
	}

	/**
	 * The note papers userGuid wrote with that status (parentGuid not empty: only those written in
	 * answer to it), newest first, pageSize rows older than splitValue when it is given;
	 * sendperson holds the recipients. "<root />" when none.
	 */
	public String GetMyNotePaperList(Map<String, String> p) {
		String parent = p.get("parentGuid");
		String split = p.get("splitValue");
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> paper : data.where("notepaper", "sender", p.get("userGuid"))) {
			if (paper.getOrDefault("status", "2").equals(p.get("status"))
					&& (parent.isEmpty() || parent.equals(paper.get("parentguid")))
					&& (split.isEmpty() || paper.get("senddate").compareTo(split) < 0)) {
				rows.add(paper);
			}
		}
		if (rows.isEmpty()) {
			return "<root />";
		}
		rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("senddate")).reversed());
		StringBuilder b = new StringBuilder("<root>");
		for (Map<String, String> r : rows.subList(0, Math.min(rows.size(), Integer.parseInt(p.get("pageSize"))))) {
			b.append("<item>").append(tags(r, "guid", "title")).append(tag("sendperson", r.getOrDefault("zsorg", "")))
					.append(tags(r, "senddate")).append("<isnew>0</isnew><istop>0</istop><isreply>0</isreply><isout>0</isout>")
					.append(tag("fileguid", r.get("guid"))).append("<type>290</type></item>");
		}
		return b.append("</root>").toString();
	}
}
