/*
 * Shows each recipient's delivery state for a sent item and lets the user recall it. onCreate
 * reads strGuid, rollbackStatus and docType from the intent and requests the read states. The
 * rollback button shows a progress dialog and calls FileRollBack with the same three values. Both
 * requests go through Callback, which tags the reply 0 or 1 so the single handler knows which one
 * it holds.
 */
package com.android.yawei.jhoa.mobile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.yawei.jhoa.adapter.BaseActivity;
import com.android.yawei.jhoa.adapter.FileRollBackAdapter;
import com.android.yawei.jhoa.bean.FileRollBack;
import com.android.yawei.jhoa.factory.WebServiceNetworkAccess;
import com.android.yawei.jhoa.parser.FileRollBackParse;
import com.android.yawei.jhoa.ui.CustomProgressDialog;
import com.android.yawei.jhoa.utils.SysExitUtil;
import com.android.yawei.jhoa.utils.XmlUtils;
import com.android.yawei.jhoa.webservice.WebService;
import com.fenlerix.jhoa.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 撤回已发送的便笺：显示各接收人的送达情况，撤回未读的接收人的便笺
 * (strGuid便笺guid，rollbackStatus撤回后的撤回标识，docType文件类型)
 */
public class FileRollBackActivity extends BaseActivity implements View.OnClickListener {
	private ListView listView;
	private String strGuid;
	private String rollbackStatus;
	private String docType;
	/**
	 * Created only when a recall starts; handler dismisses it on any reply, including the delivery
	 * list.
	 */
	private CustomProgressDialog progressDialog;

	/** 0 送达情况，1 撤回结果 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String xml = (String) msg.obj;
				// Dismissed before the reply is examined, so a failure or an exception never
				// leaves the dialog on screen.
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				switch (msg.what) {
				case 0:
					if (xml == null || xml.equals("") || xml.equals("anyType")) {
						Toast.makeText(FileRollBackActivity.this, "获取送达情况失败", Toast.LENGTH_SHORT).show();
					} else {
						List<FileRollBack> list = new ArrayList<FileRollBack>();
						XmlUtils.saxParse(xml, new FileRollBackParse(list));
						listView.setAdapter(new FileRollBackAdapter(FileRollBackActivity.this, list));
					}
					break;
				case 1:
					// Success requires the exact text "1". Anything else, including null, shows a
					// failure toast and keeps the screen open so the user can try again.
					if ("1".equals(xml)) {
						Toast.makeText(FileRollBackActivity.this, "撤回成功", Toast.LENGTH_SHORT).show();
						finish();
					} else
						Toast.makeText(FileRollBackActivity.this, "撤回失败", Toast.LENGTH_SHORT).show();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filerollback);
		SysExitUtil.AddActivity(this);
		strGuid = getIntent().getStringExtra("strGuid");
		rollbackStatus = getIntent().getStringExtra("rollbackStatus");
		docType = getIntent().getStringExtra("docType");
		listView = (ListView) findViewById(R.id.rollbackList);
		findViewById(R.id.LinTopBack).setOnClickListener(this);
		findViewById(R.id.LinRollBack).setOnClickListener(this);
		WebServiceNetworkAccess.GetNotePaperReadState(strGuid, Callback(0));
	}

	/**
	 * Wraps the web service result in a Message whose what is the given tag and posts it to
	 * handler.
	 */
	private WebService.Callback Callback(final int what) {
		return new WebService.Callback() {
			public void handle(String result) {
				Message msg = new Message();
				msg.what = what;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LinTopBack:
			finish();
			break;
		case R.id.LinRollBack:
			// A new dialog is created on each tap. It can be cancelled with back but not by
			// touching outside, and the reply is still handled after a cancel.
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在撤回,请稍后...");
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			WebServiceNetworkAccess.FileRollBack(strGuid, rollbackStatus, docType, Callback(1));
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SysExitUtil.RemoveActivity(this);
	}
}
