/*
 * Turns service reply XML into beans. The login-side methods run a dedicated SAX handler over a
 * fresh bean and let parse errors escape, except UserCheckCodeParser, which returns null; the
 * detail methods go through parseAnswer, which swallows parse errors and returns whatever was
 * collected. The three detail handlers share DetailHandler: it buffers text per element, calls
 * begin on each start tag and end on each end tag, and while a nested list such as flowopinion or
 * attachment is open it forwards all events to a sub-handler, so list children named like outer
 * fields, such as content, never reach the outer bean.
 */
package com.android.yawei.jhoa.factory;

import com.android.yawei.jhoa.bean.A_DBJ;
import com.android.yawei.jhoa.bean.Attachment;
import com.android.yawei.jhoa.bean.DataSet;
import com.android.yawei.jhoa.bean.FlowOpinion;
import com.android.yawei.jhoa.bean.IdeaInfoBean;
import com.android.yawei.jhoa.bean.InboxDetail;
import com.android.yawei.jhoa.bean.RootUserBean;
import com.android.yawei.jhoa.bean.UserCheckCode;
import com.android.yawei.jhoa.bean.UserLog;
import com.android.yawei.jhoa.bean.UserStatusBean;
import com.android.yawei.jhoa.parser.GetIdeaInfoParse;
import com.android.yawei.jhoa.parser.LookAttachmentParse;
import com.android.yawei.jhoa.parser.SwitchUserParse;
import com.android.yawei.jhoa.parser.UserCheckCodeParse;
import com.android.yawei.jhoa.parser.UserLogParse;
import com.android.yawei.jhoa.parser.UserStatusParse;
import com.android.yawei.jhoa.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析服务返回的xml
 */
public class ResolveXML {

	// 登录、设备、切换用户与登录日志

	/**
	 * 解析登录验证结果，xml有误时抛出异常
	 */
	public static UserStatusBean parseUserCheck(String xml) throws Exception {
		// Errors from saxParse propagate to the caller, and the partly filled bean is lost with
		// them.
		UserStatusBean bean = new UserStatusBean();
		XmlUtils.saxParse(xml, new UserStatusParse(bean));
		return bean;
	}

