/*
 * SAX handler that copies the login-check response into one UserStatusBean. Each of ten known tags
 * sets the matching field to its trimmed text. Nesting is not checked, so the last occurrence of a
 * tag wins.
 */
package com.android.yawei.jhoa.parser;

import com.android.yawei.jhoa.bean.UserStatusBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//解析登录验证返回的xml：<root><status/><accountname/>...</root>
public class UserStatusParse extends DefaultHandler {
	private UserStatusBean bean;
	private String text = null;

	public UserStatusParse(UserStatusBean bean) {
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
		// A tag that is absent leaves that field as it was before parsing.
		if (localName.equals("status")) {
			bean.setStatus(text);
		} else if (localName.equals("errorflag")) {
			bean.setErrorflag(text);
		} else if (localName.equals("accountname")) {
			bean.setAccountname(text);
		} else if (localName.equals("name")) {
			bean.setName(text);
		} else if (localName.equals("depart")) {
			bean.setDepart(text);
		} else if (localName.equals("userguid")) {
			bean.setUserguid(text);
		} else if (localName.equals("exchangeid")) {
			bean.setExchangeid(text);
		} else if (localName.equals("flag")) {
			bean.setFlag(text);
		} else if (localName.equals("oaurl")) {
			bean.setOaurl(text);
		} else if (localName.equals("homeurl")) {
			bean.setHomeurl(text);
		}
		// Cleared so the root's end tag, which matches none of these names, does not carry child
		// text.
		text = "";
	}
}
