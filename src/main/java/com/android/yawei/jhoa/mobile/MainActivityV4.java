/*
 * Home screen that shows the user's module buttons as pages of up to eight grid cells above two
 * tabbed list fragments, with pull-to-refresh. Module entries come from the module database, or on
 * first run from a string-array resource that is then written to the database. GetPagerPaging
 * slices them into pages, and InitViewLogoData builds one GridView and adapter per non-empty page.
 * A tap is resolved through the adapter of the current page and dispatched by module type.
 * onResume fetches a count for the daiban entry and, when it changes, posts message 1 to the
 * handler to rebuild the grids, while message 2 reloads entries from the database.
 */
package com.android.yawei.jhoa.mobile;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.yawei.cordova.webview.CordovaWebview;
import com.android.yawei.jhoa.Interface.RefreshCallback;
import com.android.yawei.jhoa.adapter.MainGridViewAdapterV2;
import com.android.yawei.jhoa.adapter.ViewPagerAdapterV2;
import com.android.yawei.jhoa.bean.AppOptionBean;
import com.android.yawei.jhoa.db.AppModuleDatabase;
import com.android.yawei.jhoa.factory.WebServiceNetworkAccess;
import com.android.yawei.jhoa.fragment.BaseFragment;
import com.android.yawei.jhoa.fragment.MainTabFragment;
import com.android.yawei.jhoa.ui.FragmentsViewPagerAdapter;
import com.android.yawei.jhoa.ui.StickyNavLayout;
import com.android.yawei.jhoa.utils.Constants;
import com.android.yawei.jhoa.utils.FileUtils;
import com.android.yawei.jhoa.utils.MyApplication;
import com.android.yawei.jhoa.utils.PreferenceHelper;
import com.android.yawei.jhoa.utils.SpUtils;
import com.android.yawei.jhoa.utils.SysExitUtil;
import com.android.yawei.jhoa.webservice.WebService;
import com.android.yawei.jhoa.webview.LoadHtmlWebview;
import com.gxz.PagerSlidingTabStrip;
import com.fenlerix.jhoa.mobile.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：模块功能按钮分页与标签页列表
 * 
 */
public class MainActivityV4 extends AppCompatActivity implements View.OnClickListener,RefreshCallback {
	private PagerSlidingTabStrip pagerSlidingTabStrip;
	private ViewPager viewPager; /// 新闻公告
	private ViewPager viewlogoPager; /// 微服务ViewPager
	private LinearLayout ivlogo_image;// 底部图片
	/**
	 * One dot per grid page; built only when there is more than one page, so it stays null while
	 * there is a single page.
	 */
	private ArrayList<ImageView> pointlogoViews;
	private ArrayList<BaseFragment> fragments;
	private LinearLayout linUserSelf;
	/**
	 * Grid page views, index-parallel with listlogoAdapters: both get one entry per non-empty page
	 * in the same loop, so the pager position also indexes the adapter list.
	 */
	private ArrayList<View> pageviewlogo;
	// 微服务viewpage下方的的gridview
	private MainGridViewAdapterV2 gridViewAdapter;
	/**
	 * Master list of module entries; pages hold copies of slices of it, but the beans are shared,
	 * so a setEmailSize on one is seen by the grids after a rebuild.
	 */
	private List<AppOptionBean> appOptionBean;
	private List<MainGridViewAdapterV2> listlogoAdapters;
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always toasts.
	 */
	private long exitTime;
	/**
	 * Index of the visible grid page, set by the pager listener and reset to 0 on each rebuild;
	 * OptionItemClick uses it to pick the adapter.
	 */
	private int currentlogo;
	private MyApplication application;
	// 模块类配置数据库
	private AppModuleDatabase dbHelper;
	public static MainActivityV4 activity;
	/**
	 * Selected tab index, 0 or 1, set by mPageChangeListener and read by MainRefreshList.
	 */
	private int mPostion;
	/**
	 * False until the first onResume ends, which lets onResume skip the tab refresh right after
	 * onCreate.
	 */
	private boolean resumedBefore;