	/**
	 * 解析终端设备注册信息，xml有误时返回null
	 */
	public static UserCheckCode UserCheckCodeParser(String xml) {
		// Any exception from saxParse is printed and turned into null, so callers must check for
		// null.
		UserCheckCode bean = new UserCheckCode();
		try {
			XmlUtils.saxParse(xml, new UserCheckCodeParse(bean));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return bean;
	}

	/**
	 * 解析可切换的用户列表
	 */
	public static List<RootUserBean> ParseSwitchUser(String xml) throws Exception {
		// The list is created here and handed to SwitchUserParse to fill; errors propagate, so a
		// returned list is never null.
		List<RootUserBean> list = new ArrayList<RootUserBean>();
		XmlUtils.saxParse(xml, new SwitchUserParse(list));
		return list;
	}

	/**
	 * 解析登录日志
	 */
	public static DataSet<UserLog> parseLog(String xml) throws Exception {
		DataSet<UserLog> dataSet = new DataSet<UserLog>();
		XmlUtils.saxParse(xml, new UserLogParse(dataSet));
		return dataSet;
	}

	// 待办、流程与便笺

	/**
	 * 解析待办详情（GetTodealMutiInfoByGUID、GetFlowFileInfo、RepeatNotePaper 的返回）：
	 * <root><item>字段…<flowopinion><item/>…</flowopinion><attachment><item/>…</attachment></item></root>
	 */
	public static DataSet<A_DBJ> parse_A_DBJ(String xml) {
		// A reply that fails partway still returns the items closed before the error; a null xml
		// throws NullPointerException from parseAnswer.
		DataSet<A_DBJ> dataSet = new DataSet<A_DBJ>();
		parseAnswer(xml, new ADBJHandler(dataSet));
		return dataSet;
	}

	/**
	 * 解析流程意见（GetFlowOpinionInfo 的返回）：<root><item><employeeName/><content/><endTime/></item></root>
	 */
	public static DataSet<FlowOpinion> parseFlow(String xml) {
		DataSet<FlowOpinion> dataSet = new DataSet<FlowOpinion>();
		parseAnswer(xml, new FlowHandler(dataSet));
		return dataSet;
	}

	/**
	 * 解析便笺详情（GetNotePaperInfoByGUID 的返回）：<root><item>字段…<attachment><item/>…</attachment></item></root>
	 */
	public static DataSet<InboxDetail> parseInbox(String xml) {
		DataSet<InboxDetail> dataSet = new DataSet<InboxDetail>();
		parseAnswer(xml, new InboxHandler(dataSet));
		return dataSet;
	}

	/**
	 * 解析便笺的短信内容（GetMessageContent 的返回），格式同参考意见
	 */
	public static IdeaInfoBean parseSMSContent(String xml) {
		// Reuses the idea-info parser; since parseAnswer swallows errors, a bad reply gives a bean
		// holding only the fields read so far.
		IdeaInfoBean bean = new IdeaInfoBean();
		parseAnswer(xml, new GetIdeaInfoParse(bean));
		return bean;
	}

	// null 抛出空指针；格式错误只打印，返回已解析出的部分
	private static void parseAnswer(String xml, DefaultHandler handler) {
		// Thrown outside the try so it escapes to the caller instead of being printed and absorbed
		// by the catch below.
		if (xml == null) {
			throw new NullPointerException();
		}
		try {
			XmlUtils.saxParse(xml, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 详情的解析：元素开始交给 begin，返回的解析器接手该列表节点直到它结束；其余元素结束时交给 end
	 */
	private static abstract class DetailHandler extends DefaultHandler {
		/**
		 * inner is the sub-handler for an open list element and innerName that element's tag;
		 * while inner is non-null this handler only forwards events.
		 */
		private DefaultHandler inner;
		private String innerName;
		/**
		 * Text since the last start tag seen outside a list; reset on each start, so an end tag
		 * sees its own text plus any text after its last child.
		 */
		private String text = "";

		/**
		 * Example: <item><title> A </title><attachment><item/></attachment></item> calls
		 * begin("item"), begin("title"), end("title", "A"), then begin("attachment"), whose
		 * returned parser receives <item/>, and finally end("item", ...).
		 */
		abstract DefaultHandler begin(String localName);

		abstract void end(String localName, String text);

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			if (inner != null) {
				inner.characters(ch, start, length);
			} else {
				// SAX may split one text node across several characters calls, so pieces are
				// appended rather than assigned.
				text += new String(ch, start, length);
			}
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			if (inner != null) {
				// Nested starts go to the sub-handler; the list element's own start tag is never
				// passed on, so the sub-handler's first event is the first child, e.g. <item>
				// under <attachment>.
				inner.startElement(uri, localName, qName, attributes);
				return;
			}
			text = "";
			// begin is asked at every start tag, including root and plain field tags, for which it
			// returns null and no delegation begins.
			inner = begin(localName);
			innerName = localName;
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			if (inner != null) {
				// The first closing tag named innerName ends delegation and is not forwarded, so
				// the sub-handler never sees its list's end tag.
				if (localName.equals(innerName)) {
					inner = null;
				} else {
					inner.endElement(uri, localName, qName);
				}
				return;
			}
			// Text is trimmed, so " A " is stored as "A" and whitespace-only text becomes "".
			end(localName, text.trim());
		}
	}

	private static class FlowHandler extends DetailHandler {
		private DataSet<FlowOpinion> dataSet;
		private FlowOpinion opinion;

		FlowHandler(DataSet<FlowOpinion> dataSet) {
			this.dataSet = dataSet;
		}

		DefaultHandler begin(String localName) {
			// Only item starts a record; until one is open, end ignores every tag.
			if (localName.equals("item")) {
				opinion = new FlowOpinion();
			}
			return null;
		}

		void end(String localName, String text) {
			if (opinion == null) {
				return;
			}
			// Closing item adds the finished opinion and clears it so the next item starts fresh;
			// this handler runs both at top level for parseFlow and as the sub-handler for an
			// item's flowopinion list.
			if (localName.equals("item")) {
				dataSet.add(opinion);
				opinion = null;
			} else if (localName.equals("employeeName")) {
				opinion.setEmployeeName(text);
			} else if (localName.equals("content")) {
				opinion.setContent(text);
			} else if (localName.equals("endTime")) {
				opinion.setEndTime(text);
			}
		}
	}

	private static class ADBJHandler extends DetailHandler {
		private DataSet<A_DBJ> dataSet;
		private A_DBJ dbj;

		ADBJHandler(DataSet<A_DBJ> dataSet) {
			this.dataSet = dataSet;
		}

		DefaultHandler begin(String localName) {
			if (localName.equals("item")) {
				dbj = new A_DBJ();
			} else if (dbj != null && localName.equals("flowopinion")) {
				dbj.setFlowopinion(new DataSet<FlowOpinion>());
				return new FlowHandler(dbj.getFlowopinion());
			} else if (dbj != null && localName.equals("attachment")) {
				dbj.setAttachment(new DataSet<Attachment>());
				return new LookAttachmentParse(dbj.getAttachment());
			}
			return null;
		}

		void end(String localName, String text) {
			if (dbj == null) {
				return;
			}
			// Tag names match case-sensitively, e.g. sendpersonGuid but receivepersonguid;
			// unlisted tags, and field tags inside a delegated list, do not touch dbj.
			if (localName.equals("item")) {
				dataSet.add(dbj);
				dbj = null;
			} else if (localName.equals("guid")) {
				dbj.setGuid(text);
			} else if (localName.equals("title")) {
				dbj.setTitle(text);
			} else if (localName.equals("sendPerson")) {
				dbj.setSendPerson(text);
			} else if (localName.equals("sendpersonGuid")) {
				dbj.setSendpersonGuid(text);
			} else if (localName.equals("receivePerson")) {
				dbj.setReceivePerson(text);
			} else if (localName.equals("receivepersonguid")) {
				dbj.setReceivepersonguid(text);
			} else if (localName.equals("sendDate")) {
				dbj.setSendDate(text);
			} else if (localName.equals("type")) {
				dbj.setType(text);
			} else if (localName.equals("fileGUID")) {
				dbj.setFileGUID(text);
			} else if (localName.equals("flowGUID")) {
				dbj.setFlowGUID(text);
			} else if (localName.equals("sign")) {
				dbj.setSign(text);
			} else if (localName.equals("content")) {
				dbj.setContent(text);
			} else if (localName.equals("sendflag")) {
				dbj.setSendflag(text);
			} else if (localName.equals("flowsign")) {
				dbj.setFlowsign(text);
			} else if (localName.equals("parentguid")) {
				dbj.setParentguid(text);
			} else if (localName.equals("sysflag")) {
				dbj.setSysflag(text);
			} else if (localName.equals("istop")) {
				dbj.setIstop(text);
			} else if (localName.equals("isqianpi")) {
				dbj.setIsqianpi(text);
			} else if (localName.equals("qianpiurl")) {
				dbj.setQianpiurl(text);
			} else if (localName.equals("qianpiguid")) {
				dbj.setQianpiguid(text);
			}
		}
	}

	/**
	 * Same pattern as ADBJHandler, with attachment as the only delegated list.
	 */
	private static class InboxHandler extends DetailHandler {
		private DataSet<InboxDetail> dataSet;
		private InboxDetail detail;

		InboxHandler(DataSet<InboxDetail> dataSet) {
			this.dataSet = dataSet;
		}

		DefaultHandler begin(String localName) {
			if (localName.equals("item")) {
				detail = new InboxDetail();
			} else if (detail != null && localName.equals("attachment")) {
				detail.setAttachment(new DataSet<Attachment>());
				return new LookAttachmentParse(detail.getAttachment());
			}
			return null;
		}

		void end(String localName, String text) {
			if (detail == null) {
				return;
			}
			// The record is added to dataSet only when its item closes, so an item cut off by a
			// parse error is dropped.
			if (localName.equals("item")) {
				dataSet.add(detail);
				detail = null;
			} else if (localName.equals("guid")) {
				detail.setGuid(text);
			} else if (localName.equals("title")) {
				detail.setTitle(text);
			} else if (localName.equals("content")) {
				detail.setContent(text);
			} else if (localName.equals("dispatchperson")) {
				detail.setDispatchperson(text);
			} else if (localName.equals("dispatchpersonguid")) {
				detail.setDispatchpersonguid(text);
			} else if (localName.equals("dispatchtime")) {
				detail.setDispatchtime(text);
			} else if (localName.equals("sendsysflag")) {
				detail.setSendsysflag(text);
			} else if (localName.equals("sendflag")) {
				detail.setSendflag(text);
			} else if (localName.equals("zsorg")) {
				detail.setZsorg(text);
			} else if (localName.equals("zsorgadguid")) {
				detail.setZsorgadguid(text);
			} else if (localName.equals("sysflag")) {
				detail.setSysflag(text);
			} else if (localName.equals("serverflag")) {
				detail.setServerflag(text);
			} else if (localName.equals("parentguid")) {
				detail.setParentguid(text);
			} else if (localName.equals("isrollback")) {
				detail.setIsrollback(text);
			}
		}
	}
}
