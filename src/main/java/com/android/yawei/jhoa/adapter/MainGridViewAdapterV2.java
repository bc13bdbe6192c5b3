/*
 * Fills grid cells with an icon, a name and an optional count badge for each AppOptionBean,
 * reusing cells through a holder stored in the view's tag. Icons with a URL are loaded by xUtils
 * BitmapUtils into a disk cache on external storage. Icons without one use a bundled drawable id.
 */
package com.android.yawei.jhoa.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.yawei.jhoa.bean.AppOptionBean;
import com.lidroid.xutils.BitmapUtils;
import com.fenlerix.jhoa.mobile.R;

import java.io.File;
import java.util.List;

public class MainGridViewAdapterV2 extends BaseAdapter {

	private List<AppOptionBean> listData;
	private Context context;

	public MainGridViewAdapterV2(List<AppOptionBean> listData,Context context1) {
		this.listData = listData;
		this.context = context1;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int postion) {
		return listData.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.maingridviewadapterv2, null);

			viewHolder.iv_face = (ImageView) convertView
					.findViewById(R.id.ItemImage);
			viewHolder.text_title = (TextView) convertView
					.findViewById(R.id.ItemText);

			viewHolder.textEmailCount = (TextView) convertView
					.findViewById(R.id.emailCount);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A non-empty image URL is fetched with the memory cache off and the disk cache on, under
		// jhoaMobile/Bitmap in external storage. The directory is created first so the cache has a
		// place to write.
		if (listData.get(position).getImageurl() != null
				&& !listData.get(position).getImageurl().equals("")) {
			String root = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			File file = new File(root + "/jhoaMobile/Bitmap");

			if (!file.exists())
				file.mkdirs();

			BitmapUtils bitmapUtils = new BitmapUtils(context, root
					+ "/jhoaMobile/Bitmap");

			bitmapUtils.configMemoryCacheEnabled(false);
			bitmapUtils.configDiskCacheEnabled(true);
			bitmapUtils.display(viewHolder.iv_face, listData.get(position)
					.getImageurl());
		} else {
			// Without a URL, the drawable id is set as the view's background, not as its image
			// source.
			viewHolder.iv_face.setBackgroundResource(listData.get(position)
					.getImageId());
		}

		viewHolder.text_title.setText(listData.get(position).getName());
		// A null, empty or "0" count hides the badge.
		if (listData.get(position).getEmailSize() == null
				|| listData.get(position).getEmailSize().equals("")
				|| listData.get(position).getEmailSize().equals("0")) {
			viewHolder.textEmailCount.setVisibility(View.GONE);
		} else {
			viewHolder.textEmailCount.setVisibility(View.VISIBLE);
			// Counts above 99 collapse to 99+: "150" shows 99+, while "42" shows 42.
			if (Integer.valueOf(listData.get(position).getEmailSize()) > 99) {
				viewHolder.textEmailCount.setText("99+");
			} else {
				viewHolder.textEmailCount.setText(listData.get(position)
						.getEmailSize());
			}
		}

		return convertView;
	}

	/**
	 * Only replaces the list reference; the grid redraws after the adapter is notified.
	 */
	public void Updata(List<AppOptionBean> listData) {
		this.listData = listData;
	}

	class ViewHolder {
		public ImageView iv_face;
		public TextView text_title;
		public TextView textEmailCount;
	}
}
