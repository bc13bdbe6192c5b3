/*
 * Shows twelve colour entries in a grid and lets the user choose one as the app theme. Each entry
 * pairs a colour resource, a style resource and a display name. Tapping a cell reads that entry
 * back through PersonaSettingAdapter, passes its style id to PreferenceHelper.setTheme, and then
 * calls the inherited reload(). The back bar finishes the activity. The activity registers itself
 * with SysExitUtil in onCreate and removes itself in onDestroy.
 */
package com.android.yawei.jhoa.mobile;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.yawei.jhoa.adapter.BaseActivity;
import com.android.yawei.jhoa.adapter.PersonaSettingAdapter;
import com.android.yawei.jhoa.bean.PersonSettingBean;
import com.android.yawei.jhoa.utils.PreferenceHelper;
import com.android.yawei.jhoa.utils.SysExitUtil;
import com.fenlerix.jhoa.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class PersonaSettingActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout linBack;
	private List<PersonSettingBean> listData;
	private GridView gridView;
	private PersonaSettingAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personasetting);
		//添加到Activity容器中
		SysExitUtil.AddActivity(this);
		// The list must exist before InitView runs, because InitView appends every entry to it and
		// hands it to the adapter.
		listData = new ArrayList<PersonSettingBean>();
		InitView();
	}
	
	private void InitView()
	{
		// One variable is reused, and each bean is added before the variable is reassigned. The
		// order of the adds sets each grid position: for example, position 0 is the default theme
		// and position 3 maps to AppTheme_third.
		PersonSettingBean bean;
		/*0*/
		bean = new PersonSettingBean();
		bean.setColorId(R.color.toplanse);
		bean.setColorStype(R.style.AppTheme_Default);
		bean.setColorName("默认");
		listData.add(bean);
		
		/*1*/
		bean = new PersonSettingBean();
		bean.setColorId(R.color.blue);
		bean.setColorStype(R.style.AppTheme_one);
		bean.setColorName("蓝色");
		listData.add(bean);
		
		/*2*/
		bean = new PersonSettingBean();
		bean.setColorId(R.color.firebrick);
		bean.setColorStype(R.style.AppTheme_two);
		bean.setColorName("红色");
		listData.add(bean);
		
		/*3*/
		bean = new PersonSettingBean();
		bean.setColorId(R.color.green);
		bean.setColorName("绿色");
		bean.setColorStype(R.style.AppTheme_third);
		listData.add(bean);
		
		/*4*/
		bean = new PersonSettingBean();
		bean.setColorId(R.color.sandybrown);
		bean.setColorStype(R.style.AppTheme_four);
		bean.setColorName("褐色");
		listData.add(bean);
		
		/*5*/
		bean = new PersonSettingBean();
		bean.setColorId(R.color.grey);
		bean.setColorName("灰色");
		bean.setColorStype(R.style.AppTheme_five);
		listData.add(bean);
		
		/*6*/
		bean = new PersonSettingBean();
		bean.setColorId(R.color.deepskyblue);
		bean.setColorStype(R.style.AppTheme_six);
		bean.setColorName("天蓝");
		listData.add(bean);
		
		/*7*/
		bean = new PersonSettingBean();
		bean.setColorId(R.color.spgreen);
		bean.setColorName("春绿");
		bean.setColorStype(R.style.AppTheme_seven);
		listData.add(bean);
		
		/*8*/
		bean = new PersonSettingBean();
		bean.setColorId(R.color.mediumvioletred);
		bean.setColorStype(R.style.AppTheme_eight);
		bean.setColorName("紫罗兰");
		listData.add(bean);

        /*9*/
        bean = new PersonSettingBean();
        bean.setColorId(R.color.deeppink);
        bean.setColorStype(R.style.AppTheme_nine);
        bean.setColorName("深粉红");
        listData.add(bean);

        /*10*/
        bean = new PersonSettingBean();
        bean.setColorId(R.color.fuchsia);
        bean.setColorStype(R.style.AppTheme_ten);
        bean.setColorName("紫红");
        listData.add(bean);

        /*11*/
        bean = new PersonSettingBean();
        bean.setColorId(R.color.oldlace);
        bean.setColorStype(R.style.AppTheme_eleven);
        bean.setColorName("花白");
        listData.add(bean);
		
		linBack = (LinearLayout) findViewById(R.id.linback);
		linBack.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.gridview);
		// A transparent selector stops the grid from drawing its own pressed or selected highlight
		// over the colour cells.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The adapter gets this same list, so adapter.getItem(position) returns the listData entry
		// built above at that index.
		adapter = new PersonaSettingAdapter(listData, this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(onItemClick);
	}
	
	
	/**
	 * A field initializer runs when the activity is constructed, before onCreate, so this listener
	 * already exists when InitView attaches it to the grid.
	 */
	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Any exception from the lookup or the cast is dropped without logging, so the screen
			// simply stays as it was.
			try
			{
				// For example, tapping position 2 yields the red entry, so AppTheme_two is passed
				// on.
				PersonSettingBean bean= (PersonSettingBean)adapter.getItem(position);				
				Rload(bean.getColorStype());
			}catch(Exception ex)
			{
				
			}
		}
		
	};

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.linback:
			finish();
			break;
		default:
			break;
		}		
	}
	
	/**
	 * The theme is stored before reload() is called, so it is already in place when reload runs.
	 * If setTheme throws, reload is skipped and only the stack trace is printed.
	 */
	private void Rload(int id) 
	{
		try {
			PreferenceHelper.setTheme(this,id);
			reload();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// This undoes the AddActivity call made in onCreate.
		SysExitUtil.RemoveActivity(this);
	}

}
