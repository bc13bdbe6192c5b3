/*
 * SAX handler that collects attachments. Each item element becomes an Attachment holding guid,
 * file name, length, extension and url strings, and is appended when the item ends. Text is reset
 * at every start tag and trimmed at the end tag before it is stored. Other tags, including any
 * inside an item, are ignored.
 */
package com.android.yawei.jhoa.parser;

import com.android.yawei.jhoa.bean.Attachment;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//解析附件列表的xml：<root><item>...</item></root>；待办、便笺详情中的<attachment>节点也交给它
public class LookAttachmentParse extends DefaultHandler {
    private List<Attachment> dataSet;
    private Attachment attachment;
    private String text = "";

    public LookAttachmentParse(List<Attachment> dataSet) {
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
            // A new item discards any pending attachment that never reached its end tag.
            attachment = new Attachment();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        text = text.trim();
        // Null while no item is open, so matching tag names elsewhere in the document are skipped.
        if (attachment == null) {
            return;
        }
        if (localName.equals("item")) {
            dataSet.add(attachment);
            attachment = null;
        } else if (localName.equals("attGuidString")) {
            attachment.setAttGuidString(text);
        } else if (localName.equals("attFileNameString")) {
            attachment.setAttFileNameString(text);
        } else if (localName.equals("attFileLengthString")) {
            // The length is kept as raw trimmed text with no number parsing, so a malformed value
            // cannot make the parse fail here.
            attachment.setAttFileLengthString(text);
        } else if (localName.equals("attFileExt")) {
            attachment.setAttFileExt(text);
        } else if (localName.equals("attUrl")) {
            attachment.setAttUrl(text);
        }
    }
}
