/*
 * Delivers a web service result to a Callback on the main thread, so work done on a background
 * thread can update the UI from handle.
 */
package com.android.yawei.jhoa.webservice;

import android.os.Handler;
import android.os.Looper;

/**
 * 调用web服务的回调，结果在主线程交给handle
 */
public class WebService {

	public interface Callback {
		/**
		 * @param result 服务返回的MethodResult文本，调用失败时为null
		 */
		void handle(String result);
	}

	/**
	 * 把结果投递到主线程
	 */
	static void post(final Callback callback, final String result) {
		// A null callback drops the result without posting anything.
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.handle(result);
			}
		});
	}
}
