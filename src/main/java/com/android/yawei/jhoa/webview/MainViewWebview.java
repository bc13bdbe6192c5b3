/*
 * Base web screen that inflates the mainviewwebview layout and loads the address returned by
 * GetLoadUrl into its WebView. The top back bar closes the screen, and the back key steps back
 * through page history first. Subclasses change the address by overriding GetLoadUrl, or adjust
 * the view after super.onCreate through the protected webView.
 */
package com.android.yawei.jhoa.webview;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.yawei.jhoa.adapter.BaseActivity;
import com.fenlerix.jhoa.mobile.R;

/**
 * 网页界面：显示intent中loadurl的页面（登录返回的网页首页）
 */
public class MainViewWebview extends BaseActivity implements View.OnClickListener {
	protected WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainviewwebview);
		findViewById(R.id.LinTopBack).setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		// 页面中的链接仍在本界面打开
		webView.setWebViewClient(new WebViewClient());
		// GetLoadUrl is called only after webView is found and configured, so an override runs
		// against a ready view.
		webView.loadUrl(GetLoadUrl());
	}

	/** 要显示的地址 */
	protected String GetLoadUrl() {
		return getIntent().getStringExtra("loadurl");
	}

	@Override
	public void onClick(View v) {
		// Only LinTopBack registers this listener, so any click here closes the screen.
		finish();
	}

	// 返回键先在网页中后退
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When there is no page history, the key falls through to the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
