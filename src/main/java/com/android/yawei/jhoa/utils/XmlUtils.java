/*
 * Parses an XML string with SAX and streams its events into a caller-supplied DefaultHandler,
 * which serves as both the content handler and the error handler.
 */
package com.android.yawei.jhoa.utils;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XmlUtils {
    /**
     * 用SAX解析xml字符串
     */
    public static void saxParse(String xml, DefaultHandler handler) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // With namespace awareness on, the handler receives the namespace URI and local name in
        // startElement.
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        reader.setErrorHandler(handler);
        reader.parse(new InputSource(new StringReader(xml)));
    }
}
