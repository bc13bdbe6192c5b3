/*
 * Lists user login records, one freshly inflated row per entry, showing the client IP and the
 * logon time in black. It keeps a DataSet of UserLog entries, which starts empty with the
 * one-argument constructor. append hands new entries to that DataSet, while clear and remove
 * change it in place.
 */
package com.android.yawei.jhoa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.yawei.jhoa.bean.DataSet;
import com.android.yawei.jhoa.bean.UserLog;
import com.fenlerix.jhoa.mobile.R;

public class LogAdapter extends BaseAdapter {
    private Context context = null;
    private DataSet<UserLog> dataSet = new DataSet<UserLog>();

    public LogAdapter(Context context) {
        if (context == null)
            throw new NullPointerException();
        this.context = context;
    }

    /**
     * Keeps the given DataSet by reference, so later changes made through this adapter reach the
     * caller's object as well.
     */
    public LogAdapter(Context context, DataSet<UserLog> dataSet) {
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
    public UserLog getItem(int position) {
        return dataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            UserLog item = this.dataSet.get(position);
            // A new row is inflated on every call and the passed convertView is ignored, so no
            // text from another entry can remain.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.activity_logitem, null);
            // 获取到TextView控件，用于显示 IP地址
            TextView clientIp = (TextView) convertView.findViewById(R.id.clientIp);
            //获取到TextView控件，用于显示 登录时间
            TextView logontime = (TextView) convertView.findViewById(R.id.logontime);
            // 获取登录IP地址
            String strClientip = item.getClientip();
            // 获取登录时间
            String strLogintime = item.getLogontime();

            clientIp.setText(strClientip);
            logontime.setText(strLogintime);

            clientIp.setTextColor(Color.BLACK);
            logontime.setTextColor(Color.BLACK);

        } catch (Exception e) {
            // A failure is printed, and the partly filled row is returned.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Adds to the held DataSet instead of replacing it; the list view updates only after the
     * adapter is notified.
     */
    public void append(DataSet<UserLog> dataSet) {
        this.dataSet.append(dataSet);
    }

    public void clear () {
        dataSet.clear();
    }

    public UserLog remove(int location) {
        return dataSet.remove(location);
    }



}
