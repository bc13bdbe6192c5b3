/*
 * SAX handler that copies the trimmed text of the fileguid and blobguid elements into the bean
 * given at construction. Text in any other element is collected and then dropped.
 */
package com.android.yawei.jhoa.uploadfile;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//解析分块上传返回的xml：<root><fileguid/><blobguid/></root>
public class UpLoadFileParse extends DefaultHandler {
	private UpLoadFileBean bean;
	private String text = "";

	public UpLoadFileParse(UpLoadFileBean bean) {
		if (bean == null)
			throw (new NullPointerException());
		this.bean = bean;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// The parser may deliver an element's text in several pieces, so the pieces are appended
		// rather than assigned.
		text += new String(ch, start, length);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Cleared at each start tag so the text of one element does not run into the next.
		text = "";
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		text = text.trim();
		if (localName.equals("fileguid")) {
			bean.setFileguid(text);
		} else if (localName.equals("blobguid")) {
			bean.setBlobguid(text);
		}
	}
}
