/*
 * Form for a phone number and a verification code. The get-code button is enabled only once the
 * number reaches 11 characters. Submitting needs both fields non-empty; it then stores the
 * "yanzheng" flag as true and closes the screen. The back button also finishes the login activity.
 * The public handler maps reply strings for binding, progress and code sending to toasts.
 */
package com.android.yawei.jhoa.mobile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.yawei.jhoa.adapter.BaseActivity;
import com.android.yawei.jhoa.ui.CustomProgressDialog;
import com.android.yawei.jhoa.utils.SpUtils;
import com.fenlerix.jhoa.mobile.R;

/***
 * 移动应用中校验码Activity
 */
public class MobileCheckActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText editTelNum, editcode;
	private Button butGetNum;
	private CustomProgressDialog progressDialogLogIn;
	private LinearLayout LinTopBack, send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobilecheckactivity);
		InitView();
	}

	private void InitView() {
		editTelNum = (EditText) findViewById(R.id.telnum);
		butGetNum = (Button) findViewById(R.id.butCheck);
		butGetNum.setOnClickListener(this);
		send = (LinearLayout) findViewById(R.id.send);
		send.setOnClickListener(this);

		editcode = (EditText) findViewById(R.id.editcode);

		LinTopBack = (LinearLayout) findViewById(R.id.LinTopBack);
		LinTopBack.setOnClickListener(this);

		editTelNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Length counts characters, not digits. For example, "1381234567" (10) keeps the
				// button disabled, and typing an 11th character enables it with the active
				// background.
				if (editTelNum.getText().toString().length() >= 11) {
					// 可用状态下的背景色
					butGetNum.setEnabled(true);
					butGetNum.setBackgroundResource(R.drawable.image_denglu);
				} else {
					// 不可用状态下的背景色
					butGetNum.setEnabled(false);
					butGetNum.setBackgroundResource(R.drawable.unclickable);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LinTopBack:
			// Closes the login screen through its static reference as well, so backing out does
			// not return to login; this assumes JhoaLoginActivity.activity is set.
			JhoaLoginActivity.activity.finish();
			finish();
			break;
		case R.id.send:
			if (editTelNum.getText().toString().equals("")) {
				Toast.makeText(MobileCheckActivity.this, "请输入手机号",
						Toast.LENGTH_SHORT).show();
			} else {
				if (editcode.getText().toString().equals("")) {
					Toast.makeText(MobileCheckActivity.this, "请输入验证码",
							Toast.LENGTH_SHORT).show();
				} else {
					// The code is not compared against anything here; any non-empty code with a
					// non-empty number sets the flag.
					SpUtils.setBoolean(MobileCheckActivity.this, "yanzheng", true);
					finish();
				}
			}
			break;
		case R.id.butCheck:
			// This handler only warns when the number is empty.
			if (editTelNum.getText().toString().equals("")) {
				Toast.makeText(MobileCheckActivity.this, "请输入手机号",
						Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}

	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 提交绑定信息
				String xml = (String) msg.obj;
				// Binding reply: null, "anyType" or empty means a network failure, "1" succeeded
				// silently, "2" bound to another account, "3" already bound to this account,
				// anything else a generic failure.
				if (xml == null || xml.equals("anyType") || xml.equals("")) {
					Toast.makeText(MobileCheckActivity.this, "由于网络问题，提交信息失败",
							Toast.LENGTH_SHORT).show();
				} else if (xml.equals("1")) {
					// 提交成功，无需提示
				} else if (xml.equals("2")) {
					Toast.makeText(MobileCheckActivity.this, "该设备已与其他账号绑定",
							Toast.LENGTH_SHORT).show();
				} else if (xml.equals("3")) {
					Toast.makeText(MobileCheckActivity.this, "该设备已与该账号绑定",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MobileCheckActivity.this, "提交信息失败",
							Toast.LENGTH_SHORT).show();
				}
				break;

			case 1:
				// Message 1 only closes the progress dialog, and only when one exists and is
				// showing.
				if (progressDialogLogIn != null
						&& progressDialogLogIn.isShowing()) {
					progressDialogLogIn.dismiss();
				}
				break;
			case 2:
				String strcodeXml = (String) msg.obj;
				// Only a null reply counts as a failed code send; any string, even an empty one,
				// shows nothing.
				if (strcodeXml == null) {
					Toast.makeText(MobileCheckActivity.this, "发送验证码失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
}
