/*
 * Loads the reference text for an SMS tied to a `guid` passed in the intent, lets the user edit
 * it, and sends it to either all recipients or only unread ones. Both web-service calls report
 * back through callbacks that turn each result string into a `Message` for `myhandler`. The
 * handler dismisses the shared `progressDialog`, shows toasts, fills the edit box, or closes the
 * screen. A separate screen for the same `guid` opens from the `situation` row.
 */
package com.android.yawei.jhoa.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.yawei.jhoa.adapter.BaseActivity;
import com.android.yawei.jhoa.bean.IdeaInfoBean;
import com.android.yawei.jhoa.factory.ResolveXML;
import com.android.yawei.jhoa.factory.WebServiceNetworkAccess;
import com.android.yawei.jhoa.ui.CustomProgressDialog;
import com.android.yawei.jhoa.utils.SpUtils;
import com.android.yawei.jhoa.webservice.WebService;
import com.fenlerix.jhoa.mobile.R;

public class SendSMSActivity extends BaseActivity implements View.OnClickListener {
	private RadioButton radioAll;
	private RadioButton radioUnread;
	private LinearLayout situation;
	private LinearLayout LinTopBack;
	private LinearLayout linSend;
	private EditText editContent;
	/**
	 * Only the two radio listeners write this, and `SendSMS` sends it as the string "1" or "0" in
	 * the first argument.
	 */
	private int SendCode; // 1为全部，0为未读
	private CustomProgressDialog progressDialog;
	private String guid;
	private String userName;
	private String userGuid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendsms);
		try {
			// The same `guid` is used to load the content, to send, and as the extra for the
			// situation screen; the two user values fall back to "" when not stored.
			guid = getIntent().getStringExtra("guid");
			userName = SpUtils.getString(getApplicationContext(),"cutoverdisplayName", "");
			userGuid = SpUtils.getString(getApplicationContext(),"cutoveradGuid", "");
			// Views must exist before loading starts, because handler case 1 writes into
			// `editContent`.
			InitView();
			GetMessageContent();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void InitView() throws Exception {
		LinTopBack = (LinearLayout) findViewById(R.id.LinTopBack);
		LinTopBack.setOnClickListener(this);
		situation = (LinearLayout) findViewById(R.id.situation);
		situation.setOnClickListener(this);
		editContent = (EditText) findViewById(R.id.content);
		radioAll = (RadioButton) findViewById(R.id.radioAll);
		radioUnread = (RadioButton) findViewById(R.id.radioUnread);
		linSend = (LinearLayout) findViewById(R.id.send);
		linSend.setOnClickListener(this);
		radioAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					SendCode = 1;
				}
			}
		});
		radioUnread.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					SendCode = 0;
				}
			}
		});
		// The listener is registered first, so checking the button here runs it and sets
		// `SendCode` to 1 if the button was unchecked.
		radioAll.setChecked(true);
	}

	// 获取短信内容
	private void GetMessageContent() {
		// Stored in the shared field so the handler's cases 0 and 1 can dismiss it; a new dialog
		// replaces the field on each load or send.
		progressDialog = CustomProgressDialog
				.createDialog(SendSMSActivity.this);
		progressDialog.setMessage("正在加载中,请稍后...");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		WebServiceNetworkAccess.GetMessageContent(guid, new WebService.Callback() {

			@Override
			public void handle(String result) {
				// An empty reply or the literal "anyType" is treated as a network failure; "-1",
				// "0" and "2" are server error codes; anything else is taken as the content XML.
				if (TextUtils.isEmpty(result) || "anyType".equals(result)) {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = "网络问题，获取短信内容失败";
					myhandler.sendMessage(msg);
				} else {
					if ("-1".equals(result)) {
						Message msg = new Message();
						msg.what = 0;
						msg.obj = "获取短信内容失败，无法获取此邮件短信！";
						myhandler.sendMessage(msg);
					} else if ("0".equals(result)) {
						Message msg = new Message();
						msg.what = 0;
						msg.obj = "获取短信内容失败,未查询到对应便笺信息！";
						myhandler.sendMessage(msg);
					} else if ("2".equals(result)) {
						Message msg = new Message();
						msg.what = 0;
						msg.obj = "获取短信内容失败，数据异常！";
						myhandler.sendMessage(msg);
					} else {
						// Only this branch uses what 1, handing the raw XML to the handler for
						// parsing on its thread.
						Message msg = new Message();
						msg.what = 1;
						msg.obj = result;
						myhandler.sendMessage(msg);
					}
				}

			}
		});
	}

	// 发送短信
	private void SendSMS() {
		// Whitespace-only text such as "   " trims to empty and is rejected with a toast, but the
		// untrimmed text is what gets sent.
		if (TextUtils.isEmpty(editContent.getText().toString().trim())) {
			// 短信内容不能为空
			Message msg = new Message();
			msg.what = 0;
			msg.obj = "短信内容不能为空！";
			myhandler.sendMessage(msg);
		} else {
			progressDialog = CustomProgressDialog
					.createDialog(SendSMSActivity.this);
			progressDialog.setMessage("正在发送中,请稍后...");
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			// 发送短信
			WebServiceNetworkAccess.SendMessage(String.valueOf(SendCode),
					editContent.getText().toString(), guid, userName, userGuid,
					new WebService.Callback() {

						@Override
						public void handle(String result) {
							// Codes "-1", "0" and "2" share one failure toast here, unlike the
							// separate messages used when loading.
							if (TextUtils.isEmpty(result)
									|| "anyType".equals(result)) {
								Message msg = new Message();
								msg.what = 0;
								msg.obj = "网络问题，发送失败";
								myhandler.sendMessage(msg);
							} else {
								if ("-1".equals(result) ||
										"0".equals(result) ||
										"2".equals(result)) {
									Message msg = new Message();
									msg.what = 0;
									msg.obj = "发送失败！";
									myhandler.sendMessage(msg);
								} else {
									Message msg = new Message();
									msg.what = 0;
									// Success reuses what 0 only to dismiss the dialog and toast;
									// the what 2 message 200 ms later then finishes the activity.
									msg.obj = "发送成功";
									myhandler.sendMessage(msg);
									myhandler.sendEmptyMessageDelayed(2, 200);
								}
							}

						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.LinTopBack:
				finish();
				break;
			case R.id.situation:
				// Clicks from the back row, the situation row and the send row are routed here;
				// any exception is only printed.
				Intent intent = new Intent(SendSMSActivity.this,AituationActivity.class);
				intent.putExtra("guid", guid);
				startActivity(intent);
				break;
			case R.id.send:
				SendSMS();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every case that ends a request dismisses the progress dialog before toasting or filling the
	 * field; case 2 just closes the screen.
	 */
	class Myhandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Toast.makeText(SendSMSActivity.this, (String) msg.obj,
							Toast.LENGTH_LONG).show();
					break;
				case 1:
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					IdeaInfoBean infoBean = ResolveXML
							.parseSMSContent((String) msg.obj);
					// The field keeps its current text when the parsed reference content is empty.
					if (!TextUtils.isEmpty(infoBean.getCankaocontent())) {
						editContent.setText(infoBean.getCankaocontent());
					}
					break;
				case 2:
					finish();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}

	}

	/**
	 * Created when the activity is constructed, so it is bound to the looper of the thread that
	 * built the activity.
	 */
	private Myhandler myhandler = new Myhandler();
}
