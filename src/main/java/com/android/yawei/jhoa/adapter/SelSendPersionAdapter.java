/*
 * Shows the chosen recipients as a grid of display names, one User per cell. UpData can swap the
 * whole list, after which the caller refreshes the grid.
 */
package com.android.yawei.jhoa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.yawei.jhoa.bean.User;
import com.fenlerix.jhoa.mobile.R;

import java.util.List;

/**
 * 已选接收人的网格(重发便笺)
 */
public class SelSendPersionAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Not final, because UpData replaces it, and every getter reads whichever list is current.
	 */
	private List<User> dataSet;

	public SelSendPersionAdapter(Context context, List<User> dataSet) {
		this.context = context;
		this.dataSet = dataSet;
	}

	@Override
	public int getCount() {
		return dataSet.size();
	}

	@Override
	public Object getItem(int position) {
		return dataSet.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only the name is bound here, so a recycled cell keeps its layout and just gets new
			// text.
			convertView = View.inflate(context, R.layout.gridview_selr_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(dataSet.get(position).getDisplayName());
		return convertView;
	}

	/**
	 * 换成新的列表，由调用方notifyDataSetChanged
	 */
	public void UpData(List<User> dataSet) {
		// Until notifyDataSetChanged runs, the grid may still show cells from the old list while
		// getCount already reports the new size.
		this.dataSet = dataSet;
	}
}
