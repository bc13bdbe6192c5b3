/*
 * Offers the modules from R.array.moreoption that are not yet on the home screen and adds the
 * chosen one. onCreate reads the modules already stored in the module database and skips those by
 * English name. Each remaining entry is paired with its icon from R.array.moreoption_icon at the
 * same index. A tap stores the module and, when the main activity exists, sends it message 2
 * before closing.
 */
package com.android.yawei.jhoa.mobile;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.yawei.jhoa.adapter.BaseActivity;
import com.android.yawei.jhoa.adapter.MainGridViewAdapterV2;
import com.android.yawei.jhoa.bean.AppOptionBean;
import com.android.yawei.jhoa.db.AppModuleDatabase;
import com.android.yawei.jhoa.utils.MyApplication;
import com.fenlerix.jhoa.mobile.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 更多功能：不在主界面上的模块（R.array.moreoption），点击后加入模块数据库，
 * 并通知主界面从数据库重新加载模块（MainActivityV4.handler 消息2）
 */
public class MoreFunctionActivity extends BaseActivity implements View.OnClickListener {
	private List<AppOptionBean> listData = new ArrayList<AppOptionBean>();
	private AppModuleDatabase dbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.morefunction);
		findViewById(R.id.LinTopBack).setOnClickListener(this);
		dbHelper = ((MyApplication) getApplication()).GetModuleSQLHepler();
		List<String> onHome = new ArrayList<String>();
		for (AppOptionBean bean : dbHelper.GetAppByTable()) {
			onHome.add(bean.getEnName());
		}
		String[] arrName = getResources().getStringArray(R.array.moreoption);
		TypedArray icons = getResources().obtainTypedArray(R.array.moreoption_icon);
		for (int i = 0; i < arrName.length; i++) {
			// Each entry is split on the pipe character into the English name and then the display
			// name; for example, "mail|Mail" gives enName mail and name Mail.
			String[] appParts = arrName[i].split("[|]");
			if (!onHome.contains(appParts[0])) {
				AppOptionBean bean = new AppOptionBean();
				// Icons are indexed by position in the full name array, not in listData, so both
				// resource arrays must stay in the same order.
				bean.setImageId(icons.getResourceId(i, 0));
				bean.setName(appParts[1]);
				bean.setEnName(appParts[0]);
				bean.setEmailSize("");
				listData.add(bean);
			}
		}
		// A TypedArray has to be recycled after use; the resource ids have already been copied
		// into the beans.
		icons.recycle();
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new MainGridViewAdapterV2(listData, this));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The database method takes a list, so the chosen module is wrapped in a
				// one-element list.
				dbHelper.InsertIntoAppModule(Collections.singletonList(listData.get(position)));
				if (MainActivityV4.activity != null) {
					MainActivityV4.activity.handler.sendEmptyMessage(2);
				}
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
