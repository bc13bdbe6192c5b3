/*
 * Static registry of open activities, which FinishActivity closes all at once, plus small helpers.
 * These cover a double-click guard, the device id, whitespace stripping, HTTP download into a
 * folder and opening a file with a viewer chosen by MIME type. download and DownLoadingPdf both go
 * through DownloadFile, which returns the saved path, or "" on any failure; the file name comes
 * from Content-Disposition or from the URL.
 */
package com.android.yawei.jhoa.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 打开的Activity管理(退出时统一关闭)以及通用的小工具：防重复点击、下载附件、打开文件
 */
public class SysExitUtil {
	//打开的Activity
	public static List<Activity> activityList = new ArrayList<Activity>();
	/**
	 * Shared by every caller, so a click on any screen starts the window for the next check
	 * anywhere; it stays 0 until the first accepted click.
	 */
	private static long lastClickTime;

	public static void AddActivity(Activity activity) {
		activityList.add(activity);
	}

	public static void RemoveActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 关闭所有登记的Activity
	 */
	public static void FinishActivity() {
		// Iterates over a copy so that removals from activityList during the loop cannot break the
		// iteration.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}

	/**
	 * 两次点击间隔小于800毫秒视为重复点击(第一次点击总是有效)
	 */
	public static boolean isFastDoubleClick() {
		long time = SystemClock.uptimeMillis();
		long timeD = time - lastClickTime;
		// Example: accepted clicks at 1000ms and then 1500ms give timeD = 500, which is a repeat.
		// A rejected click does not update lastClickTime, so the window is measured from the last
		// accepted click.
		if (lastClickTime != 0 && 0 < timeD && timeD < 800) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 设备号，取不到时用ANDROID_ID
	 */
	public static String getIMEI(Context context) {
		String imei = null;
		try {
			// Without permission or telephony this can throw or return nothing. The code then
			// falls back to ANDROID_ID, and the result is never null.
			imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (imei == null || imei.equals("")) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei == null ? "" : imei;
	}

	/**
	 * 去掉空格、回车、换行、制表符
	 */
	public static String replaceBlank(String str) {
		if (str == null) {
			return "";
		}
		Matcher m = Pattern.compile("\\s*|\t|\r|\n").matcher(str);
		return m.replaceAll("");
	}

	public static void createPath(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * 下载附件到目录，成功返回1，失败返回0
	 */
	public static int download(Context context, String url, String path) {
		// Maps the path from DownloadFile to 1, and "" to 0.
		return DownloadFile(url, path).equals("") ? 0 : 1;
	}

	/**
	 * 下载pdf到目录，返回文件路径，失败返回""；keepOld为true时已下载的文件不再下载
	 */
	public static String DownLoadingPdf(String url, String path, boolean keepOld) {
		if (keepOld) {
			// The cached name comes from the URL alone, so a file that was saved under a name from
			// Content-Disposition is not found here and is downloaded again.
			File old = new File(path, fileName(url, null));
			if (old.exists()) {
				return old.getAbsolutePath();
			}
		}
		return DownloadFile(url, path);
	}

	/**
	 * 下载文件到目录，文件名取自服务器(Content-Disposition)或地址的最后一段，返回文件路径，失败返回""
	 */
	public static String DownloadFile(String url, String path) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// A status other than 200 returns before any folder or file is created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			createPath(path);
			// A file with the same name in the folder is overwritten.
			File file = new File(path, fileName(url, conn.getHeaderField("Content-Disposition")));
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String fileName(String url, String disposition) {
		String name;
		if (disposition != null && disposition.contains("filename=")) {
			// Example: `attachment; filename="a%20b.pdf"` yields a%20b.pdf, which decodes to "a
			// b.pdf". Without the header, ".../get/report.pdf?id=5" drops the query and yields
			// "report.pdf". Decoding also turns + into a space.
			name = disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "").trim();
		} else {
			name = url.contains("?") ? url.substring(0, url.indexOf("?")) : url;
			name = name.substring(name.lastIndexOf("/") + 1);
		}
		try {
			return URLDecoder.decode(name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return name;
		}
	}

	/**
	 * 用系统中能打开该类型的程序打开文件
	 */
	public static void openFile(Context context, File file) {
		String name = file.getName();
		String ext = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		context.startActivity(intent);
	}
}
