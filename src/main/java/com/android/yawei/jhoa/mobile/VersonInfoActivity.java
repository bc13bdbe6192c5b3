/*
 * Shows the installed version next to the newest release and test versions from the server, and
 * offers buttons that download and install an update. On start, if the network is up,
 * `UpdateVersion.getVersion` reports back through `handler` as message 17. That message parses the
 * reply into the static `versionInfo` and shows or hides the update buttons. Each button builds,
 * but does not show, a confirm dialog via `DownLoadVersion`, then starts an `UpdateThread` with a
 * type and the same handler. The handler's numbered cases close dialogs, show toasts, show the
 * confirm dialog, and drive a progress notification while `DownloadUpdate` runs.
 */
package com.android.yawei.jhoa.mobile;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.android.yawei.jhoa.adapter.BaseActivity;
import com.android.yawei.jhoa.bean.ClientVersionInfo;
import com.android.yawei.jhoa.bean.DataSet;
import com.android.yawei.jhoa.factory.UpdateVersion;
import com.android.yawei.jhoa.ui.CustomProgressDialog;
import com.android.yawei.jhoa.utils.Constants;
import com.android.yawei.jhoa.utils.DownloadUpdate;
import com.android.yawei.jhoa.utils.NetworkUtils;
import com.android.yawei.jhoa.utils.SpUtils;
import com.android.yawei.jhoa.utils.SysExitUtil;
import com.android.yawei.jhoa.utils.UpdateThread;
import com.android.yawei.jhoa.webservice.WebService;
import com.fenlerix.jhoa.mobile.R;

public class VersonInfoActivity extends BaseActivity implements View.OnClickListener{

