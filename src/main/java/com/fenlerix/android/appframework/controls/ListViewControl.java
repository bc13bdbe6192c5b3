/*
 * Extends the pull-to-load list with a server-backed data flow. initLoadData wires one internal
 * listener to drop-down, bottom and item-click events, then fetches the first page. Every fetch
 * goes through ServerLoadData: it asks the WebServiceInteractionListener to fill a
 * WebServiceInvokeDescription, calls WebServiceHelper, and hands the SOAP result back to that
 * listener to parse into rows. Parsed rows accumulate in mListData, which the internal adapter
 * reads and the listener renders. The listener must be set, and initLoadData called, before any
 * refresh, load-more or loadServerData, because both start null.
 */
package com.fenlerix.android.appframework.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenlerix.android.appframework.network.WebServiceHelper;
import com.fenlerix.android.appframework.ui.PullToLoadDataListView;
import com.fenlerix.android.appframework.utils.ProgressDialogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 此只适用于 listview 的下拉刷新，底部自加载并**一定保证为服务器端数据，不允许为本地数据
 */
public class ListViewControl extends PullToLoadDataListView
{
	/**
	 * Extra key under which onItemClick puts the clicked row's Serializable into the Intent for
	 * the target activity.
	 */
	public static final String ListViewControl_IntentTransferDataName = "listViewClickItemData";
	private Context mContext;
	/**
	 * Created by initLoadData and dereferenced by loadServerData, so loadServerData works only
	 * after initLoadData has run.
	 */
	private InternalListViewOperationListener mOperationListener;

	/**
	 * mListData 为数据类型，mWebServiceInteractionListener 为交互实体
	 */
	private List<Serializable> mListData;

	/**
	 * Created on the first successful response in ShowServerData and reused for every later load.
	 */
	private InternalListItemAdapter mListViewAdapter;

	/**
	 * The caller's click handler. When set, it replaces the built-in Intent launch in onItemClick.
	 */
	private android.widget.AdapterView.OnItemClickListener mItemClickListener;

	/**
	 * Activity class started for a clicked row when no click listener is set.
	 */
	private Class<?> mClickItemTargetActivity;

	/**
	 * When true, a row click uses startActivityForResult with the row position as request code,
	 * which requires mContext to be an Activity.
	 */
	private boolean mBackFromTargetForResult = false;

	private WebServiceInteractionListener mWebServiceInteractionListener;

	private boolean mUseDefaultSettings;

	/**
	 * 正在加载字符串
	 */
	private String mLoadingString = "\u6b63\u5728\u83b7\u53d6\u6570\u636e...";

	// 为了调度区分刷新的情况,当前请求操作码
	private int currentRequestCode;

	public ListViewControl(Context context)
	{
		super(context);
		mContext = context;
		mListData = new ArrayList<Serializable>();
	}

	/**
	 * The constructors taking useDefaultSettings apply setDefaultSetting right after super when it
	 * is true; the others leave the base list styling untouched.
	 */
	public ListViewControl(Context context, boolean useDefaultSettings)
	{
		super(context);
		mContext = context;
		mUseDefaultSettings = useDefaultSettings;
		mListData = new ArrayList<Serializable>();
		if (useDefaultSettings)
		{
			setDefaultSetting();
		}
	}

	public ListViewControl(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		mListData = new ArrayList<Serializable>();
	}

	public ListViewControl(Context context, AttributeSet attrs,
			boolean useDefaultSettings)
	{
		super(context, attrs);
		mContext = context;
		mUseDefaultSettings = useDefaultSettings;
		mListData = new ArrayList<Serializable>();
		if (useDefaultSettings)
		{
			setDefaultSetting();
		}
	}

	public ListViewControl(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
		mListData = new ArrayList<Serializable>();
	}

	public ListViewControl(Context context, AttributeSet attrs, int defStyle,
			boolean useDefaultSettings)
	{
		super(context, attrs, defStyle);
		mContext = context;
		mUseDefaultSettings = useDefaultSettings;
		mListData = new ArrayList<Serializable>();
		if (useDefaultSettings)
		{
			setDefaultSetting();
		}
	}

	/**
	 * Only stores the listener. The listener the ListView actually calls is the internal one
	 * registered through super in initLoadData, which forwards to this one.
	 */
	@Override
	public void setOnItemClickListener(
			android.widget.AdapterView.OnItemClickListener listener)
	{
		mItemClickListener = listener;
	}

	public Class<?> getClickItemTargetActivity()
	{
		return mClickItemTargetActivity;
	}

	public void setClickItemTargetActivity(Class<?> mClickItemTargetActivity)
	{
		this.mClickItemTargetActivity = mClickItemTargetActivity;
	}

	public boolean getBackFromTargetForResult()
	{
		return mBackFromTargetForResult;
	}

