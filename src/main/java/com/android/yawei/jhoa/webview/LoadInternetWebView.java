/*
 * Shows the url extra in a plain WebView with JavaScript enabled. It publishes itself through the
 * static rootActivity so other screens can post message 11 to handler to reload the page.
 * rootActivity is set in onCreate and cleared in onDestroy.
 */
package com.android.yawei.jhoa.webview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.yawei.jhoa.adapter.BaseActivity;

/**
 * 在网页中打开外网地址(intent的"url")；办理完成的界面通过rootActivity.handler发11(obj为类型)，页面重新加载
 */
public class LoadInternetWebView extends BaseActivity {
	public static LoadInternetWebView rootActivity = null;
	private WebView webView;

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Other what values are ignored, and the message's obj is never read.
			if (msg.what == 11) {
				webView.reload();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A default WebViewClient keeps link navigation inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		rootActivity = this;
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		rootActivity = null;
	}
}
