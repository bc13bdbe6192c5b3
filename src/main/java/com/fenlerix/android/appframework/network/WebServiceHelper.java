/*
 * Adapts the app's string-based SOAP call to a ksoap2 SoapObject callback. A new thread runs
 * WebServiceUtils.invoke, wraps a non-null reply as a methodName+"Response" object with one
 * methodName+"Result" property, and posts it to the main thread. On failure or a missing result,
 * it posts null instead.
 */
package com.fenlerix.android.appframework.network;

import android.os.Handler;
import android.os.Looper;

import com.android.yawei.jhoa.webservice.WebServiceUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * 框架控件调用web服务：后台线程经应用的SOAP调用发送，结果在主线程交给回调。
 * 回调得到的SoapObject带属性“方法名Result”；调用失败时为null
 */
public class WebServiceHelper {

	public interface WebServiceCallBack {
		void callBack(SoapObject result);
	}

	public static void callWebService(final String namespace, final String url, final String methodName,
			HashMap<String, String> parameters, final WebServiceCallBack callBack) {
		// Copying into a LinkedHashMap fixes the parameter order for the envelope; a null
		// parameters map throws here, on the calling thread.
		final Map<String, Object> params = new LinkedHashMap<String, Object>(parameters);
		// The Handler is bound to the main looper, so callBack runs on the UI thread whichever
		// thread started the call.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				SoapObject result = null;
				try {
					String text = WebServiceUtils.invoke(namespace, methodName, url, params);
					if (text != null) {
						result = new SoapObject(namespace, methodName + "Response").addProperty(methodName + "Result", text);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A final copy is needed because the inner Runnable can only capture final locals.
				final SoapObject answer = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.callBack(answer);
					}
				});
			}
		}).start();
	}
}
