/*
 * Shows the current user's login history in a list. onCreate shows a progress dialog, binds the
 * back button and list, and requests the log with the GUID stored in SpUtils. The callback passes
 * the raw reply to handler as message 0. handler rejects empty, "0" and "anyType" replies with a
 * toast; otherwise it parses the XML into a DataSet of UserLog entries. The first parsed result
 * creates the adapter and binds it to the list, and any later result is appended to the same
 * adapter.
 */
package com.android.yawei.jhoa.mobile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.yawei.jhoa.adapter.BaseActivity;
import com.android.yawei.jhoa.adapter.LogAdapter;
import com.android.yawei.jhoa.bean.DataSet;
import com.android.yawei.jhoa.bean.UserLog;
import com.android.yawei.jhoa.factory.ResolveXML;
import com.android.yawei.jhoa.factory.WebServiceNetworkAccess;
import com.android.yawei.jhoa.ui.CustomProgressDialog;
import com.android.yawei.jhoa.utils.SpUtils;
import com.android.yawei.jhoa.utils.SysExitUtil;
import com.android.yawei.jhoa.webservice.WebService;
import com.fenlerix.jhoa.mobile.R;

public class LoginLogActivity extends BaseActivity implements View.OnClickListener
{
    private LinearLayout linBack;
    private ListView logList;
    /**
     * Stays null until the first reply that parses; handler uses the null check to choose between
     * creating the adapter and appending to it.
     */
    private LogAdapter adapter = null;
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);

        // The dialog is shown before the request starts and dismissed when message 0 arrives. The
        // back key can cancel it, but a touch outside cannot.
        progressDialog = CustomProgressDialog.createDialog(this);
        progressDialog.setMessage("正在加载数据，请稍后...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        //将activity添加到集合中
        SysExitUtil.AddActivity(this);

        try {
            // Views are bound before the request starts, so logList is already set when handler
            // receives the reply.
            InitView();
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        //加载用户登录日志
        WebServiceNetworkAccess.GetUserLoginInfo(SpUtils.getString(this, "cutoveradGuid", ""),new WebService.Callback() {
                    @Override
                    public void handle(String result) {
                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }
                });
    }

    private void InitView() throws Exception
    {
        linBack = (LinearLayout) findViewById(R.id.LinTopBack);
        linBack.setOnClickListener(this);
        logList = (ListView)findViewById(R.id.Log_list);
    }

    @Override
    public void onClick(View v)
    {
        // Only the back button is registered, so this is the only id handled.
        switch (v.getId())
        {
            case R.id.LinTopBack:
                finish();
                break;
        }
    }

    /**
     * Pairs with AddActivity in onCreate and removes this activity from the SysExitUtil
     * collection.
     */
    public void onDestroy() {
        super.onDestroy();
        SysExitUtil.RemoveActivity(this);
    }

    //Handler返回处理
    public Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            try{
                switch (msg.what)
                {
                    case 0:
                        if (progressDialog !=null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        String strRecv = (String)msg.obj;
                        // Example: a reply of "0" or "anyType" shows the error toast and leaves
                        // the list unchanged, and so does a null or empty reply.
                        if ((strRecv == null) || strRecv.equals("") || strRecv.equals("0") || (strRecv.equals("anyType")))
                        {
                            Toast.makeText(LoginLogActivity.this, "网络异常，获取数据失败", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            DataSet<UserLog> dataSet= ResolveXML.parseLog(strRecv);
                            // For the first successful reply, the parsed entries become the
                            // adapter's data.
                            if (adapter == null)
                            {
                                adapter = new LogAdapter(LoginLogActivity.this,dataSet);
                                logList.setAdapter(adapter);
                            }
                            else
                            {
                                // append adds the new entries to the existing data, and
                                // notifyDataSetChanged then refreshes the ListView.
                                adapter.append(dataSet);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        break;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // This runs even when parsing throws, because the catch above only prints the error.
            super.handleMessage(msg);
        }
    };
}
