/*
 * Maps each client operation to a web method of the same name: every public method except
 * SaveBlobAttach passes the method name, a service address and name/value pairs to call, which
 * builds an ordered parameter map and hands it to WebServiceUtils.asyncInvoke with callback. The
 * address is one of three Constants fields, a caller-given address, or, through url, an
 * external-system address that falls back to the main service address. SaveBlobAttach instead
 * calls WebServiceUtils.invoke and blocks until the reply. Parameter name strings are sent exactly
 * as written.
 */
package com.android.yawei.jhoa.factory;

import com.android.yawei.jhoa.utils.Constants;
import com.android.yawei.jhoa.webservice.WebService;
import com.android.yawei.jhoa.webservice.WebServiceUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 各界面调用的办公web服务方法，每个方法按同名web方法发送参数，结果在主线程交给callback
 */
public class WebServiceNetworkAccess {

	/**
	 * Namespace shared by every request, the asynchronous ones and the blocking SaveBlobAttach
	 * alike; nothing here reassigns it.
	 */
	private static String nameSpace = "http://tempuri.org/";

	/**
	 * 异步调用，nameValues依次为参数名与参数值
	 */
	static void call(String method, String url, WebService.Callback callback, String... nameValues) {
		// Package-private so ReceivWebServiceAccess can reuse it; the map is built before the
		// request starts, so later changes to the caller's array have no effect on it.
		WebServiceUtils.asyncInvoke(nameSpace, method, url, params(nameValues), callback);
	}

	private static Map<String, Object> params(String... nameValues) {
		// LinkedHashMap keeps insertion order, so parameters iterate in the order each call lists
		// them, which a HashMap would not guarantee.
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		// Walks the array two at a time: ("guid","g1","exchangeId","e2") gives {guid=g1,
		// exchangeId=e2}. An odd count throws ArrayIndexOutOfBoundsException at the last name, an
		// empty array gives an empty map, and a repeated name keeps its first position but takes
		// the later value.
		for (int i = 0; i < nameValues.length; i += 2) {
			map.put(nameValues[i], nameValues[i + 1]);
		}
		return map;
	}

	/**
	 * 外系统地址不为空时用它，否则用登录后的服务地址
	 */
	static String url(String outUrl) {
		// Read at each call, so a change to Constants.WEB_SERVICE_URL applies to later requests;
		// url(null) and url("") give that address, while any other string, even " ", is returned
		// unchanged.
		return outUrl == null || outUrl.equals("") ? Constants.WEB_SERVICE_URL : outUrl;
	}

	// 登录、设备、版本与推送

	public static void GetUserInfoFromMobile(String appGuid, String userName, String passWord, String devInfo, WebService.Callback callback) {
		// Sent to WEB_GETUSERINFO_SERVICE, as are GetMachineCodeInfo, GetUserLoginInfo,
		// GetAuthorizedInfo and UpdateUserPassWord; userName, passWord and devInfo go as plain
		// string parameters after appGuid.
		call("GetUserInfoFromMobile", Constants.WEB_GETUSERINFO_SERVICE, callback, "appGuid", appGuid, "userName", userName, "passWord", passWord, "devInfo", devInfo);
	}

	public static void GetMachineCodeInfo(String machineCode, WebService.Callback callback) {
		call("GetMachineCodeInfo", Constants.WEB_GETUSERINFO_SERVICE, callback, "machineCode", machineCode);
	}

	public static void GetUserLoginInfo(String userGuid, WebService.Callback callback) {
		call("GetUserLoginInfo", Constants.WEB_GETUSERINFO_SERVICE, callback, "userGuid", userGuid);
	}

	public static void GetAuthorizedInfo(String userGuid, WebService.Callback callback) {
		call("GetAuthorizedInfo", Constants.WEB_GETUSERINFO_SERVICE, callback, "userGuid", userGuid);
	}

	public static void DeletePushInfo(String imei, String userGuid, WebService.Callback callback) {
		// The three push methods use the WEBDELEMAIL address; deletion keys on imei and userGuid,
		// while GetPushInfo and AddPushInfo key on imei and userName.
		call("DeletePushInfo", Constants.WEBDELEMAIL, callback, "imei", imei, "userGuid", userGuid);
	}

