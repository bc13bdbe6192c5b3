/*
 * SAX handler that fills a single IdeaInfoBean from guid and cankaocontent tags at any depth. If
 * the response holds several items, each later tag overwrites the earlier value, so the last one
 * wins.
 */
package com.android.yawei.jhoa.parser;

import com.android.yawei.jhoa.bean.IdeaInfoBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//解析参考意见（及短信内容）返回的xml：<root><item><guid/><cankaocontent/></item></root>
public class GetIdeaInfoParse extends DefaultHandler {
    private IdeaInfoBean bean;
    private String text = "";

    public GetIdeaInfoParse(IdeaInfoBean bean) {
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
        // No item tracking is done, so a matching tag at any depth sets the bean, and tags that
        // are absent leave the bean's fields unchanged.
        if (localName.equals("guid")) {
            bean.setGuid(text);
        } else if (localName.equals("cankaocontent")) {
            bean.setCankaocontent(text);
        }
    }
}
