/*
 * SAX handler that builds a list of ProcessBean flow steps, one for each item element, each with
 * its flowid and flowname text. Every bean is added at its item's end tag, so the list keeps
 * document order.
 */
package com.android.yawei.jhoa.parser;

import com.android.yawei.jhoa.bean.ProcessBean;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//解析流程环节返回的xml：<root><item><flowid/><flowname/></item></root>
public class ProcessParse extends DefaultHandler {
    private List<ProcessBean> dataSet;
    private ProcessBean bean;
    private String text = "";

    public ProcessParse(List<ProcessBean> dataSet) {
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
            // Replaces any pending bean whose item never closed.
            bean = new ProcessBean();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        text = text.trim();
        // Tags outside an open item are skipped.
        if (bean == null) {
            return;
        }
        if (localName.equals("item")) {
            // The bean is added only when its item closes and is then cleared, so a later stray
            // flowid or flowname tag cannot change it.
            dataSet.add(bean);
            bean = null;
        } else if (localName.equals("flowid")) {
            bean.Setflowid(text);
        } else if (localName.equals("flowname")) {
            bean.Setflowname(text);
        }
    }
}
