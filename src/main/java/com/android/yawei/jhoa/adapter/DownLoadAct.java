/*
 * Base screen that downloads an attachment into a folder and then either opens it or offers it to
 * other apps through ACTION_SEND. The result comes back as an int code for the caller.
 */
package com.android.yawei.jhoa.adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.android.yawei.jhoa.utils.SysExitUtil;

import java.io.File;

/**
 * 下载附件并打开的界面基类(待办详情、外部待办、便笺查看)，下载在工作线程中调用
 */
public class DownLoadAct extends BaseActivity {

	public void createPath(String path) {
		SysExitUtil.createPath(path);
	}

	/**
	 * 下载附件到目录并打开：1成功，0下载失败，2没有能打开它的程序
	 */
	public int download(String url, String path) {
		String file = SysExitUtil.DownloadFile(url, path);
		// An empty path from DownloadFile is the failure signal, so nothing is opened in that
		// case.
		if (file.equals("")) {
			return 0;
		}
		try {
			// Only ActivityNotFoundException is turned into 2, and any other exception from
			// opening the file reaches the caller.
			SysExitUtil.openFile(this, new File(file));
		} catch (ActivityNotFoundException e) {
			return 2;
		}
		return 1;
	}

	/**
	 * 下载附件到目录并交给打印程序：1成功，0下载失败，2没有打印程序
	 */
	public int Print(String url, String path) {
		String file = SysExitUtil.DownloadFile(url, path);
		if (file.equals("")) {
			return 0;
		}
		// Takes the text after the last dot and lowercases it, so "/x/Report.PDF" gives "pdf".
		// With no dot, lastIndexOf is -1, the whole path is used, and the MIME lookup usually
		// returns null.
		String ext = file.substring(file.lastIndexOf(".") + 1).toLowerCase();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(type == null ? "*/*" : type);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(file)));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			return 2;
		}
		return 1;
	}
}