	public static void GetPushInfo(String imei, String userName, WebService.Callback callback) {
		call("GetPushInfo", Constants.WEBDELEMAIL, callback, "imei", imei, "userName", userName);
	}

	public static void AddPushInfo(String imei, String userName, WebService.Callback callback) {
		call("AddPushInfo", Constants.WEBDELEMAIL, callback, "imei", imei, "userName", userName);
	}

	// 个人设置与短信

	public static void GetUserTodealOrder(String userGuid, WebService.Callback callback) {
		// Reads the order setting from the main address; SetUserTodealOrder also sends userName,
		// and UpdateUserPassWord between them goes to the user-info address instead.
		call("GetUserTodealOrder", Constants.WEB_SERVICE_URL, callback, "userGuid", userGuid);
	}

	public static void UpdateUserPassWord(String userGuid, String oldPassWord, String newPassWord, WebService.Callback callback) {
		call("UpdateUserPassWord", Constants.WEB_GETUSERINFO_SERVICE, callback, "userGuid", userGuid, "oldPassWord", oldPassWord, "newPassWord", newPassWord);
	}

	public static void SendFeedBack(String content, String userName, String userGuid, WebService.Callback callback) {
		call("SendFeedBack", Constants.WEB_SERVICE_URL, callback, "content", content, "userName", userName, "userGuid", userGuid);
	}

	public static void SetUserTodealOrder(String userGuid, String userName, String order, WebService.Callback callback) {
		call("SetUserTodealOrder", Constants.WEB_SERVICE_URL, callback, "userGuid", userGuid, "userName", userName, "order", order);
	}

	public static void GetMessageContent(String guid, WebService.Callback callback) {
		call("GetMessageContent", Constants.WEB_SERVICE_URL, callback, "guid", guid);
	}

	public static void SendMessage(String sendCode, String content, String guid, String userName, String userGuid, WebService.Callback callback) {
		// Five pairs in this order; content and sendCode are passed through this class unchanged.
		call("SendMessage", Constants.WEB_SERVICE_URL, callback, "sendCode", sendCode, "content", content, "guid", guid, "userName", userName, "userGuid", userGuid);
	}

	// 人员

	/**
	 * 人员列表(选人、通讯录)，格式同GetAuthorizedInfo
	 */
	public static void GetPersonList(WebService.Callback callback) {
		// No pairs, so params gets an empty array and the map handed over is empty.
		call("GetPersonList", Constants.WEB_SERVICE_URL, callback);
	}

	// 待办

	public static void GetToDealCountByStatus(String isNew, String sign, String userGuid, String dbName, WebService.Callback callback) {
		// Counts, flags and paging values are all strings here, so callers convert numbers to text
		// before calling.
		call("GetToDealCountByStatus", Constants.WEB_SERVICE_URL, callback, "isNew", isNew, "sign", sign, "userGuid", userGuid, "dbName", dbName);
	}

	public static void getNewestToDealList(String pageSize, String splitValue, String userGuid, String sign, String dbName, String newOrOld, String typeCode, WebService.Callback callback) {
		// Seven pairs; the other list queries reuse the names pageSize, splitValue, userGuid and
		// newOrOld, so a rename on the web side touches all of them.
		call("getNewestToDealList", Constants.WEB_SERVICE_URL, callback, "pageSize", pageSize, "splitValue", splitValue, "userGuid", userGuid, "sign", sign, "dbName", dbName, "newOrOld", newOrOld, "typeCode", typeCode);
	}

	public static void GetToDealListByTop(String pageSize, String splitValue, String userGuid, String newOrOld, String isTop, WebService.Callback callback) {
		// Unlike the other list calls it sends isTop and neither sign nor dbName.
		call("GetToDealListByTop", Constants.WEB_SERVICE_URL, callback, "pageSize", pageSize, "splitValue", splitValue, "userGuid", userGuid, "newOrOld", newOrOld, "isTop", isTop);
	}

	public static void GetToDealListBySendGuid(String sendGuid, String pageSize, String splitValue, String userGuid, String sign, String dbName, String newOrOld, WebService.Callback callback) {
		call("GetToDealListBySendGuid", Constants.WEB_SERVICE_URL, callback, "sendGuid", sendGuid, "pageSize", pageSize, "splitValue", splitValue, "userGuid", userGuid, "sign", sign, "dbName", dbName, "newOrOld", newOrOld);
	}

