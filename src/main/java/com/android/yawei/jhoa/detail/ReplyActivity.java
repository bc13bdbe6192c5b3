/*
 * Screen where the user types a reply or opinion on a document and sends it. If the stored
 * "cutoversysflag" is "0", it first fetches any existing flow opinion, prefills the box, and picks
 * between adding and updating; otherwise it posts a Reply XML through submitReply. Every service
 * callback only wraps its result in a Message for the shared handler, which drives the next call
 * and the closing of screens. The message codes form chains: 0 is the fetch, 1 leads to 2 through
 * FinishFlowStep, and 2 may lead to 3 through FinishEmail.
 */
package com.android.yawei.jhoa.detail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.yawei.jhoa.bean.FlowOpinion;
import com.android.yawei.jhoa.factory.ResolveXML;
import com.android.yawei.jhoa.factory.WebServiceNetworkAccess;
import com.android.yawei.jhoa.mobile.MainActivity;
import com.android.yawei.jhoa.mobile.OpenDJPdfActivity;
import com.android.yawei.jhoa.ui.CustomProgressDialog;
import com.android.yawei.jhoa.webservice.WebService;
import com.android.yawei.jhoa.webview.LoadInternetWebView;
import com.fenlerix.jhoa.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class ReplyActivity extends com.android.yawei.jhoa.adapter.BaseActivity implements
		View.OnClickListener {

	private LinearLayout linBack, linSend;
	private EditText replyContent;
	private TextView title;
	/**
	 * Document guid from the "guid" extra; it goes into the Reply XML and to UpdateFinishDealList.
	 */
	private String guid;

	/** 接收人 */
	private String receiver;
	/** 办理环节guid */
	private String flowGuid;
	/** 唯一标识 */
	private String exchangeId;
	/**
	 * Passed unchanged to EndFlowWithFlowOpinion and FinishFlowStep.
	 */
	private String docType;
	/**
	 * Given to every flow-service call, but not to submitReply or UpdateFinishDealList.
	 */
	private String outsysurl; // 外网地址
	/**
	 * Shared by the send path and FinishEmail, which each create a fresh dialog into this field;
	 * messages 1, 2 and 3 dismiss whichever one is showing.
	 */
	private CustomProgressDialog progressDialog;

	/**
	 * Starts true and changes only when message 0 arrives, so a send made before the fetch
	 * answers, or after it fails, takes the add path.
	 */
	private Boolean isAddFlow = true;

	/**
	 * Filled from message 0; only the first opinion's content is used, to prefill the text box.
	 */
	private List<FlowOpinion> dataSet;

	/**
	 * When non-null and non-empty, it is forwarded to the web view as message 11 after a
	 * successful send.
	 */
	private String type;

	/**
	 * Reads the intent extras and the stored exchange id, then fetches the existing opinion only
	 * under the same flag test the send path uses to choose the flow calls; exceptions are only
	 * printed.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.replyactivity);

		try {
			com.android.yawei.jhoa.utils.SysExitUtil.AddActivity(this);

			guid = getIntent().getStringExtra("guid");
			exchangeId = com.android.yawei.jhoa.utils.SpUtils.getString(ReplyActivity.this,
					"cutoverexchangeId", "");
			// The receiver shown in the title comes from the "sender" extra.
			receiver = getIntent().getStringExtra("sender");
			flowGuid = getIntent().getStringExtra("flowGuid");
			docType = getIntent().getStringExtra("docType");
			outsysurl = getIntent().getStringExtra("outsysurl");
			type = getIntent().getStringExtra("type");

			dataSet = new ArrayList<FlowOpinion>();

			InitView();

			if (com.android.yawei.jhoa.utils.SpUtils.getString(ReplyActivity.this,
					"cutoversysflag", "").equals("0")) {
				GetFlowOpinionInfo(flowGuid);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Wires both buttons to onClick and builds the title from receiver, so onCreate must read the
	 * extras before calling this.
	 */
	private void InitView() throws Exception {
		linBack = (LinearLayout) findViewById(R.id.LinTopBack);
		linBack.setOnClickListener(this);

		replyContent = (EditText) findViewById(R.id.reply_txt);
		replyContent.requestFocus();

		linSend = (LinearLayout) findViewById(R.id.LinSend);
		linSend.setOnClickListener(this);

		title = (TextView) findViewById(R.id.reply_tip);
		title.setText("回复给：" + receiver);
	}

	/**
	 * The raw result is posted as message 0, so parsing and view updates happen in the handler,
	 * not in the callback.
	 */
	public void GetFlowOpinionInfo(String flowGuid) throws Exception {
		WebServiceNetworkAccess.GetFlowOpinionInfo(flowGuid, outsysurl, new WebService.Callback() {
			@Override
			public void handle(String result) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Runs once a reply to an outside system's to-do has succeeded there: finishes the to-do
	 * here too. Builds the same user XML as the send path but with a different title, and
	 * reports through message 3, which closes screens whatever the result is.
	 */
	private void FinishEmail() throws Exception {
		progressDialog = CustomProgressDialog.createDialog(ReplyActivity.this);
		progressDialog.setMessage("正在办结中，请稍后...");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		String mUserXml = "<root>";
		mUserXml = mUserXml
				+ "<userguid>"
				+ com.android.yawei.jhoa.utils.SpUtils.getString(ReplyActivity.this, "cutoveradGuid",
						"") + "</userguid>";
		mUserXml = mUserXml
				+ "<username>"
				+ com.android.yawei.jhoa.utils.SpUtils.getString(ReplyActivity.this, "cutoverdisplayName",
						"") + "</username>";
		mUserXml = mUserXml + "<devicename>" + com.android.yawei.jhoa.utils.Constants.mobileName + "</devicename>";
		mUserXml = mUserXml + "<title>添加流程意见</title>";
		mUserXml = mUserXml + "</root>";

		// The exchange id is read again from storage under the same "cutoverexchangeId" key that
		// filled the field in onCreate.
		WebServiceNetworkAccess.UpdateFinishDealList(guid,
				com.android.yawei.jhoa.utils.SpUtils.getString(ReplyActivity.this, "cutoverexchangeId", ""), mUserXml,
				new WebService.Callback() {
					@Override
					public void handle(String result) {
						Message msg = new Message();
						msg.what = 3;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				});
	}

	@Override
	public void onClick(View paramView) {
		try {
			switch (paramView.getId()) {
			case R.id.LinTopBack:
				finish();
				break;

			case R.id.LinSend: {
				// Only an exactly empty box is refused; text made of spaces alone is sent.
				if (replyContent.getText().toString().equals("")) {
					Toast.makeText(ReplyActivity.this, "意见不能为空", Toast.LENGTH_SHORT).show();
				} else {
					progressDialog = CustomProgressDialog.createDialog(ReplyActivity.this);
					progressDialog.setMessage("正在发送中,请稍后...");
					progressDialog.setCancelable(true);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();

					// The typed content is escaped, so characters such as '<' or '&' reach the
					// service as typed; the guid and exchangeId go in as they are.
					String submitContent = "<Reply><Guid>" + guid + "</Guid>"
							+ "<Content>" + ViewFileActivity.escapeXml(replyContent.getText().toString())
							+ "</Content>" + "<exchangeId>" + exchangeId
							+ "</exchangeId>" + "</Reply>";

					// Flag "0" selects the flow-opinion services with the user XML; any other
					// value, including the empty default, sends submitContent through submitReply.
					if (com.android.yawei.jhoa.utils.SpUtils.getString(ReplyActivity.this,
							"cutoversysflag", "").equals("0")) {
						String mUserXml = "<root>";
						mUserXml = mUserXml
								+ "<userguid>"
								+ com.android.yawei.jhoa.utils.SpUtils.getString(ReplyActivity.this,
										"cutoveradGuid", "") + "</userguid>";
						mUserXml = mUserXml
								+ "<username>"
								+ com.android.yawei.jhoa.utils.SpUtils.getString(ReplyActivity.this,
										"cutoverdisplayName", "") + "</username>";
						mUserXml = mUserXml + "<devicename>" + com.android.yawei.jhoa.utils.Constants.mobileName
								+ "</devicename>";
						mUserXml = mUserXml + "<title>添加意见</title>";
						mUserXml = mUserXml + "</root>";

						// The add call reports straight to message 2, while the update call
						// reports to message 1, which must see "1" before FinishFlowStep runs.
						if (isAddFlow) {
							// The flow calls receive the typed text itself, not the escaped copy
							// built into submitContent.
							WebServiceNetworkAccess.EndFlowWithFlowOpinion(flowGuid, docType,
									replyContent.getText().toString(), mUserXml, "0",
									outsysurl, new WebService.Callback() {
										@Override
										public void handle(String result) {
											Message msg = new Message();
											msg.what = 2;
											msg.obj = result;
											handler.sendMessage(msg);
										}
									});
						} else {
							WebServiceNetworkAccess.UpdateFlowOpinion(flowGuid, replyContent
									.getText().toString(), mUserXml, outsysurl,
									new WebService.Callback() {
										@Override
										public void handle(String result) {
											Message msg = new Message();
											msg.obj = result;
											msg.what = 1;
											handler.sendMessage(msg);
										}
									});
						}
					} else {
						WebServiceNetworkAccess.submitReply(submitContent, new WebService.Callback() {
							@Override
							public void handle(String result) {
								Message msg = new Message();
								msg.what = 2;
								msg.obj = result;
								handler.sendMessage(msg);
							}
						});
					}
				}
			}
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		com.android.yawei.jhoa.utils.SysExitUtil.RemoveActivity(this);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs there whatever thread a callback posted from. Codes: 0 is the fetched
	 * opinion, 1 the update result, 2 the final send result, 3 the finish-to-do result.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0: {
					String result = (String) msg.obj;

					// The literal "anyType" counts as a failed fetch, alongside null and empty.
					if (result == null || result.equals("")
							|| result.equals("anyType")) {
						Toast.makeText(ReplyActivity.this, "获取流程意见错误", Toast.LENGTH_SHORT).show();
					} else {
						// Exactly "0" keeps the add path; any other answer switches sends to the
						// update path, and if it parses to at least one opinion, the first one's
						// content fills the box.
						if (result.equals("0")) {
							isAddFlow = true;
						} else {
							isAddFlow = false;
							dataSet = ResolveXML.parseFlow(result);
							if (dataSet != null && dataSet.size() > 0) {
								replyContent.setText(dataSet.get(0).getContent());
							}
						}
					}
				}
					break;
				case 1: {
					String mUpdateResult = (String) msg.obj;
					// Only "1" counts as a successful update. The step is then finished with
					// FinishFlowStep, whose result comes back as message 2, so the dialog stays up
					// until then.
					if (mUpdateResult != null && "1".equals(mUpdateResult)) {
						String mUserXml = "<root>";
						mUserXml = mUserXml
								+ "<userguid>"
								+ com.android.yawei.jhoa.utils.SpUtils.getString(ReplyActivity.this,
										"cutoveradGuid", "") + "</userguid>";
						mUserXml = mUserXml
								+ "<username>"
								+ com.android.yawei.jhoa.utils.SpUtils.getString(ReplyActivity.this,
										"cutoverdisplayName", "") + "</username>";
						mUserXml = mUserXml + "<devicename>" + com.android.yawei.jhoa.utils.Constants.mobileName
								+ "</devicename>";
						mUserXml = mUserXml + "<title>添加意见</title>";
						mUserXml = mUserXml + "</root>";

						WebServiceNetworkAccess.FinishFlowStep(flowGuid, docType,
								mUserXml, outsysurl, new WebService.Callback() {
									@Override
									public void handle(String result) {
										Message msg = new Message();
										msg.obj = result;
										msg.what = 2;
										handler.sendMessage(msg);
									}
								});
					} else {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						Toast.makeText(ReplyActivity.this, "意见添加失败", Toast.LENGTH_SHORT).show();
					}
				}
					break;

				case 2: {
					// Dismissed first, so every outcome of this case clears the dialog before any
					// toast.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					String submitResult = (String) msg.obj;
					if (submitResult == null || submitResult.equals("")
							|| submitResult.equals("anyType")) {
						Toast.makeText(ReplyActivity.this, "意见添加失败", Toast.LENGTH_SHORT).show();
					} else {
						// Success is the exact string "1". After it, this screen and the detail
						// and PDF screens are closed, the web view is told of the type (message
						// 11), and the main screen gets message 1. A reply from the outside
						// system's to-do screen instead goes on to finish the to-do here too
						// (FinishEmail; message 3 closes both screens).
						if ("1".equals(submitResult)) {
							Toast.makeText(ReplyActivity.this, "意见添加成功", Toast.LENGTH_SHORT).show();
							if (OutDBJProcessActivity.outdbactivity != null) {
								// The break below leaves the switch, so none of the closing steps
								// after it run here; message 3 performs the closing once
								// FinishEmail answers.
								FinishEmail();
								break;
							}
							finish();
							if (DBJDetailActivity.DBJDetailActivity_EntityActivity != null) {
								DBJDetailActivity.DBJDetailActivity_EntityActivity
										.finish();
							}
							// Example: type "2" with a live web view root activity sends it
							// message 11 carrying "2"; a null or empty type skips this.
							if (type != null && !type.equals("")
									&& LoadInternetWebView.rootActivity != null) {
								Message m_msg = new Message();
								m_msg.what = 11;
								m_msg.obj = type;
								LoadInternetWebView.rootActivity.handler
										.sendMessage(m_msg);
							}
							if (OpenDJPdfActivity.activity != null) {
								OpenDJPdfActivity.activity.finish();
							}
							if (MainActivity.mainAct != null) {
								MainActivity.mainAct.handler.sendEmptyMessage(1);
							}
						} else {
							Toast.makeText(ReplyActivity.this, "意见添加失败", Toast.LENGTH_SHORT).show();
						}
					}
				}
					break;

				case 3: {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					finish();
					if (OutDBJProcessActivity.outdbactivity != null) {
						OutDBJProcessActivity.outdbactivity.finish();
					}

					// The main screen gets message 1 here, as on the direct success path in case
					// 2.
					if (MainActivity.mainAct != null) {
						MainActivity.mainAct.handler.sendEmptyMessage(1);
					}
				}
					break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Reached for every message, including after the early break in case 2 and after a
			// caught exception.
			super.handleMessage(msg);
		}
	};
}
