/*
 * Hosts the mail screen as a tab control whose pages are built from the tabname string array: two
 * ReceiptEmail lists, two InboxFragment lists, a contacts page and a more-apps page. Intent extras
 * decide the layout. "sign" marks a launch from another page: the logo and personal-center entry
 * are hidden, the back button is shown, one tab is preselected and the tab strip is hidden.
 * onResume reloads the activity or turns it when the stored theme or orientation preference has
 * changed. The public static mainAct and handler let other screens ask the current fragment to
 * refresh.
 */
package com.android.yawei.jhoa.mobile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.yawei.jhoa.factory.WebServiceNetworkAccess;
import com.android.yawei.jhoa.fragment.InboxFragment;
import com.android.yawei.jhoa.fragment.LXRFragment;
import com.android.yawei.jhoa.fragment.MoreAppFragment;
import com.android.yawei.jhoa.fragment.ReceiptEmail;
import com.android.yawei.jhoa.utils.Constants;
import com.android.yawei.jhoa.utils.FileUtils;
import com.android.yawei.jhoa.utils.PreferenceHelper;
import com.android.yawei.jhoa.utils.SpUtils;
import com.android.yawei.jhoa.utils.SysExitUtil;
import com.android.yawei.jhoa.webservice.WebService;
import com.fenlerix.android.appframework.controls.OnFragmentLoading;
import com.fenlerix.android.appframework.controls.TabPageControl;
import com.fenlerix.android.appframework.viewpager.TabPageIndicator;
import com.fenlerix.jhoa.mobile.R;

import java.io.File;

