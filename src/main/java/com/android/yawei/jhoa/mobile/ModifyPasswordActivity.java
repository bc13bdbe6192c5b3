/*
 * Lets the user change the login account's password. onClick checks locally that the old and new
 * passwords are filled in and that the new one was typed the same twice. It then shows a progress
 * dialog and calls UpdateUserPassWord. handler dismisses the dialog and turns the reply into
 * success, wrong old password or failure.
 */
package com.android.yawei.jhoa.mobile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.yawei.jhoa.adapter.BaseActivity;
import com.android.yawei.jhoa.factory.WebServiceNetworkAccess;
import com.android.yawei.jhoa.ui.CustomProgressDialog;
import com.android.yawei.jhoa.utils.SpUtils;
import com.android.yawei.jhoa.utils.SysExitUtil;
import com.android.yawei.jhoa.webservice.WebService;
import com.fenlerix.jhoa.mobile.R;

/**
 * 修改密码：原密码、新密码与再次输入的新密码，由服务校验原密码后修改登录账号的密码
 */
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {

	private EditText editOld, editNew, editRepeat;
	private CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifypasswordactivity);
		SysExitUtil.AddActivity(this);
		findViewById(R.id.LinTopBack).setOnClickListener(this);
		findViewById(R.id.LinSave).setOnClickListener(this);
		editOld = (EditText) findViewById(R.id.oldpassword);
		editNew = (EditText) findViewById(R.id.newpassword);
		editRepeat = (EditText) findViewById(R.id.repeatpassword);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LinTopBack:
			finish();
			break;
		case R.id.LinSave:
			String oldPwd = editOld.getText().toString();
			String newPwd = editNew.getText().toString();
			// Only emptiness is checked, so whitespace-only input passes. The repeat field is
			// compared only once both fields are non-empty.
			if (oldPwd.equals("") || newPwd.equals("")) {
				Toast.makeText(this, "请输入原密码和新密码", Toast.LENGTH_SHORT).show();
			} else if (!newPwd.equals(editRepeat.getText().toString())) {
				Toast.makeText(this, "两次输入的新密码不一致", Toast.LENGTH_SHORT).show();
			} else {
				// The dialog is kept in a field so handler can dismiss it when the reply arrives.
				progressDialog = CustomProgressDialog.createDialog(this);
				progressDialog.setMessage("正在修改密码,请稍后...");
				progressDialog.show();
				// 密码属于登录账号，而不是切换后的用户
				WebServiceNetworkAccess.UpdateUserPassWord(SpUtils.getString(this, "adGuid", ""), oldPwd, newPwd,
						new WebService.Callback() {
							@Override
							public void handle(String result) {
								// The reply is handed to handler as a Message instead of updating
								// views inside the callback.
								Message msg = new Message();
								msg.what = 0;
								msg.obj = result;
								handler.sendMessage(msg);
							}
						});
			}
			break;
		default:
			break;
		}
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed for every reply before the outcome is shown.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// "1" 修改成功，"0" 原密码错误，其他为调用失败
			String result = (String) msg.obj;
			// Only success closes the screen; the other outcomes keep the entered text so the user
			// can correct it.
			if ("1".equals(result)) {
				Toast.makeText(ModifyPasswordActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
				finish();
			} else if ("0".equals(result)) {
				Toast.makeText(ModifyPasswordActivity.this, "原密码错误", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ModifyPasswordActivity.this, "网络异常，修改失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		SysExitUtil.RemoveActivity(this);
	}
}
