/*
 * Shows each recipient's delivery and read state for the note whose guid arrives in the intent. It
 * reuses the filerollback layout with the rollback button hidden and sends one
 * GetNotePaperReadState request in onCreate. The callback forwards the raw XML through handler,
 * which parses it with FileRollBackParse and sets a fresh adapter.
 */
package com.android.yawei.jhoa.mobile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.yawei.jhoa.adapter.BaseActivity;
import com.android.yawei.jhoa.adapter.FileRollBackAdapter;
import com.android.yawei.jhoa.bean.FileRollBack;
import com.android.yawei.jhoa.factory.WebServiceNetworkAccess;
import com.android.yawei.jhoa.parser.FileRollBackParse;
import com.android.yawei.jhoa.utils.XmlUtils;
import com.android.yawei.jhoa.webservice.WebService;
import com.fenlerix.jhoa.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信通知的发送情况：便笺(guid)各接收人是否送达、已读
 */
public class AituationActivity extends BaseActivity {
	private ListView listView;

	/**
	 * Only one request is sent in this activity, so msg.what is not examined.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String xml = (String) msg.obj;
				// Null, empty and "anyType" replies all count as failure and only show a toast, so
				// the list stays empty.
				if (xml == null || xml.equals("") || xml.equals("anyType")) {
					Toast.makeText(AituationActivity.this, "获取发送情况失败", Toast.LENGTH_SHORT).show();
				} else {
					List<FileRollBack> list = new ArrayList<FileRollBack>();
					XmlUtils.saxParse(xml, new FileRollBackParse(list));
					listView.setAdapter(new FileRollBackAdapter(AituationActivity.this, list));
				}
			} catch (Exception e) {
				// Parse errors are printed and swallowed, leaving the list as it was.
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filerollback);
		((TextView) findViewById(R.id.filerollback_tip)).setText(R.string.sms_state);
		// The shared layout's rollback button is hidden, which makes this screen read-only.
		findViewById(R.id.LinRollBack).setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.rollbackList);
		findViewById(R.id.LinTopBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		WebServiceNetworkAccess.GetNotePaperReadState(getIntent().getStringExtra("guid"), new WebService.Callback() {
			public void handle(String result) {
				Message msg = new Message();
				msg.obj = result;
				handler.sendMessage(msg);
			}
		});
	}
}
