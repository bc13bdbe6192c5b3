/*
 * Shows one pending item from an external system, loads its flow details, lets the user reply,
 * finish it or download and print its attachments. onCreate takes the item from the Intent and
 * asks the web service for flow details. Every web-service callback and background thread reports
 * back through the handler as a numbered message (0–4), which runs on the main thread and updates
 * the views. Finishing takes two calls in order: FinishFlowStep on the external system, then, only
 * when it returns "1", FinishEmail updates the local list. All operations share the DBJDetailed
 * list and the progressDialog field.
 */
package com.android.yawei.jhoa.detail;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.yawei.jhoa.adapter.DownLoadAct;
import com.android.yawei.jhoa.bean.A_DBJ;
import com.android.yawei.jhoa.bean.DBJ;
import com.android.yawei.jhoa.factory.ResolveXML;
import com.android.yawei.jhoa.factory.WebServiceNetworkAccess;
import com.android.yawei.jhoa.mobile.MainActivity;
import com.android.yawei.jhoa.ui.CustomProgressDialog;
import com.android.yawei.jhoa.utils.Constants;
import com.android.yawei.jhoa.utils.FileUtils;
import com.android.yawei.jhoa.utils.NetworkUtils;
import com.android.yawei.jhoa.utils.SpUtils;
import com.android.yawei.jhoa.utils.SysExitUtil;
import com.android.yawei.jhoa.webservice.WebService;
import com.fenlerix.android.appframework.utils.DensityUtil;
import com.fenlerix.jhoa.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class OutDBJProcessActivity extends DownLoadAct implements View.OnClickListener
{
	/**
	 * Static handle to the open instance: set in onCreate, cleared in onDestroy, so it is null
	 * whenever no instance is alive.
	 */
	public static OutDBJProcessActivity outdbactivity = null;
	/**
	 * Starts empty and is replaced by the parsed reply in handler case 0; only element 0 is read.
	 * Until that reply arrives, the reply and finish clicks hit get(0) on an empty list, and
	 * onClick's catch prints the exception instead of sending anything.
	 */
	private List<A_DBJ> DBJDetailed;
	private LinearLayout  linBack,linAddOpinion,linOver,linfile;
	private TextView textTitle,textSendPeople,textSendTime,flowopinionTxt;
	private DBJ dbj;
	/**
	 * Each operation replaces this field with a new dialog, so the dismiss calls in the handler
	 * and threads act on whichever dialog was created last.
	 */
	private CustomProgressDialog progressDialog = null;
	/**
	 * Passed to GetFlowFileInfo, FinishFlowStep and ReplyActivity, but not to
	 * UpdateFinishDealList, which works against the local list.
	 */
	private String outsysurl;
	private String sign;//状态标识，为0时显示办结按钮
	/**
	 * Read from SharedPreferences under the "cutover" keys; both default to "" when unset.
	 */
	private String userGuid;
	private String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.outprocessactivity);
		try
		{
			// Stays on screen until handler case 0 dismisses it.
			progressDialog = CustomProgressDialog.createDialog(OutDBJProcessActivity.this);
			progressDialog.setMessage("正在加载中,请稍后...");
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			// Registered here and removed in onDestroy.
			SysExitUtil.AddActivity(this);
			// The Intent must carry a DBJ under "dbj"; without it InitView fails on null, the
			// catch below only prints the trace, and the dialog stays up.
			dbj = (DBJ) getIntent().getSerializableExtra("dbj");
			outsysurl = getIntent().getStringExtra("outsysurl");
			userGuid=SpUtils.getString(this, "cutoveradGuid", "");
			userName=SpUtils.getString(this, "cutoverdisplayName", "");

			DBJDetailed = new ArrayList<A_DBJ>();
			outdbactivity = this;
			// Must be present: InitAttView calls equals on it.
			sign=getIntent().getStringExtra("sign");
			InitView();
			// The callback only wraps the result as message 0, so that parsing and view updates
			// happen in the handler on the main thread.
			WebServiceNetworkAccess.GetFlowFileInfo(dbj.getFileguid(),dbj.getType(),userName,userGuid,outsysurl, new WebService.Callback() {

				@Override
				public void handle(String result) {
					Message message = new Message();
					message.what = 0;
					message.obj = result;
					handler.sendMessage(message);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Fills only the fields known from the DBJ itself; the reply and finish buttons and the
	 * opinion and attachment areas are filled later by InitAttView.
	 */
	private void InitView() throws Exception
	{
		linBack = (LinearLayout) findViewById(R.id.LinTopBack);
		linBack.setOnClickListener(this);
		textTitle = (TextView) findViewById(R.id.detail_title);
		textTitle.setText(dbj.getTitle());
		
		textSendPeople = (TextView) findViewById(R.id.detail_sender);
		textSendPeople.setText(dbj.getSendperson());
		
		textSendTime = (TextView) findViewById(R.id.detail_time);
		textSendTime.setText(dbj.getSenddate());
		linAddOpinion = (LinearLayout) findViewById(R.id.reply);
		linAddOpinion.setOnClickListener(this);
		linOver = (LinearLayout) findViewById(R.id.zyb);
		linOver.setOnClickListener(this);
		flowopinionTxt = (TextView) findViewById(R.id.detail_flowOpinion);
		linfile = (LinearLayout) findViewById(R.id.Linfile);

    }

	@Override
	public void onClick(View v)
	{
		try
		{
			switch (v.getId())
			{
			case R.id.LinTopBack:
				finish();
				break;
			// flowGuid and docType come from the first flow-detail entry, so this works only after
			// case 0 has parsed a non-empty reply.
			case R.id.reply:
				Intent intentReply = new Intent(this, ReplyActivity.class);
				intentReply.putExtra("guid", dbj.getGuid());
				intentReply.putExtra("sender", dbj.getSendperson());
				intentReply.putExtra("flowGuid",DBJDetailed.get(0).getFlowGUID());
				intentReply.putExtra("docType",DBJDetailed.get(0).getType());
				intentReply.putExtra("outsysurl", outsysurl);
				startActivity(intentReply);
				break;
			// First step of finishing: notifies the external system; the result comes back as
			// message 2.
			case R.id.zyb:
				progressDialog = CustomProgressDialog.createDialog(OutDBJProcessActivity.this);
				progressDialog.setMessage("正在办结中，请稍后...");
				progressDialog.setCancelable(true);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				// This user block has the same shape as the one in FinishEmail: the switched-to
				// account's guid and name, the device name and the document title (escaped).
				String userXml = "<root>";
				userXml = userXml + "<userguid>" + SpUtils.getString(OutDBJProcessActivity.this, "cutoveradGuid", "") + "</userguid>";
				userXml = userXml + "<username>" + SpUtils.getString(OutDBJProcessActivity.this, "cutoverdisplayName", "") + "</username>";
				userXml = userXml + "<devicename>" + Constants.mobileName + "</devicename>";
				userXml = userXml + "<title>"+ViewFileActivity.escapeXml(dbj.getTitle())+"</title>";
				userXml = userXml + "</root>";
				WebServiceNetworkAccess.FinishFlowStep(DBJDetailed.get(0).getFlowGUID(),DBJDetailed.get(0).getType(),userXml,outsysurl,new WebService.Callback() {
					@Override
					public void handle(String result) {
						Message msg = new Message();
						msg.what = 2;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				});
				break;
			default:
				break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	//外部办结成功后，将本地待办修改为已办结
	private void FinishEmail() throws Exception
	{
		String userXml = "<root>";
		userXml = userXml + "<userguid>" + SpUtils.getString(OutDBJProcessActivity.this, "cutoveradGuid", "") + "</userguid>";
		userXml = userXml + "<username>" + SpUtils.getString(OutDBJProcessActivity.this, "cutoverdisplayName", "") + "</username>";
		userXml = userXml + "<devicename>" + Constants.mobileName + "</devicename>";
		userXml = userXml + "<title>"+ViewFileActivity.escapeXml(dbj.getTitle())+"</title>";
		userXml = userXml + "</root>";
		WebServiceNetworkAccess.UpdateFinishDealList(dbj.getGuid(), SpUtils.getString(OutDBJProcessActivity.this, "cutoverexchangeId", ""), userXml, new WebService.Callback() {
			@Override
			public void handle(String result) {
				Message msg = new Message();
				msg.what = 3;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Runs only from handler case 1, which is sent only when DBJDetailed has at least one entry.
	 * Reply shows only when flowsign is "1" and sign is "0"; finish shows when sign is "0",
	 * otherwise it keeps its layout visibility.
	 */
	private void InitAttView() throws Exception
	{
		if(DBJDetailed.get(0).getFlowsign().equals("1") && sign.equals("0"))
		{
			linAddOpinion.setVisibility(View.VISIBLE);
		}
		else
		{
			linAddOpinion.setVisibility(View.GONE);
		}
		if(sign.equals("0"))
		{
			linOver.setVisibility(View.VISIBLE);
		}
		if(DBJDetailed.get(0).getFlowopinion()!=null)
		{
			String strOpinion="";
			// Each opinion becomes "name:(content)(endTime)" followed by a blank line; two
			// opinions give two such blocks, one after the other.
			for(int i=0;i<DBJDetailed.get(0).getFlowopinion().size();i++)
			{
				strOpinion+= DBJDetailed.get(0).getFlowopinion().get(i).getEmployeeName()+":(";
				strOpinion+= DBJDetailed.get(0).getFlowopinion().get(i).getContent()+")(";
				strOpinion+= DBJDetailed.get(0).getFlowopinion().get(i).getEndTime()+")\n\n";
			}
			flowopinionTxt.setText(strOpinion);
		}
		if(DBJDetailed.get(0).getAttachment()!=null)
		{
				// Each attachment gets one horizontal row: a numbered name link, with the number
				// i+1 so index 0 shows "1、", and an optional print link.
				for(int i=0;i<DBJDetailed.get(0).getAttachment().size();i++)
				{
					LinearLayout lLayout = new LinearLayout(this);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
					lp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
					lLayout.setLayoutParams(lp);
					final TextView tv = new TextView(this);
					tv.setId(i);
					tv.setPadding(DensityUtil.dip2px(this, 20),0,0,DensityUtil.dip2px(this, 10));
					tv.setTextColor(Color.BLUE);
					tv.setTextSize(16);
					tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					LinearLayout.LayoutParams lltv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,1);				
					tv.setLayoutParams(lltv);
					tv.setText((i+1)+"、"+DBJDetailed.get(0).getAttachment().get(i).getAttFileNameString()+"("+DBJDetailed.get(0).getAttachment().get(i).getAttFileLengthString()+")");
					// Captured as finals so both click listeners below can use them after the loop
					// moves on.
					final String loadUrl=DBJDetailed.get(0).getAttachment().get(i).getAttUrl();
					final String loadFileGuid=DBJDetailed.get(0).getAttachment().get(i).getAttGuidString();
					tv.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							progressDialog = CustomProgressDialog.createDialog(OutDBJProcessActivity.this);
							progressDialog.setMessage("正在加载中,请稍后...");
							progressDialog.setCancelable(true);
							progressDialog.show();
							tv.setTextColor(Color.BLACK);
							tv.getPaint().setFlags(Paint.DEV_KERN_TEXT_FLAG);
							// Needs mounted external storage and a network connection; if either
							// is missing, the dialog is dismissed and a toast explains why, with
							// no thread started.
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				            {
								final String root = Environment.getExternalStorageDirectory().getAbsolutePath();
					    		if(NetworkUtils.isConnected(OutDBJProcessActivity.this))
					    		{
					    			new Thread()
									{
					    				public void run()
					    				{
					    					try
					    					{
								    			// Each attachment gets its own folder under the
								    			// storage root, e.g. root + "/jhoaMobile/temp/" +
								    			// guid + "/", so files with the same name from
								    			// different attachments don't collide.
								    			createPath(root+"/jhoaMobile/temp/"+loadFileGuid);
								    			// Result codes as handled: 1 success (toast shows
								    			// the folder), 0 failure, 2 the message asks the
								    			// user to install WPS Office; any other value sends
								    			// nothing.
								    			int ret = download(loadUrl,root+"/jhoaMobile/temp/"+loadFileGuid+"/");
							            		if (ret == 1)
												{
													if(progressDialog.isShowing())
													{
														progressDialog.dismiss();
													}
													Message msg = new Message();
													msg.what = 4;
													msg.obj = "下载完成,文件已存放在"+root+"/jhoaMobile/temp/"+loadFileGuid+"/目录下";
													handler.sendMessage(msg);
												} 
												else if (ret == 0)
												{
													if(progressDialog.isShowing())
													{
														progressDialog.dismiss();
													}
													Message msg = new Message();
													msg.what = 4;
													msg.obj = "文件下载失败";
													handler.sendMessage(msg);
												} 
												else if (ret == 2)
												{
													if (progressDialog.isShowing())
							    					 {
							    						 progressDialog.dismiss();
							    					 }
													Message msg = new Message();
													msg.what = 4;
													msg.obj = "请到移动应用下载中心下载WPS Office应用程序";
													handler.sendMessage(msg);
												}
					    					}
					    					catch(Exception e)
					    					{
					    						e.printStackTrace();
					    					}
					    				}
									}.start();
					    		}
					    		else
					    		{
					    			if(progressDialog.isShowing())
					    			{
					    				progressDialog.dismiss();
					    			}
					    			Toast.makeText(OutDBJProcessActivity.this, "网络不给力,请检查网络连接或稍后再试", Toast.LENGTH_SHORT).show();
					    		}
				    		}
				    		else
				    		{
				    			if(progressDialog.isShowing())
				    			{
				    				progressDialog.dismiss();
				    			}
				    			Toast.makeText(OutDBJProcessActivity.this, "请插入SD卡", Toast.LENGTH_SHORT).show();
				    		}
						}
					});
					
					
					// Runs the same storage, network and thread steps as the name link, but
					// through Print.
					TextView PrintTv = new TextView(this);
					PrintTv.setId(i);
					PrintTv.setPadding(DensityUtil.dip2px(this, 20),0,DensityUtil.dip2px(this, 20),DensityUtil.dip2px(this, 10));
					PrintTv.setTextColor(Color.BLUE);
					PrintTv.setTextSize(16);
					PrintTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					PrintTv.setText("打印");
					PrintTv.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							progressDialog = CustomProgressDialog.createDialog(OutDBJProcessActivity.this);
							progressDialog.setMessage("正在加载中,请稍后...");
							progressDialog.setCancelable(true);
							progressDialog.show();
							PrintTv.setTextColor(Color.BLACK);
							PrintTv.getPaint().setFlags(Paint.DEV_KERN_TEXT_FLAG);
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				            {
								final String root = Environment.getExternalStorageDirectory().getAbsolutePath();
					    		if(NetworkUtils.isConnected(OutDBJProcessActivity.this))
					    		{
					    			new Thread()
									{
					    				public void run()
					    				{
					    					try
					    					{
								    			createPath(root+"/jhoaMobile/temp/"+loadFileGuid);
								    			int ret = Print(loadUrl,root+"/jhoaMobile/temp/"+loadFileGuid+"/");
							            		// On success nothing is posted, so no toast appears;
							            		// only the dialog is dismissed.
							            		if (ret == 1)
												{
													if(progressDialog != null && progressDialog.isShowing())
													{
														progressDialog.dismiss();
													}
												} 
												else if (ret == 0)
												{
													if(progressDialog != null && progressDialog.isShowing())
													{
														progressDialog.dismiss();
													}
													Message msg = new Message();
													msg.what = 4;
													msg.obj = "文件下载失败";
													handler.sendMessage(msg);
												} 
												else if (ret == 2)
												{
													if (progressDialog != null && progressDialog.isShowing())
							    					 {
							    						 progressDialog.dismiss();
							    					 }
													Message msg = new Message();
													msg.what = 4;
													msg.obj = "请到移动应用下载中心下载文档打印软件应用程序";
													handler.sendMessage(msg);
												}
					    					}
					    					catch(Exception e)
					    					{
					    						e.printStackTrace();
					    					}
					    				}
									}.start();
					    		}
					    		else
					    		{
					    			if(progressDialog != null && progressDialog.isShowing())
					    			{
					    				progressDialog.dismiss();
					    			}
					    			Toast.makeText(OutDBJProcessActivity.this, "网络不给力,请检查网络连接或稍后再试", Toast.LENGTH_SHORT).show();
					    		}
				    		}
				    		else
				    		{
				    			if(progressDialog != null && progressDialog.isShowing())
				    			{
				    				progressDialog.dismiss();
				    			}
				    			Toast.makeText(OutDBJProcessActivity.this, "请插入SD卡", Toast.LENGTH_SHORT).show();
				    		}
						}
					});
					// The name link is always added; the print link is added only when the
					// extension passes the printable check.
					lLayout.addView(tv);
					// The attachment's extension loses its leading dot before the printable-type
					// check, which lowercases it. For example, ".PDF" becomes "PDF", checked as
					// "pdf"; a null extension is not printable.
					String StrFileExt = DBJDetailed.get(0).getAttachment().get(i).getAttFileExt();//文件扩展名
					if (StrFileExt != null && StrFileExt.contains("."))
					{
						StrFileExt = StrFileExt.substring(1);
					}
					
					if(new FileUtils().PrintFileExt(StrFileExt))
					{
						lLayout.addView(PrintTv);
					}
					// Rows are appended, never cleared, so each case-1 message adds a full set of
					// attachment rows.
					linfile.addView(lLayout);
				}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the static reference stops other code from reaching a destroyed instance.
		outdbactivity = null;
		SysExitUtil.RemoveActivity(this);
	}
	/**
	 * Runs on the thread that created the activity, where all view changes must happen. Exceptions
	 * from any case are caught and printed, so one bad reply doesn't stop later messages.
	 */
	public Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			try
			{
				switch (msg.what)
				{
					case 0://获取流程详细信息返回
						if (progressDialog != null && progressDialog.isShowing())
						{
							progressDialog.dismiss();
						}
						String outSysMsg=(String) msg.obj;

						// A null, empty or "anyType" reply counts as no data and only shows a
						// network-error toast.
						if(outSysMsg==null || outSysMsg.equals("anyType") || outSysMsg.equals(""))
						{
							Toast.makeText(OutDBJProcessActivity.this, "网络异常，获取数据失败", Toast.LENGTH_SHORT).show();
						}
						else
						{
							DBJDetailed = ResolveXML.parse_A_DBJ((String) msg.obj);
							// An empty parse result sends nothing further, so the buttons keep
							// their layout state and the attachment area stays empty.
							if (DBJDetailed.size() > 0)
							{
								handler.sendEmptyMessage(1);
							}
						}
						break;
					case 1://初始化动态数据
						InitAttView();
						break;
					case 2://对外信息待办办结，先通知对方，成功后修改本地
						String zyb=(String)(msg.obj);
						// "1" means the external system accepted the finish; comparing from the
						// literal side also handles a null result.
						if("1".equals(zyb))
						{
							// The dialog is left showing on purpose: the local update continues
							// the same operation and case 3 dismisses it.
							FinishEmail();
						}
						else
						{
							if (progressDialog != null && progressDialog.isShowing())
							{
								progressDialog.dismiss();
							}
							Toast.makeText(OutDBJProcessActivity.this, "办结失败", Toast.LENGTH_SHORT).show();
						}
						break;
					case 3://本地办结返回，成功后通知主界面刷新
						if (progressDialog != null && progressDialog.isShowing())
						{
							progressDialog.dismiss();
						}
						String fzyb=((String)(msg.obj));
						if("1".equals(fzyb))
						{
							Toast.makeText(OutDBJProcessActivity.this, "办结成功", Toast.LENGTH_SHORT).show();
							// The activity is finished before the main screen is told;
							// MainActivity receives what=1 with sign as obj, only if its static
							// instance exists.
							finish();
							Message msg_ = new Message();
							msg_.what = 1;
							msg_.obj = sign;
							if(MainActivity.mainAct!=null)
							{
								MainActivity.mainAct.handler.sendMessage(msg_);
							}
						}
						else
						{
							Toast.makeText(OutDBJProcessActivity.this, "办结失败", Toast.LENGTH_SHORT).show();
						}
						break;
				case 4://显示附件下载结果
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// Shows whatever text the download or print thread put in obj: a success path
					// or an error message.
					Toast.makeText(OutDBJProcessActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Called after every case, including ones that threw and were caught.
			super.handleMessage(msg);
		}
	};

}
