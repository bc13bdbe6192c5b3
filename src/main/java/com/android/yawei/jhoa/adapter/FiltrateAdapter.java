/*
 * Shows a list of plain strings, using the same row layout as the attachment list. The item id is
 * just the position, so click handling depends on position alone.
 */
package com.android.yawei.jhoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlerix.jhoa.mobile.R;

import java.util.List;

/**
 * 签批界面“更多”菜单的选项列表；点击由界面的 OnItemClickListener 按位置处理
 */
public class FiltrateAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, so edits to the caller's list show up after notifyDataSetChanged.
	 */
	private List<String> listData;

	public FiltrateAdapter(Context context, List<String> listData) {
		this.context = context;
		this.listData = listData;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its inflated layout, and only its text is rebound.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.pdf_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.pdf_item_text)).setText(listData.get(position));
		return convertView;
	}
}
