/*
 * Shows saved messages newest first by reading the list back to front, reusing rows through a
 * holder stored in the view's tag. Each row gets a title, a time and a content summary. An empty
 * summary gets a fixed placeholder, and any other summary passes through SysExitUtil.replaceBlank
 * before display.
 */
package com.android.yawei.jhoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.yawei.jhoa.bean.RecvMessage;
import com.android.yawei.jhoa.utils.SysExitUtil;
import com.fenlerix.jhoa.mobile.R;

import java.util.List;

public class NotepadAdapter extends BaseAdapter {

	private Context mContext;
	private List<RecvMessage> listdata;
	NotepadViewHolder viewHolder = null;

	public NotepadAdapter(Context context, List<RecvMessage> ada) {
		mContext = context;
		listdata = ada;

	}

	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public Object getItem(int position) {
		// The same reversed order as getView: the item shown in row position.
		return listdata.get(listdata.size() - (position + 1));
	}

	@Override
	public long getItemId(int position) {
		// Returns the row position itself, not the reversed list index that getItem uses.
		return position;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {

		try {
			// A recycled row gets its holder back from the tag; a new row has its four views
			// looked up once.
			if (convertView == null) {
				viewHolder = new NotepadViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_notepad, null);
				viewHolder.text_title = (TextView) convertView
						.findViewById(R.id.text_title);
				viewHolder.text_time = (TextView) convertView
						.findViewById(R.id.notepadtime);
				viewHolder.item_Print = (RelativeLayout) convertView
						.findViewById(R.id.item_Print);
				viewHolder.text_contect = (TextView) convertView
						.findViewById(R.id.notepadcontent);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (NotepadViewHolder) convertView.getTag();
			}
			// 列表按倒序显示
			viewHolder.text_title.setText(listdata.get(listdata.size() - (postion + 1)).GetTitle());
			// Every field uses the same reversed index: with five messages, row 0 reads index 4,
			// the last one, and row 4 reads index 0.
			viewHolder.text_time.setText(listdata.get(listdata.size() - (postion + 1)).GetMsgTime());
			// An empty content string shows the placeholder instead of going through the
			// replacement.
			if(listdata.get(listdata.size() - (postion + 1)).GetConent().equals("")){
				viewHolder.text_contect.setText("无摘要");
			}else{
				String content	= listdata.get(listdata.size() - (postion + 1)).GetConent();
				String temp_contnet = SysExitUtil.replaceBlank(content);
				viewHolder.text_contect.setText(temp_contnet);
			}
		} catch (Exception e) {
			// Any failure is printed, and the row is returned as filled so far.
			e.printStackTrace();
		}

		return convertView;
	}

	public void Updata(List<RecvMessage> listdata) {
		this.listdata = listdata;
	}

	public class NotepadViewHolder {
		public TextView text_title;
		public TextView text_time;
		public TextView text_contect;
		public RelativeLayout item_Print;
	}
}
