/*
 * Shows the notes saved against the file GUID passed in as "strGuid", and reloads them from the
 * web service each time the screen resumes. onResume posts message 4 to the handler, which calls
 * GetMyNotePaperList with that GUID. The callback posts message 0 carrying the raw XML, and the
 * handler parses it into listData through InboxItemParse and refreshes the adapter. Tapping a row
 * opens ViewFileActivity for that item, and the create button opens WriteEmailActivity with the
 * GUID as "returnguid".
 */
package com.android.yawei.jhoa.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.yawei.jhoa.adapter.BaseActivity;
import com.android.yawei.jhoa.adapter.InboxItemAdapter;
import com.android.yawei.jhoa.bean.InboxItem;
import com.android.yawei.jhoa.detail.ViewFileActivity;
import com.android.yawei.jhoa.factory.WebServiceNetworkAccess;
import com.android.yawei.jhoa.parser.InboxItemParse;
import com.android.yawei.jhoa.utils.SpUtils;
import com.android.yawei.jhoa.utils.XmlUtils;
import com.android.yawei.jhoa.webservice.WebService;
import com.fenlerix.jhoa.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 回执：文件strGuid的回执便笺草稿（以它为回复对象保存的便笺），新建回执，点击查看、修改、发送或删除。
 * 草稿删除后ViewFileActivity发消息4，重新加载
 */
public class SelectRelationActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set to this instance in onCreate and back to null in onDestroy.
	 */
	public static SelectRelationActivity selectactivity;
	private String strGuid;
	/**
	 * The adapter holds this same list object, and the handler clears and refills it in place, so
	 * the field must not be reassigned to a new list or the adapter would keep showing the old
	 * one.
	 */
	private List<InboxItem> listData = new ArrayList<InboxItem>();
	private InboxItemAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectrelation);
		selectactivity = this;
		strGuid = getIntent().getStringExtra("strGuid");
		findViewById(R.id.LinTopBack).setOnClickListener(this);
		findViewById(R.id.linCreateFile).setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.listView);
		adapter = new InboxItemAdapter(this, listData);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SelectRelationActivity.this, ViewFileActivity.class);
				// The row position indexes listData directly, which lines up because the adapter
				// was built on this very list.
				intent.putExtra("guid", listData.get(position).getGuid());
				intent.putExtra("status", "0");
				intent.putExtra("viewstatus", "2");
				startActivity(intent);
			}
		});
	}

	// 每次回到界面（如写完回执）时重新加载
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so this one call covers the first load as well
		// as each return to the screen.
		handler.sendEmptyMessage(4);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.LinTopBack:
				finish();
				break;
			case R.id.linCreateFile:
				Intent intent = new Intent(this, WriteEmailActivity.class);
				intent.putExtra("returnguid", strGuid);
				startActivity(intent);
				break;
		}
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case 0:
						String xml = (String) msg.obj;
						// A null result or the text "anyType" counts as a failure: a toast is
						// shown and the current list stays as it was.
						if (xml == null || xml.equals("anyType")) {
							Toast.makeText(SelectRelationActivity.this, getResources().getString(R.string.abnormal), Toast.LENGTH_SHORT).show();
							break;
						}
						// An empty string is a valid empty result, so the list is cleared first
						// and nothing is parsed, leaving the screen empty.
						listData.clear();
						if (!xml.equals("")) {
							XmlUtils.saxParse(xml, new InboxItemParse(listData));
						}
						adapter.notifyDataSetChanged();
						break;
					case 4:// 加载回执草稿
						// The account GUID comes from the "cutoveradGuid" preference, or an empty
						// string if it is unset. The reply is not handled inside the callback but
						// posted back as message 0, so the list and adapter are only changed on
						// the thread that owns this handler.
						WebServiceNetworkAccess.GetMyNotePaperList("50", "", SpUtils.getString(SelectRelationActivity.this, "cutoveradGuid", ""), "0", strGuid,
								new WebService.Callback() {
									@Override
									public void handle(String result) {
										Message m = new Message();
										m.what = 0;
										m.obj = result;
										handler.sendMessage(m);
									}
								});
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		selectactivity = null;
	}
}
