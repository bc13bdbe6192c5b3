/*
 * Forwards an item identified by the guid intent extra to recipients the user picks. The add
 * button opens SelectPersonListActivity. When the page is restarted after that, onRestart merges
 * the application's selected users into userList and refreshes the grid, but only if
 * Constants.IsOkSelectPerson is set. The send button joins the recipients' fields into
 * semicolon-separated strings and calls ReissueNotepaper. The callback turns the result code into
 * a toast through MyHandler and, on success, closes the page.
 */
package com.android.yawei.jhoa.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.yawei.jhoa.adapter.BaseActivity;
import com.android.yawei.jhoa.adapter.SelSendPersionAdapter;
import com.android.yawei.jhoa.bean.User;
import com.android.yawei.jhoa.factory.WebServiceNetworkAccess;
import com.android.yawei.jhoa.ui.CustomProgressDialog;
import com.android.yawei.jhoa.ui.MyGridView;
import com.android.yawei.jhoa.utils.Constants;
import com.android.yawei.jhoa.utils.MyApplication;
import com.android.yawei.jhoa.utils.SpUtils;
import com.android.yawei.jhoa.utils.SysExitUtil;
import com.android.yawei.jhoa.webservice.WebService;
import com.fenlerix.jhoa.mobile.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 转发邮件页面Activity.
 */
