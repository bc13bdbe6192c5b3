/*
 * Lists selectable interface styles. Each row shows an image loaded from a local file path, the
 * style name and a selection mark. The saved choice is read from preferences under key jiemian as
 * a row position in string form, and only the matching row shows the mark. Rows are reused through
 * a holder stored in the view's tag.
 */
package com.android.yawei.jhoa.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.yawei.jhoa.bean.MoreAppBean;
import com.android.yawei.jhoa.utils.SpUtils;
import com.fenlerix.jhoa.mobile.R;

import java.io.File;
import java.util.List;

public class UIStyleAdapter extends BaseAdapter {
    private List<MoreAppBean> listData;
    private Context context;
    private ViewHolder viewHolder = null;

    public UIStyleAdapter(Context context, List<MoreAppBean> listData) {
        this.context = context;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int i) {
        return listData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        try {
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.uistyleadapter, null);
                viewHolder.image = (ImageView) view.findViewById(com.gxz.R.id.image);
                viewHolder.textTitle = (TextView) view.findViewById(R.id.textname);
                viewHolder.imagesel = (ImageView) view.findViewById(R.id.imagesel);
                view.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // getImgUrl is treated as a file system path and wrapped as a file URI.
            viewHolder.image.setImageURI(Uri.fromFile(new File(listData.get(position).getImgUrl())));
            viewHolder.textTitle.setText(listData.get(position).getAppName());

            // 未保存过界面选择时默认选中第一项
            String rootmain = SpUtils.getString(context, "jiemian", "");
            // With nothing saved, only row 0 is marked; otherwise the mark follows the saved
            // index. Example: a saved "2" marks row 2 only. With nothing saved, row 0 is marked,
            // while row 3 compares "" with "3" and stays hidden.
            if ((rootmain != null && !rootmain.equals("")) || position != 0) {
                if (rootmain.equals(String.valueOf(position))) {
                    viewHolder.imagesel.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imagesel.setVisibility(View.GONE);
                }
            } else {
                viewHolder.imagesel.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            // A failure is printed, and the row is returned as filled so far.
            ex.printStackTrace();
        }

        return view;
    }

    public class ViewHolder {
        public ImageView image;
        public TextView textTitle;
        public ImageView imagesel;
    }
}