	public static void GetSearchToDealList(String query, String pageSize, String splitValue, String userGuid, String sign, String dbName, String newOrOld, WebService.Callback callback) {
		call("GetSearchToDealList", Constants.WEB_SERVICE_URL, callback, "query", query, "pageSize", pageSize, "splitValue", splitValue, "userGuid", userGuid, "sign", sign, "dbName", dbName, "newOrOld", newOrOld);
	}

	public static void UpdateIsNew(String guid, String exchangeId, WebService.Callback callback) {
		// Marks by guid and exchangeId only; the three methods that follow add a userXml string.
		call("UpdateIsNew", Constants.WEB_SERVICE_URL, callback, "guid", guid, "exchangeId", exchangeId);
	}

	public static void UpdateIsTop(String guid, String isTop, String userXml, WebService.Callback callback) {
		call("UpdateIsTop", Constants.WEB_SERVICE_URL, callback, "guid", guid, "isTop", isTop, "userXml", userXml);
	}

	public static void DeleteToDealByGuid(String guid, String exchangeId, String userXml, WebService.Callback callback) {
		call("DeleteToDealByGuid", Constants.WEB_SERVICE_URL, callback, "guid", guid, "exchangeId", exchangeId, "userXml", userXml);
	}

	public static void UpdateFinishDealList(String guid, String exchangeId, String userXml, WebService.Callback callback) {
		call("UpdateFinishDealList", Constants.WEB_SERVICE_URL, callback, "guid", guid, "exchangeId", exchangeId, "userXml", userXml);
	}

	public static void GetTodealMutiInfoByGUID(String guid, String exchangeId, String clientType, String outUrl, WebService.Callback callback) {
		// Routed through url: an empty outUrl sends the request to the main address, otherwise to
		// the external system; its reply is what ResolveXML.parse_A_DBJ reads.
		call("GetTodealMutiInfoByGUID", url(outUrl), callback, "guid", guid, "exchangeId", exchangeId, "clientType", clientType);
	}

	/**
	 * 外系统待办的详情地址，发往调用方给出的服务地址
	 */
	public static void GetSignUrl(String guid, String serviceUrl, String isOut, WebService.Callback callback) {
		// serviceUrl goes straight to call without url, so null or empty is not replaced by the
		// main address.
		call("GetSignUrl", serviceUrl, callback, "guid", guid, "isOut", isOut);
	}

	// 流程

	public static void GetFlowFileInfo(String fileGuid, String docType, String userName, String userGuid, String outUrl, WebService.Callback callback) {
		// Routed through url; per ResolveXML, its reply also has the parse_A_DBJ shape.
		call("GetFlowFileInfo", url(outUrl), callback, "fileGuid", fileGuid, "docType", docType, "userName", userName, "userGuid", userGuid);
	}

	public static void FinishFlowStep(String flowGuid, String docType, String userXml, String outUrl, WebService.Callback callback) {
		// Like every flow method here that takes outUrl, routed through url, so steps on an
		// external document go to that system's address.
		call("FinishFlowStep", url(outUrl), callback, "flowGuid", flowGuid, "docType", docType, "userXml", userXml);
	}

	public static void GetFlowOpinionInfo(String flowGuid, String outUrl, WebService.Callback callback) {
		// Reply is the opinion list read by ResolveXML.parseFlow.
		call("GetFlowOpinionInfo", url(outUrl), callback, "flowGuid", flowGuid);
	}

	public static void UpdateFlowOpinion(String flowGuid, String opinion, String userXml, String outUrl, WebService.Callback callback) {
		call("UpdateFlowOpinion", url(outUrl), callback, "flowGuid", flowGuid, "opinion", opinion, "userXml", userXml);
	}

	public static void EndFlowWithFlowOpinion(String flowGuid, String docType, String opinion, String userXml, String returnType, String outUrl, WebService.Callback callback) {
		call("EndFlowWithFlowOpinion", url(outUrl), callback, "flowGuid", flowGuid, "docType", docType, "opinion", opinion, "userXml", userXml, "returnType", returnType);
	}

