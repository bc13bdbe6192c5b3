/*
 * Shows the personal center screen for the account currently in use and sends each menu row to its
 * own screen or action. Account data comes from SpUtils preferences: "cutover*" keys hold the
 * active account, and the plain keys ("adGuid", "userName" and so on) hold the account that logged
 * in. Switching user, downloading the usage guide and the web service callback all report back
 * through one Handler on the main thread, using message codes 1, 3 and 4. The clear-cache and
 * logout actions each ask for confirmation in a dialog built from the shared activity_dialog
 * layout. The activity registers itself with SysExitUtil in onCreate and removes itself in
 * onDestroy, so a later SysExitUtil.FinishActivity can close it with the others.
 */
package com.android.yawei.jhoa.mobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.yawei.jhoa.adapter.BaseActivity;
import com.android.yawei.jhoa.adapter.SwitchUserAdapter;
import com.android.yawei.jhoa.bean.RootUserBean;
import com.android.yawei.jhoa.factory.ResolveXML;
import com.android.yawei.jhoa.factory.WebServiceNetworkAccess;
import com.android.yawei.jhoa.ui.CustomProgressDialog;
import com.android.yawei.jhoa.ui.XCRoundImageView;
import com.android.yawei.jhoa.utils.Constants;
import com.android.yawei.jhoa.utils.FileUtils;
import com.android.yawei.jhoa.utils.NetworkUtils;
import com.android.yawei.jhoa.utils.SpUtils;
import com.android.yawei.jhoa.utils.SysExitUtil;
import com.android.yawei.jhoa.webservice.WebService;
import com.pizidea.imagepicker.AndroidImagePicker;
import com.sangfor.vpn.auth.SangforNbAuth;
import com.fenlerix.jhoa.mobile.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName MyPersonalCenterActivity
 * @Description 个人中心
 */
