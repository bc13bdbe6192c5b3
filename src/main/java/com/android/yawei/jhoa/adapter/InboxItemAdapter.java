/*
 * Shows inbox entries as rows of sender, title and send date. A new row is inflated on every call,
 * so no view state carries over from another entry. The list is kept by reference, and UpData
 * swaps it without notifying the view. With the one-argument constructor the list stays null until
 * UpData supplies one, so that must happen before the adapter is attached.
 */
package com.android.yawei.jhoa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.yawei.jhoa.bean.InboxItem;
import com.fenlerix.jhoa.mobile.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class InboxItemAdapter extends BaseAdapter {
    private Context context = null;
    private List<InboxItem> dataSet;

    public InboxItemAdapter(Context context) {
        if (context == null)
            throw new NullPointerException();
        this.context = context;
    }

    public InboxItemAdapter(Context context, List<InboxItem> dataSet) {
        if (context == null)
            throw new NullPointerException();
        this.dataSet = dataSet;
        this.context = context;
    }

    @Override
    public int getCount() {
        return dataSet.size();
    }

    @Override
    public InboxItem getItem(int position) {
        return dataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {

            InboxItem item = this.dataSet.get(position);
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.activity_inboxitem_item, null);

            // The title view holds the sender, and the content view holds the message title.
            TextView textTitle = (TextView) convertView
                    .findViewById(R.id.inboxitem_title);
            textTitle.setText(item.getSendperson());
            TextView textContent = (TextView) convertView
                    .findViewById(R.id.inboxitem_content);
            textContent.setText(item.getTitle());
            // 获取到TextView控件，用于显示 发件时间
            TextView textTime = (TextView) convertView
                    .findViewById(R.id.inboxitem_timeout);
            // 获取发件时间值
            String stringDate = item.getSenddate();
            // Values longer than the ten characters of yyyy-MM-dd are parsed again from index 0
            // and formatted back, which keeps only the date part. Values of ten characters or
            // fewer are shown as they are.
            if (stringDate != null && !stringDate.equals("")
                    && stringDate.length() > 10) {

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                ParsePosition pos = new ParsePosition(0);
                Date strtodate = formatter.parse(stringDate, pos);
                stringDate = formatter.format(strtodate);

                textTime.setText(stringDate);
            } else {
                textTime.setText(stringDate);
            }
            // Colors are fixed: black message title, gray sender and time.
            textContent.setTextColor(Color.BLACK);
            textTitle.setTextColor(Color.GRAY);
            textTime.setTextColor(Color.GRAY);

        } catch (Exception e) {
            // Any failure is printed, and the row is returned as far as it was filled, or the
            // passed-in convertView if inflation itself failed.
            e.printStackTrace();
        }
        return convertView;
    }

    public void UpData(List<InboxItem> dataSet) {
        this.dataSet = dataSet;
    }

    public void clear() {
        dataSet.clear();
    }

    public InboxItem remove(int location) {
        return dataSet.remove(location);
    }

}