	public static void submitReply(String replyXml, WebService.Callback callback) {
		call("submitReply", Constants.WEB_SERVICE_URL, callback, "replyXml", replyXml);
	}

	public static void GetMoudleFlowStepInfo(String docType, WebService.Callback callback) {
		call("GetMoudleFlowStepInfo", Constants.WEB_SERVICE_URL, callback, "docType", docType);
	}

	public static void SendProcessEmail(String flowCenterGuid, String docGuid, String docType, String flowId, String flowName, String userXml, String userName, String userGuid, WebService.Callback callback) {
		// Eight pairs, the most of any method here; the order in the call is the order in the map.
		call("SendProcessEmail", Constants.WEB_SERVICE_URL, callback, "flowCenterGuid", flowCenterGuid, "docGuid", docGuid, "docType", docType, "flowId", flowId, "flowName", flowName, "userXml", userXml, "userName", userName, "userGuid", userGuid);
	}

	public static void BackUpFlowProcessBySendType(String flowGuid, String sendType, String opinion, WebService.Callback callback) {
		call("BackUpFlowProcessBySendType", Constants.WEB_SERVICE_URL, callback, "flowGuid", flowGuid, "sendType", sendType, "opinion", opinion);
	}

	public static void IsNibanTodeal(String fileGuid, String userGuid, WebService.Callback callback) {
		call("IsNibanTodeal", Constants.WEB_SERVICE_URL, callback, "fileGuid", fileGuid, "userGuid", userGuid);
	}

	// 便笺

	public static void GetNotePaperInfoByGUID(String guid, String exchangeId, String userGuid, String userName, WebService.Callback callback) {
		// Reply is the note-paper detail read by ResolveXML.parseInbox.
		call("GetNotePaperInfoByGUID", Constants.WEB_SERVICE_URL, callback, "guid", guid, "exchangeId", exchangeId, "userGuid", userGuid, "userName", userName);
	}

	public static void AddNotePaperForBigAttach(String postInfo, String userXml, WebService.Callback callback) {
		// postInfo and userXml arrive as ready-made strings; this and UpdateNotePaperForBigAttach
		// differ only in the web method name.
		call("AddNotePaperForBigAttach", Constants.WEB_SERVICE_URL, callback, "postInfo", postInfo, "userXml", userXml);
	}

	public static void UpdateNotePaperForBigAttach(String postInfo, String userXml, WebService.Callback callback) {
		call("UpdateNotePaperForBigAttach", Constants.WEB_SERVICE_URL, callback, "postInfo", postInfo, "userXml", userXml);
	}

	public static void SendNotePaper(String guid, String exchangeId, String userXml, WebService.Callback callback) {
		call("SendNotePaper", Constants.WEB_SERVICE_URL, callback, "guid", guid, "exchangeId", exchangeId, "userXml", userXml);
	}

	public static void RepeatNotePaper(String fileGuid, String userName, String userGuid, String exchangeId, String userXml, WebService.Callback callback) {
		// Reply has the parse_A_DBJ shape, per that method's note in ResolveXML.
		call("RepeatNotePaper", Constants.WEB_SERVICE_URL, callback, "fileGuid", fileGuid, "userName", userName, "userGuid", userGuid, "exchangeId", exchangeId, "userXml", userXml);
	}

	public static void DeleteRevNotePaperByGuid(String guid, String exchangeId, String userGuid, String userXml, WebService.Callback callback) {
		call("DeleteRevNotePaperByGuid", Constants.WEB_SERVICE_URL, callback, "guid", guid, "exchangeId", exchangeId, "userGuid", userGuid, "userXml", userXml);
	}

	public static void DeleteMyNotePaperByGuid(String guid, String exchangeId, String userGuid, String userXml, WebService.Callback callback) {
		call("DeleteMyNotePaperByGuid", Constants.WEB_SERVICE_URL, callback, "guid", guid, "exchangeId", exchangeId, "userGuid", userGuid, "userXml", userXml);
	}

