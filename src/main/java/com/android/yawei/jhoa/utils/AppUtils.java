/*
 * Returns the app's display label, as the package manager resolves it from the application info.
 */
package com.android.yawei.jhoa.utils;

import android.content.Context;

public class AppUtils {
	/**
	 * 应用名称(清单中的label)
	 */
	public static String getAppName(Context context) {
		return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
	}
}
