/*
 * Thread that fetches version info for APPGUID through UpdateVersion, keeps the parsed set in the
 * static versionInfo, and sends one Handler code chosen by type. The checks run in order: type 0
 * always reports an update, and type 2 compares the debug version. For any other type a different
 * release version reports an update. At login, a non-empty resource URL whose version differs from
 * the saved one reports 16.
 */
package com.android.yawei.jhoa.utils;

import android.content.Context;
import android.os.Handler;

import com.android.yawei.jhoa.bean.ClientVersionInfo;
import com.android.yawei.jhoa.bean.DataSet;
import com.android.yawei.jhoa.factory.UpdateVersion;

/**
 * 版本检测线程：取服务端版本信息存入versionInfo，并通知handler
 * 10 检测失败，11 已是最新，12 有新版本，16 有新资源包（仅登录时检测）
 */
public class UpdateThread extends Thread {

	/**
	 * Replaced only after a successful parse, so a failed check leaves earlier data in place.
	 */
	public static DataSet<ClientVersionInfo> versionInfo;

	private Handler handler;
	private Context context;
	/**
	 * -1 登录时检测（版本与资源包），0 回退到正式版，1 正式版，2 测试版
	 */
	private int type;

	public UpdateThread(Handler handler, Context context, int type) {
		this.handler = handler;
		this.context = context;
		this.type = type;
	}

	@Override
	public void run() {
		String result = UpdateVersion.getVersion(Constants.APPGUID);
		if (result == null || result.equals("") || result.equals("anyType")) {
			handler.sendEmptyMessage(10);
			return;
		}
		DataSet<ClientVersionInfo> info = UpdateVersion.parseVersion(result);
		if (info.size() == 0) {
			handler.sendEmptyMessage(10);
			return;
		}
		versionInfo = info;
		// Only the first record is compared.
		ClientVersionInfo v = info.get(0);
		if (type == 0) {
			handler.sendEmptyMessage(12);
		} else if (type == 2) {
			handler.sendEmptyMessage(Constants.VERSIONDEBUG_ID.equals(v.getDebugversion()) ? 11 : 12);
		} else if (!Constants.VERSION_ID.equals(v.getVersion())) {
			handler.sendEmptyMessage(12);
		} else if (type == -1 && !v.getWwwurl().equals("")
				&& !v.getWwwversion().equals(SpUtils.getString(context, "asseszipver", ""))) {
			handler.sendEmptyMessage(16);
		} else {
			handler.sendEmptyMessage(11);
		}
	}
}
