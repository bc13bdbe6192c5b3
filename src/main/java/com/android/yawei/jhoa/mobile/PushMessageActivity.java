/*
 * Shows and changes whether this device gets message reminders for the current account, using
 * radioBut1 for on and radioBut2 for off. onCreate shows a progress dialog, raises ignoreChecks
 * and asks the push service for the current state. The callback posts message 2 to handler, which
 * checks the matching button and then clears ignoreChecks. After that, a check made by the user
 * runs SetPush, which adds or deletes the registration keyed by the device IMEI, and the handler
 * reports the outcome or moves the button back. ignoreChecks is shared by the listeners and the
 * handler, and it keeps checks made by the code from being sent as new requests.
 */
package com.android.yawei.jhoa.mobile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.yawei.jhoa.adapter.BaseActivity;
import com.android.yawei.jhoa.factory.WebServiceNetworkAccess;
import com.android.yawei.jhoa.ui.CustomProgressDialog;
import com.android.yawei.jhoa.utils.SpUtils;
import com.android.yawei.jhoa.utils.SysExitUtil;
import com.android.yawei.jhoa.webservice.WebService;
import com.fenlerix.jhoa.mobile.R;

public class PushMessageActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout linBack;

    private RadioButton radioBut1;
    private RadioButton radioBut2;
    private CustomProgressDialog progressDialog;
    /**
     * Account read from the preference key cutoveruserName and used for both the query and the add
     * request; deletion uses cutoveradGuid instead.
     */
    private String accountName;


    /**
     * Message codes: 1 shows a toast only, 2 selects a button from the returned text, 3 forces
     * radioBut2 and toasts, 4 forces radioBut1 and toasts. Every code clears ignoreChecks.
     */
    private Handler handler =new Handler(){
        // The handler is built in a field initializer, so it runs on the thread that created the
        // activity, the main thread; the web service callbacks post here instead of touching the
        // views or dialog themselves.
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what){
                    case 1:
                    {
                        // The dialog is shown in onCreate and may still be up when the first
                        // result arrives; the isShowing check lets later messages pass once it is
                        // gone.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // For code 1 the buttons stay as the user set them, so only the guard is
                        // lifted.
                        ignoreChecks=false;
                        Toast.makeText(PushMessageActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                    case 2:
                    {
                        String strcheck = (String) msg.obj;
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Only the text "1" means this device is registered; null, empty,
                        // "anyType" or any other value selects radioBut2, e.g. "0" leaves
                        // reminders shown as off.
                        if (strcheck != null && !strcheck.equals("")&& !strcheck.equals("anyType")) {
                            if (msg.obj.toString() != null && msg.obj.toString().equals("1")) {
                                radioBut1.setChecked(true);
                            }else{
                                radioBut2.setChecked(true);
                            }
                        } else {
                            radioBut2.setChecked(true);
                        }
                        // ignoreChecks is cleared after setChecked, so the check-change listeners see
                        // ignoreChecks still true while the handler sets the buttons.
                        ignoreChecks=false;
                    }
                    break;
                    case 3:
                    {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Code 3 comes from a failed add, so the switch back to off happens while
                        // ignoreChecks is still true from the listener and sends no new request.
                        radioBut2.setChecked(true);
                        ignoreChecks=false;
                        Toast.makeText(PushMessageActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                    case 4:
                    {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Code 4 comes from a failed delete and puts the button back to on in the
                        // same guarded way.
                        radioBut1.setChecked(true);
                        ignoreChecks=false;
                        Toast.makeText(PushMessageActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                    default:break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The listeners act only while this is false; it is true while a request is in flight or while
     * the handler is setting buttons.
     */
    private boolean ignoreChecks;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pushmessageactivity);
        try {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("正在加载中,请稍后...");
            // Back can close the dialog, but a touch outside it cannot.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            accountName=SpUtils.getString(this,"cutoveruserName","");
            // Raised before InitView adds the listeners, so the check made from the query result
            // is not sent back to the service.
            ignoreChecks=true;
            SysExitUtil.AddActivity(this);
            InitView();
            // 查询本机是否接收该用户的消息提醒
            WebServiceNetworkAccess.GetPushInfo(SysExitUtil.getIMEI(this), accountName, new WebService.Callback() {
                @Override
                public void handle(String result) {
                    // The raw result, possibly null, is handed to the handler as message 2.
                    handler.sendMessage(handler.obtainMessage(2, result));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void InitView()throws Exception {
        linBack = (LinearLayout)findViewById(R.id.LinTopBack);
        linBack.setOnClickListener(this);

        radioBut1 = (RadioButton) findViewById(R.id.radiobutton1);
        radioBut2 = (RadioButton) findViewById(R.id.radiobutton2);

        // A check made while ignoreChecks is false is the user's own choice: ignoreChecks turns true and the
        // choice is sent to the push service.
        radioBut1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking also fires this listener with isChecked false, and only the newly
                // checked button acts; raising ignoreChecks first blocks any further check until
                // the handler lowers it.
                if (isChecked&&!ignoreChecks) {
                    ignoreChecks=true;
                    SetPush(true);
                }
            }
        });
        radioBut2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked&&!ignoreChecks){
                    ignoreChecks=true;
                    SetPush(false);
                }
            }
        });

    }

    /**
     * 是：本机注册接收该用户的消息提醒；否：删除本机的注册。成功发消息1，失败时按钮恢复(3或4)
     */
    private void SetPush(final boolean on) {
        WebService.Callback callback = new WebService.Callback() {
            @Override
            public void handle(String result) {
                // Adding succeeds only when the service returns "1", while removing counts any
                // non-null result as success; a null result means the call failed, e.g. an add
                // that gets null posts code 3 with the network error text.
                if (result != null && (!on || result.equals("1"))) {
                    handler.sendMessage(handler.obtainMessage(1, "设置成功"));
                } else {
                    // A failed add posts 3 so the buttons go back to off, and a failed delete
                    // posts 4 so they go back to on; the toast shows the service text, or the
                    // network error when the result is null.
                    handler.sendMessage(handler.obtainMessage(on ? 3 : 4, result == null ? "网络异常，设置失败" : result));
                }
            }
        };
        if (on) {
            WebServiceNetworkAccess.AddPushInfo(SysExitUtil.getIMEI(this), accountName, callback);
        } else {
            // Deletion is keyed by the IMEI and the stored cutoveradGuid rather than by
            // accountName.
            WebServiceNetworkAccess.DeletePushInfo(SysExitUtil.getIMEI(this), SpUtils.getString(this, "cutoveradGuid", ""), callback);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.LinTopBack:
            {
                finish();
            }
            break;
            default:break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the AddActivity call in onCreate, so SysExitUtil stops tracking this page.
        SysExitUtil.RemoveActivity(this);
    }
}
