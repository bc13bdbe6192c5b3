/*
 * SAX handler that fills the caller's list with RootUserBean accounts. Each bean is added when its
 * item starts, and its six fields are set from child tags as they end.
 */
package com.android.yawei.jhoa.parser;

import com.android.yawei.jhoa.bean.RootUserBean;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//解析可切换用户列表：<root><item><adguid/><username/><displayname/><depart/><exchangeid/><sysflag/></item>...</root>
public class SwitchUserParse extends DefaultHandler {
	private List<RootUserBean> dataSet;
	private RootUserBean bean;
	private String text = null;

	public SwitchUserParse(List<RootUserBean> dataSet) {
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
			bean = new RootUserBean();
			// The bean is added before its fields are read, so an item cut short by a parse error
			// still appears in the list, possibly with unset fields.
			dataSet.add(bean);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		text = text.trim();
		// bean is null only before the first item; it is never cleared afterwards, so matching
		// tags after an item closes still update the last bean.
		if (bean == null) {
			return;
		}
		if (localName.equals("adguid")) {
			bean.setAdGuid(text);
		} else if (localName.equals("username")) {
			bean.setUserName(text);
		} else if (localName.equals("displayname")) {
			bean.setDisplayName(text);
		} else if (localName.equals("depart")) {
			bean.setDepart(text);
		} else if (localName.equals("exchangeid")) {
			bean.setExchangeID(text);
		} else if (localName.equals("sysflag")) {
			bean.setSysflag(text);
		}
		// Reset so that the enclosing item's end tag sees only the text after its last child.
		text = "";
	}
}
