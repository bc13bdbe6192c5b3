/*
 * Fills a caller-supplied DocumentDetailedBean from a SAX stream. Simple child elements such as
 * guid or title become fields holding their trimmed text. Each Flow and Attachment element becomes
 * a bean built from its attributes and is appended to a list. The two lists are handed to the
 * detail bean only when the FlowList or AttachmentList closing tag is seen. An instance keeps
 * appending to the same lists, so use a fresh parser for each document.
 */
package com.android.yawei.jhoa.parser;

import com.android.yawei.jhoa.bean.DocumentAttachmentBean;
import com.android.yawei.jhoa.bean.DocumentDetailedBean;
import com.android.yawei.jhoa.bean.DocumentFlowListBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DocumentDetailedParser extends DefaultHandler {

	private DocumentDetailedBean dataSet = null;
	/**
	 * Filled in document order and stored into dataSet when FlowList closes; input without a
	 * FlowList end tag leaves the bean's flow list unset.
	 */
	private List<DocumentFlowListBean> listDocumentFlow;
	private List<DocumentAttachmentBean> listDocumentAttachment;
	private String text = null;
	private DocumentAttachmentBean documentAttachment;
	private DocumentFlowListBean flowBean;

	public DocumentDetailedParser(DocumentDetailedBean dataSet) {
		if (dataSet == null)
			throw (new NullPointerException());
		this.dataSet = dataSet;
		listDocumentFlow = new ArrayList<>();
		listDocumentAttachment = new ArrayList<>();
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		text += new String(ch, start, length);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Clearing the buffer here, and again in endElement, means an element's text is only what
		// follows the end of its last child.
		text = "";
		// Root and item are containers only; tags other than Flow and Attachment produce nothing
		// here and are handled by their end tag.
		if (!localName.equals("root") && !localName.equals("item")) {
			if (localName.equals("Flow")) {
				flowBean = new DocumentFlowListBean();
				flowBean.setGuid(attributes.getValue("guid"));
				flowBean.setEmployeeName(attributes.getValue("employeeName"));
				flowBean.setEndTime(attributes.getValue("endTime"));
				flowBean.setContent(attributes.getValue("content"));
				listDocumentFlow.add(flowBean);
			} else if (localName.equals("Attachment")) {
				documentAttachment = new DocumentAttachmentBean();
				documentAttachment.setGuid(attributes.getValue("guid"));
				documentAttachment.setFileName(attributes.getValue("fileName"));
				documentAttachment.setFileLength(attributes.getValue("fileLength"));
				documentAttachment.setFileExt(attributes.getValue("fileExt"));
				documentAttachment.setUrloffice(attributes.getValue("urloffice"));
				documentAttachment.setUrl(attributes.getValue("url"));
				documentAttachment.setImgurl(attributes.getValue("imgurl"));
				listDocumentAttachment.add(documentAttachment);
			}

		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {

		// Trimming removes indentation, so a title element holding newline-and-spaces around
		// Report yields Report.
		if (text != null && !"".equals(text)) {
			text = text.trim();
		}

		if (localName.equals("guid")) {
			dataSet.setGuid(text);
		} else if (localName.equals("title")) {
			dataSet.setTitle(text);
		} else if (localName.equals("filetype")) {
			dataSet.setFiletype(text);
		} else if (localName.equals("filefrom")) {
			dataSet.setFilefrom(text);
		} else if (localName.equals("filenumber")) {
			dataSet.setFilenumber(text);
		} else if (localName.equals("keynumber")) {
			dataSet.setKeynumber(text);
		} else if (localName.equals("urgencydegree")) {
			dataSet.setUrgencydegree(text);
		} else if (localName.equals("receivedate")) {
			dataSet.setReceivedate(text);
		} else if (localName.equals("FlowList")) {
			dataSet.setListFlow(listDocumentFlow);
		} else if (localName.equals("AttachmentList")) {
			dataSet.setListAttachment(listDocumentAttachment);
		}

		text = "";

	}

}
