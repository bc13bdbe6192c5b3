/*
 * Shows one internal note, fetched by its GUID from a web service, and offers actions on it that
 * depend on the box it was opened from. onCreate reads the guid and status extras, shows a
 * progress dialog and requests the note; the callback posts message 0 to the handler, which checks
 * the answer and parses it into dataSet. When exactly one record comes back, message 1 makes
 * InitAttView fill the text views and build one clickable row per attachment. Send, delete and
 * attachment downloads report back through messages 3, 4 and 2. dataSet, status and progressDialog
 * are shared by all these paths, and most actions read dataSet.get(0), so they depend on the load
 * having finished.
 */
package com.android.yawei.jhoa.detail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.yawei.jhoa.adapter.DownLoadAct;
import com.android.yawei.jhoa.bean.InboxDetail;
import com.android.yawei.jhoa.bean.User;
import com.android.yawei.jhoa.factory.ResolveXML;
import com.android.yawei.jhoa.factory.WebServiceNetworkAccess;
import com.android.yawei.jhoa.mobile.FileRollBackActivity;
import com.android.yawei.jhoa.mobile.MainActivity;
import com.android.yawei.jhoa.mobile.ReissueActivity;
import com.android.yawei.jhoa.mobile.SelectRelationActivity;
import com.android.yawei.jhoa.mobile.SendSMSActivity;
import com.android.yawei.jhoa.mobile.WriteEmailActivity;
import com.android.yawei.jhoa.ui.CustomProgressDialog;
import com.android.yawei.jhoa.utils.Constants;
import com.android.yawei.jhoa.utils.MyApplication;
import com.android.yawei.jhoa.utils.NetworkUtils;
import com.android.yawei.jhoa.utils.SpUtils;
import com.android.yawei.jhoa.utils.SysExitUtil;
import com.android.yawei.jhoa.webservice.WebService;
import com.fenlerix.android.appframework.utils.DensityUtil;
import com.fenlerix.jhoa.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 查看内部便签
 */
public class ViewFileActivity extends DownLoadAct implements View.OnClickListener {

    private LinearLayout linBack; // 返回键

    private TextView Txttitle; // 标题
    private TextView Txtsend; // 发送
    private TextView TxtreceivePerson; // 收件人
    private TextView Txttime; // 时间

    /**
     * Label in front of the person line; onCreate changes its text to the sender label when status
     * is 1.
     */
    private TextView Txtreceive;// 收件人
    private TextView Txtcontent; // 内容

    /**
     * Container that InitAttView empties and refills with one row per attachment.
     */
    private LinearLayout Linfile;// 附件

    private LinearLayout linmodify; // 修改
    private LinearLayout linsend; // 发送
    private LinearLayout linreply; // 回复
    private LinearLayout linCopy; // 复制
    private LinearLayout linDele; // 删除
    private LinearLayout linCHZ; // 撤回

    private LinearLayout linReissue; // 重发
    private LinearLayout linSendSMS;// 短信
    /**
     * Reassigned each time a load, send, delete or download starts, so the handler only ever
     * dismisses the dialog created last.
     */
    private CustomProgressDialog progressDialog;// 提示框

    /**
     * Application object used to hand the detail and the chosen recipients to WriteEmailActivity,
     * which gets no such extras.
     */
    private MyApplication appliction;

    private String strGuid; // 便签Guid
    /**
     * Parsed from the "status" extra: 0 shows draft actions, 1 shows inbox actions, and any other
     * value falls to the outbox branch; 2 also unlocks reissue, SMS and recall.
     */
    private int status; // 便签状态
    private String viewstatus; // 查看状态 1 收件箱 2 草稿箱

    /**
     * Replaced as a whole by each parse result; only element 0 is ever read.
     */
    private List<InboxDetail> dataSet;

