package com.android.yawei.jhoa.fragment;

/**
 * 公文标签页：列表类型为标签序号（0 待办、1 已办），列表、搜索、刷新与打开同 ReceiptEmail
 */
public class SendDocumentFragment extends ReceiptEmail {

	public SendDocumentFragment() {
		setTypeCode("0");
	}
}
