/*
 * Picks the page a local web module loads: a full URL passes through unchanged, and anything else
 * becomes a file URL under jhoaMobile/html/ on external storage.
 */
package com.android.yawei.cordova.webview;

import com.android.yawei.jhoa.utils.FileUtils;
import com.android.yawei.jhoa.webview.MainViewWebview;

/**
 * 本地网页模块：loadurl为完整地址时直接显示，为相对路径时显示SD卡jhoaMobile/html/下
 * （登录时下载并解压的资源包）的页面
 */
public class CordovaWebview extends MainViewWebview {

	@Override
	protected String GetLoadUrl() {
		String url = super.GetLoadUrl();
		if (!url.contains("://")) {
			url = "file://" + FileUtils.GetSDPath() + "jhoaMobile/html/" + url;
		}
		return url;
	}
}
