/*
 * Hosts a tab control with one SendDocumentFragment per name in the document_swgl array, each
 * given its tab index as its list type. The stored skin theme is applied before the layout is
 * inflated. onResume compares the theme this instance was built with against PreferenceHelper and,
 * if they differ, restarts the page with its own intent so the new theme takes effect.
 */
package com.android.yawei.jhoa.mobile;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.android.yawei.jhoa.fragment.SendDocumentFragment;
import com.android.yawei.jhoa.utils.PreferenceHelper;
import com.android.yawei.jhoa.utils.SysExitUtil;
import com.fenlerix.android.appframework.controls.TabPageControl;
import com.fenlerix.jhoa.mobile.R;

public class SendDocumentActivity extends FragmentActivity {

    private TabPageControl tabPageControl;

    private Bundle mbundle = null;
    /**
     * 皮肤主题
     */
    private int mTheme = R.style.AppTheme_Default;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //判断是否第一次启动
        if (mbundle == null) {
            mbundle = savedInstanceState;
            //实例化首选项类的mTheme变量为当前样式资源ID
            mTheme = PreferenceHelper.getTheme(this);
        } else {
            mTheme = savedInstanceState.getInt("theme");
        }
        // setTheme must come before super.onCreate and setContentView so that the inflated views
        // use the chosen theme.
        setTheme(mTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.senddocumentactivity);
        SysExitUtil.AddActivity(this);
        InitView();

    }
    private void InitView(){
        tabPageControl=(TabPageControl)findViewById(R.id.mainTabControl);

        String[] strTabName=getResources().getStringArray(R.array.document_swgl);
        // 每个标签页的列表类型为其序号
        for (int i = 0; i<strTabName.length;i++){
            SendDocumentFragment documentFragment=new SendDocumentFragment();
            documentFragment.setListType(i);
            tabPageControl.addTabItem(strTabName[i],0,documentFragment);
        }
        tabPageControl.setTabItemSelectedResource(R.drawable.daohangbg1);
        tabPageControl.setTabIconPosition(TabPageControl.TabIconPosition.TOP);
        tabPageControl.setTabTextFontSize(17);
        tabPageControl.setTabFillViewPort(true);
        tabPageControl.setTabPosition(TabPageControl.TabPosition.TOP);
        tabPageControl.setTouchSlidingEnabled(false);//是否可以滑动
        tabPageControl.setTabTextColor(getResources().getColor(R.color.toplanse), getResources().getColor(R.color.black));
        // Called after every tab has been added, with this activity and its support fragment
        // manager.
        tabPageControl.loadFragments(
                this,
                this.getSupportFragmentManager());

        tabPageControl.setTabBackgroundColor(getResources().getColor(R.color.maintabbackground));
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        SysExitUtil.RemoveActivity(this);     // 移除activity
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mbundle = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            mbundle = null;
            // When the stored theme no longer matches the one this instance was created with, the
            // page is rebuilt; any exception here is swallowed and the page stays as it is.
            if (mTheme != PreferenceHelper.getTheme(this)) {
                reload();
            }
        } catch (Exception e) {

        }
    }
    private void reload() {
        // Reuses the launching intent so the new instance gets the same extras; NO_ANIMATION and
        // the fade transitions replace the normal activity transition.
        Intent intent = getIntent();
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
        // finish comes before startActivity, and the new instance reads the current theme afresh
        // in its own onCreate.
        startActivity(intent);
    }
}
