package com.android.yawei.jhoa.mobile;

import static com.android.yawei.jhoa.mobile.Screens.rows;
import static com.android.yawei.jhoa.mobile.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.yawei.cordova.webview.CordovaWebview;
import com.android.yawei.jhoa.bean.AppOptionBean;
import com.android.yawei.jhoa.utils.FileUtils;
import com.android.yawei.jhoa.utils.MyApplication;
import com.android.yawei.jhoa.webservice.OaStandIn;
import com.android.yawei.jhoa.webview.LoadHtmlWebview;
import com.fenlerix.jhoa.mobile.R;

import java.util.Arrays;

import oaserver.OaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home screen: module grid, to-do count, newest to-dos, more modules, web modules. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	private OaServer server;

	@Before
	public void start() throws Exception {
		server = OaStandIn.start();
		Screens.signedIn();
	}

	@After
	public void stop() {
		server.stop();
	}

	private static GridView firstPage(MainActivityV4 home) {
		return (GridView) ((ViewPager) home.findViewById(R.id.viewlogopager)).getChildAt(0);
	}

	private static void tap(GridView grid, int position) {
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	@Test
	public void homeShowsTheModulesTheUnreadToDoCountAndTheNewestToDos() throws Exception {
		MainActivityV4 home = Robolectric.buildActivity(MainActivityV4.class).setup().get();
		until(() -> "2".equals(((TextView) firstPage(home).getChildAt(0).findViewById(R.id.emailCount)).getText().toString()));
		GridView grid = firstPage(home);
		assertEquals(8, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.emailCount).getVisibility());
		ListView newest = (ListView) home.findViewById(R.id.id_stickynavlayout_innerscrollview);
		until(() -> rows(newest) == 12);

		tap(grid, 0);
		Intent list = shadowOf(home).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("0", list.getStringExtra("sign"));
	}

	@Test
	public void aModuleFromMoreIsAddedToTheHomeGrid() throws Exception {
		MainActivityV4 home = Robolectric.buildActivity(MainActivityV4.class).setup().get();
		until(() -> firstPage(home).getChildCount() == 8);
		tap(firstPage(home), 7);
		MoreFunctionActivity more = Robolectric.buildActivity(MoreFunctionActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		GridView offered = (GridView) more.findViewById(R.id.gridview);
		assertEquals(1, offered.getAdapter().getCount());
		assertEquals("我的", ((AppOptionBean) offered.getAdapter().getItem(0)).getName());

		offered.performItemClick(null, 0, 0);
		assertTrue(more.isFinishing());
		until(() -> ((ViewPager) home.findViewById(R.id.viewlogopager)).getAdapter().getCount() == 2);
		assertEquals(9, ((MyApplication) RuntimeEnvironment.getApplication()).GetModuleSQLHepler().GetAppByTable().size());
	}

	@Test
	public void webModulesOpenTheirPages() throws Exception {
		AppOptionBean web = new AppOptionBean();
		web.setName("公告");
		web.setEnName("notice");
		web.setModuleurl("http://portal.example/notice|gonggao");
		web.setModuletype("0");
		AppOptionBean local = new AppOptionBean();
		local.setName("通讯");
		local.setEnName("book");
		local.setModuleurl("book/index.html?dept=d01");
		local.setModuletype("1");
		((MyApplication) RuntimeEnvironment.getApplication()).GetModuleSQLHepler().InsertIntoAppModule(Arrays.asList(web, local));
		MainActivityV4 home = Robolectric.buildActivity(MainActivityV4.class).setup().get();
		until(() -> firstPage(home).getChildCount() == 2);

		tap(firstPage(home), 0);
		LoadHtmlWebview page = Robolectric.buildActivity(LoadHtmlWebview.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("http://portal.example/notice", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("gonggao", ((TextView) page.findViewById(com.gxz.R.id.title)).getText().toString());

		tap(firstPage(home), 1);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals("{\"dept\":\"d01\"}", open.getStringExtra("parameter"));
		CordovaWebview book = Robolectric.buildActivity(CordovaWebview.class, open).setup().get();
		assertEquals("file://" + FileUtils.GetSDPath() + "jhoaMobile/html/book/index.html",
				shadowOf((WebView) book.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
