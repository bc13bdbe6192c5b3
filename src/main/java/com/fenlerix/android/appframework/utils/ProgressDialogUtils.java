/*
 * Keeps at most one indeterminate, non-cancelable progress dialog in a static field: showing a new
 * one first dismisses the previous one.
 */
package com.fenlerix.android.appframework.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的加载对话框
 */
public class ProgressDialogUtils {
	private static ProgressDialog mProgressDialog;

	public static void showProgressDialog(Context context, String message) {
		dismissProgressDialog();
		mProgressDialog = ProgressDialog.show(context, null, message, true, false);
	}

	public static void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// The field is cleared even when the dialog was not showing, so the next show starts
		// fresh.
		mProgressDialog = null;
	}
}
