/*
 * Encodes one upload block as a single Base64 line; NO_WRAP keeps line breaks out of the text sent
 * to the server.
 */
package com.android.yawei.jhoa.uploadfile;

import android.util.Base64;

/**
 * 大文件分块上传时把每一块转成Base64文本（SaveBlobAttach的base64参数）
 */
public class BigBase64Util {

	public static String getBase64String(byte[] b) {
		return Base64.encodeToString(b, Base64.NO_WRAP);
	}
}
