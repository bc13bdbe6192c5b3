/*
 * Sends free-text feedback to a server along with the user's display name and GUID. onCreate reads
 * these two values once from SpUtils and binds the back and send buttons. Send checks the network
 * first, then checks that the text is non-empty, and only then shows a progress dialog and calls
 * SendFeedBack. The callback passes the reply to handler as message 0. The reply "1" shows a
 * success toast and closes the screen; anything else shows a failure toast and leaves the text in
 * place for another try.
 */
package com.android.yawei.jhoa.mobile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.yawei.jhoa.adapter.BaseActivity;
import com.android.yawei.jhoa.factory.WebServiceNetworkAccess;
import com.android.yawei.jhoa.ui.CustomProgressDialog;
import com.android.yawei.jhoa.utils.NetworkUtils;
import com.android.yawei.jhoa.utils.SpUtils;
import com.android.yawei.jhoa.utils.SysExitUtil;
import com.android.yawei.jhoa.webservice.WebService;
import com.fenlerix.jhoa.mobile.R;

/**
 * <p>
 * Description:帮助反馈
 */
public class FeekbackActivity extends BaseActivity implements View.OnClickListener
{
    private LinearLayout linBack,linSend;
    private EditText editContent;
    /**
     * Read once in onCreate, with an empty string when a key is absent, and reused for every send.
     */
    private String userGuid,userName;
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        SysExitUtil.AddActivity(this);

        userName = SpUtils.getString(FeekbackActivity.this, "cutoverdisplayName", "");
        userGuid = SpUtils.getString(FeekbackActivity.this, "cutoveradGuid", "");

        InitView();
    }

    private void InitView()
    {
        linBack = (LinearLayout)findViewById(R.id.LinTopBack);
        linBack.setOnClickListener(this);

        linSend = (LinearLayout)findViewById(R.id.LinSend);
        linSend.setOnClickListener(this);

        editContent = (EditText)findViewById(R.id.feedback_content);
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            switch (v.getId())
            {
                case R.id.LinTopBack:
                    FeekbackActivity.this.finish();
                    break;
                case R.id.LinSend:
                    SendFeek();
                    break;
                default:break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //提交意见
    private void SendFeek() throws Exception
    {
        // The network check comes before the content check, so with no connection the user gets
        // the network toast even when the box is empty.
        if (!NetworkUtils.isConnected(this))
        {
            Toast.makeText(this,"网络异常，请检查网络连接",Toast.LENGTH_SHORT).show();
        }
        else if (isEmpty(editContent.getText().toString()))
        {
            Toast.makeText(this,"请输入反馈内容",Toast.LENGTH_SHORT).show();
        }
        else
        {
            // A new dialog is created for each send. The handler dismisses whichever one the field
            // holds at that moment.
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("正在提交,请稍后...");
            progressDialog.show();
            // The text is read again here, at send time, so edits made after an earlier failure
            // are included.
            WebServiceNetworkAccess.SendFeedBack(editContent.getText().toString(), userName, userGuid, new WebService.Callback() {
                @Override
                public void handle(String result) {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            });
        }
    }

    //文本框是否为空
    public boolean isEmpty(String str) throws Exception
    {
        // Only null and "" count as empty, so text made up only of spaces passes the check and is
        // sent.
        return (str == null || str.equals(""));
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
                        if (progressDialog!=null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        String submitResult = (String)msg.obj;
                        // A null reply and any text other than "1" are both treated as failure.
                        if (submitResult == null || !"1".equals(submitResult))
                        {
                            Toast.makeText(FeekbackActivity.this, "提交失败，请重新提交", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            Toast.makeText(FeekbackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                            // Closing only on success keeps the typed feedback available for
                            // resubmission after a failure.
                            FeekbackActivity.this.finish();
                        }
                        break;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Removes the activity from the SysExitUtil collection it joined in onCreate.
     */
    public void onDestroy() {
        super.onDestroy();
        SysExitUtil.RemoveActivity(this);
    }
}