	private SwipeRefreshLayout swipeRefreshLayout;
	private StickyNavLayout stickyNavLayout;
	
	// 默认皮肤
	private int mTheme = R.style.AppTheme_Default;
	/**
	 * Null on a new instance; onCreate copies the saved state into it and onResume sets it back to
	 * null.
	 */
	private Bundle mbundle = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be applied before super.onCreate and setContentView, or the views are
		// inflated with the previous theme.
		if (mbundle == null) {
			mbundle = savedInstanceState;
			// 判断主题
			mTheme = PreferenceHelper.getTheme(this);
		} else {
			mTheme = savedInstanceState.getInt("theme");
		}
		setTheme(mTheme);
		super.onCreate(mbundle);
		setContentView(R.layout.mainactivityv4);
		try {
			// Registered with SysExitUtil here and removed again in onDestroy.
			SysExitUtil.AddActivity(this);
			resumedBefore=false;
			listlogoAdapters = new ArrayList<MainGridViewAdapterV2>();
			application = (MyApplication) this.getApplication();
			dbHelper = application.GetModuleSQLHepler();
			activity = this;
			// Order matters: InitView must find the views and InitDatas fill appOptionBean before
			// InitViewLogoData pages it. An exception in any step is only printed, and the later
			// steps are skipped.
			InitView();  // 初始化组件事件
			InitDatas(); // 初始化数据
			InitViewLogoData(); // 初使化模块功能按钮数据
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}