	public void setBackFromTargetForResult(boolean mBackFromTargetForResult)
	{
		this.mBackFromTargetForResult = mBackFromTargetForResult;
	}

	/**
	 * 启用默认设置
	 */
	public void setDefaultSetting()
	{
		// 设置 ListView 滚动条自动淡出
		setScrollbarFadingEnabled(true);
		// 设置 ListView 自动到底部加载数据
		setAutoLoadOnBottom(true);
		// 设置 ListView拉伸
		setDropDownStyle(true);
		// 设置 ListView 到底部加载
		setOnBottomStyle(true);
		// 设置 ListView 默认情况下
		setHeaderDefaultText("\u4e0b\u62c9\u5237\u65b0");
		// 设置 ListView 刷新中
		setHeaderLoadingText("\u6b63\u5728\u5237\u65b0...");
		// 设置 ListView 下拉
		setHeaderPullText("\u4e0b\u62c9\u5237\u65b0");
		// 设置 ListView 松开执行刷新
		setHeaderReleaseText("\u91ca\u653e\u5237\u65b0");
		// 设置 ListView 底部加载更多数据显示
		setFooterDefaultText("\u52a0\u8f7d\u66f4\u591a\u6570\u636e");
		// 设置 ListView 底部加载中显示
		setFooterLoadingText("\u6b63\u5728\u52a0\u8f7d\u66f4\u591a\u6570\u636e...");
		// 设置 ListView 底部没有数据显示
		setFooterNoMoreText("\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86");
	}

	/**
	 * Uses one InternalListViewOperationListener for drop-down, bottom and item clicks.
	 */
	public void initLoadData()
	{
		InternalListViewOperationListener internalOperationListener = new InternalListViewOperationListener();
		this.setOnDropDownListener(internalOperationListener);
		this.setOnBottomListener(internalOperationListener);
		super.setOnItemClickListener(internalOperationListener);
		mOperationListener = internalOperationListener;
		// Flags are clear, show dialog, notify, set adapter. This is the only call that attaches
		// the adapter, so it passes setAdapter instead of notifyChange.
		internalOperationListener.ServerLoadData(true, true, false, true,
				ListViewControlOperation.REFRESH.getValue(), null);
	}

	/**
	 * Always shows the dialog and notifies the adapter. For example, loadServerData(true, 3, p)
	 * clears the rows and gives the listener requestCode 3 and param p. Because 3 is not REFRESH's
	 * 1, completion then finishes the footer, not the header.
	 */
	public void loadServerData(boolean clearListData, int requestCode,
			Object paramObject)
	{
		currentRequestCode = requestCode;
		mOperationListener.ServerLoadData(clearListData, true, true, false,
				requestCode, paramObject);
	}

	/**
	 * 正在加载显示对话框字符串
	 *
	 * @return
	 */
	public String getLoadingString()
	{
		return mLoadingString;
	}

	/**
	 * 设置正在加载显示对话框字符串
	 *
	 * @param loadingString
	 */
	public void setLoadingString(String loadingString)
	{
		this.mLoadingString = loadingString;
	}

	public WebServiceInteractionListener getWebServiceInteractionListener()
	{
		return mWebServiceInteractionListener;
	}

	public void setWebServiceInteractionListener(
			WebServiceInteractionListener mWebServiceInteractionListener)
	{
		this.mWebServiceInteractionListener = mWebServiceInteractionListener;
	}

	/*
	 * 获取列表数据
	 */
	public List<Serializable> getListData()
	{
		// Returns the live list the adapter reads, so edits made through it appear after the next
		// notifyDataSetChanged.
		return mListData;
	}

