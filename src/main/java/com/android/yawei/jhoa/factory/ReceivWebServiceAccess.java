/*
 * Wraps two transfer calls for note papers: each passes its two arguments as named parameters
 * through WebServiceNetworkAccess.call to the main service address, and the result arrives through
 * callback. The parameter name strings are sent as written, so they have to match the web method's
 * own names.
 */
package com.android.yawei.jhoa.factory;

import com.android.yawei.jhoa.utils.Constants;
import com.android.yawei.jhoa.webservice.WebService;

/**
 * 转收文、转督办的web服务方法
 */
public class ReceivWebServiceAccess {

	public static void NotePaperToReceiveFile(String fileGuid, String operatorXml, WebService.Callback callback) {
		WebServiceNetworkAccess.call("NotePaperToReceiveFile", Constants.WEB_SERVICE_URL, callback, "fileGuid", fileGuid, "operatorXml", operatorXml);
	}

	public static void NotePaperSendToSuperviseFile(String fileXml, String operatorXml, WebService.Callback callback) {
		WebServiceNetworkAccess.call("NotePaperSendToSuperviseFile", Constants.WEB_SERVICE_URL, callback, "fileXml", fileXml, "operatorXml", operatorXml);
	}
}
