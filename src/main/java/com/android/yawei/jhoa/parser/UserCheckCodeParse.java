/*
 * SAX handler that fills one UserCheckCode from the device registration response. Each of six
 * known tags sets the bean field of the same name to its trimmed text, at any depth. A repeated
 * tag overwrites the earlier value, and a missing tag leaves the field unchanged.
 */
package com.android.yawei.jhoa.parser;

import com.android.yawei.jhoa.bean.UserCheckCode;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//解析终端设备注册信息：<root><deviceimei/>...<registercode/><signflag/></root>
public class UserCheckCodeParse extends DefaultHandler {
	private UserCheckCode bean;
	/**
	 * Every startElement call sets this to an empty string before an element's text is gathered.
	 */
	private String text = null;

	public UserCheckCodeParse(UserCheckCode bean) {
		if (bean == null)
			throw (new NullPointerException());
		this.bean = bean;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		text += new String(ch, start, length);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		text = "";
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		text = text.trim();
		if (localName.equals("deviceimei")) {
			bean.setDeviceimei(text);
		} else if (localName.equals("devicename")) {
			bean.setDevicename(text);
		} else if (localName.equals("devicesn")) {
			bean.setDevicesn(text);
		} else if (localName.equals("devicemeid")) {
			bean.setDevicemeid(text);
		} else if (localName.equals("registercode")) {
			bean.setRegistercode(text);
		} else if (localName.equals("signflag")) {
			bean.setSignflag(text);
		}
		// Cleared after each end tag, so an enclosing element's end tag sees only the text after
		// its last child.
		text = "";
	}
}