	private void InitView() throws Exception {
		pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.id_stickynavlayout_indicator);
		viewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);

		stickyNavLayout = (StickyNavLayout) findViewById(R.id.id_stick);

		swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipeLayout);
		// Turns the spinner on through the handler; it stays on until SwipeRefreshLayoutCallBack
		// is called, and the tab fragments get this activity as their RefreshCallback.
		handler.sendEmptyMessage(0);
		
		
		viewlogoPager = (ViewPager) findViewById(R.id.viewlogopager);
		ivlogo_image = (LinearLayout) findViewById(R.id.ivlogo_image);//下面的小圆圈
		linUserSelf = (LinearLayout)findViewById(R.id.linUserSelf);
		linUserSelf.setOnClickListener(this);


		// 初始化默认子项tab fragment项
		fragments = new ArrayList<BaseFragment>();
		// Two tab fragments; MainRefreshList relies on this count for its index check.
		fragments.add(MainTabFragment.newInstance("0", this));
		fragments.add(MainTabFragment.newInstance("1", this));

		FragmentsViewPagerAdapter adapter = new FragmentsViewPagerAdapter(
				getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);

		pagerSlidingTabStrip.setViewPager(viewPager);
		pagerSlidingTabStrip.setOnPageChangeListener(mPageChangeListener);

		swipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color1,
				R.color.swiperefresh_color2,R.color.swiperefresh_color3,
				R.color.swiperefresh_color4);
		swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.swipe_color_1);
		swipeRefreshLayout.setEnabled(true);
		swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);

		stickyNavLayout.setOnStickStateChangeListener(onStickStateChangeListener);
	}

	/**
	 * Resolves a tap through the adapter of the current grid page, since each adapter holds only
	 * its own slice and position is relative to that page. With an empty moduleurl the enName
	 * picks a built-in screen; otherwise moduletype picks how moduleurl is opened. Any other value
	 * starts nothing.
	 */
	private AdapterView.OnItemClickListener OptionItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			AppOptionBean bean = (AppOptionBean) listlogoAdapters.get(currentlogo).getItem(position);
			if(bean.getModuleurl() == null || bean.getModuleurl().isEmpty()){
				// The four mail boxes share MainActivity and differ only in sign: daiban 0, yiban
				// 1, yifa 2, caogao 3.
				if(bean.getEnName().equals("daiban")){
					Intent intent = new Intent(MainActivityV4.this, MainActivity.class);
					intent.putExtra("title", bean.getName());
					intent.putExtra("sign", "0");
					startActivity(intent);
				}
				else if (bean.getEnName().equals("yiban")) {
					Intent intent = new Intent(MainActivityV4.this, MainActivity.class);
					intent.putExtra("title", bean.getName());
					intent.putExtra("sign", "1");
					startActivity(intent);
				} else if (bean.getEnName().equals("yifa")) {
					Intent intent = new Intent(MainActivityV4.this, MainActivity.class);
					intent.putExtra("title", bean.getName());
					intent.putExtra("sign", "2");
					startActivity(intent);
				} else if (bean.getEnName().equals("caogao")) {
					Intent intent = new Intent(MainActivityV4.this, MainActivity.class);
					intent.putExtra("title", bean.getName());
					intent.putExtra("sign", "3");
					startActivity(intent);
				}
				else if(bean.getEnName().equals("contact")){
					Intent intent = new Intent(MainActivityV4.this, GroupPersonListActivity.class);
					startActivity(intent);
				}
				else if(bean.getEnName().equals("more")){
					Intent intent = new Intent(MainActivityV4.this, MoreFunctionActivity.class);
					startActivity(intent);
				}
				else if(bean.getEnName().equals("note")){
					Intent intent = new Intent(MainActivityV4.this, NotepadActivity.class);
					startActivity(intent);
				}
				else if(bean.getEnName().equals("self")){
					Intent intent = new Intent(MainActivityV4.this, MyPersonalCenterActivity.class);
					startActivity(intent);
				}
			}
			else{
				if(bean.getModuletype().equals("0")){   // moduletype: 0 网页类型  ； 1 html类型 2 第三方应用 3 本地Activity类
					Intent intent = new Intent(MainActivityV4.this,LoadHtmlWebview.class);
					// The character class splits on a literal '|', which as a bare regex would
					// match the empty string. For "a.html|5", loadurl is "a.html" and sign is "5";
					// without a '|' the whole moduleurl is loaded and no sign is put.
					String[] data = bean.getModuleurl().split("[|]");//按｜分割地址与标识
					if(data.length > 1){
						intent.putExtra("loadurl",data[0]);
						intent.putExtra("sign",data[1]);
					}
					else{
						intent.putExtra("loadurl",bean.getModuleurl());
					}
					startActivity(intent);
				}
				else if(bean.getModuletype().equals("1")){
					// Cuts the service URL back to the folder above its last segment: "a/b/c"
					// becomes "a/b", then "a/". It needs at least one '/', or the first substring
					// throws.
					String mUrl = Constants.WEB_SERVICE_URL;
					mUrl = mUrl.substring(0,mUrl.lastIndexOf("/"));
					mUrl = mUrl.substring(0,mUrl.lastIndexOf("/")+ 1);// 截取到服务器地址

					// A moduleurl like "page.html?a=1;b=2" becomes the file path "page.html" and
					// the parameter JSON {"a":"1","b":"2"}. A pair without a value gives "", and
					// values are not escaped.
					String[] data = bean.getModuleurl().split("[?]");
					String paraJson = "";
					if (data.length > 1) {
						String[] parameter = data[1].split(";");
						for (int ii = 0; ii < parameter.length; ii++) {
							String[] keyValue = parameter[ii].split("=");
							paraJson += "\"" + keyValue[0] + "\":\""
									+ (keyValue.length > 1 ? keyValue[1] : "") + "\",";
						}
						paraJson = paraJson.substring(0, paraJson.lastIndexOf(","));
						paraJson = "{" + paraJson + "}";
					}

					   // The page is loaded from the html folder on external storage, using the
					   // part before '?'; without a '?', paraJson stays empty.
					   Intent intent = new Intent(MainActivityV4.this, CordovaWebview.class);
					   intent.putExtra("loadurl", "file://" + FileUtils.GetSDPath()
							+ "jhoaMobile/html/" + data[0]);
					   intent.putExtra("murl", mUrl);
					   intent.putExtra("parameter", paraJson);
					   intent.putExtra("appfrom", "");
					   startActivity(intent);
				}
				else if(bean.getModuletype().equals("2")){
					// Here moduleurl is a package name; getLaunchIntentForPackage returns null
					// when no such package with a launcher activity is installed.
					Intent intent = getPackageManager().getLaunchIntentForPackage(bean.getModuleurl());
					if (intent != null) {
						startActivity(intent);
					} else {
						Toast.makeText(MainActivityV4.this,"未安装该应用",Toast.LENGTH_LONG).show();
					}
				}
				else if(bean.getModuletype().equals("3")){
					try{
						// Form is "full.class.Name|k1=v1;k2=v2"; every extra is put as a String,
						// a pair without a value as "".
						String[] data = bean.getModuleurl().split("[|]");
						// Class.forName needs the fully qualified class name; a wrong name lands
						// in the catch below and shows a toast.
						Intent intent = new Intent(MainActivityV4.this,Class.forName(data[0]));
						if(data.length > 1){
							String[] parameter = data[1].split(";");
							for (int j = 0; j < parameter.length; j++) {
								String[] keyValue = parameter[j].split("=");
								intent.putExtra(keyValue[0],keyValue.length > 1 ? keyValue[1] : "");
							}
						}
						startActivity(intent);
					}
					catch(ClassNotFoundException ex){
						Toast.makeText(MainActivityV4.this,"启动页面错误，请检查配置模块地址是否正确",Toast.LENGTH_LONG).show();
						ex.printStackTrace();
					}
				}
			}
		}
	};
	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			MainRefreshList();
		}
	};

	// 初使化数据
	private void InitDatas() throws Exception{
        appOptionBean = new ArrayList<AppOptionBean>();
		// A non-empty table wins. The resource list is used and stored only when the table is
		// empty or null, so later changes to the resource do not reach a table that already has
		// rows.
		List<AppOptionBean> appList = dbHelper.GetAppByTable();
		if(appList != null && appList.size() > 0){
			appOptionBean.addAll(appList);
		}
		else{
			String[] arrName = getResources().getStringArray(R.array.mainoption);
			for (int i = 0; i < arrName.length; i++) {
				// Each resource entry is "enName|name"; an entry without a '|' makes appParts[1]
				// throw, which onCreate catches and prints.
				String[] appParts = arrName[i].split("[|]");
				if(appParts[0].equals("daiban")){
					AppOptionBean viewPagerBean = new AppOptionBean();
					viewPagerBean.setImageId(R.drawable.ic_daiban);
					viewPagerBean.setName(appParts[1]);
					viewPagerBean.setEnName(appParts[0]);
					viewPagerBean.setEmailSize("");
					appOptionBean.add(viewPagerBean);
				}
				else if(appParts[0].equals("yiban")){
					AppOptionBean viewPagerBean = new AppOptionBean();
					viewPagerBean.setImageId(R.drawable.ic_yiban);
					viewPagerBean.setName(appParts[1]);
					viewPagerBean.setEnName(appParts[0]);
					viewPagerBean.setEmailSize("");
					appOptionBean.add(viewPagerBean);
				}
				else if(appParts[0].equals("caogao")){
					AppOptionBean viewPagerBean = new AppOptionBean();
					viewPagerBean.setImageId(R.drawable.ic_caogao);
					viewPagerBean.setName(appParts[1]);
					viewPagerBean.setEnName(appParts[0]);
					viewPagerBean.setEmailSize("");
					appOptionBean.add(viewPagerBean);
				}
				else if(appParts[0].equals("yifa")){
					AppOptionBean viewPagerBean = new AppOptionBean();
					viewPagerBean.setImageId(R.drawable.ic_yifa);
					viewPagerBean.setName(appParts[1]);
					viewPagerBean.setEnName(appParts[0]);
					viewPagerBean.setEmailSize("");
					appOptionBean.add(viewPagerBean);
				}
				else if(appParts[0].equals("contact")){
					AppOptionBean viewPagerBean = new AppOptionBean();
					viewPagerBean.setImageId(R.drawable.ic_tongxunlu);
					viewPagerBean.setName(appParts[1]);
					viewPagerBean.setEnName(appParts[0]);
					viewPagerBean.setEmailSize("");
					appOptionBean.add(viewPagerBean);
				}
				else if(appParts[0].equals("chart")){
					AppOptionBean viewPagerBean = new AppOptionBean();
					viewPagerBean.setImageId(R.drawable.ic_goutong);
					viewPagerBean.setName(appParts[1]);
					viewPagerBean.setEnName(appParts[0]);
					viewPagerBean.setEmailSize("");
					appOptionBean.add(viewPagerBean);
				}
				else if(appParts[0].equals("note")){
					AppOptionBean viewPagerBean = new AppOptionBean();
					viewPagerBean.setImageId(R.drawable.ic_jishiben);
					viewPagerBean.setName(appParts[1]);
					viewPagerBean.setEnName(appParts[0]);
					viewPagerBean.setEmailSize("");
					appOptionBean.add(viewPagerBean);
				}
				else if(appParts[0].equals("more")){
					AppOptionBean viewPagerBean = new AppOptionBean();
					viewPagerBean.setImageId(R.drawable.ic_moremoudle);
					viewPagerBean.setName(appParts[1]);
					viewPagerBean.setEnName(appParts[0]);
					viewPagerBean.setEmailSize("");
					appOptionBean.add(viewPagerBean);
				}
				else{
					// Unknown enNames still take a blank cell with no image, so the grid keeps the
					// resource's order and count.
					AppOptionBean viewPagerBean = new AppOptionBean();
					viewPagerBean.setImageId(0);
					viewPagerBean.setName("");
					viewPagerBean.setEnName("");
					viewPagerBean.setEmailSize("");
					appOptionBean.add(viewPagerBean);
				}
			}
			// 插入数据库
			dbHelper.InsertIntoAppModule(appOptionBean);
		}
	}

	// 初始化微服务ViewPager
	private void InitViewLogoData() throws Exception {
		List<List<AppOptionBean>> listoption = GetPagerPaging();
		pageviewlogo = new ArrayList<View>();

		for (int i = 0; i < listoption.size(); i++) {
			// Empty pages, which GetPagerPaging yields when the count is a multiple of eight, get
			// no view and no adapter.
			if (listoption.get(i).size() > 0) {
				// 初始化视图
				View view = View.inflate(this, R.layout.item_gridview, null);
				GridView gridView = (GridView) view.findViewById(R.id.gridview);
				gridView.setOnItemClickListener(OptionItemClick);

				gridView.setBackgroundColor(Color.TRANSPARENT);
				gridView.setCacheColorHint(Color.TRANSPARENT);
				gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
				// gridViewAdapter ends up holding only the last page's adapter; taps go through
				// listlogoAdapters instead.
				gridViewAdapter = new MainGridViewAdapterV2(listoption.get(i),
						this);
				gridView.setAdapter(gridViewAdapter);

				listlogoAdapters.add(gridViewAdapter);
				pageviewlogo.add(view);
			}
		}

		viewlogoPager.setAdapter(new ViewPagerAdapterV2(pageviewlogo));
		// 换了适配器的ViewPager回到第一页
		currentlogo = 0;

		viewlogoPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int postion) {
				try {
					currentlogo = postion;
					// Dots exist only when there is more than one page, so drawlogo_Point is
					// skipped otherwise.
					if (pageviewlogo.size() > 1) {
						drawlogo_Point(postion); // 把当前画的点传递过去
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});

		if (pageviewlogo.size() > 1) {
			Init_Pointlogo();
		}
	}

	/**
	 * function:初始化微服务ViewPager活动页面索引图片位置
	 */
	private void Init_Pointlogo() throws Exception {
		pointlogoViews = new ArrayList<ImageView>();
		// Clears the strip first, so a rebuild does not add dots beside the old ones.
		ivlogo_image.removeAllViews();
		for (int i = 0; i < pageviewlogo.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setBackgroundResource(R.drawable.logodot2);
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
			// Sizes and margins are in pixels, not dp.
			mParams.leftMargin = 10;
			mParams.rightMargin = 10;
			mParams.width = 15;
			mParams.height = 15;
			ivlogo_image.addView(imageView, mParams);
			if (pageviewlogo.size() > 0) {
				if (i == 0) {
					// The first dot starts selected because a newly built pager shows page 0.
					imageView.setBackgroundResource(R.drawable.logodot1);
				}
			}
			pointlogoViews.add(imageView);
		}
	}


	/**
	 * Marks dot index with logodot1 and every other dot with logodot2; an index outside the list
	 * leaves no dot marked.
	 */
	public void drawlogo_Point(int index) throws Exception {
		for (int i = 0; i < pointlogoViews.size(); i++) {
			if (index == i) {
				pointlogoViews.get(i).setBackgroundResource(R.drawable.logodot1);
			} else {
				pointlogoViews.get(i).setBackgroundResource(R.drawable.logodot2);
			}
		}
	}


	// 分页获取要显示的微服务数据
	private List<List<AppOptionBean>> GetPagerPaging() throws Exception {
		List<List<AppOptionBean>> listBean = new ArrayList<>();
		int maxPager = 8;
		// Page count is size/8 + 1 by integer division, since ceil of n + 0.1 is n + 1. For
		// example, 10 entries give 2 pages (8 and 2), 16 give 3 pages with the last one empty, and
		// 0 give one empty page.
		int pageCount = (int) Math.ceil((appOptionBean.size() / maxPager + 0.1));
		for (int i = 0; i < pageCount; i++) {
			listBean.add(getData(i));
		}
		return listBean;
	}

	private List<AppOptionBean> getData(int page) {
		int pageSize = 8;
		int startIndex = page * pageSize;
		int endIndex = startIndex + pageSize;
		// Clamps the last page: with 10 entries, page 1 covers indexes 8 to 10. A page past the
		// end gets a start equal to size and an empty slice.
		if (endIndex > appOptionBean.size()) {
			endIndex = appOptionBean.size();
		}

		List<AppOptionBean> list = new ArrayList<AppOptionBean>();
		// Copied rather than kept as a subList view, so clearing appOptionBean in handler case 2
		// cannot invalidate the lists held by the adapters.
		list.addAll(appOptionBean.subList(startIndex, endIndex));
		return list;
	}

	@Override
	public void onClick(View v) {
		try{
			switch (v.getId()) {
				case R.id.linUserSelf:
					Intent intent = new Intent(MainActivityV4.this,MyPersonalCenterActivity.class);
					startActivity(intent);
					break;
			}
		}
		catch(Exception ee){
			ee.printStackTrace();
		}
	}

	@Override
	public void SwipeRefreshLayoutCallBack() {
		// Ends the spinner started in InitView or by a pull.
		swipeRefreshLayout.setRefreshing(false);
	}

	// 自定义Handler
	public Handler handler=new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
				case 0://刷新数据
					// Same effect as a pull: shows the spinner until SwipeRefreshLayoutCallBack
					// hides it.
					swipeRefreshLayout.setRefreshing(true);
					break;
				case 1:
					try {
						// Rebuilds every grid page from appOptionBean; as in case 2, the adapters
						// go into a fresh list, so only those of the pages shown are looked up.
						listlogoAdapters = new ArrayList<MainGridViewAdapterV2>();
						InitViewLogoData();
					}
					catch(Exception ee){
						ee.printStackTrace();
					}
					break;
				case 2: // 从数据库重新加载模块并刷新
					try{
						listlogoAdapters = new ArrayList<MainGridViewAdapterV2>();
						// Read before clearing; the list is then cleared and refilled in place. An
						// empty or null table leaves one empty page and no grid views.
						List<AppOptionBean> appList = dbHelper.GetAppByTable();
						appOptionBean.clear();
						if(appList != null && appList.size() > 0){
							appOptionBean.addAll(appList);
						}
						InitViewLogoData();
					}
					catch(Exception ee){
						ee.printStackTrace();
					}
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {//按下返回键时的系统的出
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two back presses within 2000 ms exit; a slower second press only shows the toast
			// again and restarts the window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				this.finish();

				// 清除缓存
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// Deletes the temp folder on external storage before the process is killed.
					String root = Environment.getExternalStorageDirectory().getAbsolutePath();
					File file = new File(root + "/jhoaMobile/temp");

					FileUtils delDir = new FileUtils();
					delDir.deleteFile(file);
				}

				// Ends the whole process, not just this screen, so every other activity of the app
				// goes with it.
				android.os.Process.killProcess(android.os.Process.myPid());
				Constants.isLogin = false;  //退出程序时需要重新登录
				System.exit(0);
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public void MainRefreshList() {
		// fragments holds only indexes 0 and 1, so this check keeps get in range.
		if (mPostion < 2) {
			MainTabFragment tabFragment = (MainTabFragment) fragments.get(mPostion);
			tabFragment.RefreshList();
		}
	}
	// 滚动条滚动监听处理
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }
        @Override
        public void onPageSelected(int position) {
			// Kept for MainRefreshList, so that a pull refreshes the tab being shown.
			mPostion = position;
            super.onPageSelected(position);
        }
    };
    private StickyNavLayout.onStickStateChangeListener onStickStateChangeListener = new StickyNavLayout.onStickStateChangeListener() {
        @Override
        public void isStick(boolean isStick) {
        }

        @Override
        public void scrollPercent(float percent) {
        	
            // Refresh is allowed only when scrollPercent is 0. At any other value the listener is
            // detached as well, so a pull cannot start a refresh while the layout is scrolled.
            if (percent == 0) { // 滑动百分比 等于0 可以刷新
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
            } else { // 当滑动百分比 不等于0 不能刷新
                swipeRefreshLayout.setEnabled(false);
                swipeRefreshLayout.setOnRefreshListener(null);
            }
            
        }
    };

	@Override
	protected void onResume() {
		super.onResume();
		try {
			mbundle = null;
			// 判断主题是否改变
			if (mTheme != PreferenceHelper.getTheme(this)) {
				reload();
			}
			
			//每次启动时重新拉取数据
			String userGuid = SpUtils.getString(this,
		       		 "cutoveradGuid", "");   //用户Guid
			String userDB = SpUtils.getString(this,
					"cutoverexchangeId", "");     //用户数据库名称
			// Fetches a count for the daiban entry, using the user's guid and database name from
			// shared preferences; empty strings are sent when they are missing.
			WebServiceNetworkAccess.GetToDealCountByStatus("1","0",userGuid,userDB,
				new WebService.Callback() {
					@Override
					public void handle(String result) {
						try {
							// Null, empty and "anyType" results are ignored, and the old count
							// stays.
							if (result != null && !result.equals("") && !result.equals("anyType")) {
								for (AppOptionBean bean : appOptionBean) {
									if (bean.getEnName().equals("daiban")) {
										// An unchanged count returns early and skips the rebuild;
										// a changed one is stored on the shared bean, and message
										// 1 rebuilds the grids from appOptionBean.
										if (bean.getEmailSize() != null&& bean.getEmailSize().equals(result)) {
											return;
										}
										bean.setEmailSize(result);
										
										Message msg = new Message();
										msg.obj = result;
										msg.what = 1;
										handler.sendMessage(msg);
										break;
									}
								}
							}
						} catch (Exception ee) {
							ee.printStackTrace();
						}
					}
				});
				
			// Skipped on the first resume, right after onCreate; later resumes refresh the
			// selected tab.
			if(resumedBefore){
				MainRefreshList();
			}
			resumedBefore=true;
			
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * 修改皮肤 并reload
	 */
	private void reload() {
		try {
			// Restarts with the same intent. The new instance reads the current theme in onCreate,
			// and the fade transitions replace the default animation.
			Intent intent = getIntent();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			startActivity(intent);
		}
		catch(Exception ee){
			ee.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 重新打开（换主题、切换用户）时新界面在本界面销毁前已创建，只清除指向本界面的引用
		if (activity == this) {
			activity = null;
		}
		// Pairs with the AddActivity call in onCreate.
		SysExitUtil.RemoveActivity(this);
	}
}
