// Part of the office web service stand-in (stubs/oa-server): the real service can't be had.
package oaserver;

import static oaserver.OaServer.tag;
import static oaserver.OaServer.tags;

import java.util.List;
import java.util.Map;

/**
 * Web methods of sign-in, device, version, push and the personal screens (part of the office
 * service stand-in, see OaServer).
 */
public class UserMethods {

	/** Wrong passwords allowed before a user is disabled. */
	static final int TRIES = 5;

	private final Data data;

	public UserMethods(Data data) {
		this.data = data;
	}

	/** Checks name and password; "0" with the user, "1^n" n tries left, "4" disabled, "5" unknown. */
	public String GetUserInfoFromMobile(Map<String, String> p) {
		Map<String, String> user = data.find("user", "account", p.get("userName"));
		if (user == null) {
			return status("5");
		}
		if ("1".equals(user.get("disabled"))) {
			return status("4");
		}
		if (!user.get("password").equals(p.get("passWord"))) {
			int left = Integer.parseInt(user.getOrDefault("tries", "" + TRIES)) - 1;
			user.put("tries", "" + left);
			if (left > 0) {
				return status("1^" + left);
			}
			user.put("disabled", "1");
			return status("4");
		}
		user.put("tries", "" + TRIES);
		data.add("login", "user", user.get("guid"), "clientip", p.get("_client"), "logontime", Data.now());
		return "<root><status>0</status>" + tag("accountname", user.get("account")) + tag("name", user.get("name"))
				+ tag("depart", departName(user)) + tag("userguid", user.get("guid")) + tag("exchangeid", user.get("exchangeid"))
				+ tag("flag", user.get("flag")) + tag("oaurl", "http://" + p.get("_host") + "/") + tag("homeurl", user.getOrDefault("homeurl", "")) + "</root>";
	}

	private static String status(String status) {
		return "<root><status>" + status + "</status></root>";
	}

	private String departName(Map<String, String> user) {
		Map<String, String> depart = data.find("department", "guid", user.get("depart"));
		return depart == null ? "" : depart.get("name");
	}

	/** The registered device with this serial number or IMEI (signflag 1), else signflag 0. */
	public String GetMachineCodeInfo(Map<String, String> p) {
		Map<String, String> device = data.find("device", "devicesn", p.get("machineCode"));
		if (device == null) {
			device = data.find("device", "deviceimei", p.get("machineCode"));
		}
		if (device == null) {
			return "<root><signflag>0</signflag></root>";
		}
		return "<root>" + tags(device, "deviceimei", "devicename", "devicesn", "devicemeid", "registercode")
				+ "<signflag>1</signflag></root>";
	}

	/** The version record of the application; "" when there is none. */
	public String GetVersion(Map<String, String> p) {
		Map<String, String> v = data.find("version", "appguid", p.get("appGuid"));
		if (v == null) {
			return "";
		}
		return "<root><item>" + tags(v, "version", "url", "length", "upmessage", "debugversion", "debugurl",
				"debuglength", "wwwversion", "wwwurl", "wwwfilelength") + "</item></root>";
	}

	/** The users who let this user act for them; "" when none. */
	public String GetAuthorizedInfo(Map<String, String> p) {
		Map<String, String> user = data.find("user", "guid", p.get("userGuid"));
		if (user == null || user.getOrDefault("authorized", "").isEmpty()) {
			return "";
		}
		StringBuilder b = new StringBuilder("<root>");
		for (String guid : user.get("authorized").split(",")) {
			b.append(userItem(data.find("user", "guid", guid)));
		}
		return b.append("</root>").toString();
	}

	private String userItem(Map<String, String> u) {
		return "<item>" + tag("adguid", u.get("guid")) + tag("username", u.get("account")) + tag("displayname", u.get("name"))
				+ tag("depart", departName(u)) + tag("exchangeid", u.get("exchangeid")) + tag("sysflag", u.get("flag")) + "</item>";
	}

	/** Everyone, to choose recipients from and for the contacts list (items as GetAuthorizedInfo); "<root />" when none. */
	public String GetPersonList(Map<String, String> p) {
		StringBuilder b = new StringBuilder();
		for (Map<String, String> u : data.rows("user")) {
			b.append(userItem(u));
		}
		return b.length() == 0 ? "<root />" : "<root>" + b + "</root>";
	}

	/** The sign-ins recorded for the user, newest first. */
	public String GetUserLoginInfo(Map<String, String> p) {
		List<Map<String, String>> logins = data.where("login", "user", p.get("userGuid"));
		StringBuilder b = new StringBuilder("<root>");
		for (int i = logins.size() - 1; i >= 0; i--) {
			b.append("<item>").append(tags(logins.get(i), "clientip", "logontime")).append("</item>");
		}
		return b.append("</root>").toString();
	}