	/**
	 * 内部操作监听器
	 */
	private class InternalListViewOperationListener implements
			PullToLoadDataListView.OnDropDownListener, View.OnClickListener,
			AdapterView.OnItemClickListener
	{
		/*
		 * 监听下拉刷新事件，调用服务器数据（Implements OnDropDownListener）
		 *
		 * @see
		 * com.fenlerix.android.appframework.ui.PullToLoadDataListView.OnDropDownListener
		 * #onDropDown()
		 */
		@Override
		public void onDropDown()
		{
			// Pull-to-refresh clears the rows and notifies the adapter but opens no progress
			// dialog.
			ServerLoadData(true, false, true, false,
					ListViewControlOperation.REFRESH.getValue(), null);
		}

		/*
		 * 监听滑动加载更多事件，调用服务器数据（Implements OnClickListener impLements
		 * OnBottomListener）
		 *
		 * @see android.view.View.OnClickListener#onClick(android.view.View)
		 */
		@Override
		public void onClick(View v)
		{
			// false false true false
			ServerLoadData(false, false, true, false,
					ListViewControlOperation.LOADMORE.getValue(), null);
		}

		/*
		 * 这里是 listView Item 的响应事件,可传递参数到目标页面（Implements
		 * OnItemClickListener）
		 *
		 * @see
		 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
		 * .AdapterView, android.view.View, int, long)
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			// A caller-supplied listener takes precedence over launching mClickItemTargetActivity.
			if (mItemClickListener != null)
			{
				mItemClickListener.onItemClick(parent, view, position, id);
			} else
			{
				// 创建Intent对象，发出一个消息,传递参数到目标 Activity
				Intent intent = new Intent(mContext, mClickItemTargetActivity);
				// position 包含列表头部，因此减一
				Serializable clickItem = mListData
						.get((position - 1));
				// Tapping the first data row arrives as position 1 and reads mListData.get(0).
				intent.putExtra(ListViewControl_IntentTransferDataName,
						clickItem);
				// 传递值用指定的值，用于对 onActivityResult 后续处理
				if (mBackFromTargetForResult)
				{
					((Activity) mContext).startActivityForResult(intent,
							position);
				} else
				{
					// This branch works with any Context; only the for-result branch casts to
					// Activity.
					mContext.startActivity(intent);
				}
			}
		}

		/**
		 * 从服务器加载数据
		 *
		 * @param clearLocal
		 *            true 情况下清除本地数据
		 * @param notifyChange
		 *            是否通知适配器刷新
		 * @param setAdapter
		 *            初始化数据专用
		 */
		private void ServerLoadData(boolean clearLocal, boolean showLoading,
				boolean notifyChange, boolean setAdapter, int requestCode,
				Object param)
		{

			// showLoading also gates the dismiss in the callback, so only a request that opened
			// the dialog closes it.
			if (showLoading)
			{
				ProgressDialogUtils.showProgressDialog(mContext,
						mLoadingString);
			}

			// A fresh description is made per request. It carries requestCode and param so the
			// listener can pick methodName, url, namespace and parameters; namespace keeps its
			// field default if left alone.
			WebServiceInvokeDescription wsiw = new WebServiceInvokeDescription();
			wsiw.requestCode = requestCode;
			wsiw.param = param;
			// Updated before the call, so renderListViewItem sees the newest request code as soon
			// as rows render.
			currentRequestCode = requestCode;
			mWebServiceInteractionListener.prepareWebServiceMethod(wsiw);

			// Copied into a final local because the anonymous callback reads it to build the
			// result property name.
			final String methodName = wsiw.methodName;
			WebServiceHelper.callWebService(wsiw.namespace, wsiw.url,
					methodName, wsiw.parameters,
					new WebServiceHelper.WebServiceCallBack()
					{
						@Override
						public void callBack(SoapObject result)
						{
							if (result != null)
							{
								// Reads the property named by the method name plus "Result"; for
								// example, GetNews reads GetNewsResult. Its string form reaches
								// the listener as jsonResult.
								String jsonResult = result.getProperty(
										(methodName + "Result")).toString();
								ShowServerData(result, jsonResult,
										clearLocal,
										setAdapter, notifyChange, requestCode);
							} else
							{
								// A null result shows a toast and then ends the header or footer
								// loading state through ShowLoadFailed.
								Toast.makeText(mContext, "\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff01",
										Toast.LENGTH_SHORT).show();
								ShowLoadFailed(requestCode);
							}

							if (showLoading)
							{
								ProgressDialogUtils.dismissProgressDialog();
							}
						}
					});
		}

		/**
		 * 对 listview的列表结果，进行显示
		 *
		 * @param jsonResult
		 *            服务器返回的结果字符串
		 * @param clearLocal
		 *            是否清除本地数据
		 * @param setAdapter
		 *            是否设置适配器
		 * @param notifyChange
		 *            通知适配器刷新
		 */
		private void ShowServerData(SoapObject soapResult, String jsonResult,
				boolean clearLocal, boolean setAdapter, boolean notifyChange,
				int requestCode)
		{
			try
			{
				// The listener turns the response into rows. A null list adds nothing, but the
				// adapter and loading states still update.
				List<Serializable> itemList = mWebServiceInteractionListener.afterInvokeWebService(
						soapResult, jsonResult, requestCode);

				// Clearing happens after the listener returns, so a failed parse on refresh keeps
				// the rows already shown.
				if (clearLocal)
				{
					mListData.clear();
				}

				if (itemList != null)
				{
					mListData.addAll(itemList);
				}

				if (mListViewAdapter == null)
				{
					mListViewAdapter = new InternalListItemAdapter(mContext);
				}

				// Only initLoadData passes true, so later loads rely on notifyChange with the
				// already attached adapter.
				if (setAdapter)
				{
					setAdapter(mListViewAdapter);
				}

				if (notifyChange)
				{
					mListViewAdapter.notifyDataSetChanged();
				}

				if (requestCode == ListViewControlOperation.REFRESH.getValue())
				{
					onDropDownComplete("\u52a0\u8f7d\u5b8c\u6210\uff01");
					Time now = new Time();
					now.setToNow();
					// Time.month counts from 0, hence the +1. At 14:07 on March 5 the suffix reads
					// 3-5 14:7, with minutes not padded.
					setHeaderSecondText("\u6700\u540e\u66f4\u65b0\u4e8e " + (now.month + 1) + "-"
							+ now.monthDay + " " + now.hour + ":" + now.minute);
					// After a refresh that reports no more data, the footer state is finished as
					// well.
					if (!isHasMore())
					{
						onBottomComplete();
					}
				} else
				{
					// Every code other than REFRESH, including custom codes from loadServerData,
					// finishes the footer.
					onBottomComplete();
				}
			} catch (Exception exception)
			{
				// An exception from the listener or the adapter setup ends loading like a null
				// response, but without the toast. A clear that already ran stays in effect.
				exception.printStackTrace();
				ShowLoadFailed(requestCode);
			}
		}

		/**
		 * 加载失败时结束头部或底部的加载状态
		 */
		private void ShowLoadFailed(int requestCode)
		{
			// Only REFRESH's code ends the header state; any other code ends the footer.
			if (requestCode == ListViewControlOperation.REFRESH.getValue())
			{
				onDropDownComplete();
			} else
			{
				onBottomComplete();
			}
		}
	}

