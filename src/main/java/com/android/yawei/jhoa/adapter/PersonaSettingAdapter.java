/*
 * Fills a grid of theme swatches. Each cell's background comes from the bean's resource id and its
 * label from the bean's name. The bean's theme style id is not read here, so selection handling
 * must fetch the bean by position through getItem.
 */
package com.android.yawei.jhoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.yawei.jhoa.bean.PersonSettingBean;
import com.fenlerix.jhoa.mobile.R;

import java.util.List;

/**
 * 皮肤设置网格：每格一块主题颜色和它的名称
 */
public class PersonaSettingAdapter extends BaseAdapter {
	private List<PersonSettingBean> listData;
	private Context context;

	public PersonaSettingAdapter(List<PersonSettingBean> listData, Context context) {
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
			view = LayoutInflater.from(context).inflate(R.layout.personasettingadapter, null);
		}
		PersonSettingBean bean = listData.get(position);
		// colorId must be a valid drawable or color resource id. Passing 0 to
		// setBackgroundResource removes the background.
		view.findViewById(R.id.colorview).setBackgroundResource(bean.getColorId());
		((TextView) view.findViewById(R.id.colorname)).setText(bean.getColorName());
		return view;
	}
}