	/** The user's to-do order rule, "0" to "3". */
	public String GetUserTodealOrder(Map<String, String> p) {
		Map<String, String> user = data.find("user", "guid", p.get("userGuid"));
		return user == null ? "" : user.getOrDefault("order", "0");
	}

	/** Sets the order rule: "1" saved, "0" unknown user or rule. */
	public String SetUserTodealOrder(Map<String, String> p) {
		Map<String, String> user = data.find("user", "guid", p.get("userGuid"));
		if (user == null || !p.get("order").matches("[0-3]")) {
			return "0";
		}
		user.put("order", p.get("order"));
		return "1";
	}

	/** Changes the password when the old one matches: "1" changed, "0" unknown user or wrong old password. */
	public String UpdateUserPassWord(Map<String, String> p) {
		Map<String, String> user = data.find("user", "guid", p.get("userGuid"));
		if (user == null || !user.get("password").equals(p.get("oldPassWord"))) {
			return "0";
		}
		user.put("password", p.get("newPassWord"));
		return "1";
	}

	/** Records a feedback text with its sender in the table "feedback": "1" recorded, "0" empty text. */
	public String SendFeedBack(Map<String, String> p) {
		if (p.getOrDefault("content", "").isEmpty()) {
			return "0";
		}
		data.add("feedback", "userGuid", p.get("userGuid"), "userName", p.get("userName"), "content", p.get("content"), "time", Data.now());
		return "1";
	}

	/** Removes the push registrations of this device and user; answers how many. */
	public String DeletePushInfo(Map<String, String> p) {
		int n = 0;
		for (Map<String, String> row : data.where("push", "imei", p.get("imei"))) {
			if (row.get("user").equals(p.get("userGuid")) && data.rows("push").remove(row)) {
				n++;
			}
		}
		return "" + n;
	}

	/** "1" when this device gets the reminders of the user with the account userName, else "0". */
	public String GetPushInfo(Map<String, String> p) {
		Map<String, String> user = data.find("user", "account", p.get("userName"));
		for (Map<String, String> row : data.where("push", "imei", p.get("imei"))) {
			if (user != null && row.get("user").equals(user.get("guid"))) {
				return "1";
			}
		}
		return "0";
	}

	/** Registers this device for the reminders of the user with the account userName: "1"; a text saying why not. */
	public String AddPushInfo(Map<String, String> p) {
		Map<String, String> user = data.find("user", "account", p.get("userName"));
		if (user == null || p.getOrDefault("imei", "").isEmpty()) {
			return "未知的用户或设备";
		}
		if (GetPushInfo(p).equals("0")) {
			data.add("push", "imei", p.get("imei"), "user", user.get("guid"));
		}
		return "1";
	}

	/** The suggested text of a reminder message for a note paper; "0" when it is not found. */
	public String GetMessageContent(Map<String, String> p) {
		Map<String, String> paper = data.find("notepaper", "guid", p.get("guid"));
		if (paper == null) {
			return "0";
		}
		Map<String, String> sender = data.find("user", "guid", paper.get("sender"));
		return "<root><item>" + tag("guid", paper.get("guid")) + tag("cankaocontent",
				(sender == null ? "" : sender.get("name")) + "发来便笺《" + paper.get("title") + "》，请及时查阅。") + "</item></root>";
	}

	/**
	 * Sends the reminder to the note paper's recipients (the to-dos made from it; sendCode "0":
	 * only those not yet read), recorded in the table "sms". "1" sent, "0" no such note paper,
	 * "-1" nobody to send to.
	 */
	public String SendMessage(Map<String, String> p) {
		if (data.find("notepaper", "guid", p.get("guid")) == null) {
			return "0";
		}
		int n = 0;
		for (Map<String, String> todo : data.where("todo", "fileguid", p.get("guid"))) {
			if (!"0".equals(p.get("sendCode")) || "1".equals(todo.get("isnew"))) {
				data.add("sms", "to", todo.get("user"), "from", p.get("userGuid"), "content", p.get("content"), "time", Data.now());
				n++;
			}
		}
		return n > 0 ? "1" : "-1";
	}

	/** How many of the user's to-dos have this sign ("0" to do, "1" done); isNew "1": unread only. */
	public String GetToDealCountByStatus(Map<String, String> p) {
		int n = 0;
		for (Map<String, String> todo : data.where("todo", "user", p.get("userGuid"))) {
			if (todo.get("sign").equals(p.get("sign")) && (!"1".equals(p.get("isNew")) || "1".equals(todo.get("isnew")))) {
				n++;
			}
		}
		return "" + n;
	}
}
