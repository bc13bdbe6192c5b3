/*
 * SAX handler that reads client version info into a DataSet of ClientVersionInfo. Each item adds a
 * new entry at its start tag, and ten child tags fill in three version, url and length groups plus
 * an update message. Every value is stored as a trimmed string, and no version comparison or
 * number parsing happens here.
 */
package com.android.yawei.jhoa.parser;

import com.android.yawei.jhoa.bean.ClientVersionInfo;
import com.android.yawei.jhoa.bean.DataSet;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//解析版本信息：<root><item><version/><url/><length/><upmessage/><debugversion/>...<wwwfilelength/></item></root>
public class VersionParse extends DefaultHandler {
	private DataSet<ClientVersionInfo> dataSet;
	private ClientVersionInfo info;
	private String text = null;

	public VersionParse(DataSet<ClientVersionInfo> dataSet) {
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
			info = new ClientVersionInfo();
			// The entry is added before its fields are read, so a response with several items
			// gives one entry each, in document order.
			dataSet.add(info);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		text = text.trim();
		// Skips any matching tag seen before the first item; after that, info stays set, so stray
		// tags update the last entry.
		if (info == null) {
			return;
		}
		if (localName.equals("version")) {
			info.setVersion(text);
		} else if (localName.equals("url")) {
			info.setUrl(text);
		} else if (localName.equals("length")) {
			info.setLength(text);
		} else if (localName.equals("upmessage")) {
			info.setUpmessage(text);
		} else if (localName.equals("debugversion")) {
			info.setDebugversion(text);
		} else if (localName.equals("debugurl")) {
			info.setDebugurl(text);
		} else if (localName.equals("debuglength")) {
			info.setDebuglength(text);
		} else if (localName.equals("wwwversion")) {
			info.setWwwversion(text);
		} else if (localName.equals("wwwurl")) {
			info.setWwwurl(text);
		} else if (localName.equals("wwwfilelength")) {
			info.setWwwfilelength(text);
		}
		// Reset so an enclosing element's end tag sees only the text after its last child.
		text = "";
	}
}
