/*
 * Lists the accounts a user can switch to, binding each RootUserBean's display name and department
 * into one row. RootUserBean starts those fields as empty strings, so an unset field shows as
 * blank text.
 */
package com.android.yawei.jhoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.yawei.jhoa.bean.RootUserBean;
import com.fenlerix.jhoa.mobile.R;

import java.util.List;

/**
 * 切换用户列表：每行显示可切换用户的名称与部门
 */
public class SwitchUserAdapter extends BaseAdapter {
	/**
	 * The caller's list, held by reference, so a chosen row's position maps directly to getItem.
	 */
	private List<RootUserBean> listData;
	private Context context;

	public SwitchUserAdapter(List<RootUserBean> listData, Context context) {
		this.listData = listData;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.switchuseradapter, null);
		}
		// Both TextViews are set on every bind, so a recycled row never keeps another user's
		// department.
		RootUserBean bean = listData.get(position);
		((TextView) view.findViewById(R.id.switchname)).setText(bean.getDisplayName());
		((TextView) view.findViewById(R.id.switchdepart)).setText(bean.getDepart());
		return view;
	}
}
