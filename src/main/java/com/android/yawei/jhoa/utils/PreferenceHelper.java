/*
 * Stores the chosen theme style id under "theme" in the shared config through SpUtils, and returns
 * AppTheme_Default when none has been saved.
 */
package com.android.yawei.jhoa.utils;

import android.content.Context;

import com.fenlerix.jhoa.mobile.R;

/**
 * 保存用户选择的皮肤主题
 */
public class PreferenceHelper {
	private static final String THEME = "theme";

	public static int getTheme(Context context) {
		return SpUtils.getInteger(context, THEME, R.style.AppTheme_Default);
	}

	public static void setTheme(Context context, int theme) {
		SpUtils.setInteger(context, THEME, theme);
	}
}