	/**
	 * 本人的便笺：status 2 已发，0 草稿；parentGuid不为空时只取回复它的便笺
	 */
	public static void GetMyNotePaperList(String pageSize, String splitValue, String userGuid, String status, String parentGuid, WebService.Callback callback) {
		call("GetMyNotePaperList", Constants.WEB_SERVICE_URL, callback, "pageSize", pageSize, "splitValue", splitValue, "userGuid", userGuid, "status", status, "parentGuid", parentGuid);
	}

	public static void GetReceiveFileNotep(String userGuid, String fileGuid, WebService.Callback callback) {
		call("GetReceiveFileNotep", Constants.WEB_SERVICE_URL, callback, "userGuid", userGuid, "fileGuid", fileGuid);
	}

	public static void UpdateReceiveFileNotep(String guid, String content, WebService.Callback callback) {
		call("UpdateReceiveFileNotep", Constants.WEB_SERVICE_URL, callback, "guid", guid, "content", content);
	}

	/**
	 * 把已发送的便笺重发给所选人员(各项以";"分隔，顺序相同)
	 */
	public static void ReissueNotepaper(String guid, String sendUser, String sendGuid, String sendSysCode, String sendServers, String userGuid, String exchangeId, WebService.Callback callback) {
		// The ;-separated lists line up by position: the nth entries of sendUser, sendGuid,
		// sendSysCode and sendServers belong to the same person, e.g. sendUser "a;b" with sendGuid
		// "g1;g2".
		call("ReissueNotepaper", Constants.WEB_SERVICE_URL, callback, "guid", guid, "sendUser", sendUser, "sendGuid", sendGuid, "sendSysCode", sendSysCode, "sendServers", sendServers, "userGuid", userGuid, "exchangeId", exchangeId);
	}

	/**
	 * 便笺各接收人的送达、阅读情况
	 */
	public static void GetNotePaperReadState(String guid, WebService.Callback callback) {
		call("GetNotePaperReadState", Constants.WEB_SERVICE_URL, callback, "guid", guid);
	}

	/**
	 * 撤回已发送的便笺，rollbackStatus为撤回后的撤回标识
	 */
	public static void FileRollBack(String guid, String rollbackStatus, String docType, WebService.Callback callback) {
		call("FileRollBack", Constants.WEB_SERVICE_URL, callback, "guid", guid, "rollbackStatus", rollbackStatus, "docType", docType);
	}

	// 附件

	public static void DeleteAttachmentByBlobGuid(String blobGuid, String exchangeId, WebService.Callback callback) {
		// Main address only, whereas GetSomeAttachmentByGuid and UpdateAttachmentInfoForBigAttach
		// below accept outUrl.
		call("DeleteAttachmentByBlobGuid", Constants.WEB_SERVICE_URL, callback, "blobGuid", blobGuid, "exchangeId", exchangeId);
	}

	public static void GetSomeAttachmentByGuid(String guid, String exchangeId, String outUrl, WebService.Callback callback) {
		call("GetSomeAttachmentByGuid", url(outUrl), callback, "guid", guid, "exchangeId", exchangeId);
	}

	public static void UpdateAttachmentInfoForBigAttach(String attachXml, String outUrl, WebService.Callback callback) {
		call("UpdateAttachmentInfoForBigAttach", url(outUrl), callback, "attachXml", attachXml);
	}

	public static void UpDataPdfAttachment(String pdfXml, WebService.Callback callback) {
		call("UpDataPdfAttachment", Constants.WEB_SERVICE_URL, callback, "pdfXml", pdfXml);
	}

	/**
	 * 分块上传文件的一块（同步，在工作线程调用），失败时返回空字符串
	 */
	public static String SaveBlobAttach(String fileName, String fileGuid, String blobGuid, String base64, String extendInfo, String outUrl) {
		// Starts as the empty string, which is also the result after any exception, so an empty
		// return covers both a thrown error and an empty reply.
		String result = "";
		try {
			// Blocking invoke with the same namespace, url fallback and ordered params as the
			// async calls; base64 carries the chunk as text, about a third larger than the raw
			// bytes.
			result = WebServiceUtils.invoke(nameSpace, "SaveBlobAttach", url(outUrl), params("fileName", fileName, "fileGuid", fileGuid, "blobGuid", blobGuid, "base64", base64, "extendInfo", extendInfo));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
