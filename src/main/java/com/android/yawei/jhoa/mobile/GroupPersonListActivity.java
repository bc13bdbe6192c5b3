/*
 * Shows the staff directory from the web service as an expandable list grouped by department.
 * onCreate requests the person list, and handler parses the XML with ResolveXML.ParseSwitchUser.
 * InitList then builds the group and child data for a SimpleExpandableListAdapter.
 */
package com.android.yawei.jhoa.mobile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.Toast;

import com.android.yawei.jhoa.adapter.BaseActivity;
import com.android.yawei.jhoa.bean.RootUserBean;
import com.android.yawei.jhoa.factory.ResolveXML;
import com.android.yawei.jhoa.factory.WebServiceNetworkAccess;
import com.android.yawei.jhoa.utils.SysExitUtil;
import com.android.yawei.jhoa.webservice.WebService;
import com.fenlerix.jhoa.mobile.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录：服务上的人员按部门分组
 */
public class GroupPersonListActivity extends BaseActivity {
	private ExpandableListView listView;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String xml = (String) msg.obj;
				// Null, empty or "anyType" replies only show a toast, so the list stays empty.
				if (xml == null || xml.equals("") || xml.equals("anyType")) {
					Toast.makeText(GroupPersonListActivity.this, "获取人员失败", Toast.LENGTH_SHORT).show();
				} else {
					InitList(ResolveXML.ParseSwitchUser(xml));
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
		setContentView(R.layout.grouppersonlist);
		SysExitUtil.AddActivity(this);
		listView = (ExpandableListView) findViewById(R.id.groupPersonList);
		findViewById(R.id.LinTopBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		WebServiceNetworkAccess.GetPersonList(new WebService.Callback() {
			public void handle(String result) {
				Message msg = new Message();
				msg.obj = result;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Groups people by department string in order of first appearance, which LinkedHashMap
	 * preserves. Group rows and child lists both come from iterating the same map, so their
	 * indexes line up.
	 */
	private void InitList(List<RootUserBean> persons) {
		Map<String, List<Map<String, String>>> groups = new LinkedHashMap<String, List<Map<String, String>>>();
		for (RootUserBean p : persons) {
			if (!groups.containsKey(p.getDepart()))
				groups.put(p.getDepart(), new ArrayList<Map<String, String>>());
			// Each child row is a one-entry map read by the adapter through the key name.
			groups.get(p.getDepart()).add(Collections.singletonMap("name", p.getDisplayName()));
		}
		List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
		for (String depart : groups.keySet()) {
			Map<String, String> group = new HashMap<String, String>();
			// The header shows the department and its head count; for example, three people in
			// Finance give Finance（3）.
			group.put("name", depart + "（" + groups.get(depart).size() + "）");
			groupData.add(group);
		}
		listView.setAdapter(new SimpleExpandableListAdapter(this,
				groupData, android.R.layout.simple_expandable_list_item_1, new String[] { "name" }, new int[] { android.R.id.text1 },
				new ArrayList<List<Map<String, String>>>(groups.values()), android.R.layout.simple_list_item_1, new String[] { "name" }, new int[] { android.R.id.text1 }));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SysExitUtil.RemoveActivity(this);
	}
}
