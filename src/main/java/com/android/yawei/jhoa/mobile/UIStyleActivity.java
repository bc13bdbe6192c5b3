/*
 * Shows two main-screen styles in a grid and stores the tapped position as text under the
 * "jiemian" preference. It then starts the matching main activity, finishes itself and calls
 * SysExitUtil.FinishActivity. The activity registers with SysExitUtil in onCreate and unregisters
 * in onDestroy.
 */
package com.android.yawei.jhoa.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.yawei.jhoa.adapter.BaseActivity;
import com.android.yawei.jhoa.adapter.UIStyleAdapter;
import com.android.yawei.jhoa.bean.MoreAppBean;
import com.android.yawei.jhoa.utils.SpUtils;
import com.android.yawei.jhoa.utils.SysExitUtil;
import com.fenlerix.jhoa.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面风格：0 首页（MainActivityV4，默认），1 列表（MainActivity）；选择的序号存于"jiemian"，
 * 选中后以该风格的主界面重新打开
 */
public class UIStyleActivity extends BaseActivity implements View.OnClickListener {

	private UIStyleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uistyleactivity);
		SysExitUtil.AddActivity(this);

		List<MoreAppBean> listData = new ArrayList<MoreAppBean>();
		// The order of these names fixes the stored value: the first cell is position 0 and maps
		// to MainActivityV4, and any other position maps to MainActivity.
		for (String name : new String[] { "首页风格", "列表风格" }) {
			MoreAppBean bean = new MoreAppBean();
			bean.setImgUrl("");
			bean.setAppName(name);
			listData.add(bean);
		}
		findViewById(R.id.LinTopBack).setOnClickListener(this);
		GridView gridView = (GridView) findViewById(R.id.gridview);
		adapter = new UIStyleAdapter(this, listData);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stored as a string, so tapping the second cell saves "1".
				SpUtils.setString(UIStyleActivity.this, "jiemian", String.valueOf(position));
				adapter.notifyDataSetChanged();
				startActivity(new Intent(UIStyleActivity.this,
						position == 0 ? MainActivityV4.class : MainActivity.class));
				finish();
				SysExitUtil.FinishActivity();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.LinTopBack) {
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the AddActivity call in onCreate.
		SysExitUtil.RemoveActivity(this);
	}
}