public class ReissueActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout linBack;
	private LinearLayout linSend;   // 发送按钮

	private ImageButton butAddreceiver;

	private MyGridView gridview;

	private SelSendPersionAdapter gridviewAdapter;

	/**
	 * Recipients in the order they were added; it starts empty in onCreate, and sending needs at
	 * least one entry.
	 */
	private List<User> userList ;

	private MyApplication application;

	/**
	 * Identifier of the item being forwarded, taken from the intent extra guid and passed first to
	 * ReissueNotepaper.
	 */
	private String guid;

	private CustomProgressDialog progressDialog ;

	private MyHandler myHandler =new MyHandler();

	/**
	 * The sender's guid and exchange id are read once from preferences and sent with every
	 * forward.
	 */
	private String userGuid;

	private String exchangID;
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_reissue);
		try {
			SysExitUtil.AddActivity(this);
			application=(MyApplication)getApplication();
			userList = new ArrayList<User>();
			guid=getIntent().getStringExtra("guid");
			userGuid= SpUtils.getString(getApplicationContext(),"cutoveradGuid","");
			exchangID= SpUtils.getString(getApplicationContext(),"cutoverexchangeId","");
			InitView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 初始化页面
	private void InitView()throws Exception{
		linBack = (LinearLayout)findViewById(R.id.LinTopBack);
		linBack.setOnClickListener(this);

		butAddreceiver=(ImageButton)findViewById(R.id.ibtn_addreceiver);
		butAddreceiver.setOnClickListener(this);
		gridview=(MyGridView)findViewById(R.id.gridview);
		linSend = (LinearLayout)findViewById(R.id.linSend);
		linSend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
				case R.id.LinTopBack:
					finish();
					break;
				case R.id.linSend:

					SenfEmail();
					break;
				case R.id.ibtn_addreceiver://选择收件人
					Intent intent=new Intent(this, SelectPersonListActivity.class);
					startActivity(intent);
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//发送邮件
	private void SenfEmail(){
		// With no recipients, a toast is posted through message 0 and no request is made; the
		// dialog was never shown, so the handler's dismiss check simply passes.
		if(userList.size()<1){
			Message msg = new Message();
			msg.what = 0;
			msg.obj = "请选择接收人！";
			myHandler.sendMessage(msg);
		}else{
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在发送中,请稍后...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			String sendUser = "";
			String sendGuid = "";
			String sendSysCode = "";
			String sendServers = "";
			// Every field string gets one entry per user in the same order, so position i in each
			// string refers to the same recipient, e.g. two users give "A;B" and "g1;g2".
			for (User user : userList) {
				sendUser += user.getDisplayName() + ";";
				sendGuid += user.getAdGuid() + ";";
				sendSysCode += user.getSysflag() + ";";
				sendServers += user.getExchangeID() + ";";
			}
			// Strips the trailing separator; the list is non-empty here, so lastIndexOf always
			// finds the one appended last.
			sendUser=sendUser.substring(0, sendUser.lastIndexOf(";"));
			sendGuid=sendGuid.substring(0, sendGuid.lastIndexOf(";"));
			sendSysCode=sendSysCode.substring(0, sendSysCode.lastIndexOf(";"));
			sendServers=sendServers.substring(0, sendServers.lastIndexOf(";"));
			WebServiceNetworkAccess
					.ReissueNotepaper(guid,sendUser,sendGuid,sendSysCode,sendServers,userGuid,exchangID,new WebService.Callback() {
				@Override
				public void handle(String result) {
					// Null, empty or "anyType" are treated as a network failure; otherwise "1"
					// means success, "-1" means the item cannot be sent, "0" means it was not
					// found and "2" means a general failure.
					if (!TextUtils.isEmpty(result)&& !"anyType".equals(result)) {
						if ("1".equals(result)) {
							Message msg = new Message();
							msg.what = 0;
							msg.obj = "发送成功！";
							myHandler.sendMessage(msg);
							// The close is queued 200 ms behind the toast message, so the toast is
							// shown before finish runs.
							myHandler.sendEmptyMessageDelayed(1, 200);
						} else if ("-1".equals(result)) {
							Message msg = new Message();
							msg.what = 0;
							msg.obj = "发送失败,此邮件无法发送！";
							myHandler.sendMessage(msg);
						} else if ("0".equals(result)) {
							Message msg = new Message();
							msg.what = 0;
							msg.obj = "发送失败,未查询到对应的便笺信息！";
							myHandler.sendMessage(msg);
						}else if ("2".equals(result)) {
							Message msg = new Message();
							msg.what = 0;
							msg.obj = "发送失败！";
							myHandler.sendMessage(msg);
						}
					} else {
						Message msg = new Message();
						msg.what = 0;
						msg.obj = "网络问题，发送失败！";
						myHandler.sendMessage(msg);
					}
				}
			});
		}

	}


	@Override
	protected void onRestart() {
		super.onRestart();
		try {
			// The merge runs only after the flag has been raised, and the flag is cleared at once
			// so that a later restart without a fresh pick skips it.
			if(Constants.IsOkSelectPerson) {     // 选人用的StaticObject
				Constants.IsOkSelectPerson=false;
				if(userList!=null){
					// Each selected user is added unless a user with the same AdGuid is already
					// listed, e.g. picking A and B while A is listed adds only B.
					for(User u:application.getSelectedUsers()){
						int isCZ=0;
						for (User uAll : userList) {
							if(u.getAdGuid().equals(uAll.getAdGuid())){
								isCZ++;
							}
						}
						if(isCZ==0){
							userList.add(u);
						}
					}
				}else{
					userList= application.getSelectedUsers();
				}

				// The adapter is created on the first merge; after that it is given the updated
				// list and refreshed.
				if(gridviewAdapter==null){
					gridviewAdapter = new SelSendPersionAdapter(this,
							userList);
					gridview.setAdapter(gridviewAdapter);
				}else{
					gridviewAdapter.UpData(userList);
					gridviewAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			SysExitUtil.RemoveActivity(this);// 移除activity
			// Clears the selected users held by the application, which onRestart merged from.
			application.removeAllUser();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case 0:
						// Code 0 ends any running send: the dialog, if shown, is closed before the
						// toast appears.
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						Toast.makeText(ReissueActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
						break;
					// Code 1 is posted only after a successful send.
					case 1:
						finish();
						break;
					default:break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}
	}
}
