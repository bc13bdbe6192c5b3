/*
 * SAX handler that reads login records into a DataSet of UserLog. Each entry is added when its
 * item starts, and its clientip and logontime are then set from the child tags.
 */
package com.android.yawei.jhoa.parser;

import com.android.yawei.jhoa.bean.DataSet;
import com.android.yawei.jhoa.bean.UserLog;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//解析登录日志：<root><item><clientip/><logontime/></item>...</root>
public class UserLogParse extends DefaultHandler {
	/**
	 * The caller's DataSet, filled in place through add; the constructor rejects null.
	 */
	private DataSet<UserLog> dataSet;
	private UserLog log;
	private String text = null;

	public UserLogParse(DataSet<UserLog> dataSet) {
		if (dataSet == null)
			throw (new NullPointerException());
		this.dataSet = dataSet;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		text += new String(ch, start, length);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		text = "";
		if (localName.equals("item")) {
			log = new UserLog();
			// Adding at the start tag keeps document order and keeps a partly read entry if
			// parsing fails partway.
			dataSet.add(log);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		text = text.trim();
		// Skips tags that come before the first item.
		if (log == null) {
			return;
		}
		if (localName.equals("clientip")) {
			log.setClientip(text);
		} else if (localName.equals("logontime")) {
			log.setLogontime(text);
		}
		text = "";
	}
}
