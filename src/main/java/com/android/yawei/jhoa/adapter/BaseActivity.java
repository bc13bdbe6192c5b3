/*
 * Base activity that applies the saved skin theme and screen orientation when it is created, and
 * can restart itself so that a change to either takes effect.
 */
package com.android.yawei.jhoa.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.yawei.jhoa.utils.PreferenceHelper;
import com.android.yawei.jhoa.utils.SpUtils;

/**
 * 界面基类：应用用户选择的皮肤主题和横竖屏("portrait"：1竖屏，0横屏)
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setTheme must run before super.onCreate, because the window and views created afterwards
		// take their styling from the theme in force at that moment.
		setTheme(PreferenceHelper.getTheme(this));
		super.onCreate(savedInstanceState);
		// The stored int goes straight to Android, where portrait is 1 and landscape is 0. A
		// missing key falls back to 1.
		setRequestedOrientation(SpUtils.getInteger(this, "portrait", 1));
	}

	/**
	 * 重新打开当前界面，使修改的主题或横竖屏生效
	 */
	protected void reload() {
		// Reuses the launching intent so the restarted screen receives the same extras.
		Intent intent = getIntent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		startActivity(intent);
	}
}
