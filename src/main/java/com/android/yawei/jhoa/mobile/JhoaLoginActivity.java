/*
 * Runs the login screen. On start it checks the network and launches an update check, and the
 * results come back as handler messages that show update dialogs, download progress and an unzip
 * step. A login tap stores the typed credentials, reads the chosen VPN address and, through
 * message 3, initialises the VPN SDK and logs in with username and password. The VPN callback then
 * starts a web-service user check built from device details; status "0" leads to message 8, which
 * saves the profile, sets the service URL and opens the home screen. Most steps hand off through
 * the one handler, and failures log out of the VPN and report through message 1.
 */
package com.android.yawei.jhoa.mobile;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.yawei.cordova.webview.CordovaWebview;
import com.android.yawei.jhoa.adapter.BaseActivity;
import com.android.yawei.jhoa.bean.UserCheckCode;
import com.android.yawei.jhoa.bean.UserStatusBean;
import com.android.yawei.jhoa.dialog.SelectVPNDialog;
import com.android.yawei.jhoa.factory.ResolveXML;
import com.android.yawei.jhoa.factory.WebServiceNetworkAccess;
import com.android.yawei.jhoa.ui.CustomProgressDialog;
import com.android.yawei.jhoa.utils.AppUtils;
import com.android.yawei.jhoa.utils.Constants;
import com.android.yawei.jhoa.utils.DownloadUpdate;
import com.android.yawei.jhoa.utils.FileUtils;
import com.android.yawei.jhoa.utils.MyApplication;
import com.android.yawei.jhoa.utils.NetworkUtils;
import com.android.yawei.jhoa.utils.SpUtils;
import com.android.yawei.jhoa.utils.SysExitUtil;
import com.android.yawei.jhoa.utils.UnzipFromAssets;
import com.android.yawei.jhoa.utils.UpdateThread;
import com.android.yawei.jhoa.webservice.WebService;
import com.android.yawei.jhoa.webview.MainViewWebview;
import com.sangfor.vpn.IVpnDelegate;
import com.sangfor.vpn.auth.SangforNbAuth;
import com.sangfor.vpn.common.VpnCommon;
import com.fenlerix.android.appframework.utils.DensityUtil;
import com.fenlerix.jhoa.mobile.R;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class JhoaLoginActivity extends BaseActivity implements OnClickListener, IVpnDelegate {
	/**
	 * Both update dialogs are built only in InitView when the network is up, before UpdateThread
	 * starts, because handler cases 12, 13 and 16 call show() or isShowing() on them.
	 */
	private AlertDialog dialogNewApp;
	private AlertDialog dialogNewZip;
	private String appName;
	/**
	 * Points at the text box of the new-version dialog; case 12 writes the update notes into it.
	 * InitAppRes uses a local of the same name, so this field is never re-pointed to the resource
	 * dialog.
	 */
	private EditText dialogtip;
	private EditText editUserName;
	private EditText editUserPwd;
	private Button butLogin;
	private Button butlogout;
	private TextView txt_loginMode;
	/**
	 * Copied from the edit boxes on a valid login tap, then read later by doVpnLogin and
	 * GetUserInfoFromMobile, which run after asynchronous callbacks rather than reading the views
	 * again.
	 */
	private String strUserName;
	private String strUserPwd;
	/**
	 * A single slot shared by the VPN, user-check, device-check and unzip steps; each step
	 * replaces it with a new dialog, and the handler's dismiss cases close whichever one was
	 * created last.
	 */
	private CustomProgressDialog progressDialog=null;
	private ProgressBar progtessBar;
	private TextView textProleght;
	/**
	 * Created by InitDilogProgress when a download starts; cases 14 and 15 null-check it because
	 * it does not exist until a download dialog button is pressed.
	 */
	private Dialog dialog_accesscode;// 进度条dialog
	private boolean isNetConn;// 记录当前网络状
	private ScrollView mScrollView;
	/**
	 * Shared by both edit boxes. vId is read when the delayed runnable runs, not when it is
	 * posted, so if a second touch lands within 300 ms, both pending runnables focus the box
	 * touched last.
	 */
	private OnTouchListener OnTouchListener = new OnTouchListener() {
		int vId = 0;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			vId = v.getId();
			// Only the finger-up event scrolls the form to its bottom after 300 ms.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				},300);
			}
			// Posted for every touch event, including down and move, so one tap queues several
			// identical focus swaps.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (editUserName.getId() == vId) {
						editUserPwd.clearFocus();
						editUserName.requestFocus();
					} else {
						editUserName.clearFocus();
						editUserPwd.requestFocus();
					}
				}
			}, 300);
			// Returning false leaves the event unconsumed, so the EditText still handles cursor
			// placement and the keyboard as usual.
			return false;
		}
	};
	/**
	 * Public static reference to the latest instance, assigned in onCreate.
	 */
	public static JhoaLoginActivity activity;
	/**
	 * Created in a field initializer, so it is bound to the main thread's looper; background
	 * callbacks post here to touch views. Any exception inside a case is caught and only printed,
	 * so a failed step can leave a progress dialog on screen.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				// Message 0 starts the server-side user check; the VPN callback sends it after a
				// successful login, and so does CheckMachineCode when it has no user bean.
				case 0:
					if(progressDialog!=null&&progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					GetUserInfoFromMobile();
					break;
				// The general error path: it closes the current progress dialog and shows msg.obj
				// as a toast, so senders must always set obj.
				case 1:
					if(progressDialog!=null&&progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					Toast.makeText(JhoaLoginActivity.this,msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				case 2:
					if(progressDialog!=null&&progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					break;
				// Sent by the login button after the progress dialog is shown. It registers this
				// activity as the SDK's delegate before initSslVpn so that vpnCallback receives
				// the results, then requests a password login (type 1).
				case 3:
					SangforNbAuth.getInstance_2().init(JhoaLoginActivity.this,JhoaLoginActivity.this);
					if(!initSslVpn()){
						Message msg3=new Message();
						msg3.what = 1;
						msg3.obj ="VPN\u521d\u59cb\u5316\u5931\u8d25\uff01";
						handler.sendMessage(msg3);
					}
					doVpnLogin(1);
					break;
				case 5:
					UserStatusBean statusBean;
					// Case 5 expects the bean under the "userinfo" key and hands it to the device
					// check, which forwards it as message 8 once the device is confirmed.
					statusBean=(UserStatusBean)msg.getData().getSerializable("userinfo");
					CheckMachineCode(statusBean);
					break;
				case 7:
					if(progressDialog!=null&&progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					Toast.makeText(JhoaLoginActivity.this,"\u7f51\u7edc\u5f02\u5e38", Toast.LENGTH_SHORT).show();
					break;
				case 8:
					try {
						// The profile is written twice: once under "cutover"-prefixed keys and
						// once under the plain keys. InitView reads the plain "userName" key to
						// prefill the next login.
						final UserStatusBean bean = (UserStatusBean) msg.getData().getSerializable("userinfo");
						SpUtils.setString(JhoaLoginActivity.this,"cutoveruserName",bean.getAccountname());
						SpUtils.setString(JhoaLoginActivity.this,"cutoverdisplayName",bean.getName());
						SpUtils.setString(JhoaLoginActivity.this,"cutoverdepart",bean.getDepart());
						SpUtils.setString(JhoaLoginActivity.this,"cutoveradGuid",bean.getUserguid());
						SpUtils.setString(JhoaLoginActivity.this,"cutoverexchangeId",bean.getExchangeid());
						SpUtils.setString(JhoaLoginActivity.this,"cutoversysflag",bean.getFlag());

						SpUtils.setString(JhoaLoginActivity.this,"userName",bean.getAccountname());
						SpUtils.setString(JhoaLoginActivity.this,"displayName",bean.getName());
						SpUtils.setString(JhoaLoginActivity.this,"depart",bean.getDepart());
						SpUtils.setString(JhoaLoginActivity.this,"adGuid",bean.getUserguid());
						SpUtils.setString(JhoaLoginActivity.this,"exchangeId",bean.getExchangeid());
						SpUtils.setString(JhoaLoginActivity.this,"sysflag",bean.getFlag());
						// A null oaurl throws here and lands in the catch below, which logs out of
						// the VPN and reports failure, the same outcome as an empty value except
						// for the message.
						if(!bean.getOaurl().equals("")){
							Constants.isLogin = true;
							Constants.WEB_SERVICE_URL = bean.getOaurl() + "mobileInfoService.asmx";
							Intent intent;
							if (bean.getHomeurl() != null && !bean.getHomeurl().equals("")) {
								if (bean.getHomeurl().contains("http://") || bean.getHomeurl().contains("https://")) {
									intent = new Intent(JhoaLoginActivity.this, MainViewWebview.class);
									intent.putExtra("loadurl", bean.getHomeurl());
									startActivity(intent);
								} else {
									intent = new Intent(JhoaLoginActivity.this, CordovaWebview.class);
									intent.putExtra("loadurl", bean.getHomeurl());
									startActivity(intent);
								}
							} else {
								intent = new Intent(JhoaLoginActivity.this, MainActivityV4.class);
								startActivity(intent);
							}
							// Message 2 closes the progress dialog before finish() so it does not
							// outlive the activity window.
							handler.sendEmptyMessage(2);
							finish();
						}else{
							SangforNbAuth.getInstance_2().vpnLogout();
							Message errorMsg=new Message();
							errorMsg.what = 1;
							errorMsg.obj ="\u670d\u52a1\u5668\u79fb\u52a8\u529e\u516c\u914d\u7f6e\u9519\u8bef";
							handler.sendMessage(errorMsg);
						}
					} catch (Exception e) {
						SangforNbAuth.getInstance_2().vpnLogout();
						Message errorMsg=new Message();
						errorMsg.what = 1;
						errorMsg.obj ="\u767b\u9646\u5931\u8d25";
						handler.sendMessage(errorMsg);
						e.printStackTrace();
					}
					break;
				case 10:
					Toast.makeText(JhoaLoginActivity.this,"\u7248\u672c\u68c0\u6d4b\u5931\u8d25", Toast.LENGTH_SHORT).show();
					break;
				case 11:
					if(progressDialog!=null&&progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					break;
				// The new-version notice disables the login button, so the app can only continue
				// by updating; "|" in the notes becomes a line break, so "fix A|fix B" shows on
				// two lines.
				case 12:
					if(progressDialog!=null&&progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					butLogin.setEnabled(false);
					butLogin.setTextColor(getResources().getColor(R.color.olive));
					if(UpdateThread.versionInfo!=null&&UpdateThread.versionInfo.size()>0) {
						if(UpdateThread.versionInfo.get(0).getUpmessage()!=null) {
							String information=UpdateThread.versionInfo.get(0).getUpmessage().replace("|", "\n");
							dialogtip.setText(information);
						}
					}
					dialogNewApp.show();
					break;
				case 13:
					if(dialogNewApp.isShowing()){
						dialogNewApp.dismiss();
					}break;
				case 14:
					if (dialog_accesscode!= null) {
						if (dialog_accesscode.isShowing()) {
							dialog_accesscode.dismiss();
						}
					}
					Toast.makeText(JhoaLoginActivity.this,"\u4e0b\u8f7d\u5931\u8d25", Toast.LENGTH_SHORT).show();
					break;
				// Download progress arrives under the "progressValue" key. For example, 42 sets
				// the label to "42%" and the bar to 42, while any value of 100 or more closes the
				// dialog instead of drawing a full bar.
				case 15:
					int progressValue = msg.getData().getInt("progressValue");
					if (progressValue < 100) {
						if (dialog_accesscode != null) {
							textProleght.setText(progressValue + "%");
							progtessBar.setProgress(progressValue);
						}
					} else {
						if (dialog_accesscode != null) {
							if (dialog_accesscode.isShowing()) {
								dialog_accesscode.dismiss();
							}
						}
					}
					break;
				case 16:
					if(progressDialog!=null&&progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					dialogNewZip.show();
					break;
				// msg.obj carries the bare zip file name, which ActicinUnzip resolves under the
				// zip download folder.
				case 17:
					ActicinUnzip((String) msg.obj);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the launcher only brings an existing task to the front, this new instance closes at
		// once instead of showing a second login screen over it.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
		} else {
			// FLAG_SECURE keeps the window, including the password field, out of screenshots,
			// screen recording and non-secure displays.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
			setContentView(R.layout.activity_login);
			try {
				activity=this;
				// Reset on each creation so that a VPN init error is reported again for this
				// screen; only the init-success callback sets it to true.
				initVPNSure=false;
				appName=AppUtils.getAppName(this)+".apk";
				//记录栈顶Activity的包名
				ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);//获取应用程序管理器
				// Reads the package of the top activity in the current task and stores it
				// globally; getRunningTasks is limited on newer Android versions but can still
				// return the caller's own tasks.
				ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
				Constants.PACKAGE_NAME=cn.getPackageName();
				InitView();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	// 主窗口初始化
	private boolean initVPNSure;
	/**
	 * Wires the views and listeners, prefills the saved user name, and, only when connected,
	 * builds the two update dialogs and starts UpdateThread. Without a connection it only posts an
	 * error through message 1.
	 */
	private void InitView() throws Exception {
		editUserName = (EditText) findViewById(R.id.userName);
		editUserPwd = (EditText) findViewById(R.id.userPwd);
		mScrollView=(ScrollView) findViewById(R.id.scollview);
		editUserName.setOnTouchListener(OnTouchListener);
		editUserPwd.setOnTouchListener(OnTouchListener);
		butLogin = (Button) findViewById(R.id.login);
		butLogin.setOnClickListener(this);
		butlogout = (Button) findViewById(R.id.butlogout);
		butlogout.setOnClickListener(this);

		txt_loginMode=findViewById(R.id.txt_loginMode);
		txt_loginMode.setOnClickListener(this);
		// Defaults to true, so only callers that pass false skip prefilling the saved user name.
		boolean anewlogin=getIntent().getBooleanExtra("anewlogin",true);
		if(anewlogin) {
			String logName = SpUtils.getString(this, "userName", "");
			if (logName != null && !"".equals(logName)) {
				editUserName.setText(logName);
				editUserPwd.requestFocus();
			} else {
				editUserName.requestFocus();
			}
		}
		//0,检测网络是否畅通
		isNetConn = NetworkUtils.isConnected(this);
		// The dialogs must exist before UpdateThread starts, because its results can reach handler
		// cases 12 and 16 at any time afterwards.
		if (isNetConn) {
			//检测是否有新版本和资源更新
			InitAppDownDialog();
			InitAppRes();
			UpdateThread ut = new UpdateThread(handler, this,-1);
			ut.start();
		} else {
			Message msg = new Message();
			msg.what = 1;
			msg.obj ="\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01";
			handler.sendMessage(msg);
		}
	}

	/**
	 * Builds the non-cancelable new-version dialog, whose only button downloads the APK named
	 * after the app. The name, URL and length come from the first versionInfo entry.
	 */
	private void InitAppDownDialog() {
		LayoutInflater inflater = this.getLayoutInflater();
		View layout = inflater.inflate(R.layout.activity_dialog,
				(ViewGroup) findViewById(R.id.dialog));
		TextView tiptitle=(TextView)layout.findViewById(R.id.dialogtitle);
		tiptitle.setText("\u65b0\u7248\u672c\u63d0\u9192");
		dialogtip=(EditText)layout.findViewById(R.id.dialogtip);
		dialogNewApp = new AlertDialog.Builder(this)
				.setPositiveButton("\u7acb\u5373\u66f4\u65b0",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								try {
									// The progress dialog is created before the download thread
									// starts, so progress messages (case 15) always find
									// dialog_accesscode and its views in place.
									InitDilogProgress();
									if("1".equals("1")){
										DownloadUpdate dw=new DownloadUpdate(appName,UpdateThread.versionInfo.get(0).getUrl(),UpdateThread.versionInfo.get(0).getLength() ,JhoaLoginActivity.this,handler);
										dw.start();
									}else {
										if (!Constants.VERSION_ID.equals(UpdateThread.versionInfo.get(0).getVersion())) {
											DownloadUpdate dw = new DownloadUpdate(appName, UpdateThread.versionInfo.get(0).getUrl(), UpdateThread.versionInfo.get(0).getLength(), JhoaLoginActivity.this,handler);
											dw.start();
										}
									}
								}catch (Exception e){
									e.printStackTrace();
								}
							}
						}).setCancelable(false).create();
		dialogNewApp.setView(layout,-1, -1, -1, -1);
	}

	/**
	 * Builds the non-cancelable resource-update dialog. Its button downloads the zip at wwwurl,
	 * and case 17 later unzips it.
	 */
	private void InitAppRes() {
		LayoutInflater inflater = this.getLayoutInflater();
		View layout = inflater.inflate(R.layout.activity_dialog,
				(ViewGroup) findViewById(R.id.dialog));
		TextView tiptitle=(TextView)layout.findViewById(R.id.dialogtitle);
		tiptitle.setText("\u6570\u636e\u66f4\u65b0\u63d0\u9192");
		final EditText dialogtip=(EditText)layout.findViewById(R.id.dialogtip);
		dialogtip.setText("\u8d44\u6e90\u6570\u636e\u5df2\u66f4\u65b0\uff0c\u8bf7\u53ca\u65f6\u66f4\u65b0\uff01");
		dialogNewZip = new AlertDialog.Builder(this)
				.setPositiveButton("\u7acb\u5373\u4e0b\u8f7d",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								try {
										InitDilogProgress();
										String name=	UpdateThread.versionInfo.get(0).getWwwurl();
										name=name.substring(name.lastIndexOf("/")+1,name.length());
										DownloadUpdate dw=new DownloadUpdate(name,UpdateThread.versionInfo.get(0).getWwwurl(),UpdateThread.versionInfo.get(0).getWwwfilelength() ,JhoaLoginActivity.this,handler);
										dw.start();
								}catch (Exception e){
									e.printStackTrace();
								}
							}
						}).setCancelable(false).create();
		dialogNewZip.setView(layout,-1, -1, -1, -1);
	}

	// 从移动框架获取用户数据
	private void GetUserInfoFromMobile() {
		progressDialog= CustomProgressDialog.createDialog(this);
		progressDialog.setMessage("\u6b63\u5728\u9a8c\u8bc1\u8eab\u4efd,\u8bf7\u7a0d\u540e...");
		// Unlike the other progress dialogs this one can be cancelled with Back, which matters
		// because a status outside the handled set sends no message and would otherwise leave it
		// showing.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		// The values are inserted into the XML without escaping; mobiletype is always 2.
		String devinfo = "<root>";
		devinfo += "<clientip>IP</clientip>";
		devinfo += "<clientmac>mac</clientmac>";
		devinfo += "<mobilebrand>" + android.os.Build.BRAND + "</mobilebrand>";
		devinfo += "<mobilemodel>" + Build.MODEL + "</mobilemodel>";
		devinfo += "<mobileversion>" + "Android "
				+ android.os.Build.VERSION.RELEASE
				+ "</mobileversion>";
		devinfo += "<mobileimei>" + Constants.MobileIMEI + "</mobileimei>";
		devinfo += "<mobiletype>" + 2 + "</mobiletype>";
		devinfo += "</root>";
		WebServiceNetworkAccess.GetUserInfoFromMobile(Constants.APPGUID,
				strUserName, strUserPwd, devinfo,
				new WebService.Callback() {
					@Override
					public void handle(String result) {
						try {
							if (result != null && !result.equals("")
									&& !result.equals("anyType")) {
								UserStatusBean statusBean = ResolveXML
										.parseUserCheck(result);
								// Status "0" passes the parsed bean on as message 8. Every failure
								// branch below first logs out of the VPN, so a retry starts again
								// from a fresh VPN login.
								if (statusBean.getStatus().equals("0")) {
									Bundle bundle = new Bundle();
									bundle.putSerializable("userinfo",
											statusBean);
									Message msg = new Message();
									msg.what = 8;
									msg.setData(bundle);
									handler.sendMessage(msg);
								} else if (statusBean.getStatus().contains("1^")) {
									SangforNbAuth.getInstance_2().vpnLogout();
									// For a status such as "1^3", the part after the caret ("3")
									// is inserted into the error text; a status of "1^" with
									// nothing after it throws and falls to the catch.
									String[] strarr= statusBean.getStatus().split("\\^");
									Message msg=new Message();
									msg.what = 1;
									msg.obj ="\u8d26\u53f7\u5bc6\u7801\u9519\u8bef\uff0c\u8fd8\u53ef\u4ee5\u8f93\u5165"+strarr[1]+"\u6b21";
									handler.sendMessage(msg);
								} else if (statusBean.getStatus().equals("2")||statusBean.getStatus().equals("3")) {
									SangforNbAuth.getInstance_2().vpnLogout();
									Message msg = new Message();
									msg.what = 1;
									msg.obj = statusBean.getErrorflag();
									handler.sendMessage(msg);
								} else if (statusBean.getStatus().equals("4")) {
									SangforNbAuth.getInstance_2().vpnLogout();
									Message msg = new Message();
									msg.what = 1;
									msg.obj ="\u8be5\u7528\u6237\u88ab\u7981\u7528";
									handler.sendMessage(msg);
								} else if (statusBean.getStatus().equals("5")) {
									SangforNbAuth.getInstance_2().vpnLogout();
									Message msg = new Message();
									msg.what = 1;
									msg.obj ="\u4e0d\u5b58\u5728\u8be5\u7528\u6237";
									handler.sendMessage(msg);
								}
							} else {
								SangforNbAuth.getInstance_2().vpnLogout();
								Message msg=new Message();
								msg.what = 1;
								msg.obj ="\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u91cd\u65b0\u767b\u5f55";
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							SangforNbAuth.getInstance_2().vpnLogout();
							Message msg=new Message();
							msg.what = 1;
							msg.obj ="\u83b7\u53d6\u4fe1\u606f\u5931\u8d25\uff01";
							handler.sendMessage(msg);
							e.printStackTrace();
						}
					}
				});
	}

	//解压下载的zip
	private void ActicinUnzip(final String zip) {
		progressDialog= CustomProgressDialog.createDialog(this);
		progressDialog.setMessage("\u6b63\u5728\u89e3\u538b\u4e2d,\u8bf7\u7a0d\u540e...");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					//将zip文件解压到html文件夹
					String root=  FileUtils.GetSDPath();
					UnzipFromAssets.unzip(new File(root+"jhoaMobile/zip/"+zip),root+"jhoaMobile/html/");
					Message msg=new Message();
					msg.obj="\u89e3\u538b\u6210\u529f\uff01";
					msg.what=1;
					handler.sendMessage(msg);
					// The version is stored after the success message is sent, so if reading
					// versionInfo throws here, the failure toast follows the success one.
					SpUtils.setString(JhoaLoginActivity.this,"asseszipver",UpdateThread.versionInfo.get(0).getWwwversion());
				}catch (Exception e){
					e.printStackTrace();
					Message msg=new Message();
					msg.obj="\u89e3\u538b\u5931\u8d25\uff01";
					msg.what=1;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		try {
			// Rapid repeated taps are ignored, which keeps a double tap from starting two VPN
			// logins.
			if (!SysExitUtil.isFastDoubleClick()){
				switch (v.getId()) {
					case R.id.login:
						if (editUserName.getText().toString().equals("")) {
							Toast.makeText(this,"\u7528\u6237\u540d\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
						} else if (editUserPwd.getText().toString().equals(""))  {
							Toast.makeText(this,"\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
						} else {
							strUserName = editUserName.getText().toString();
							strUserPwd = editUserPwd.getText().toString();
							// Connectivity is checked again at tap time, since the network state
							// recorded in InitView may be stale.
							isNetConn = NetworkUtils.isConnected(this);
							if (isNetConn) {
								progressDialog= CustomProgressDialog.createDialog(this);
								progressDialog.setMessage("VPN\u8fde\u63a5\u4e2d,\u8bf7\u7a0d\u540e...");
								progressDialog.setCancelable(false);
								progressDialog.setCanceledOnTouchOutside(false);
								progressDialog.show();
								// The VPN address must be set before message 3, because initSslVpn
								// resolves this value. It comes from the preference under
								// Constants.LOGINSEL, with a fixed address as the fallback.
								Constants.VPN_URL = SpUtils.getString(getApplicationContext(),Constants.LOGINSEL,"203.0.113.10");
								// Going through the handler rather than calling directly lets the
								// progress dialog appear before the SDK work runs on the next loop
								// turn.
								handler.sendEmptyMessage(3);
							} else {
								Message msg = new Message();
								msg.obj="\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01";
								msg.what=1;
								handler.sendMessage(msg);
							}
						}
						break;
					case R.id.butlogout:
						ExitApp();
						break;
					case R.id.txt_loginMode:
						Intent intentVPN=new Intent(this, SelectVPNDialog.class);
						startActivity(intentVPN);
						break;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	//初始化下载进度对话框
	private void InitDilogProgress() throws Exception{
		//1.初始化下载进度条dialog.
		dialog_accesscode = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 引入窗口配置文件
		View vView = inflater.inflate(R.layout.versiondialog, null);
		progtessBar = (ProgressBar) vView.findViewById(R.id.progtessBar);
		textProleght= (TextView) vView.findViewById(R.id.proleght);
		LinearLayout lindialog=(LinearLayout)vView.findViewById(R.id.lindialog);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenwight = dm.widthPixels;
		ViewGroup.LayoutParams layoutParams = lindialog.getLayoutParams();
		layoutParams.width=	screenwight- DensityUtil.dip2px(this,40);
		layoutParams.height= DensityUtil.dip2px(this,130);
		lindialog.setLayoutParams(layoutParams);
		textProleght=(TextView) vView.findViewById(R.id.proleght);
		textProleght.setText("0%");
		progtessBar.setMax(100);
		// The content view is set after show(), once the dialog window exists, replacing the
		// default alert layout with the progress layout.
		dialog_accesscode.show();
		dialog_accesscode.setCanceledOnTouchOutside(false);
		dialog_accesscode.setCancelable(false);
		dialog_accesscode.setContentView(vView);
	}

	/**
	 * Checks that this device is registered before letting the login continue. It uses the serial
	 * from the application object and falls back to the IMEI when that is null or empty. A
	 * confirmed device either runs the user check (null bean) or goes straight to message 8.
	 */
	public void CheckMachineCode(final  UserStatusBean statusBean)throws Exception{
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		progressDialog= CustomProgressDialog.createDialog(this);
		progressDialog.setMessage("\u6b63\u5728\u9a8c\u8bc1\u7ec8\u7aef\u8bbe\u5907,\u8bf7\u7a0d\u540e...");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		MyApplication myapp=(MyApplication)getApplication();
		String ebSn=myapp.getEbEnSnm();
		if(ebSn==null||ebSn.equals("")){
			ebSn=Constants.MobileIMEI;
		}
		//查询是否该设备已经注册
		WebServiceNetworkAccess.GetMachineCodeInfo(ebSn, new WebService.Callback() {
			@Override
			public void handle(String result) {
				if (result!= null && !result.equals("anyType") && !result.equals("")) {
					UserCheckCode userCheckDs = ResolveXML.UserCheckCodeParser(result);
					// A null parse result or any signflag other than "1" takes the rejection
					// branch, which logs out of the VPN and clears the saved "registercode".
					if (userCheckDs!=null&&userCheckDs.getSignflag().equals("1")) {
						if(userCheckDs.getRegistercode().trim()!=null&&!userCheckDs.getRegistercode().trim().equals("")) {
							SpUtils.setString(JhoaLoginActivity.this, "cutoverregistercode", userCheckDs.getRegistercode().trim());
						}
						if(statusBean==null){
							handler.sendEmptyMessage(0);
						}else{
							Bundle bundle=new Bundle();
							bundle.putSerializable("userinfo",statusBean);
							Message msg = new Message();
							msg.what=8;
							msg.setData(bundle);
							handler.sendMessage(msg);
						}
					} else {
						SangforNbAuth.getInstance_2().vpnLogout();
						SpUtils.setString(JhoaLoginActivity.this,"registercode","");
						Message msg = new Message();
						msg.obj="\u8bf7\u4f7f\u7528\u5df2\u6ce8\u518c\u7ec8\u7aef\u8bbe\u5907\u8fdb\u884c\u767b\u5f55";
						msg.what=1;
						handler.sendMessage(msg);
					}
				} else {
					SangforNbAuth.getInstance_2().vpnLogout();
					SpUtils.setString(JhoaLoginActivity.this,"registercode","");
					Message msg = new Message();
					msg.obj="\u7ec8\u7aef\u8bbe\u5907\u8eab\u4efd\u8ba4\u8bc1\u5931\u8d25";
					msg.what=1;
					handler.sendMessage(msg);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not return to a previous screen: it finishes and kills the whole process, and
		// returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Asks for confirmation. On confirm, the activity finishes, the jhoaMobile/temp folder on
	 * mounted external storage is deleted, and the process is killed; cancel only closes the
	 * dialog.
	 */
	private void ExitApp() {
		LayoutInflater inflater = this.getLayoutInflater();
		View layout = inflater.inflate(R.layout.activity_dialog,
				(ViewGroup) findViewById(R.id.dialog));
		TextView tiptitle=(TextView)layout.findViewById(R.id.dialogtitle);
		tiptitle.setText("\u9000\u51fa");
		TextView dialogtip=(TextView)layout.findViewById(R.id.dialogtip);
		dialogtip.setText("\u786e\u5b9a\u8981\u9000\u51fa\u7a0b\u5e8f\u5417\uff1f");
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setPositiveButton("\u786e\u5b9a",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								JhoaLoginActivity.this.finish();
								if (Environment.getExternalStorageState().equals(
										Environment.MEDIA_MOUNTED)) {
									String root = Environment
											.getExternalStorageDirectory()
											.getAbsolutePath();
									File file=new File(root+"/jhoaMobile/temp");
									new FileUtils().deleteFile(file);
								}
								android.os.Process.killProcess(android.os.Process.myPid());
								Constants.isLogin = false;
								System.exit(0);
							}
						})
				.setNegativeButton("\u53d6\u6d88",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
		alertDialog.setView(layout,-1, -1, -1, -1);
		alertDialog.show();

	}

	/**
	 * Resolves the VPN address, which may be a host name or a literal IP, and starts SDK
	 * initialisation on port 443. It returns false when resolution fails, vpnInit refuses, or
	 * anything throws; whether init succeeded is reported later in vpnCallback.
	 */
	private boolean initSslVpn() {
		try {
			SangforNbAuth sfAuth = SangforNbAuth.getInstance_2();
			InetAddress iAddr=null;
			try {
				iAddr = InetAddress.getByName(Constants.VPN_URL);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
			if (iAddr != null && iAddr.getHostAddress() != null) {
				// The SDK takes the IPv4 address as a number, so the dotted string from the
				// resolver is converted first.
				long host = VpnCommon.ipToLong(iAddr.getHostAddress());
				int port = 443;
				if (sfAuth.vpnInit(host, port)) {
					return true;
				}
				return false;
			}
			return false;
		}catch (Exception e){
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Sets the login parameters for the requested auth type and starts that login; results arrive
	 * in vpnCallback. Types other than 0, 1 and 4 do nothing.
	 */
	private void doVpnLogin(int authType) {

		SangforNbAuth sForward = SangforNbAuth.getInstance_2();
		// Set before every login attempt, whatever the auth type.
		sForward.setLoginParam(
				"SangforSdk.AutoLogin.Off.Key", "false");

		switch (authType) {
			case 0:
				//证书登录.
				sForward.setLoginParam(
						"CertAuth.Certs.PassWord", "P12_PASSWORD");
				sForward.setLoginParam(
						"CertAuth.Certs.P12File",
						"/sdcard/csh/csh.p12");
				sForward.vpnLogin(0);
				break;

			case 1:
				//密码登录
				sForward.setLoginParam(
						"NamePasswordAuth.name", strUserName);
				sForward.setLoginParam(
						"NamePasswordAuth.password", strUserPwd);
				sForward.vpnLogin(1);
				break;

			case 4:
				sForward.vpnLogin(4);
				break;

			default:
				break;
		}
	}

	/**
	 * Receives every SDK result: 1 records a successful init, 2 a passed auth step, -2 an init
	 * error and -1 an auth failure. Results are turned into handler messages for the UI.
	 */
	@Override
	public void vpnCallback(int vpnResult, int authType) {

		SangforNbAuth auth = SangforNbAuth.getInstance_2();
		Message msg=new Message();
		switch (vpnResult)
		{
			case 1://vpn初始化成功
				initVPNSure=true;
				break;
			case 2:{
				// Type 17 marks the final step, so message 0 starts the user check. Any other
				// passed type goes back to doVpnLogin, which continues the chain only for types 0,
				// 1 and 4.
				if (authType == 17) {
					//这里通过用户名登录
					if(!"1".equals("3")) {
						handler.sendEmptyMessage(0);
					}else{
						handler.sendEmptyMessage(5);
					}
				} else {
					doVpnLogin(authType);
				}
			}
				break;
			case -2:
				//这里提示vpn初始化错误
				if(!initVPNSure) {
					msg.what = 1;
					msg.obj = "\u521d\u59cb\u5316vpn\u5931\u8d25\uff01";
					handler.sendMessage(msg);
				}
				break;
			case -1:
				//这里提示vpn认证失败
				SangforNbAuth.getInstance_2().vpnLogout();
				String strError =  SangforNbAuth.getInstance_2().vpnGeterr();
				// 用户名或者密码错误
				if ("\u7528\u6237\u540d\u6216\u8005\u5bc6\u7801\u9519\u8bef".equals(strError)) {
					msg.what = 1;
					msg.obj = "\u7528\u6237\u540d\u6216\u8005\u5bc6\u7801\u9519\u8bef\uff01";
					handler.sendMessage(msg);
					return;
				}else {
					msg.what = 1;
					msg.obj = "vpn\u8ba4\u8bc1\u5931\u8d25\uff01";
					handler.sendMessage(msg);
				}
				break;
		}
	}

	@Override
	public void vpnRndCodeCallback(byte[] bytes) {

	}
}
