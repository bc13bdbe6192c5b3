/*
 * Shows three fixed server choices as radio buttons, marks the one already stored under
 * Constants.LOGINSEL, and stores whichever button the user checks before closing. That preference
 * is the only state read and written.
 */
package com.android.yawei.jhoa.dialog;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.android.yawei.jhoa.adapter.BaseActivity;
import com.android.yawei.jhoa.utils.Constants;
import com.android.yawei.jhoa.utils.SpUtils;
import com.fenlerix.jhoa.mobile.R;

public class SelectVPNDialog extends BaseActivity {

	RadioButton radioBut1,radioBut2,radioBut3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_selectvpn);
		try {
			// Tapping outside the window closes it without changing the stored value.
			this.setFinishOnTouchOutside(true);
			InitView();
		} catch (Exception e) {
			// A setup failure is only logged, so the screen may stay open without working buttons.
			e.printStackTrace();
		}
	}

	private void InitView() throws Exception {
		radioBut1 = (RadioButton) findViewById(R.id.radiobutton1);
		radioBut2 = (RadioButton) findViewById(R.id.radiobutton2);
		radioBut3 = (RadioButton) findViewById(R.id.radiobutton3);
		// An empty or missing value counts as the first choice, and a value matching none of the
		// three leaves every button unchecked. Buttons are checked before their listeners are
		// attached, so this initial mark neither stores anything nor closes the screen.
		if(SpUtils.getString(this.getApplicationContext(), Constants.LOGINSEL, "").equals("") || SpUtils.getString(this.getApplicationContext(), Constants.LOGINSEL, "").equals("203.0.113.1")){
			radioBut1.setChecked(true);
		}else if(SpUtils.getString(this.getApplicationContext(), Constants.LOGINSEL, "").equals("203.0.113.2")){
			radioBut2.setChecked(true);
		}else if(SpUtils.getString(this.getApplicationContext(), Constants.LOGINSEL, "").equals("203.0.113.3")){
			radioBut3.setChecked(true);
		}
		
		radioBut1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
	         @Override  
	         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	             // Only the change to checked acts, so the previous button being unchecked
	             // triggers nothing. The value is saved before finish() closes the screen.
	             if (isChecked) {
	            	 SpUtils.setString(getApplicationContext(), Constants.LOGINSEL, "203.0.113.1");
		        	 finish();
	             }
	         }  
	      });
		
		radioBut2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
	         @Override  
	         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	             if (isChecked) {
	            	 SpUtils.setString(getApplicationContext(), Constants.LOGINSEL, "203.0.113.2");
		        	 finish();
	             }
	         }  
	      });
		
		radioBut3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
	         @Override  
	         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	             if (isChecked) {
	            	 SpUtils.setString(getApplicationContext(), Constants.LOGINSEL, "203.0.113.3");
		        	 finish();
	             }
	         }  
	      });
	}

}
