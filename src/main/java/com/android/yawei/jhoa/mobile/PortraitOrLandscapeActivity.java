/*
 * Lets the user pick between two orientation options and stores the choice as an integer under the
 * key "portrait" through SpUtils. The first radio button stands for 1 and the second for 0, and
 * the value defaults to 1. onCreate restores the saved value into the buttons. A later check by
 * the user stores the new value and calls the inherited reload(). recordPORTRAIT mirrors the
 * current value and is written again in onDestroy. The ignoreChecks flag is shared by onCreate and
 * both listeners.
 */
package com.android.yawei.jhoa.mobile;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.android.yawei.jhoa.adapter.BaseActivity;
import com.android.yawei.jhoa.utils.SpUtils;
import com.android.yawei.jhoa.utils.SysExitUtil;
import com.fenlerix.jhoa.mobile.R;

public class PortraitOrLandscapeActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout linBack;
	private RadioButton radioBut1;
	private RadioButton radioBut2;
	/**
	 * Holds 1 or 0, matching the value saved under "portrait".
	 */
	private  int recordPORTRAIT;
	private boolean ignoreChecks;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.portraitorlandscapeactivity);
		try {
			//添加到Activity容器中
			SysExitUtil.AddActivity(this);	
			// InitView must run before the setChecked calls below, so that the buttons exist and
			// their listeners are already attached.
			InitView();
			// ignoreChecks is true while the saved choice is restored, so the listeners ignore the
			// setChecked calls below and do not save and reload while the screen is being built.
			ignoreChecks=true;
			
			// When no value has been saved yet, the default of 1 applies, so the first visit shows
			// the first button checked.
			if(1 == SpUtils.getInteger(PortraitOrLandscapeActivity.this, "portrait", 1)){
				radioBut1.setChecked(true);
				ignoreChecks=false;
				recordPORTRAIT=1;
			}else{
				radioBut2.setChecked(true);
				ignoreChecks=false;
				recordPORTRAIT=0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void InitView() throws Exception
	{
		linBack = (LinearLayout) findViewById(R.id.LinTopBack);
		linBack.setOnClickListener(this);
		radioBut1 = (RadioButton) findViewById(R.id.radiobutton1);
		radioBut2 = (RadioButton) findViewById(R.id.radiobutton2);
		radioBut1.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Only a newly checked button acts, and ignoreChecks blocks re-entry while reload() runs.
				// Unchecking the other button does nothing.
				if(isChecked && !ignoreChecks){
					ignoreChecks=true;
					recordPORTRAIT=1;
					SpUtils.setInteger(PortraitOrLandscapeActivity.this, "portrait", PortraitOrLandscapeActivity.this.recordPORTRAIT);
					reload();
					// The flag is cleared once reload() returns, so later taps by the user are
					// acted on again.
					ignoreChecks=false;
				}
			}
		});

		// This mirrors the first listener but records 0.
		radioBut2.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked && !ignoreChecks){
					ignoreChecks=true;
					recordPORTRAIT=0;
					SpUtils.setInteger(PortraitOrLandscapeActivity.this, "portrait", PortraitOrLandscapeActivity.this.recordPORTRAIT);
					reload();
					ignoreChecks=false;
				}
			}
		});
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Writes recordPORTRAIT once more, so the stored key matches the last value this screen
		// held.
		SpUtils.setInteger(PortraitOrLandscapeActivity.this, "portrait", recordPORTRAIT);
		SysExitUtil.RemoveActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.LinTopBack://返回    
			finish();
			break;
		default:
			break;
		}		
	}

}