public class MyPersonalCenterActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout linBack;// 返回
	private TextView userName;// 用户名称
	private TextView userLoginName;// 用户登陆名称
	private TextView userDepartment;// 所属部门
	private TextView userRank;
	private TextView phoneNum;
	private LinearLayout linwdjyj;// 我的急要件
	private LinearLayout lindbpx;// 待办排序
	private LinearLayout linwdfkyj;// 我的发起意见
	private LinearLayout linwddlrz;// 我的登录日志
	private Button butExit;// 退出登陆
	private LinearLayout linawbm;// 安微邦民
	private LinearLayout linsysm;// 使用说明
	private LinearLayout lingxhsz;// 个性化设置
	private LinearLayout linqhyh;// 切换用户
	private LinearLayout linjsxxtx;// 接收消息提醒
	private LinearLayout linqchc;// 清除缓存
	private LinearLayout linbbxx;// 版本信息
	private LinearLayout linwdgwgl;// 我的公文归类
	private LinearLayout linxgmm;// 修改密码
	private LinearLayout screenDirection;// 横竖屏
	private LinearLayout linzyfg;// 个性化风格
	/**
	 * Holds the accounts shown in the switch dialog; it is either filled by hand with the original
	 * account or replaced by the list that ResolveXML.ParseSwitchUser returns.
	 */
	private List<RootUserBean> listData; // 存储切换用户解析数据
	/**
	 * Rebuilt by TypeDialog on each switch-user tap, together with dialogListView and vView, so
	 * these three always refer to the same dialog instance.
	 */
	private Dialog switchUserDialog;
	private ListView dialogListView;
	private SwitchUserAdapter switchAdapter;
	/**
	 * The inflated switchuserdialog layout, passed to setContentView after each show() of
	 * switchUserDialog.
	 */
	private View vView;
	/**
	 * Shared by the switch-user and usage-guide flows; each Handler branch checks it is showing
	 * before dismissing it.
	 */
	private CustomProgressDialog progressDialog;// 加载对话框
	private XCRoundImageView imghead;// 头像

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mypersonalcenteractivity);

		// Any exception from registration or view setup is printed and swallowed, so the activity
		// stays open even if InitView fails partway.
		try {
			SysExitUtil.AddActivity(this);
			// Must be allocated before any click arrives, because the switch-user branch calls
			// listData.clear() without building a new list.
			listData = new ArrayList<RootUserBean>();

			InitView();// 初始化控件
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * 初始化控件
	 */
	private void InitView() throws Exception {
		linBack = (LinearLayout) findViewById(R.id.LinTopBack);
		linBack.setOnClickListener(this);

		imghead = (XCRoundImageView) findViewById(R.id.imghead);
		imghead.setOnClickListener(this);

		userName = (TextView) findViewById(R.id.userName);
		userLoginName = (TextView) findViewById(R.id.userLoginName);
		userDepartment = (TextView) findViewById(R.id.userDepartment);
		userRank = (TextView) findViewById(R.id.userRank);
		phoneNum = (TextView) findViewById(R.id.phoneNum);

		// The header shows the active ("cutover") account rather than the original login, so after
		// a switch it names the account switched to; missing keys show as empty text.
		userName.setText(SpUtils.getString(this, "cutoverdisplayName", ""));
		userLoginName
				.setText("账号：" + SpUtils.getString(this, "cutoveruserName", ""));
		userDepartment.setText("部门："
				+ SpUtils.getString(this, "cutoverdepart", ""));

		linwdjyj = (LinearLayout) findViewById(R.id.linwdjyj);
		linwdjyj.setOnClickListener(this);

		linwdfkyj = (LinearLayout) findViewById(R.id.linwdfkyj);
		linwdfkyj.setOnClickListener(this);

		linwddlrz = (LinearLayout) findViewById(R.id.linwddlrz);
		linwddlrz.setOnClickListener(this);

		lindbpx = (LinearLayout) findViewById(R.id.lindbpx);
		lindbpx.setOnClickListener(this);

		lingxhsz = (LinearLayout) findViewById(R.id.lingxhsz);
		lingxhsz.setOnClickListener(this);

		linjsxxtx = (LinearLayout) findViewById(R.id.linjsxxtx);
		linjsxxtx.setOnClickListener(this);

		linqchc = (LinearLayout) findViewById(R.id.linqchc);
		linqchc.setOnClickListener(this);

		linbbxx = (LinearLayout) findViewById(R.id.linbbxx);
		linbbxx.setOnClickListener(this);

		linawbm = (LinearLayout) findViewById(R.id.linawbm);
		linawbm.setOnClickListener(this);

		butExit = (Button) findViewById(R.id.user_logout);
		butExit.setOnClickListener(this);

		screenDirection = (LinearLayout) findViewById(R.id.screenDirection);
		screenDirection.setOnClickListener(this);

		linsysm = (LinearLayout) findViewById(R.id.linsysm);
		linsysm.setOnClickListener(this);

		linwdgwgl = (LinearLayout) findViewById(R.id.linwdgwgl);
		linwdgwgl.setOnClickListener(this);

		linqhyh = (LinearLayout) findViewById(R.id.linqhyh);
		linqhyh.setOnClickListener(this);

		linzyfg = (LinearLayout) findViewById(R.id.linzyfg);
		linzyfg.setOnClickListener(this);

		linxgmm = (LinearLayout) findViewById(R.id.linxgmm);
		linxgmm.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		try {
			Intent intent;
			switch (v.getId()) {
			case R.id.LinTopBack:// 返回上一个界面
				finish();
				break;
			case R.id.imghead:// 头像
				// Opens the image picker with cropping; the crop callback shows the bitmap at once
				// and passes it to SpUtils.setBitmap together with the active account name.
				AndroidImagePicker
						.getInstance()
						.pickAndCrop(
								MyPersonalCenterActivity.this,
								true,
								120,
								new AndroidImagePicker.OnImageCropCompleteListener() {

									@Override
									public void onImageCropComplete(Bitmap bmp,
											float ratio) {
										imghead.setImageBitmap(bmp);
										SpUtils.setBitmap(
												MyPersonalCenterActivity.this,
												bmp,
												SpUtils.getString(
														MyPersonalCenterActivity.this,
														"cutoveruserName", ""));
									}
								});
				break;
			case R.id.linwdjyj:// 我的急要件
				intent = new Intent(MyPersonalCenterActivity.this,
						DBJActivity.class);
				// The extras "sign" = "3" and "fromType" tell DBJActivity which list to open;
				// their meaning lies in that activity.
				intent.putExtra("sign", "3");
				intent.putExtra("fromType", "急要件");
				startActivity(intent);
				break;
			case R.id.linwdgwgl:// 我的公文归类
				intent = new Intent(MyPersonalCenterActivity.this,
						SendDocumentActivity.class);
				startActivity(intent);
				break;
			case R.id.linwdfkyj:// 我的意见反馈
				intent = new Intent(MyPersonalCenterActivity.this,
						FeekbackActivity.class);
				startActivity(intent);
				break;
			case R.id.linwddlrz:// 我的登录日志
				intent = new Intent(MyPersonalCenterActivity.this,
						LoginLogActivity.class);
				startActivity(intent);
				break;
			case R.id.lindbpx:// 待办排序
				intent = new Intent(MyPersonalCenterActivity.this,
						DbjEmailSorpActivity.class);
				startActivity(intent);
				break;
			case R.id.linzyfg:// 自由风格
				intent = new Intent(MyPersonalCenterActivity.this,
						UIStyleActivity.class);
				startActivity(intent);
				break;
			case R.id.linqhyh:// 切换用户
				// The progress dialog is shown first because the lookup may go to the network; the
				// else branch below dismisses it straight away, since it needs no request.
				progressDialog = CustomProgressDialog
						.createDialog(MyPersonalCenterActivity.this);
				progressDialog.setMessage("正在获取切换用户,请稍后...");
				progressDialog.setCancelable(true);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				// TypeDialog must run before either branch, because both use dialogListView, vView
				// and switchUserDialog, which it creates.
				TypeDialog();// 初始化dialog
				//判断是否后被管理的主用户，如果是就表示被管理人的账号没有可切换用户！
				if (SpUtils.getString(this, "cutoveradGuid", "").equals(
						SpUtils.getString(this, "adGuid", ""))) {
					// Equal GUIDs mean the user is still on the original account, so the
					// authorized accounts are fetched and the result arrives as Handler message 1.
					GetRelationsUser();
				}else{
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// When a switched-to account is active, the only choice offered is a way back:
					// one entry built from the original-login keys, with "(原登录账号)" added to the
					// display name.
					listData.clear();
					RootUserBean rootUserbean = new RootUserBean();
					rootUserbean.setAdGuid(SpUtils.getString(this,
							"adGuid", ""));
					rootUserbean.setDepart(SpUtils.getString(this,
							"depart", ""));
					rootUserbean.setDisplayName(SpUtils.getString(this,
							"displayName", "") + "  (原登录账号)");
					rootUserbean.setExchangeID(SpUtils.getString(this,
							"exchangeId", ""));
					rootUserbean.setSysflag(SpUtils.getString(this,
							"sysflag", ""));
					rootUserbean.setUserName(SpUtils.getString(this,
							"userName", ""));
					listData.add(rootUserbean);
					switchAdapter = new SwitchUserAdapter(listData,
							MyPersonalCenterActivity.this);
					dialogListView.setAdapter(switchAdapter);
					switchUserDialog.show();
					// The custom view is set after show() so that it replaces the default
					// AlertDialog content, which is only put in place during the first show.
					switchUserDialog.setContentView(vView);
				}
				break;
			case R.id.lingxhsz:// 灵活设置
				intent = new Intent(MyPersonalCenterActivity.this,
						PersonaSettingActivity.class);
				startActivity(intent);
				break;
			case R.id.screenDirection:// 横竖屏设置
				intent = new Intent(MyPersonalCenterActivity.this,
						PortraitOrLandscapeActivity.class);
				startActivity(intent);
				break;
			case R.id.linjsxxtx:// 接收消息提醒
				intent = new Intent(MyPersonalCenterActivity.this,
						PushMessageActivity.class);
				startActivity(intent);
				break;
			case R.id.linqchc:// 清除缓存
				// Exceptions from building the confirmation dialog are caught here so they don't
				// reach the outer catch.
				try {
					ClearMyCache();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.linxgmm:// 修改密码
				intent = new Intent(MyPersonalCenterActivity.this,
						ModifyPasswordActivity.class);
				startActivity(intent);
				break;
			case R.id.linbbxx:// 版本信息
				intent = new Intent(MyPersonalCenterActivity.this,
						VersonInfoActivity.class);
				startActivity(intent);
				break;
			case R.id.linawbm:// 邦民工程
				intent = new Intent(MyPersonalCenterActivity.this,
						SecrecyActivity.class);
				startActivity(intent);
				break;
			case R.id.linsysm:// 使用说明
				DownLoadExplanation();
				break;
			case R.id.user_logout:// 退出程序
				try {
					ExitApp();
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
	}

	/*
	 * 获取授权用户列表
	 */
	private void GetRelationsUser() throws Exception {
		// 用户真实Guid
		String userGuid = SpUtils.getString(this, "cutoveradGuid", "");
		WebServiceNetworkAccess.GetAuthorizedInfo(userGuid,
				new WebService.Callback() {

					@Override
					public void handle(String result) {
						// The callback may run off the main thread, so it only packs the result
						// into a Message; all UI work is left to the Handler.
						Message msg = new Message();
						msg.what = 1;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				});
	}

	// 切换用户默认dialog
	private void TypeDialog() throws Exception {
		switchUserDialog = new AlertDialog.Builder(this).create();
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vView = mInflater.inflate(R.layout.switchuserdialog, null);
		dialogListView = (ListView) vView.findViewById(R.id.messageList);
		dialogListView.setOnItemClickListener(switchUserOnItemListenter);
		// 设置返回键事件
		switchUserDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {

					// Returning false below lets the dialog's own back handling run as well, after
					// this explicit dismiss.
					switchUserDialog.dismiss();

				}

				return false;
			}
		});
		Window dialogWindow = switchUserDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);

		dialogWindow.setAttributes(lp);

		switchUserDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * 切换用户列表点击事件
	 */
	private AdapterView.OnItemClickListener switchUserOnItemListenter = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long id) {
			try {
				// 关闭dialog
				if (switchUserDialog != null && switchUserDialog.isShowing()) {
					switchUserDialog.dismiss();
				}
				// The item is read from switchAdapter, which was built from the same listData the
				// dialog is showing, so position maps straight to a RootUserBean.
				RootUserBean switchUserBean = (RootUserBean) switchAdapter
						.getItem(position);
				//判断是否以exchangeid为判断连接邮件的关键字，相同就是同一系统，否则就不同一系统、
				if (switchUserBean.getExchangeID().equals(SpUtils.getString(MyPersonalCenterActivity.this, "exchangeId", ""))){
					//保存切换用户信息
					SpUtils.setString(MyPersonalCenterActivity.this,
							"cutoveruserName", switchUserBean.getUserName());
					SpUtils.setString(MyPersonalCenterActivity.this,
							"cutoverdisplayName", switchUserBean.getDisplayName());
					SpUtils.setString(MyPersonalCenterActivity.this,
							"cutoverdepart", switchUserBean.getDepart());
					SpUtils.setString(MyPersonalCenterActivity.this,
							"cutoveradGuid", switchUserBean.getAdGuid());
					SpUtils.setString(MyPersonalCenterActivity.this,
							"cutoverexchangeId", switchUserBean.getExchangeID());
					SpUtils.setString(MyPersonalCenterActivity.this,
							"cutoversysflag", switchUserBean.getSysflag());
					//判断是哪个启动页创建或者销毁界面，然后做相应操作
					if (MainActivity.mainAct != null) {
						Intent intent = new Intent(
								MyPersonalCenterActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
						SysExitUtil.FinishActivity();
						
					} else if (MainActivityV4.activity != null) {
						Intent intent = new Intent(
								MyPersonalCenterActivity.this,
								MainActivityV4.class);
						startActivity(intent);
						finish();
						SysExitUtil.FinishActivity();
					}
					
				}else{
					// An account from another exchange system is refused with a toast; no
					// preferences change.
					Toast.makeText(MyPersonalCenterActivity.this, "跨系统用户无法切换！", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Created as a field while the activity is being built on the main thread, so it is bound to
	 * the main looper and its branches may touch views. Codes: 1 is the authorized-user result, 3
	 * is a downloaded guide path, 4 is a failure text to show.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// 获取切换用户信息
				case 0:
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					String strXML = (String) msg.obj;
					if (strXML != null && !strXML.equals("anyType")) {
						if (!strXML.equals("")) {
							listData = ResolveXML.ParseSwitchUser(strXML);// 解析用户数据
							switchAdapter = new SwitchUserAdapter(listData,
									MyPersonalCenterActivity.this);
							dialogListView.setAdapter(switchAdapter);
							switchUserDialog.show();
							switchUserDialog.setContentView(vView);
						} else {
							Toast.makeText(MyPersonalCenterActivity.this,
									"你没有可切换的用户", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(MyPersonalCenterActivity.this,
								getResources().getString(R.string.abnormal),
								Toast.LENGTH_LONG).show();
					}

					break;
				// 获取代理用户信息
				case 1:
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					String deXML = (String) msg.obj;
					// For message 1, a non-empty reply other than "anyType" is parsed and shown.
					// An empty string means there are no accounts to switch to. A null or
					// "anyType" reply is reported as a network failure.
					if (deXML != null && !deXML.equals("")
							&& !deXML.equals("anyType")) {
						// listData is replaced here by the parsed list, not filled in place, so
						// the new adapter must be built from the returned list.
						listData = ResolveXML.ParseSwitchUser(deXML);// 解析用户数据
						switchAdapter = new SwitchUserAdapter(listData,
								MyPersonalCenterActivity.this);
						dialogListView.setAdapter(switchAdapter);
						switchUserDialog.show();
						switchUserDialog.setContentView(vView);
					} else if (deXML != null && deXML.equals("")) {
						Toast.makeText(MyPersonalCenterActivity.this,
								"暂无可切换用户!", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(MyPersonalCenterActivity.this,
								"网络问题，切换用户失败!", Toast.LENGTH_LONG).show();
					}
					break;
				// 加载使用说明
				case 3:
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					String strDow = (String) msg.obj;
					// msg.obj is the non-empty path that the download thread checked before
					// sending code 3.
					File file = new File(strDow);

					// 打开加载完成附件
					SysExitUtil.openFile(MyPersonalCenterActivity.this, file);
					break;
				case 4:
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// 显示失败消息
					Toast.makeText(MyPersonalCenterActivity.this,
							(String) msg.obj, Toast.LENGTH_LONG).show();
					break;

				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(MyPersonalCenterActivity.this,
						getResources().getString(R.string.abnormal),
						Toast.LENGTH_LONG).show();
			}
			super.handleMessage(msg);
		}
	};

	/*
	 * 清除缓存
	 */
	private void ClearMyCache() throws Exception {
		// Asks for confirmation, then passes the active account name to SpUtils.PreferencesClear
		// and deletes the temp, Log and Bitmap folders under jhoaMobile on external storage.
		LayoutInflater inflater;// 定义一个LayoutInflater对象
		// 实例化LayoutInflater对象
		inflater = getLayoutInflater();
		// 将activity_dialog布局文件转换为View对象
		View layout = inflater.inflate(R.layout.activity_dialog,
				(ViewGroup) findViewById(R.id.dialog));

		TextView dialogtitle = (TextView) layout.findViewById(R.id.dialogtitle);
		dialogtitle.setText("清除文档缓存");
		TextView textinfo = (TextView) layout.findViewById(R.id.dialogtip);
		textinfo.setText("确定要清除文档缓存吗？");
		AlertDialog alertDialog = new AlertDialog.Builder(this)// 创建AlertDialog.Builder对象
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

						String root = Environment
								.getExternalStorageDirectory().getAbsolutePath();
						SpUtils.PreferencesClear(MyPersonalCenterActivity.this,
								SpUtils.getString(MyPersonalCenterActivity.this,
										"cutoveruserName", ""));
						// Only the result of deleting the temp folder is kept; the success or
						// failure toast reflects that folder alone, and the Log and Bitmap results
						// are not checked.
						boolean ret = new FileUtils()
								.deleteFile(new File(root
										+ "/jhoaMobile/temp"));
						new FileUtils().deleteFile(new File(root
								+ "/jhoaMobile/Log"));
						new FileUtils().deleteFile(new File(root
								+ "/jhoaMobile/Bitmap"));
						if (ret) {
							Toast.makeText(MyPersonalCenterActivity.this, "删除成功",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(MyPersonalCenterActivity.this, "删除失败",
									Toast.LENGTH_LONG).show();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create(); // 创建对话框
		alertDialog.setView(layout, -1, -1, -1, -1);
		alertDialog.show(); // 显示对话框
	}

	// 退出程序
	private void ExitApp() throws Exception {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.activity_dialog,
				(ViewGroup) findViewById(R.id.dialog));
		TextView dialogtitle = (TextView) layout.findViewById(R.id.dialogtitle);
		dialogtitle.setText("退出登录");
		TextView textinfo = (TextView) layout.findViewById(R.id.dialogtip);
		textinfo.setText("确定要退出登录吗？");
		AlertDialog alertDialog = new AlertDialog.Builder(this)// 创建AlertDialog.Builder对象
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// 关闭两用认证
						SangforNbAuth sfAuth = SangforNbAuth.getInstance_2();
						// The VPN logout comes first, while the process is still alive; the
						// process is killed a few lines below.
						sfAuth.vpnLogout();
						dialog.dismiss();

						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {// 判断外部存储是否可用
							String root = Environment
									.getExternalStorageDirectory()
									.getAbsolutePath();
							File file = new File(root + "/jhoaMobile/temp");
							new FileUtils().deleteFile(file);// 删除
						}
						// Registered activities are finished before the main one, so none of them
						// is left above it in the back stack.
						SysExitUtil.FinishActivity();
						if (MainActivity.mainAct != null) {
							MainActivity.mainAct.finish();
						} else if (MainActivityV4.activity != null) {
							MainActivityV4.activity.finish();
						}
						// Clearing the flag before the process ends means any code that checks it
						// in the meantime sees a logged-out state.
						Constants.isLogin = false;
						android.os.Process.killProcess(android.os.Process
								.myPid());
						System.exit(0);
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_HOME);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create(); // 创建对话框
		alertDialog.setView(layout, -1, -1, -1, -1);
		alertDialog.show(); // 显示对话框
	}

	// 加载使用说明
	private void DownLoadExplanation() throws Exception {
		if (NetworkUtils.isConnected(MyPersonalCenterActivity.this)) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断外部存储是否可用
				final String root = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				// 标识加载标示
				progressDialog = CustomProgressDialog
						.createDialog(MyPersonalCenterActivity.this);
				progressDialog.setMessage("正在加载中,请稍后...");
				progressDialog.setCancelable(true);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				new Thread() {
					public void run() {
						try {
							// The target folder is created before the download so that
							// DownloadFile has a directory to write into.
							SysExitUtil.createPath(root + "/jhoaMobile/temp");
							String path = SysExitUtil.DownloadFile(
									Constants.WEB_SERVICE_URLEXPLAIN, root
											+ "/jhoaMobile/temp/");

							// A null or empty path counts as a failed download and is sent as code
							// 4 with a network-error message. A thrown exception is also sent as
							// code 4, with a shorter message.
							if (path != null && !path.equals("")) {
								Message msg = new Message();
								msg.what = 3;
								msg.obj = path;
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 4;
								msg.obj = "网络异常，下载失败";
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what = 4;
							msg.obj = "下载失败";
							handler.sendMessage(msg);
						}
					}
				}.start();
			} else {
				Toast.makeText(MyPersonalCenterActivity.this, "请插入SD卡",
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(MyPersonalCenterActivity.this, "网络异常，请检查网络",
					Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Paired with AddActivity in onCreate, this keeps SysExitUtil from holding a destroyed
		// activity.
		SysExitUtil.RemoveActivity(this);
	}

}
