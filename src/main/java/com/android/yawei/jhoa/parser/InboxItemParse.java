/*
 * SAX handler that converts each item of a note-list response into an InboxItem with guid, title,
 * sender and send date. Each item is appended to the caller's list at its end tag, so the list
 * follows document order. SelectRelationActivity, for example, parses its results with this
 * handler.
 */
package com.android.yawei.jhoa.parser;

import com.android.yawei.jhoa.bean.InboxItem;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//解析便笺列表返回的xml：<root><item>...</item></root>，每个item一条
public class InboxItemParse extends DefaultHandler {
    private List<InboxItem> dataSet;
    private InboxItem item;
    private String text = "";

    public InboxItemParse(List<InboxItem> dataSet) {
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
            // A nested or unclosed item replaces the pending one.
            item = new InboxItem();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        text = text.trim();
        // Tags outside an open item are ignored.
        if (item == null) {
            return;
        }
        if (localName.equals("item")) {
            // The item is added only once it closes, so a parse error in the middle of an item
            // drops just that partial item and keeps the earlier ones.
            dataSet.add(item);
            item = null;
        } else if (localName.equals("guid")) {
            item.setGuid(text);
        } else if (localName.equals("title")) {
            item.setTitle(text);
        } else if (localName.equals("sendperson")) {
            item.setSendperson(text);
        } else if (localName.equals("senddate")) {
            item.setSenddate(text);
        }
    }
}
