/*
 * Wraps the GetVersion web service call at Constants.WEB_APPDOWNLOAD_URL, which takes a single
 * appGuid argument, in a blocking form and a callback form. It also turns a returned XML string
 * into a DataSet of ClientVersionInfo through a SAX parse.
 */
package com.android.yawei.jhoa.factory;

import com.android.yawei.jhoa.bean.ClientVersionInfo;
import com.android.yawei.jhoa.bean.DataSet;
import com.android.yawei.jhoa.parser.VersionParse;
import com.android.yawei.jhoa.utils.Constants;
import com.android.yawei.jhoa.utils.XmlUtils;
import com.android.yawei.jhoa.webservice.WebService;
import com.android.yawei.jhoa.webservice.WebServiceUtils;

import java.util.HashMap;
import java.util.Map;

public class UpdateVersion {

	private static String nameSpace = "http://tempuri.org/";

	/**
	 * 解析用于更新的版本数据
	 * 
	 * @param xml
	 * @return
	 */
	public static DataSet<ClientVersionInfo> parseVersion(String xml) {
		// A null input fails at once, but parse errors are only logged, so the returned set may be
		// empty or hold whatever the parser added before failing.
		if (xml == null) {
			throw new NullPointerException();
		}
		DataSet<ClientVersionInfo> dataSet = new DataSet<ClientVersionInfo>();
		VersionParse parse = new VersionParse(dataSet);
		try {
			XmlUtils.saxParse(xml, parse);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataSet;
	}

	/**
	 * 按应用标识获取版本信息，失败时返回空字符串
	 * 
	 * @return
	 */
	public static String getVersion(String appGuid) {
		Map<String, Object> map = new HashMap<String, Object>();
		// 相对应的属性值
		map.put("appGuid", appGuid);
		// Stays empty when the invocation throws, so callers cannot tell a failure from an empty
		// reply.
		String result = "";
		try {
			result = WebServiceUtils.invoke(nameSpace.trim(), "GetVersion", Constants.WEB_APPDOWNLOAD_URL, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 按应用标识异步获取版本信息
	 * 
	 * @param callback
	 */
	public static void getVersion(String appGuid, WebService.Callback callback) {
		Map<String, Object> map = new HashMap<String, Object>();
		// 相对应的属性值
		map.put("appGuid", appGuid);
		// Only exceptions thrown while starting the call are caught here, and the callback is not
		// told about them.
		try {
			WebServiceUtils.asyncInvoke(nameSpace.trim(), "GetVersion", Constants.WEB_APPDOWNLOAD_URL, map, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
