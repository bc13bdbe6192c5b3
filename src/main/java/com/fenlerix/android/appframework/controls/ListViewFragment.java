/*
 * Inflates a layout holding a ListViewControl, applies the control's defaults and hands it the
 * web-service listener. The listener may be set before or after the view exists, because
 * onCreateView passes on whatever was stored. Loading waits until a host calls loadData, which
 * must come after onCreateView.
 */
package com.fenlerix.android.appframework.controls;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlerix.android.appframework.R;

/**
 * 内置 ListViewControl 的延迟加载 Fragment
 */
public class ListViewFragment extends Fragment implements LazyLoad
{

	private ListViewControl mListViewControl;
	/**
	 * 网络交互回调
	 */
	private ListViewControl.WebServiceInteractionListener mWebServiceInteractionListener;

	/**
	 * 标识数据是否已初始化
	 */
	private boolean inited = false;

	/**
	 * 设置网络交互回调
	 *
	 * @param wsil
	 *            网络请求回调
	 */
	public void setWebServiceInteractionListener(
			ListViewControl.WebServiceInteractionListener wsil)
	{
		this.mWebServiceInteractionListener = wsil;
		// 视图已创建时直接交给列表控件
		if (mListViewControl != null)
		{
			mListViewControl.setWebServiceInteractionListener(wsil);
		}
	}

	/**
	 * 附加到 Activity 后创建视图，并在其中查找列表控件
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(
				R.layout.framework_ui_control_listview_fragment, container, false);
		// The cast requires the layout's view with this id to be a ListViewControl.
		mListViewControl = (ListViewControl) view
				.findViewById(
						R.id.framework_ui_control_listview_fragment_pullListViewControl);
		// 设置默认设置
		mListViewControl.setDefaultSetting();
		// 设置网络交互回调
		mListViewControl
				.setWebServiceInteractionListener(mWebServiceInteractionListener);
		return view;
	}

	/**
	 * 首次调用时初始化数据
	 */
	@Override
	public void loadData()
	{
		if (!inited)
		{
			// 初始化数据，并使用 inited 标识符保证只会进行一次数据刷新
			mListViewControl.initLoadData();
			inited = true;
		}
	}

}
