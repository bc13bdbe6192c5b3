/*
 * Shows the confidentiality notice from its layout. The back view closes it, and the activity is
 * registered with SysExitUtil while it is alive.
 */
package com.android.yawei.jhoa.mobile;

import android.os.Bundle;
import android.view.View;

import com.android.yawei.jhoa.adapter.BaseActivity;
import com.android.yawei.jhoa.utils.SysExitUtil;
import com.fenlerix.jhoa.mobile.R;

/**
 * 保密须知
 */
public class SecrecyActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secrecyactivity);
		SysExitUtil.AddActivity(this);
		findViewById(R.id.LinTopBack).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back view is wired to this listener; the id check keeps any other view from
		// closing the screen.
		if (v.getId() == R.id.LinTopBack) {
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SysExitUtil.RemoveActivity(this);
	}
}
