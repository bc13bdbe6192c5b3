/*
 * Screen for entering an opinion and sending a flow back through the web service. It uses
 * flowGuid, flowSendType and type from the intent extras. The service callback passes its reply
 * string to the handler as message 1. A reply of "1" closes this screen and posts message 11,
 * carrying type, to LoadInternetWebView.rootActivity. Any other reply leaves the screen open with
 * an error toast.
 */
package com.android.yawei.jhoa.mobile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.yawei.jhoa.adapter.BaseActivity;
import com.android.yawei.jhoa.factory.WebServiceNetworkAccess;
import com.android.yawei.jhoa.ui.CustomProgressDialog;
import com.android.yawei.jhoa.utils.SysExitUtil;
import com.android.yawei.jhoa.webservice.WebService;
import com.android.yawei.jhoa.webview.LoadInternetWebView;
import com.fenlerix.jhoa.mobile.R;

public class MobileBackUpFlowProcessActivity extends BaseActivity implements
	View.OnClickListener {
	private LinearLayout linTopBack;
	private EditText editOpinion;
	private String flowGuid;
	private LinearLayout linSend;
	private CustomProgressDialog progressDialog;
	private String flowSendType;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobilebackupflowprocessactivity);
		try {
			SysExitUtil.AddActivity(this);
			// getExtras() must be non-null; otherwise the exception is printed and InitView never
			// runs, leaving the buttons without listeners.
			flowGuid = getIntent().getExtras().getString("flowGuid");
			flowSendType = getIntent().getExtras().getString("flowSendType");
			type = getIntent().getExtras().getString("type");
			InitView();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void InitView() throws Exception {
		linTopBack = (LinearLayout) findViewById(R.id.LinTopBack);
		linTopBack.setOnClickListener(this);
		linSend = (LinearLayout) findViewById(R.id.backprocesssend);
		linSend.setOnClickListener(this);
		editOpinion = (EditText) findViewById(R.id.reply_txt);
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.LinTopBack:
				finish();
				break;
			case R.id.backprocesssend:
				SendBackUp();
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void SendBackUp() throws Exception {
		// Only an exactly empty opinion is rejected; text of spaces alone is sent.
		if (editOpinion.getText().toString().equals("")) {
			Toast.makeText(MobileBackUpFlowProcessActivity.this, "请填写内容，内容不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			progressDialog = CustomProgressDialog
					.createDialog(MobileBackUpFlowProcessActivity.this);
			progressDialog.setMessage("正在加载中,请稍后...");
			progressDialog.setCanceledOnTouchOutside(false);
			// The dialog can be cancelled with back, but the request keeps running and its reply
			// is still handled.
			progressDialog.setCancelable(true);
			progressDialog.show();
			WebServiceNetworkAccess.BackUpFlowProcessBySendType(flowGuid,
					flowSendType, editOpinion.getText().toString(),
					new WebService.Callback() {

						@Override
						public void handle(String result) {
							// The callback only wraps the reply in message 1, so dismissing the
							// dialog and showing toasts happen in the handler.
							Message msg = new Message();
							msg.what = 1;
							msg.obj = result;
							handler.sendMessage(msg);
						}
					});
		}
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					// 返回意见
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					String xml = (String) msg.obj;
					// null, empty or "anyType" is treated as a network failure, so the user can
					// resend; "1" means success and anything else is a rejection.
					if (xml == null || xml.equals("")||xml.equals("anyType")) {
						Toast.makeText(MobileBackUpFlowProcessActivity.this,
								"网络异常，请重新添加意见并发送", Toast.LENGTH_SHORT).show();
					} else if (xml.equals("1")) {

						// Finishes first, then tells the web view activity (message 11 with type)
						// to update, if one is registered.
						finish();
						
						if (LoadInternetWebView.rootActivity != null) {
							Message m_msg=new Message();
							m_msg.what=11;
							m_msg.obj=type;
							LoadInternetWebView.rootActivity.handler.sendMessage(m_msg);
						}
					} else {
						Toast.makeText(MobileBackUpFlowProcessActivity.this,
								"添加返上级流程失败", Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from SysExitUtil so the app-wide exit list no longer holds this finished
		// activity.
		SysExitUtil.RemoveActivity(this);
	}
}