	/**
	 * ListView自加载逻辑，用于列表绑定
	 */
	private class InternalListItemAdapter extends BaseAdapter
	{
		private Context mContext;

		public InternalListItemAdapter(Context context)
		{
			mContext = context;
		}

		@Override
		public int getCount()
		{
			// Reads the shared mListData directly, so the count changes as soon as ShowServerData
			// edits the list.
			return mListData.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View renderView;
			// EmptyData rows render as a blank EmptyView that fills the parent; the listener
			// builds every other row. It receives currentRequestCode, which is the latest
			// request's code, not necessarily the one that loaded this row.
			if (mListData.get(position) instanceof ListViewControl.EmptyData)
			{
				renderView = new EmptyView(mContext);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);

				renderView.setLayoutParams(lp);
			} else
			{
				renderView = mWebServiceInteractionListener.renderListViewItem(
						mListData, position, convertView, parent, currentRequestCode);
			}

			return renderView;
		}

	}

	/**
	 * Marker row type tested in getView.
	 */
	private class EmptyData implements Serializable
	{

	}

	private class EmptyView extends View
	{
		public EmptyView(Context context)
		{
			super(context);
		}

		public EmptyView(Context context, AttributeSet attributes)
		{
			super(context, attributes);
		}
	}

	/**
	 * prepareWebServiceMethod fills the call description, afterInvokeWebService parses the
	 * response into rows, and renderListViewItem builds each row view.
	 */
	public static interface WebServiceInteractionListener
	{
		void prepareWebServiceMethod(
				WebServiceInvokeDescription invokeDescription);

		List<Serializable> afterInvokeWebService(SoapObject soapResult,
				String jsonResult, int requestCode);

		View renderListViewItem(List<Serializable> dataSource, int position,
				View convertView, ViewGroup parent, int requestCode);
	}

	/**
	 * A non-static inner class, so each instance belongs to a ListViewControl. ServerLoadData
	 * creates one per request.
	 */
	public class WebServiceInvokeDescription
	{
		public String methodName;

		public String url;

		public String namespace = "http://tempuri.org/";

		/**
		 * Passed to WebServiceHelper as the call's parameters.
		 */
		public HashMap<String, String> parameters = new HashMap<String, String>();

		public Object param;

		/**
		 * Set by ServerLoadData before prepareWebServiceMethod is called.
		 */
		public int requestCode;
	}

	/**
	 * 框架 listview 操作码
	 */
	public static enum ListViewControlOperation
	{
		/**
		 * 刷新
		 */
		REFRESH(1),
		/**
		 * 加载更多
		 */
		LOADMORE(2);
		/**
		 * Numeric code that travels as requestCode.
		 */
		private final int val;

		ListViewControlOperation(int val)
		{

			this.val = val;
		}

		public int getValue()
		{

			return this.val;
		}

		/**
		 * Maps 1 and 2 back to constants and returns null for any other code. It overloads the
		 * enum's built-in valueOf(String).
		 */
		public static ListViewControlOperation valueOf(int e)
		{
			ListViewControlOperation operation = null;
			switch (e)
			{
			case 1:
				operation = ListViewControlOperation.REFRESH;
				break;
			case 2:
				operation = ListViewControlOperation.LOADMORE;
				break;
			}
			return operation;
		}
	}
}
