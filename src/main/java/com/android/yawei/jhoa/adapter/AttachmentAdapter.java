/*
 * Binds each attachment's file name into a reusable list row. A tap does not download anything
 * here; it posts the attachment's URL and guid to the owning screen's Handler. Row count and
 * positions come straight from the shared DataSet, so they track that list.
 */
package com.android.yawei.jhoa.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.yawei.jhoa.bean.Attachment;
import com.android.yawei.jhoa.bean.DataSet;
import com.fenlerix.jhoa.mobile.R;

/**
 * 签批界面的附件列表；点击一行把下载地址和guid作为消息6交给界面的handler去下载
 */
public class AttachmentAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, so changes to the caller's list appear once the adapter is
	 * notified.
	 */
	private DataSet<Attachment> dataSet;
	private Context context;
	/**
	 * Receives message 6 on each tap, and runs it on whatever Looper this Handler was built with.
	 */
	private Handler handler;

	public AttachmentAdapter(DataSet<Attachment> dataSet, Context context, Handler handler) {
		this.dataSet = dataSet;
		this.context = context;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return dataSet.size();
	}

	@Override
	public Attachment getItem(int position) {
		return dataSet.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.pdf_list_item, parent, false);
		}
		// Declared final so the click listener below keeps the attachment bound at this moment.
		final Attachment item = dataSet.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.pdf_item_text);
		name.setText(item.getAttFileNameString());
		// 行会被复用，每次绑定都重新指向当前附件
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The receiver reads the keys "fileurl" and "fileguid", and either value is null
				// if the attachment never had it set.
				Bundle bundle = new Bundle();
				bundle.putString("fileurl", item.getAttUrl());
				bundle.putString("fileguid", item.getAttGuidString());
				Message msg = new Message();
				msg.what = 6;
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}
}