    /**
     * Set in onCreate to the newest instance, so code elsewhere can reach this screen's public
     * handler.
     */
    public static ViewFileActivity viewfileActivity;
    /**
     * Read from preferences in onCreate (empty string when unset) and sent with strGuid on every
     * web call.
     */
    private String exChangeId = null;
    /**
     * Account GUID from the "cutoveradGuid" preference; also passed to the load and delete calls.
     */
    private String strUserGuid = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inboxdetail);
        // All setup sits in one try: Integer.valueOf throws when the status extra is missing or
        // not a number, and the catch only prints the trace, skipping everything after it.
        try {
            // Shown before the request so the user sees progress; handler case 0 dismisses it
            // whatever the answer is.
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("正在加载中,请稍后...");
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            // Registered here and removed again in onDestroy.
            SysExitUtil.AddActivity(this);

            // 获得便签GUID
            strGuid = this.getIntent().getStringExtra("guid");
            // The extra arrives as a string, e.g. "1" becomes 1 and selects the inbox branch
            // below.
            status = Integer.valueOf(this.getIntent().getStringExtra("status"));
            exChangeId = SpUtils.getString(this, "cutoverexchangeId", "");
            strUserGuid = SpUtils.getString(this, "cutoveradGuid", "");

            dataSet = new ArrayList<InboxDetail>();
            appliction = (MyApplication) getApplication();

            viewstatus = getIntent().getStringExtra("viewstatus");

            viewfileActivity = this;

            // Must run before the switch below, because the switch changes views that InitView
            // looks up, and InitView itself reads status set above.
            InitView();

            // Picks the buttons for the box; e.g. status 2 takes the default branch, showing send
            // (relabelled as resend) and copy while hiding modify and reply.
            switch (status) {
                case 0:// 草稿箱
                    linmodify.setVisibility(View.VISIBLE);
                    linsend.setVisibility(View.VISIBLE);
                    linreply.setVisibility(View.GONE);
                    break;
                case 1:// 收件箱
                    linmodify.setVisibility(View.GONE);
                    linsend.setVisibility(View.GONE);
                    linreply.setVisibility(View.VISIBLE);
                    Txtreceive.setText("发件人：");
                    break;
                default:// 发件箱
                    linmodify.setVisibility(View.GONE);
                    linreply.setVisibility(View.GONE);
                    linsend.setVisibility(View.VISIBLE);
                    linCopy.setVisibility(View.VISIBLE);
                    Txtsend.setText("重发");
                    break;
            }

            String userName = SpUtils.getString(this, "cutoverdisplayName", "");
            // Wrapping the result in message 0 lets the handler, bound to the main thread's looper
            // where this activity is built, touch the views no matter which thread runs the
            // callback.
            WebServiceNetworkAccess.GetNotePaperInfoByGUID(strGuid, exChangeId, strUserGuid, userName,
                    new WebService.Callback() {
                        public void handle(String result) {
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks up every view and registers this activity as the click listener for the action
     * buttons; the title, time and content views get no listener.
     */
    private void InitView() throws Exception {

        linBack = (LinearLayout) findViewById(R.id.LinTopBack);
        linBack.setOnClickListener(this);
        linCHZ = (LinearLayout) findViewById(R.id.linCHZ);
        linCHZ.setOnClickListener(this);

        Txttitle = (TextView) findViewById(R.id.detail_title);
        TxtreceivePerson = (TextView) findViewById(R.id.detail_receivePerson);
        Txttime = (TextView) findViewById(R.id.detail_time);
        Txtcontent = (TextView) findViewById(R.id.detail_content);

        Linfile = (LinearLayout) findViewById(R.id.Linfile);

        linmodify = (LinearLayout) findViewById(R.id.linmodify);
        linmodify.setOnClickListener(this);
        linsend = (LinearLayout) findViewById(R.id.linsend);
        linsend.setOnClickListener(this);
        linreply = (LinearLayout) findViewById(R.id.linreply);
        linreply.setOnClickListener(this);

        Txtreceive = (TextView) findViewById(R.id.detail_receve);

        linCopy = (LinearLayout) findViewById(R.id.linCopy);
        linCopy.setOnClickListener(this);
        linDele = (LinearLayout) findViewById(R.id.lindelete);
        linDele.setOnClickListener(this);
        Txtsend = (TextView) findViewById(R.id.txtsend);

        linReissue = (LinearLayout) findViewById(R.id.linReissue);
        linReissue.setOnClickListener(this);

        linSendSMS = (LinearLayout) findViewById(R.id.sendSMS);
        linSendSMS.setOnClickListener(this);

        // Only status 2 gets the reissue and SMS buttons; otherwise their visibility stays as the
        // layout defines it.
        if (status == 2) {
            linReissue.setVisibility(View.VISIBLE);
            linSendSMS.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A non-string or null argument is treated as an empty answer before parsing.
     */
    private void set_InboxDefail(Object obj) throws Exception {

        String result = "";
        if (obj != null && obj instanceof String) {
            result = (String) obj;
        }

        dataSet = ResolveXML.parseInbox(result);

        // Message 1 is posted only when exactly one record comes back; with zero or several
        // records the title, body and attachments are never filled in. No record at all is shown
        // as no data, like an empty answer.
        if (dataSet.size() == 1) {
            this.handler.sendEmptyMessage(1);
        } else if (dataSet.size() == 0) {
            Toast.makeText(ViewFileActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
        }
        // status 2为发件箱
        if (dataSet.size() > 0 && dataSet.get(0).getIsrollback().equals("1") && status == 2) {
            linCHZ.setVisibility(View.VISIBLE);
        }
    }

    // 转义XML特殊字符（本包的待办详情、回复界面也用它）
    static String escapeXml(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    // 发送
    private void SendEmail() throws Exception {

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.activity_dialog, (ViewGroup) findViewById(R.id.dialog));

        ((TextView) layout.findViewById(R.id.dialogtitle)).setText("确认发送");
        ((TextView) layout.findViewById(R.id.dialogtip)).setText("确定要发送此文件吗？");

        AlertDialog alertDialog = new AlertDialog.Builder(this).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // The XML below needs the loaded detail: with none (not loaded yet, or the load
                // failed) nothing is sent.
                if (dataSet.size() == 0) {
                    Toast.makeText(ViewFileActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                } else if (NetworkUtils.isConnected(ViewFileActivity.this)) {

                    progressDialog = CustomProgressDialog.createDialog(ViewFileActivity.this);
                    progressDialog.setMessage("正在发送中,请稍后...");
                    progressDialog.setCancelable(true);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();

                    // Only the display name and title go through escapeXml; e.g. a title "A<B"
                    // becomes "<title>A&lt;B</title>". The user GUID and device name are inserted
                    // as they are.
                    String userXml;
                    userXml = "<root>";
                    userXml = userXml + "<userguid>" + SpUtils.getString(ViewFileActivity.this, "cutoveradGuid", "") + "</userguid>";
                    userXml = userXml + "<username>" + escapeXml(SpUtils.getString(ViewFileActivity.this, "cutoverdisplayName", "")) + "</username>";
                    userXml = userXml + "<devicename>" + Constants.mobileName + "</devicename>";
                    userXml = userXml + "<title>" + escapeXml(dataSet.get(0).getTitle()) + "</title>";
                    userXml = userXml + "</root>";

                    // 网络数据交互
                    WebServiceNetworkAccess.SendNotePaper(strGuid, exChangeId, userXml,
                            new WebService.Callback() {
                                public void handle(String result) {
                                    Message msg = new Message();
                                    msg.what = 3;
                                    msg.obj = result;
                                    handler.sendMessage(msg);
                                }
                            });

                } else {
                    Toast.makeText(ViewFileActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();

        alertDialog.setView(layout, -1, -1, -1, -1);
        alertDialog.show();
    }

    // 删除
    private void DeleteFile() throws Exception {

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.activity_dialog, (ViewGroup) findViewById(R.id.dialog));

        ((TextView) layout.findViewById(R.id.dialogtitle)).setText("确认删除");
        ((TextView) layout.findViewById(R.id.dialogtip)).setText("确定要删除此文件吗？");

        AlertDialog alertDialog = new AlertDialog.Builder(this).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (dataSet.size() == 0) {
                    Toast.makeText(ViewFileActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                } else if (NetworkUtils.isConnected(ViewFileActivity.this)) {
                    progressDialog = CustomProgressDialog.createDialog(ViewFileActivity.this);
                    progressDialog.setMessage("正在删除,请稍后...");
                    progressDialog.setCancelable(true);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();

                    String userXml;
                    userXml = "<root>";
                    userXml = userXml + "<userguid>" + SpUtils.getString(ViewFileActivity.this, "cutoveradGuid", "") + "</userguid>";
                    userXml = userXml + "<username>" + escapeXml(SpUtils.getString(ViewFileActivity.this, "cutoverdisplayName", "")) + "</username>";
                    userXml = userXml + "<devicename>" + Constants.mobileName + "</devicename>";
                    userXml = userXml + "<title>" + escapeXml(dataSet.get(0).getTitle()) + "</title>";
                    userXml = userXml + "</root>";

                    // status 1 deletes the received copy through DeleteRevNotePaperByGuid; every
                    // other status uses DeleteMyNotePaperByGuid with the same arguments.
                    if (status == 1) {// 收件箱
                        WebServiceNetworkAccess.DeleteRevNotePaperByGuid(strGuid, exChangeId, strUserGuid, userXml,
                                new WebService.Callback() {
                                    public void handle(String result) {
                                        // Only the exact answer "1" counts as success and posts
                                        // message 4; anything else, null included, posts message 2
                                        // with the failure text.
                                        if (result != null && "1".equals(result)) {
                                            handler.sendEmptyMessage(4);
                                        } else {
                                            Message msg = new Message();
                                            msg.what = 2;
                                            msg.obj = "删除失败";
                                            handler.sendMessage(msg);
                                        }
                                    }
                                });
                    } else {
                        WebServiceNetworkAccess.DeleteMyNotePaperByGuid(strGuid, exChangeId, strUserGuid, userXml,
                                new WebService.Callback() {
                                    public void handle(String result) {
                                        if (result != null && "1".equals(result)) {
                                            handler.sendEmptyMessage(4);
                                        } else {
                                            Message msg = new Message();
                                            msg.what = 2;
                                            msg.obj = "删除失败";
                                            handler.sendMessage(msg);
                                        }
                                    }
                                });

                    }

                } else {
                    Toast.makeText(ViewFileActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();

        alertDialog.setView(layout, -1, -1, -1, -1);
        alertDialog.show();
    }

    /**
     * Message codes: 0 load answer, 1 render the record, 2 dismiss the dialog and toast msg.obj, 3
     * send answer, 4 delete succeeded, 5 reload. Any exception in a case is caught and printed,
     * and super.handleMessage still runs.
     */
    public Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:// 更新UI

                        String result = (String) msg.obj;
                        // Sorts the answer: real content is parsed; "" or "<root />" shows no
                        // data; "anyType" or null fall to the else branch and show the
                        // abnormal-error string resource.
                        if (result != null && !result.equals("anyType") && !result.equals("")
                                && !result.equals("<root />")) {
                            set_InboxDefail(msg.obj);
                        } else {
                            if (result != null && (result.equals("") || result.equals("<root />"))) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                Toast.makeText(ViewFileActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();

                            } else {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                Toast.makeText(ViewFileActivity.this, getResources().getString(R.string.abnormal), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                        // Runs after every branch, so the dialog closes even when parsing
                        // succeeded and no toast was shown.
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        break;

                    // Posted only by set_InboxDefail, and only when the parse gave exactly one
                    // record.
                    case 1:// 更新UI
                        InitAttView();
                        break;
                    case 2:
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        // Used for delete failures and download outcomes; the text comes from
                        // msg.obj.
                        Toast.makeText(ViewFileActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();

                        break;
                    case 3:
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        // Null, empty and "anyType" all fail; any other non-empty string except
                        // "1" fails too.
                        String strSend = (String) msg.obj;
                        if (strSend != null && !strSend.equals("") && !strSend.equals("anyType")) {
                            if (strSend.equals("1")) {

                                Toast.makeText(ViewFileActivity.this, "发送成功", Toast.LENGTH_SHORT).show();

                                // 更新发件箱未读数量
                                Message msg_ = new Message();
                                // Tells MainActivity to refresh the count for this box, with
                                // status as a string, e.g. "2".
                                msg_.what = 3;
                                msg_.obj = String.valueOf(status);
                                if (MainActivity.mainAct != null)
                                    MainActivity.mainAct.handler.sendMessage(msg_);

                                // The screen closes only on success; after a failure it stays so
                                // the user can retry.
                                finish();

                            } else {
                                Toast.makeText(ViewFileActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ViewFileActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case 4:
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        Toast.makeText(ViewFileActivity.this, "删除成功", Toast.LENGTH_SHORT).show();

                        // viewstatus "1" asks MainActivity to refresh counts with message 3; "2"
                        // refreshes SelectRelationActivity and sends MainActivity message 2 with
                        // an unread count of 0; null or any other value posts nothing.
                        if (viewstatus != null && viewstatus.equals("1")) {
                            // 收件箱 更新收件箱数目
                            Message msg1_ = new Message();
                            msg1_.what = 3;
                            msg1_.obj = String.valueOf(status);
                            MainActivity.mainAct.handler.sendMessage(msg1_);
                        } else if (viewstatus != null && viewstatus.equals("2")) {
                            // 草稿箱 更新草稿箱数量
                            if (SelectRelationActivity.selectactivity != null)
                                SelectRelationActivity.selectactivity.handler.sendEmptyMessage(4);

                            // 更新收件箱数量
                            Message msg1_ = new Message();
                            msg1_.what = 2;
                            msg1_.obj = String.valueOf(0);// 未读数置为0
                            // 回执草稿也可从急要件列表打开，其时没有列表界面
                            if (MainActivity.mainAct != null)
                                MainActivity.mainAct.handler.sendMessage(msg1_);

                        }

                        // Reached for every viewstatus, so a successful delete always closes the
                        // screen.
                        finish();
                        break;
                    case 5:// 根据guid再次加载
                        try {
                            // Reloads through UplistData; the answer comes back as message 0 and,
                            // with one record, re-renders the screen.
                            UplistData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Same request as in onCreate but without creating a new progress dialog; case 0 only
     * dismisses one that is still showing.
     */
    private void UplistData() throws Exception {

        String userName = SpUtils.getString(this, "cutoverdisplayName", "");
        WebServiceNetworkAccess.GetNotePaperInfoByGUID(strGuid, exChangeId, strUserGuid, userName,
                new WebService.Callback() {
                    public void handle(String result) {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the SysExitUtil registration from onCreate.
        SysExitUtil.RemoveActivity(this);
    }

    @Override
    public void onClick(View v) {
        // The whole switch is in one try: an action read on an empty dataSet throws
        // IndexOutOfBoundsException, which is caught and printed, so the click does nothing.
        try {
            switch (v.getId()) {
                case R.id.LinTopBack:// 返回
                    finish();
                    break;
                case R.id.sendSMS: // 短信
                    Intent sendsms = new Intent(this, SendSMSActivity.class);
                    // Uses the GUID from the loaded record, not the strGuid extra this screen was
                    // opened with.
                    sendsms.putExtra("guid", dataSet.get(0).getGuid());
                    startActivity(sendsms);
                    break;
                case R.id.linReissue: // 重发
                    Intent reissue = new Intent(this, ReissueActivity.class);
                    reissue.putExtra("guid", dataSet.get(0).getGuid());
                    startActivity(reissue);
                    break;
                case R.id.linmodify: // 修改
                    // The detail reaches WriteEmailActivity through the application object; the
                    // intent carries only the title text.
                    appliction.setInboxDetail(dataSet.get(0));

                    Intent intent = new Intent(this, WriteEmailActivity.class);
                    intent.putExtra("titletip", "修改便笺");
                    startActivity(intent);
                    break;
                case R.id.linreply: // 回复
                    Intent intentReply = new Intent(this, WriteEmailActivity.class);

                    // Cleared first so the reply has exactly the one recipient added below.
                    appliction.removeAllUser();

                    // 只保留发件人作为回复对象
                    User u = new User();
                    u.setDisplayName(dataSet.get(0).getDispatchperson());
                    u.setAdGuid(dataSet.get(0).getDispatchpersonguid());
                    u.setSysflag(dataSet.get(0).getSendsysflag());
                    // The sender's exchange ID comes from the record's send flag.
                    u.setExchangeID(dataSet.get(0).getSendflag());

                    appliction.addUser(u);

                    intentReply.putExtra("IsSelPerson", true);
                    // The reply is linked to the record's parent GUID rather than its own.
                    intentReply.putExtra("returnguid", dataSet.get(0).getParentguid());
                    intentReply.putExtra("titletip", "回复便签");
                    intentReply.putExtra("titletContent", "RE:" + dataSet.get(0).getTitle());
                    startActivity(intentReply);
                    break;

                case R.id.linsend: // 发送
                    SendEmail();// 弹框
                    break;
                case R.id.linCopy: // 复制
                    // The recipient list is rebuilt from the record before the compose screen
                    // opens.
                    appliction.removeAllUser();

                    if (dataSet != null && dataSet.size() > 0) {
                        // The four fields are parallel semicolon lists; e.g. names "A;B" and GUIDs
                        // "g1;g2" give two users, A/g1 and B/g2.
                        String[] zsgArrName = dataSet.get(0).getZsorg().split(";");

                        String[] zsgArrGuid = dataSet.get(0).getZsorgadguid().split(";");

                        String[] sysFlayArr = dataSet.get(0).getSysflag().split(";");

                        String[] serverFlagArr = dataSet.get(0).getServerflag().split(";");

                        // The loop count comes from the GUID list; an empty field splits to one
                        // empty entry, and the equals("") checks below leave that property unset.
                        for (int i = 0; i < zsgArrGuid.length; i++) {
                            User rUser = new User();

                            if (!dataSet.get(0).getZsorg().equals(""))
                                rUser.setDisplayName(zsgArrName[i]);
                            if (!dataSet.get(0).getZsorgadguid().equals(""))
                                rUser.setAdGuid(zsgArrGuid[i]);
                            if (!dataSet.get(0).getSysflag().equals(""))
                                rUser.setSysflag(sysFlayArr[i]);
                            if (!dataSet.get(0).getServerflag().equals(""))
                                rUser.setExchangeID(serverFlagArr[i]);

                            appliction.addUser(rUser);
                        }

                        Intent intentCopy = new Intent(this, WriteEmailActivity.class);
                        intentCopy.putExtra("IsSelPerson", true);
                        startActivity(intentCopy);
                    }
                    break;
                case R.id.lindelete: // 删除
                    DeleteFile();
                    break;
                case R.id.linCHZ: // 点击撤回按钮
                    // Recall screen gets the record's GUID with fixed rollbackStatus "0" and
                    // docType "290".
                    Intent Cintent = new Intent(this, FileRollBackActivity.class);
                    Cintent.putExtra("strGuid", dataSet.get(0).getGuid());
                    Cintent.putExtra("rollbackStatus", "0");
                    Cintent.putExtra("docType", "290");

                    startActivity(Cintent);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the header and body from record 0, turns the content from HTML into styled text, then
     * rebuilds the attachment rows.
     */
    private void InitAttView() throws Exception {
        Txttitle.setText(dataSet.get(0).getTitle());

        // Inbox notes show the sender; every other box shows the recipient list string.
        if (status == 1)
            TxtreceivePerson.setText(dataSet.get(0).getDispatchperson());
        else
            TxtreceivePerson.setText(dataSet.get(0).getZsorg());

        Txttime.setText(dataSet.get(0).getDispatchtime());
        Txtcontent.setText(Html.fromHtml(dataSet.get(0).getContent()));

        LinearLayout lLayout;

        // Emptied first so a reload through message 5 does not stack duplicate rows.
        Linfile.removeAllViews();

        // With no attachment list the text fields are already filled and the attachment area stays
        // empty.
        if (dataSet.get(0).getAttachment() == null)
            return;

        for (int i = 0; i < dataSet.get(0).getAttachment().size(); i++) {
            // Copied into final locals so each row's click listener keeps its own URL and GUID.
            final String loadUrl = dataSet.get(0).getAttachment().get(i).getAttUrl();
            final String loadFileGuid = dataSet.get(0).getAttachment().get(i).getAttGuidString();
            lLayout = new LinearLayout(this);

            TextView tv = new TextView(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

            lLayout.setLayoutParams(lp);
            // Ids follow the loop index: 0, 1, 2 and so on.
            tv.setId(i);
            // dip2px turns 20 and 10 dp into pixels for the padding, so it keeps its size on every
            // screen density.
            tv.setPadding(DensityUtil.dip2px(this, 20), 0, 0, DensityUtil.dip2px(this, 10));
            tv.setTextColor(Color.BLUE); // 蓝色
            tv.setTextSize(16);
            tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // Numbered from 1; e.g. the second attachment named "a.pdf" with length string "3KB"
            // shows as "2、a.pdf(3KB)".
            tv.setText((i + 1) + "、" + dataSet.get(0).getAttachment().get(i).getAttFileNameString() + "("
                    + dataSet.get(0).getAttachment().get(i).getAttFileLengthString() + ")");
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    progressDialog = CustomProgressDialog.createDialog(ViewFileActivity.this);
                    progressDialog.setMessage("正在加载中,请稍后...");
                    progressDialog.setCancelable(true);
                    progressDialog.show();

                    // Needs mounted external storage, because the file is saved under its root
                    // directory.
                    if (android.os.Environment.getExternalStorageState().equals(
                            android.os.Environment.MEDIA_MOUNTED)) {
                        final String root = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();

                        if (NetworkUtils.isConnected(ViewFileActivity.this)) {
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        // Each attachment gets its own folder,
                                        // root/jhoaMobile/temp/<attachment GUID>; createPath and
                                        // download are inherited from DownLoadAct.
                                        createPath(root + "/jhoaMobile/temp/" + loadFileGuid);

                                        int ret = download(loadUrl, root + "/jhoaMobile/temp/" + loadFileGuid
                                                + "/");
                                        // Return codes are handled as 1 saved, 0 failed and 2 WPS
                                        // missing; each posts message 2 with its own text.
                                        if (ret == 1) {
                                            if (progressDialog.isShowing())
                                                progressDialog.dismiss();

                                            Message msg = new Message();
                                            msg.what = 2;
                                            msg.obj = "下载完成,文件已存放在" + root + "/jhoaMobile/temp/" + loadFileGuid + "/目录下";
                                            // Sent through the handler so the toast is shown on
                                            // the main thread instead of this worker thread.
                                            handler.sendMessage(msg);
                                        } else if (ret == 0) {
                                            if (progressDialog.isShowing())
                                                progressDialog.dismiss();

                                            Message msg = new Message();
                                            msg.what = 2;
                                            msg.obj = "文件下载失败";
                                            handler.sendMessage(msg);
                                        } else if (ret == 2) {// 判断是否是wps，如果不是，提示用户到市场下载
                                            if (progressDialog.isShowing())
                                                progressDialog.dismiss();

                                            Message msg = new Message();
                                            msg.what = 2;
                                            msg.obj = "请到移动应用下载中心下载WPS Office应用程序";
                                            handler.sendMessage(msg);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        } else {
                            // No network: the dialog is closed at once and no thread is started.
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();

                            Toast.makeText(ViewFileActivity.this, "网络不给力,请检查网络连接或稍后再试",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                        Toast.makeText(ViewFileActivity.this, "请插入SD卡", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            lLayout.addView(tv);
            // Each label sits in its own row container, added to Linfile in attachment order.
            Linfile.addView(lLayout);
        }
    }

}