	private Button butGx;
	private Button butHy;
	private Button butGxBottom;
	private LinearLayout linBack;
	private TextView currentVersion;
	private TextView newVersion;
	private TextView toptitle;
	private TextView centertitle;
	private TextView bottomtitle;
	private TextView bottomVersion;
	private CustomProgressDialog progressDialog;
	private CustomProgressDialog progressDialogLogIn;
	/**
	 * Static, so it outlives this activity; it stays null until message 17 parses a reply, and
	 * every button checks it before use, posting 16 when it is null.
	 */
	public static DataSet<ClientVersionInfo> versionInfo;
	private  boolean isNetConn = false;
	/**
	 * Set by every button so that case 11 toasts "already latest" only after a user action.
	 */
	private boolean isAutoStatus = false;
	private AlertDialog dialogNewApp;//新版本提示
	public Notification downloadNotification;// 下载通知栏
	public NotificationManager downloadNM;
	/**
	 * A fixed id, so each progress update replaces the same notification instead of adding new
	 * ones.
	 */
	public static final int downNotiID = 519;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.versoninfoactivity);
		// Registered here and removed in `onDestroy`.
		SysExitUtil.AddActivity(this);
        InitView();
	}
	
	private void InitView() 
	{
		linBack = (LinearLayout)findViewById(R.id.LinTopBack);
		linBack.setOnClickListener(this);   
		butGx = (Button)findViewById(R.id.butGx);
		butGx.setOnClickListener(this); 
		butHy = (Button)findViewById(R.id.butHy);
		butHy.setOnClickListener(this); 
		butGxBottom = (Button)findViewById(R.id.butGxBottom);
		butGxBottom.setOnClickListener(this);
		currentVersion = (TextView)findViewById(R.id.currentVersion);
		newVersion = (TextView)findViewById(R.id.newVersion);
		bottomVersion = (TextView)findViewById(R.id.bottomVersion);
		toptitle = (TextView)findViewById(R.id.toptitle);
		centertitle = (TextView)findViewById(R.id.centertitle);
		bottomtitle = (TextView)findViewById(R.id.bottomtitle);
		// Checked once here; with no network, no version fetch is made and the buttons keep their
		// layout visibility.
		isNetConn = NetworkUtils.isConnected(this);
		// The condition compares two fixed literals and is false, so the else branch runs and sets
		// the release-version labels.
		if("1".equals("0"))
		{
			currentVersion.setText(Constants.VERSIONDEBUG_ID);
			toptitle.setText("当前测试版：");
			centertitle.setText("最新测试版：");
			bottomtitle.setText("最新正式版：");
		}
		else 
		{
			currentVersion.setText(Constants.VERSION_ID);
			toptitle.setText("当前正式版：");
			centertitle.setText("最新正式版：");
			bottomtitle.setText("最新测试版：");
		}
		if(isNetConn)
		{
			progressDialog = CustomProgressDialog
					.createDialog(this);
			progressDialog.setMessage("获取版本信息，请稍后...");
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			UpdateVersion.getVersion(Constants.APPGUID, new WebService.Callback() {		
				@Override
				public void handle(String result) {
					Message msg = new Message();
					// The raw reply, possibly null or empty, is passed on as is; case 17 decides
					// whether it is usable.
					msg.what = 17;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			});
		}
	}

	@Override
	public void onClick(View v) 
	{
		try 
		{
			switch (v.getId()) {
			case R.id.LinTopBack:
				finish();
				break;
			case R.id.butGx:  //更新正式版
				// Release update: shows the progress dialog, rechecks the network, and prepares
				// `dialogNewApp` before starting the thread, so case 12 has a dialog to show.
				isAutoStatus = true;
				progressDialogLogIn = CustomProgressDialog.createDialog(this);
				progressDialogLogIn.setMessage("版本更新中,请稍后...");
				progressDialogLogIn.setCancelable(true);
				progressDialogLogIn.show();
				isNetConn = NetworkUtils.isConnected(this);
				if(isNetConn)
				{
					if(versionInfo != null)
					{
						int type = 1;
						// This is the same fixed comparison as in `InitView`, so `type` stays 1
						// and the release URL and length are used.
						if("1".equals("0"))
						{
							type = 2;
							DownLoadVersion(versionInfo.get(0).getDebugurl(),versionInfo.get(0).getDebuglength());
						}
						else
						{
							DownLoadVersion(versionInfo.get(0).getUrl(),versionInfo.get(0).getLength());
						}
						UpdateThread ut = new UpdateThread(handler,this,type);
						ut.start();
					}
					else{
						handler.sendEmptyMessage(16);
					}
				}
				else
				{
					handler.sendEmptyMessage(7);
				}
				break;
			// Test-version update: uses the debug URL and length, and type 2 for the thread.
			case R.id.butGxBottom:  //更新测试版
				isAutoStatus = true;
				progressDialogLogIn = CustomProgressDialog.createDialog(this);
				progressDialogLogIn.setMessage("版本更新中,请稍后...");
				progressDialogLogIn.setCancelable(true);
				progressDialogLogIn.show();
				isNetConn = NetworkUtils.isConnected(this);
				if(isNetConn)
				{
					if(versionInfo != null)
					{
						DownLoadVersion(versionInfo.get(0).getDebugurl(),versionInfo.get(0).getDebuglength());
						UpdateThread ut = new UpdateThread(handler,this,2);
						ut.start();
					}
					else{
						handler.sendEmptyMessage(16);
					}
				}
				else
				{
					handler.sendEmptyMessage(7);
				}
				break;
			// Uses the release URL and length with type 0.
			case R.id.butHy:  //回退
				isAutoStatus = true;
				progressDialogLogIn = CustomProgressDialog.createDialog(this);
				progressDialogLogIn.setMessage("版本更新中,请稍后...");
				progressDialogLogIn.setCancelable(true);
				progressDialogLogIn.show();
				isNetConn = NetworkUtils.isConnected(this);
				if(isNetConn)
				{
					if(versionInfo != null)
					{
						DownLoadVersion(versionInfo.get(0).getUrl(),versionInfo.get(0).getLength());
						UpdateThread ut = new UpdateThread(handler,this,0);
						ut.start();
					}
					else
					{
						handler.sendEmptyMessage(16);
					}
				}
				else
				{
					handler.sendEmptyMessage(7);
				}
				break;
			}
		} catch (Exception e) {
			// Any exception from the click paths shows the "check failed" toast through case 10.
			handler.sendEmptyMessage(10);
		}
	}

	/**
	 * Message codes: 7 means no network, 10 check failed, 11 already latest, 12 show the confirm
	 * dialog, 13 hide it, 14 download failed, 15 progress, 16 no version info, and 17 version
	 * reply.
	 */
	public Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case 7:
					//异常
					if (progressDialogLogIn != null
							&& progressDialogLogIn.isShowing()) {
						progressDialogLogIn.dismiss();
					}
					Toast.makeText(VersonInfoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					break;
				case 10:
					//检测失败
					if (progressDialogLogIn != null
							&& progressDialogLogIn.isShowing()) {
						progressDialogLogIn.dismiss();
					}
					Toast.makeText(VersonInfoActivity.this, "检测失败", Toast.LENGTH_SHORT).show();
					break;
				case 11:
					//已是最新版本
					if (progressDialogLogIn != null
							&& progressDialogLogIn.isShowing()) {
						progressDialogLogIn.dismiss();
					}
					if (isAutoStatus) {
						Toast.makeText(VersonInfoActivity.this, "已经是最新版本，无需下载", Toast.LENGTH_SHORT).show();
					} 
					break;
				case 12:
					//更新
					// 有新版本，弹出窗口
					if (progressDialogLogIn != null
                            && progressDialogLogIn.isShowing()) {
                        progressDialogLogIn.dismiss();
                    }
					dialogNewApp.show();
					break;
				case 13:
					// This assumes `DownLoadVersion` has already set `dialogNewApp`, which happens
					// before any `UpdateThread` starts.
					if (dialogNewApp.isShowing()) {
						dialogNewApp.dismiss();// 消失窗口
					}
					break;
				case 14:
					Toast.makeText(VersonInfoActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
					break;
				case 15: // 正在下载
					Bundle b = msg.getData();
					int progressCount = b.getInt("progressValue");
					String apkName = b.getString("apkName");
					// The bundle carries `progressValue` (0–100) and `apkName`; below 100, the bar
					// and the percent label are updated, for example 42 gives a bar at 42 of 100
					// and the text "42%".
					if (progressCount != 100) {
						if (downloadNotification == null) {
							addDownloadNotification(apkName, downNotiID);
						}
						downloadNotification.contentView.setProgressBar(R.id.pb,
								100, progressCount, false);
						downloadNotification.contentView.setTextViewText(
								R.id.down_rate, progressCount + "%");
					} else { // 下载成功后，对Notification的设定
						if (downloadNotification == null) {
							addDownloadNotification(apkName, downNotiID);
						}
						Intent intent = new Intent("");
						PendingIntent
								.getBroadcast(VersonInfoActivity.this, 0, intent, 0);
					}
					// Reposting under the same id is what makes the changed `RemoteViews` appear.
					downloadNM.notify(downNotiID, downloadNotification);
					break;
				case 16:
					if (progressDialogLogIn != null
							&& progressDialogLogIn.isShowing()) {
						progressDialogLogIn.dismiss();
					}
					Toast.makeText(VersonInfoActivity.this, "还原失败", Toast.LENGTH_SHORT).show();
					break;
				case 17: //获取版本信息
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					String strVersionInfor = (String) msg.obj;
					// It treats null, "" or "anyType" like a failed fetch and leaves the labels
					// and buttons unchanged.
					if (strVersionInfor != null
							&& !strVersionInfor.equals("")
							&& !"anyType".equals(strVersionInfor)) 
					{
						versionInfo = UpdateVersion
								.parseVersion(strVersionInfor);
						if("1".equals("0"))
						{
							butHy.setVisibility(View.VISIBLE);
							newVersion.setText(versionInfo.get(0).getDebugversion());
							bottomVersion.setText(versionInfo.get(0).getVersion());
							if(SpUtils.getString(VersonInfoActivity.this,"cutoverexchangeId", "").equals("00010000000000000058"))
							{
								if(!Constants.VERSIONDEBUG_ID.equals(versionInfo.get(0).getDebugversion()))
								{
									butGx.setVisibility(View.VISIBLE);
								}
							}
						}
						else
						{
							// It uses only the first parsed entry. The release version goes in the
							// centre and the test version at the bottom. `butGx` appears when the
							// server release differs from `Constants.VERSION_ID`; for example, if
							// the installed version is "2.0" and the server has "2.1", it becomes
							// visible.
							newVersion.setText(versionInfo.get(0).getVersion());
							bottomVersion.setText(versionInfo.get(0).getDebugversion());
							//显示更新按钮
							if(!Constants.VERSION_ID.equals(versionInfo.get(0).getVersion()))
							{
								butGx.setVisibility(View.VISIBLE);
							}
							//特定交换号用户显示测试版更新按钮
							if(SpUtils.getString(VersonInfoActivity.this,"cutoverexchangeId", "").equals("00010000000000000058"))
							{
								//最新测试版!=当前测试版
								if(!Constants.VERSIONDEBUG_ID.equals(versionInfo.get(0).getDebugversion()))
								{
									// This only applies when the stored exchange id matches the
									// fixed value and the server test version differs from
									// `Constants.VERSIONDEBUG_ID`.
									butGxBottom.setVisibility(View.VISIBLE);
								}
							}
						}
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
		}
		}
	};
	
	 /**
	  * It only builds the dialog, and case 12 shows it. The URL and length are captured for the
	  * positive button, which adds the progress notification and starts `DownloadUpdate` with this
	  * activity's handler. If that throws, message 14 is posted.
	  */
	 private void DownLoadVersion(final String downUrl,final String downLength) throws Exception
	 {
		 LayoutInflater inflater = getLayoutInflater();
		   View layout = inflater.inflate(R.layout.activity_dialog,
		     (ViewGroup) findViewById(R.id.dialog));
		   TextView dialogTitle = (TextView)layout.findViewById(R.id.dialogtitle);
		   dialogTitle.setText("新版本提醒");
		   TextView dialogTiptext = (TextView)layout.findViewById(R.id.dialogtip);
		   dialogTiptext.setText("程序有新版本，请立即更新");
		   dialogNewApp = new AlertDialog.Builder(this)
		   .setPositiveButton("确定", new DialogInterface.OnClickListener()
		   {
		    @Override
		    public void onClick(DialogInterface dialog, int whichButton)
		    {
		     // 下载新版本apk文件
		    	try 
		    	{
		    		addDownloadNotification("金宏办公.apk",downNotiID);
		    		DownloadUpdate dw = new DownloadUpdate("金宏办公.apk", downUrl, downLength,
		    				VersonInfoActivity.this,handler);
		    		dw.start();
				} catch (Exception e) {
					handler.sendEmptyMessage(14);
				}
		    }
		   })
		   .setCancelable(false).create();// 创建
		   // It uses the inflated custom layout for the title and tip text, with -1 passed for
		   // each spacing value.
		   dialogNewApp.setView(layout, -1, -1, -1, -1);
	 }
	 
	 
	 /**
	  * Each call replaces `downloadNM` and `downloadNotification` with new ones. The progress bar
	  * has a maximum of 100 and starts at 0 with "0%". Case 15 calls this only when no
	  * notification exists yet.
	  */
	 public void addDownloadNotification(String apkname, int noticeid) throws Exception
		{		
			downloadNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);					
			downloadNotification = new Notification(R.drawable.step_2_downnoti, apkname + "正在下载...",
					System.currentTimeMillis());			
			downloadNotification.contentView = new RemoteViews(getPackageName(),
					R.layout.step_2_notification);								
			downloadNotification.contentView.setProgressBar(R.id.pb, 100, 0, false);
			downloadNotification.contentView.setTextViewText(R.id.down_tv, apkname);
			downloadNotification.contentView.setTextViewText(R.id.down_rate, "0%");
			Intent notificationIntent = new Intent();
			downloadNotification.contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, 0);
			downloadNM.notify(noticeid, downloadNotification);
		}
	
	 
	 @Override
	 public void onDestroy() {
			super.onDestroy();
			// This balances `AddActivity` in `onCreate`.
			SysExitUtil.RemoveActivity(this);
	}
}
