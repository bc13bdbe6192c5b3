package com.android.yawei.jhoa.fragment;

/**
 * 收文标签页（document_swgl：待收文、已收文）：列表类型为标签序号（0 待办、1 已办），只列收文（类型100）；
 * 列表、搜索、刷新与打开同 ReceiptEmail
 */
public class SendDocumentFragment extends ReceiptEmail {

	/**
	 * Fixes the type code to "100", so only receipt documents are listed.
	 */
	public SendDocumentFragment() {
		setTypeCode("100");
	}
}