/***
 * 邮件列表Activity
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener,
	OnFragmentLoading {

	/**
	 * Home logo; hidden when the screen is opened with a sign extra.
	 */
	private ImageView topimg;
	private LinearLayout linCreateEmail;
	private ImageView newImg;
	/** 选项卡控件对象 */
	private TabPageControl tabPageControl;

	/** 保存的实例状态 */
	private Bundle mbundle = null;

	/** 退出时间 */
	private long exitTime = 0;
	/**
	 * Theme applied in onCreate, kept so onResume can detect a later preference change and reload.
	 */
	private int mTheme = R.style.AppTheme_Default;
	/** 竖屏、横屏 */
	private int portrait;
	/**
	 * List type code passed to both ReceiptEmail tabs; defaults to "0" when the intent has none.
	 */
	private String typecode = "0";
	private TextView textTitle;
	private LinearLayout linUserSelf, linshare;
	private LinearLayout topCreateFile;
	//判断为哪个页面跳过来的
	private String strTitle, sign;
	private LinearLayout LinTopBack;

	/**
	 * Current instance, set in onCreate and cleared in onDestroy, so other code can reach the
	 * handler below.
	 */
	public static MainActivity mainAct;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (mbundle == null) {
			mbundle = savedInstanceState;
			// 设置皮肤
			mTheme = PreferenceHelper.getTheme(this);
		} else {
			mTheme = savedInstanceState.getInt("theme");
		}
		// The theme has to be set before super.onCreate and setContentView, or the inflated views
		// would not use it.
		setTheme(mTheme);
		// 设置界面显示方向
		portrait = SpUtils.getInteger(MainActivity.this, "portrait", 1);
		setRequestedOrientation(portrait);
		super.onCreate(mbundle);
		setContentView(R.layout.mainactivity);
		try {
			// Any exception from reading extras or building views is only printed, so a failed
			// setup leaves a partly built screen rather than a crash.
			MainActivity.mainAct = this;
			SysExitUtil.AddActivity(this);

			strTitle = getIntent().getStringExtra("title");
			sign = getIntent().getStringExtra("sign");
			typecode = getIntent().getStringExtra("typecode");
			if (typecode == null) {
				typecode = "0";
			}
			InitView();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/***
	 * 初始化页面控件
	 */
	private void InitView() throws Exception {
		topimg = (ImageView) this.findViewById(R.id.imgLogin);
		linCreateEmail = (LinearLayout) this.findViewById(R.id.linCreateFile);
		linCreateEmail.setOnClickListener(this);
		tabPageControl = (TabPageControl) this
				.findViewById(R.id.mainTabControl);

		topCreateFile = (LinearLayout) findViewById(R.id.linCreateFile);
		topCreateFile.setOnClickListener(this);

		newImg = (ImageView) findViewById(R.id.newImg);
		linUserSelf = (LinearLayout) findViewById(R.id.linUserSelf);
		linUserSelf.setOnClickListener(this);
		linshare = (LinearLayout) findViewById(R.id.linshare);
		linshare.setOnClickListener(this);

		LinTopBack = (LinearLayout) this.findViewById(R.id.LinTopBack);
		LinTopBack.setOnClickListener(this);

		// The title view comes from the com.gxz resource package, not this app's R; the default
		// text is kept when the extra is null or empty.
		textTitle = (TextView) findViewById(com.gxz.R.id.title);
		if (strTitle != null && !strTitle.equals("")) {
			textTitle.setText(strTitle);
		}

		// A non-null sign means another page opened this screen, so a back button replaces the
		// logo and the personal-center entry.
		if (sign != null) {
			topimg.setVisibility(View.GONE);
			LinTopBack.setVisibility(View.VISIBLE);
			linUserSelf.setVisibility(View.GONE);

		}
		// 判断是否为屏蔽版本
		if (Constants.IsVerSion) {
			newImg.setVisibility(View.GONE);
		}
		String[] strTabName = getResources().getStringArray(R.array.tabname);
		// Tab index picks the fragment type: 0 and 1 get ReceiptEmail with list type equal to the
		// index, 2 and 3 get InboxFragment likewise, 4 contacts, 5 more apps; any further array
		// entries get no tab.
		for (int i = 0; i < strTabName.length; i++) {
			if (i == 0 || i == 1) {
				ReceiptEmail firstFragment = new ReceiptEmail();
				firstFragment.setListType(i);
				firstFragment.setTypeCode(typecode);
				tabPageControl.addTabItem(strTabName[i], 0, firstFragment);
			} else if (i == 2 || i == 3) {
				InboxFragment sencond = new InboxFragment();
				sencond.setListType(i);
				tabPageControl.addTabItem(strTabName[i], 0, sencond);
			} else if (i == 4) {
				LXRFragment lxr = new LXRFragment();
				tabPageControl.addTabItem(strTabName[i], 0, lxr);

			} else if (i == 5) {
				MoreAppFragment moreFragment = new MoreAppFragment();
				tabPageControl.addTabItem(strTabName[i], 0, moreFragment);
			}
		}
		// sign "0" to "3" and "5" select the matching tab; "4" or any other value leaves the
		// default tab.
		if (sign != null) {
			if (sign.equals("0")) {
				tabPageControl.setCurrentTab(0);
			} else if (sign.equals("1")) {
				tabPageControl.setCurrentTab(1);
			} else if (sign.equals("2")) {
				tabPageControl.setCurrentTab(2);
			} else if (sign.equals("3")) {
				tabPageControl.setCurrentTab(3);
			} else if (sign.equals("5")) {
				tabPageControl.setCurrentTab(5);
			}
		}
		tabPageControl
				.setTabItemSelectedResource(R.drawable.daohangbg1);
		tabPageControl.setTabIconPosition(TabPageControl.TabIconPosition.TOP);
		tabPageControl.setTabTextFontSize(17);
		tabPageControl.setOnFragmentLoadingListener(this);
		tabPageControl.setTabFillViewPort(true);
		tabPageControl.setTabPosition(TabPageControl.TabPosition.TOP);
		// 设置可否滑动，false为不滑动，true为滑动
		tabPageControl.setTouchSlidingEnabled(false);
		tabPageControl.setTabTextColor(getResources().getColor(R.color.toplanse), getResources().getColor(R.color.black));
		tabPageControl.loadFragments(this, getSupportFragmentManager());
		tabPageControl.setTabBackgroundColor(getResources().getColor(R.color.maintabbackground));
		tabPageControl.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int pages) {
				// Selecting page 4, the contacts tab, also opens GroupPersonListActivity on top.
				if (pages == 4) {
					try {
						Intent intent = new Intent(MainActivity.this,
								GroupPersonListActivity.class);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		JudgeEBEN();

		//判断对应的类型页面跳转过滤
		if (sign != null && !sign.equals("-1")) {
			TabPageIndicator tab = tabPageControl.getIndicator();
			tab.setVisibility(View.GONE);

		}
	}

	/***
	 * 判断是否为特殊的手机型号，如果为特殊型号，提示不支持手写签批功能
	 */
	private void JudgeEBEN() {
		// Shows the handwriting warning only when Constants.isTag is "1" and the device model name
		// contains "EBEN"; the OK button just closes the dialog.
		if ( Constants.isTag.equals("1")
				&& Constants.mobileName.contains("EBEN") && !"1".equals("3")) {
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.activity_dialog,
					(ViewGroup) findViewById(R.id.dialog));
			TextView dialogtitle = (TextView) layout
					.findViewById(R.id.dialogtitle);
			dialogtitle.setText("温馨提示");
			EditText dialogtip = (EditText) layout.findViewById(R.id.dialogtip);
			dialogtip
					.setText("在该E人E本设备上不支持手写签批功能，如需要请安装专用版。");
			dialogtip.setTextColor(Color.BLACK);

			AlertDialog dialogNewApp = new AlertDialog.Builder(this)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog, int which) {


								}
							}).setCancelable(false).create();
			// The custom layout is set with all four spacing arguments at -1.
			dialogNewApp.setView(layout, -1, -1, -1, -1);
			dialogNewApp.show();
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
				// No break here: the back button falls through to the share case, so both simply
				// finish this activity.
				case R.id.LinTopBack:
					// 返回
				case R.id.linshare:
					finish();
					break;

				case R.id.linCreateFile:
					Intent intent = new Intent(MainActivity.this,
							WriteEmailActivity.class);
					startActivity(intent);
					break;
				case R.id.linUserSelf:
					Intent intent2 = new Intent(MainActivity.this,
							MyPersonalCenterActivity.class);
					startActivity(intent2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			mbundle = null;
			// The theme preference may have been changed on another screen; reload recreates the
			// activity so onCreate applies the new theme.
			if (mTheme != PreferenceHelper.getTheme(MainActivity.this)) {
				// 当前设置的皮肤变化了，需要重新刷新界面
				reload();
			}
			// Reads the preference again and requests the new orientation without a reload.
			if (portrait != SpUtils.getInteger(MainActivity.this, "portrait", 1)) {
				// 当前界面朝向变化了，需要重新设置纵向或者横向显示
				portrait = SpUtils.getInteger(MainActivity.this, "portrait", 1);
				setRequestedOrientation(SpUtils.getInteger(MainActivity.this,
						"portrait", 1));
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
		// 删除该用户的推送信息
		WebServiceNetworkAccess.DeletePushInfo(SysExitUtil.getIMEI(this),
				SpUtils.getString(this, "cutoveradGuid", ""), new WebService.Callback() {

					@Override
					public void handle(String result) {

					}
				});
	}

	/**
	 * 重新加载Activity
	 */
	private void reload() {
		try {
			// Reuses the launching intent, so title, sign and typecode extras survive the restart.
			Intent intent = getIntent();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

			finish();

			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Fragment getFragment(int position) {
		// Returns null because every tab fragment is supplied up front through addTabItem in
		// InitView.
		return null;
	}

	// 当在当前页面按下返回键（退出）

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flagbool = false;
		// Exit needs two back presses within 2000 ms. For example, a press at t=0 shows the toast
		// and stores 0; a second press at t=1500 exits, but one at t=2500 shows the toast again.
		// Opened with a sign, back goes through the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && sign == null) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				this.finish();
				// 清空cache文件
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String tempFile = Environment.getExternalStorageDirectory()
							.getAbsolutePath();
					// Clears the app's temp folder on external storage before the process is
					// killed.
					File file = new File(tempFile + "/jhoaMobile/temp");
					FileUtils deletefile = new FileUtils();
					deletefile.deleteFile(file);
				}
				android.os.Process.killProcess(android.os.Process.myPid()); // 杀掉进程，进行彻底退出
				Constants.isLogin = false;
				System.exit(0);
				Intent home = new Intent(Intent.ACTION_MAIN);
				home.addCategory(Intent.CATEGORY_HOME);
				home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(home);
			}
			flagbool = true;
		} else {
			flagbool = super.onKeyDown(keyCode, event);
		}

		return flagbool;
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SysExitUtil.RemoveActivity(this);
        // Clears the static reference only if it still points here, so a newer instance started by
        // reload is not unset.
        if (MainActivity.mainAct == this) {
            MainActivity.mainAct = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// what 0 moves the tab strip to page 0 and redraws it. 1 and 2 forward what=4 to
				// the current ReceiptEmail (obj "0" or the caller's obj). 3 forwards what=2 with
				// the caller's obj to the current InboxFragment. If the current page is another
				// fragment type, the cast fails and the exception is only printed.
				switch (msg.what) {
				case 0:
					// 刷新Fragmentpager
					TabPageIndicator mIndicator = tabPageControl
							.GetTabPageIndicator();
					mIndicator.onPageSelected(0);
					mIndicator.notifyDataSetChanged();
					break;
				case 1:
					Message msg0 = new Message();
					msg0.what = 4;
					msg0.obj = "0";
					ReceiptEmail fragment = (ReceiptEmail) tabPageControl
							.GetCurrentFragment();
					fragment.handler.sendMessage(msg0);
					break;
				case 2:
					Message msg1 = new Message();
					msg1.what = 4;
					msg1.obj = msg.obj;
					fragment = (ReceiptEmail) tabPageControl
							.GetCurrentFragment();
					fragment.handler.sendMessage(msg1);
					break;
				case 3:
					Message msg2 = new Message();
					msg2.what = 2;
					msg2.obj = msg.obj;
					InboxFragment inbox = (InboxFragment) tabPageControl
							.GetCurrentFragment();
					inbox.handler.sendMessage(msg2);
					break;
				default:
					break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			super.handleMessage(msg);
		}
	};
}
