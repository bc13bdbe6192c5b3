/*
 * Lets the user view and change a mail reminder rule kept on a server, chosen from four radio
 * buttons. onCreate shows a progress dialog, and InitView binds the views and requests the current
 * rule with the GUID stored in SpUtils. Each web-service callback only wraps its result in a
 * Message for handler: message 0 carries the loaded rule and message 1 carries the save reply.
 * handler records the loaded index in both defaultclickRadioBut and onclickRadio. The radio
 * listener updates onclickRadio, and save calls the server only when onclickRadio differs from the
 * loaded value.
 */
package com.android.yawei.jhoa.mobile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.yawei.jhoa.adapter.BaseActivity;
import com.android.yawei.jhoa.factory.WebServiceNetworkAccess;
import com.android.yawei.jhoa.ui.CustomProgressDialog;
import com.android.yawei.jhoa.utils.SpUtils;
import com.android.yawei.jhoa.utils.SysExitUtil;
import com.android.yawei.jhoa.webservice.WebService;
import com.fenlerix.jhoa.mobile.R;

/**
 * <p>
 * Description:邮件定制
 */
public class DbjEmailSorpActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * linBack closes the screen and Linsave triggers the save check in onClick.
     */
    private LinearLayout linBack,Linsave;
    private RadioGroup radiogrop;
    private RadioButton radioBut1,radioBut2,radioBut3,radioBut4;
    /**
     * One field holds the current dialog, and a save replaces it with a new one, so handler always
     * dismisses the most recent dialog.
     */
    private CustomProgressDialog progressDialog;

    // -1 until the stored rule is loaded, so a choice made without it is always sent
    private int defaultclickRadioBut = -1,onclickRadio;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dbjemailsorp);
        //将activity添加到集合中
        SysExitUtil.AddActivity(this);

        // This dialog stays up until handler receives message 0. The back key can cancel it, but a
        // touch outside cannot.
        progressDialog = CustomProgressDialog.createDialog(DbjEmailSorpActivity.this);
        progressDialog.setMessage("正在获取数据中,请稍后...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        try
        {
            // An exception thrown while binding views or starting the request is only printed, so
            // onCreate still completes.
            InitView();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    //初始化组件
    private void InitView() throws Exception
    {
        linBack = (LinearLayout) findViewById(R.id.LinTopBack);
        linBack.setOnClickListener(this);

        Linsave = (LinearLayout)findViewById(R.id.Linsave);
        Linsave.setOnClickListener(this);

        radioBut1 = (RadioButton)findViewById(R.id.radiobutton1);
        radioBut2 = (RadioButton)findViewById(R.id.radiobutton2);
        radioBut3 = (RadioButton)findViewById(R.id.radiobutton3);
        radioBut4 = (RadioButton)findViewById(R.id.radiobutton4);
        radiogrop = (RadioGroup)findViewById(R.id.srop_radiogrop);

        //获取邮件提醒规则
        WebServiceNetworkAccess.GetUserTodealOrder(SpUtils.getString(this,"cutoveradGuid",""),new WebService.Callback() {
            @Override
            public void handle(String result) {
                // what = 0 sends this reply to the load branch of handler.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });

        //RadioButton选中监听事件
        radiogrop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each button to a rule index: radiobutton1 is 0, radiobutton2 is 1,
                // radiobutton3 is 2 and radiobutton4 is 3. Any other id leaves onclickRadio
                // unchanged. onclickRadio starts at 0, the int default, until a button is checked
                // or a rule is loaded.
                switch (checkedId)
                {
                    case R.id.radiobutton1:
                        onclickRadio = 0;
                        break;
                    case R.id.radiobutton2:
                        onclickRadio = 1;
                        break;
                    case R.id.radiobutton3:
                        onclickRadio = 2;
                        break;
                    case R.id.radiobutton4:
                        onclickRadio = 3;
                        break;
                }
            }
        });

    }

    @Override
    public void onClick(View v)
    {
        try
        {
            switch (v.getId())
            {
                case R.id.LinTopBack:
                    finish();
                    break;
                case R.id.Linsave://保存设置
                    // Example: the loaded rule is "2", so both fields hold 2. Checking
                    // radiobutton4 sets onclickRadio to 3, and 3 differs from 2, so the else
                    // branch sends "3". If the user leaves the choice at 2, only the success toast
                    // appears.
                    if (defaultclickRadioBut == onclickRadio)
                    {
                        Toast.makeText(DbjEmailSorpActivity.this,"保存成功",Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // This dialog is dismissed by the message 1 branch of handler.
                        progressDialog = CustomProgressDialog.createDialog(DbjEmailSorpActivity.this);
                        progressDialog.setMessage("正在保存中,请稍后...");
                        progressDialog.setCancelable(true);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                        // Sends the stored GUID and display name, with an empty string for either
                        // if it is absent, plus the index as text, for example "3".
                        WebServiceNetworkAccess.SetUserTodealOrder(SpUtils.getString(this,"cutoveradGuid",""),SpUtils.getString(this,"cutoverdisplayName",""), String.valueOf(onclickRadio), new WebService.Callback() {
                            @Override
                            public void handle(String result) {
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = result;
                                handler.sendMessage(msg);
                            }
                        });
                    }
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    public void onDestroy() {
        super.onDestroy();
        //关闭当前Activity，同时从集合中销毁
        SysExitUtil.RemoveActivity(this);
    }

    /**
     * An instance field initialised during construction, so it already exists when onCreate calls
     * InitView. The no-argument Handler uses the creating thread's Looper, which means the views
     * and toasts below are touched on that thread.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            try{
                // what 0 is the rule load started in InitView, and what 1 is the save started in
                // onClick.
                switch (msg.what)
                {
                    case 0://获取邮件提醒规则
                        // The null and isShowing checks cover a dialog that the user has already
                        // cancelled with the back key.
                        if (progressDialog!=null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        String strStatus = (String)msg.obj;
                        // An empty result or "anyType" is treated as no rule. The radio buttons
                        // then stay unchecked and defaultclickRadioBut stays -1.
                        if (strStatus == null || strStatus.equals("") || strStatus.equals("anyType"))
                        {
                            Toast.makeText(DbjEmailSorpActivity.this,getResources().getString(R.string.abnormal),Toast.LENGTH_SHORT).show();
                        }
                        else {
                            // The server value is parsed as the rule index 0 to 3. Both fields get
                            // it, so pressing save without changing the choice sends nothing.
                            // Non-numeric text throws, the catch below swallows it, and both
                            // fields keep their values.
                            defaultclickRadioBut = onclickRadio = Integer.valueOf(strStatus);
                            // setChecked fires the group listener, which writes the same index
                            // back into onclickRadio. A value outside 0 to 3 checks no button but
                            // is still stored in both fields.
                            if (defaultclickRadioBut == 0)
                            {
                                radioBut1.setChecked(true);
                            }
                            else if (defaultclickRadioBut == 1)
                            {
                                radioBut2.setChecked(true);
                            }
                            else if (defaultclickRadioBut == 2)
                            {
                                radioBut3.setChecked(true);
                            }
                            else if (defaultclickRadioBut == 3)
                            {
                                radioBut4.setChecked(true);
                            }
                        }
                        break;
                    case 1://保存规则
                        if (progressDialog!=null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        String strUpStauts = (String)msg.obj;
                        // Only the exact reply "1" counts as success. Any other text, and a null
                        // reply, shows the failure toast and keeps the screen open.
                        if (strUpStauts != null)
                        {
                            if (!strUpStauts.equals("1"))
                            {
                                Toast.makeText(DbjEmailSorpActivity.this,"保存失败",Toast.LENGTH_SHORT).show();
                            }
                            else {
                                Toast.makeText(DbjEmailSorpActivity.this,"设置成功",Toast.LENGTH_SHORT).show();
                                // The screen closes only after a confirmed save. On failure it
                                // stays open so the user can press save again.
                                finish();
                            }
                        }
                        else {
                            Toast.makeText(DbjEmailSorpActivity.this,"保存失败",Toast.LENGTH_SHORT).show();
                        }

                        break;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // This runs even when a branch throws, because the catch above swallows the exception.
            super.handleMessage(msg);
        }
    };
}
