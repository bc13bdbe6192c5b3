/*
 * Copies per-category counts from a SAX count response into the supplied EmailCountBean. Each item
 * element's name attribute picks the setter, and its count attribute is stored as the raw string.
 */
package com.android.yawei.jhoa.parser;

import com.android.yawei.jhoa.bean.EmailCountBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//解析邮件数量返回的xml
public class EmailCountParse extends DefaultHandler {
    private EmailCountBean countData;
    private String text=null;
    public EmailCountParse(EmailCountBean countData) {
        if (countData == null)
            throw (new NullPointerException());
        this.countData = countData;
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        text += new String(ch, start, length);
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        text = "";
        // An item must carry a name attribute, because getValue returns null when it is absent and
        // calling equals on null throws NullPointerException. Names not listed here are ignored,
        // and a repeated name overwrites the earlier count.
        if (localName.equals("item")) {
            if (attributes.getValue("name").equals("todeal")) {
                // For example, name todeal with count 5 stores the string 5, unparsed.
                countData.setEmailTodeal(attributes.getValue("count"));
            } else if (attributes.getValue("name").equals("daipi")) {
                countData.setEmailDaipi(attributes.getValue("count"));
            } else if (attributes.getValue("name").equals("daiyuenew")) {
                countData.setEmailDaiyue(attributes.getValue("count"));
            } else if (attributes.getValue("name").equals("notepaper")) {
                countData.setEmailNotepaper(attributes.getValue("count"));
            } else if (attributes.getValue("name").equals("notice")) {
                countData.setNotice(attributes.getValue("count"));
            } else if (attributes.getValue("name").equals("gongwen")) {
                countData.setBsgwcount(attributes.getValue("count"));
            } else if(attributes.getValue("name").equals("qingjia")){//请假
                countData.setLeave(attributes.getValue("count"));
            }
        }
    }

}
