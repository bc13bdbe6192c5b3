/*
 * Lists each recipient's name with a bracketed delivery status, inflating a fresh row on every
 * call instead of recycling one. The list is held by reference, so UpData, clear and remove act on
 * the caller's own list.
 */
package com.android.yawei.jhoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.yawei.jhoa.bean.FileRollBack;
import com.fenlerix.jhoa.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class FileRollBackAdapter extends BaseAdapter{
	private Context context = null;
	private List<FileRollBack> dataSet = new ArrayList<FileRollBack>();
	
	/**
	 * Rejects a null context; this form starts from an empty list that UpData can replace.
	 */
	public FileRollBackAdapter(Context context){
		if(context == null)
			throw new NullPointerException ();
		this.context = context;
	}
	
	public FileRollBackAdapter(Context context, List<FileRollBack> dataSet){
		if(context == null)
			throw new NullPointerException ();
		this.dataSet = dataSet;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return dataSet.size();
	}

	@Override
	public FileRollBack getItem(int position) {
		return dataSet.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			FileRollBack item = this.dataSet.get(position);
			convertView = LayoutInflater.from(this.context).inflate(R.layout.activity_filerollbackitem, null);
			TextView imageStatus = (TextView) convertView.findViewById(R.id.filerollback_status);
			// Status "0", "1" and "2" map to the three labels; any other code leaves the status
			// text as the layout defines it.
			if(item.getStatus().equals("0")){
				imageStatus.setText("[未送达]");
			}else if(item.getStatus().equals("1")){
				imageStatus.setText("[已送达]");
			}else if(item.getStatus().equals("2")){
				imageStatus.setText("[已阅读]");
			}
			TextView textTitle = (TextView) convertView.findViewById(R.id.filerollback_title);
			textTitle.setText(item.getUsername());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public void UpData(List<FileRollBack> dataSet) {
		this.dataSet = dataSet;
	}
	
	public void clear(){
		dataSet.clear();
	}
	
	/**
	 * Returns the removed entry; the view refreshes only after the adapter is notified.
	 */
	public FileRollBack remove (int location) {
		return dataSet.remove(location);
	}

}
