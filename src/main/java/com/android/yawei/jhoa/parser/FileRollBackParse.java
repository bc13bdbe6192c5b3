/*
 * SAX handler for delivery records. Each item becomes a FileRollBack that is appended as soon as
 * its start tag is seen, and its username and status fields are filled in from child tags as they
 * end.
 */
package com.android.yawei.jhoa.parser;

import com.android.yawei.jhoa.bean.FileRollBack;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//解析便笺接收人的送达情况：<root><item><username/><status/></item>...</root>
public class FileRollBackParse extends DefaultHandler {
	private List<FileRollBack> dataSet;
	private FileRollBack bean;
	private String text = null;

	public FileRollBackParse(List<FileRollBack> dataSet) {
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
			bean = new FileRollBack();
			// The bean is added at the start tag, so an item cut short by a parse error still
			// stays in the list with whatever fields were already set.
			dataSet.add(bean);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		text = text.trim();
		// bean is never cleared after an item closes, so a username or status tag after the last
		// item writes into that last bean.
		if (bean == null) {
			return;
		}
		if (localName.equals("username")) {
			bean.setUsername(text);
		} else if (localName.equals("status")) {
			bean.setStatus(text);
		}
		// Clearing here means a parent element's end tag sees only the text that follows its last
		// child.
		text = "";
	}
}
