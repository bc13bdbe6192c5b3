/*
 * Reuses MainViewWebview to load the loadurl extra and, when a sign extra is present, shows it in
 * the title view.
 */
package com.android.yawei.jhoa.webview;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 网页类模块：显示loadurl，标题栏显示模块地址中"|"后的标识sign
 */
public class LoadHtmlWebview extends MainViewWebview {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findViewById only finds the title after super.onCreate has set the content view.
		super.onCreate(savedInstanceState);
		String sign = getIntent().getStringExtra("sign");
		if (sign != null) {
			((TextView) findViewById(com.gxz.R.id.title)).setText(sign);
		}
	}
}
