/*
 * SAX handler that turns each item element of a to-do list response into a DBJ and appends it to
 * the caller's list. Text is gathered across characters callbacks, reset at every start tag and
 * trimmed at each end tag. At the end tag it is copied into the field named by that tag. Tags seen
 * while no item is open, and tags not listed here, are ignored.
 */
package com.android.yawei.jhoa.parser;

import com.android.yawei.jhoa.bean.DBJ;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//解析待办列表返回的xml：<root><item>...</item></root>，每个item一条
public class EmailListParser extends DefaultHandler {
    /**
     * The caller's list, filled in place; the constructor rejects null.
     */
    private List<DBJ> dataSet;
    private DBJ dbj;
    /**
     * Starts as an empty string so the first append does not produce the text "null".
     */
    private String text = "";

    public EmailListParser(List<DBJ> dataSet) {
        if (dataSet == null)
            throw (new NullPointerException());
        this.dataSet = dataSet;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // SAX may split one text node across several calls, so each chunk is appended rather than
        // assigned.
        text += new String(ch, start, length);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        text = "";
        if (localName.equals("item")) {
            // A nested or unclosed item replaces the pending one, and only an item that reaches
            // its end tag is added.
            dbj = new DBJ();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        text = text.trim();
        // dbj is null before the first item and after each item closes, so stray field tags there
        // are skipped.
        if (dbj == null) {
            return;
        }
        if (localName.equals("item")) {
            // 每条在结束时加入列表，解析中途出错时已读完的条目保留
            dataSet.add(dbj);
            dbj = null;
        } else if (localName.equals("guid")) {
            dbj.setGuid(text);
        } else if (localName.equals("title")) {
            dbj.setTitle(text);
        } else if (localName.equals("sendperson")) {
            dbj.setSendperson(text);
        } else if (localName.equals("senddate")) {
            dbj.setSenddate(text);
        } else if (localName.equals("isnew")) {
            dbj.setIsnew(text);
        } else if (localName.equals("istop")) {
            dbj.setIstop(text);
        } else if (localName.equals("isreply")) {
            dbj.setIsreply(text);
        } else if (localName.equals("isout")) {
            dbj.setIsout(text);
        } else if (localName.equals("fileguid")) {
            dbj.setFileguid(text);
        } else if (localName.equals("type")) {
            dbj.setType(text);
        }
    }
}
