/*
 * Thread that downloads one file over HTTP into jhoaMobile on external storage, putting zip files
 * in a zip subfolder, and reports progress through the caller's Handler. A percent is sent only
 * when it changes and stays at 99 until the stream ends; 100 follows only after a complete
 * download. A finished zip then gets a message carrying its name, and any other file is handed to
 * the package installer through ACTION_VIEW.
 */
package com.android.yawei.jhoa.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包(或资源zip包)到SD卡的jhoaMobile目录，进度通过调用者的Handler通知：
 * 13 开始下载，15 下载进度(progressValue、apkName)，14 下载失败，17 资源包下载完成(obj为文件名)
 */
public class DownloadUpdate extends Thread {
	private String fileName;
	private String url;
	/**
	 * Size in bytes as decimal text, used only when the server sends no usable Content-Length.
	 */
	private String length;
	private Context context;
	private Handler handler;

	public DownloadUpdate(String fileName, String url, String length, Context context, Handler handler) {
		this.fileName = fileName;
		this.url = url;
		this.length = length;
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.sendEmptyMessage(13);
		boolean isZip = fileName.toLowerCase().endsWith(".zip");
		File dir = new File(FileUtils.GetSDPath() + "jhoaMobile/" + (isZip ? "zip/" : ""));
		File file = new File(dir, fileName);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			// getContentLength gives -1 when the size is unknown. Text in length that is not a
			// number throws, which lands in the catch and sends 14.
			long total = conn.getContentLength();
			if (total <= 0 && length != null && !length.trim().equals("")) {
				total = Long.parseLong(length.trim());
			}
			dir.mkdirs();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long done = 0;
			int len, percent = -1;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				// Example: total 1000 and done 500 give 50. Done equal to total would give 100 but
				// is held at 99; an unknown total always gives 0.
				int now = total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
				// Starting percent at -1 makes the first block always report, and after that a
				// message goes out only when the percent changes.
				if (now != percent) {
					percent = now;
					sendProgress(now);
				}
			}
			out.close();
			in.close();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(14);
			return;
		}
		// Reached only when the whole stream was written without error; any failure has already
		// returned after sending 14.
		sendProgress(100);
		if (isZip) {
			Message msg = new Message();
			msg.what = 17;
			msg.obj = fileName;
			handler.sendMessage(msg);
		} else {
			//打开安装界面
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}

	private void sendProgress(int progress) {
		Bundle bundle = new Bundle();
		bundle.putInt("progressValue", progress);
		bundle.putString("apkName", fileName);
		Message msg = new Message();
		msg.what = 15;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
