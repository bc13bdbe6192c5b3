/*
 * Performs a SOAP 1.1 call over HttpURLConnection. invoke builds the envelope from the parameter
 * map, POSTs it, and returns the text of the first element named methodName plus "Result" in the
 * reply. asyncInvoke runs invoke on a new thread and hands its text, or null on any exception, to
 * WebService.post for delivery on the main thread. escape is applied to parameter values while the
 * envelope is built.
 */
package com.android.yawei.jhoa.webservice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * SOAP 1.1 调用：POST信封，取回 <方法名Result> 的文本
 */
public class WebServiceUtils {

	/**
	 * 同步调用，返回MethodResult的文本；服务未返回该元素时为null，网络或服务错误时抛出异常
	 */
	public static String invoke(String nameSpace, String methodName, String url, Map<String, Object> params) throws Exception {
		StringBuilder body = new StringBuilder();
		body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		body.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
		// The method element declares the namespace as the default xmlns, so the parameter
		// elements inside it inherit that namespace.
		body.append("<").append(methodName).append(" xmlns=\"").append(nameSpace).append("\">");
		if (params != null) {
			// Parameters are written in the map's iteration order, so callers that need a fixed
			// order pass an ordered map such as LinkedHashMap; a null value becomes an empty
			// element.
			for (Map.Entry<String, Object> e : params.entrySet()) {
				body.append("<").append(e.getKey()).append(">");
				body.append(escape(e.getValue() == null ? "" : e.getValue().toString()));
				body.append("</").append(e.getKey()).append(">");
			}
		}
		body.append("</").append(methodName).append("></soap:Body></soap:Envelope>");

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(60000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// SOAPAction is the namespace and method name joined directly and quoted, e.g.
			// namespace "urn:svc/" and method Login give "urn:svc/Login". The namespace must
			// therefore end with its own separator.
			conn.setRequestProperty("SOAPAction", "\"" + nameSpace + methodName + "\"");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			// Any status other than 200 throws before the body is read, so a SOAP fault returned
			// with HTTP 500 reaches the caller as an IOException.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " " + methodName);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			int n;
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			in.close();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			// The wildcard namespace matches the Result element whatever namespace the server
			// gives it, and only the first match is used.
			NodeList list = factory.newDocumentBuilder()
					.parse(new InputSource(new StringReader(buf.toString("UTF-8"))))
					.getElementsByTagNameNS("*", methodName + "Result");
			return list.getLength() == 0 ? null : list.item(0).getTextContent();
		} finally {
			// disconnect runs on every exit path, including thrown exceptions.
			conn.disconnect();
		}
	}

	/**
	 * 后台线程调用，结果（失败时为null）在主线程交给callback
	 */
	public static void asyncInvoke(final String nameSpace, final String methodName, final String url,
			final Map<String, Object> params, final WebService.Callback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// result stays null when invoke throws, so the callback cannot tell a failure from
				// a reply that lacks the Result element.
				String result = null;
				try {
					result = invoke(nameSpace, methodName, url, params);
				} catch (Exception e) {
					e.printStackTrace();
				}
				WebService.post(callback, result);
			}
		}).start();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
