/*
 * Binds a list of DBJ records to recycled list rows, keeping each row's child views in a holder
 * stored in the view's tag. A flag value of "1" shows the top marker, shows the receipt button, or
 * turns the title red. The send date is cut to its day part when it is longer than ten characters.
 * The receipt button opens SelectRelationActivity for the record's file guid. UpData only swaps
 * the list reference, so the owner must still notify the adapter before the list redraws.
 */
package com.android.yawei.jhoa.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.yawei.jhoa.bean.DBJ;
import com.android.yawei.jhoa.mobile.SelectRelationActivity;
import com.fenlerix.jhoa.mobile.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DBJAdapter extends BaseAdapter {
    private List<DBJ> listData;
    private Context context;
    private ViewHolder holder = null;

    public DBJAdapter(Context context, List<DBJ> listData) {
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        try {
            // A new row is inflated and its views are looked up once; a recycled row gets its
            // holder back from the tag.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(context, R.layout.dbjitem, null);
                holder.imgImportant = ((ImageView) view
                        .findViewById(R.id.imgHongQI));
                holder.dbjtitle = (TextView) view.findViewById(R.id.dbjtitle);
                holder.butReceipt = (TextView) view.findViewById(R.id.okButton);
                holder.dbjdepartment = (TextView) view
                        .findViewById(R.id.dbjdepartment);
                holder.dbjtimeout = (TextView) view
                        .findViewById(R.id.dbjtimeout);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Every visibility and color is set on both branches, so a recycled row never keeps
            // the state of the record it showed before.
            if (listData.get(position).getIstop().equals("1")) {
                holder.imgImportant.setVisibility(View.VISIBLE);
            } else {
                holder.imgImportant.setVisibility(View.GONE);
            }
            if (listData.get(position).getIsreply().equals("1")) {
                holder.butReceipt.setVisibility(View.VISIBLE);
            } else {
                holder.butReceipt.setVisibility(View.GONE);
            }
            String stringDate = listData.get(position).getSenddate();
            // Ten characters is the length of yyyy-MM-dd, so values of that length or shorter,
            // including empty ones, are shown unchanged.
            if (stringDate != null && !stringDate.equals("")
                    && stringDate.length() > 10) {

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                // Parsing from index 0 with a ParsePosition reads only the leading yyyy-MM-dd part
                // and ignores the rest. A value shaped like yyyy-MM-dd HH:mm:ss is therefore
                // reformatted to just its first ten characters.
                ParsePosition pos = new ParsePosition(0);
                Date strtodate = formatter.parse(stringDate, pos);
                stringDate = formatter.format(strtodate);
                holder.dbjtimeout.setText(stringDate);
            } else {
                holder.dbjtimeout.setText(stringDate);
            }

            if (listData.get(position).getIsnew().equals("1")) {
                holder.dbjtitle.setTextColor(Color.RED);
                holder.dbjdepartment.setTextColor(Color.GRAY);
                holder.dbjtimeout.setTextColor(Color.GRAY);
            } else {
                holder.dbjtitle.setTextColor(Color.BLACK);
                holder.dbjdepartment.setTextColor(Color.GRAY);
                holder.dbjtimeout.setTextColor(Color.GRAY);
            }
            // The listener is set again on each bind, so a recycled button opens the record now
            // shown in this row, captured through the final position.
            holder.butReceipt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent Sintent = new Intent(context, SelectRelationActivity.class);
                    Sintent.putExtra("strGuid", listData.get(position).getFileguid());
                    context.startActivity(Sintent);
                }
            });
            holder.dbjtitle.setText(listData.get(position).getTitle());
            holder.dbjdepartment.setText(listData.get(position).getSendperson());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    public void UpData(List<DBJ> listData) {
        this.listData = listData;
    }

    public class ViewHolder {
        public ImageView imgImportant;// 置顶标记
        public TextView dbjtitle;// 标题
        public TextView butReceipt;// 回执按钮
        public TextView dbjdepartment;// 部门
        public TextView dbjtimeout;// 发送时间
    }
}
