/*
 * Loading dialog built from a custom style and layout. createDialog sets the content view and
 * centers the window, and setMessage writes the prompt into that layout's text view, returning the
 * dialog so calls can be chained.
 */
package com.android.yawei.jhoa.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.fenlerix.jhoa.mobile.R;

/**
 * 带转圈和提示文字的加载对话框
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.customprogressdialog_style);
		dialog.setContentView(R.layout.customprogressdialog);
		// Changes the window's attribute object in place to center the dialog.
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	/**
	 * 设置提示内容
	 */
	public CustomProgressDialog setMessage(String strMessage) {
		// The view exists only after setContentView, so on a dialog not made by createDialog the
		// lookup returns null and the call does nothing.
		TextView tvMsg = (TextView) findViewById(R.id.customprogressdialog_msg);
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
		return this;
	}
}
