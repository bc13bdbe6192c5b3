/*
 * Shows the detail of one item passed in from a list, then runs the actions a user can take on it.
 * onCreate binds the views and posts the caller's XML to the handler as message 0. That message
 * parses the XML into dataSet, fills the header, body, flow opinions and attachment rows, and
 * picks which bottom buttons appear from the item type, flow GUID, sign and the stored sysflag.
 * Button clicks build an operator XML and call a web service whose callback posts a numbered
 * message back to the same handler, which then shows a toast, opens another screen, or closes this
 * one and notifies MainActivity. Most steps read dataSet.get(0), so at least one parsed item must
 * exist before the buttons do anything useful.
 */
package com.android.yawei.jhoa.detail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.yawei.jhoa.adapter.DownLoadAct;
import com.android.yawei.jhoa.bean.A_DBJ;
import com.android.yawei.jhoa.bean.DBJ;
import com.android.yawei.jhoa.bean.DBJInfo;
import com.android.yawei.jhoa.bean.User;
import com.android.yawei.jhoa.factory.ReceivWebServiceAccess;
import com.android.yawei.jhoa.factory.ResolveXML;
import com.android.yawei.jhoa.factory.WebServiceNetworkAccess;
import com.android.yawei.jhoa.mobile.MainActivity;
import com.android.yawei.jhoa.mobile.NotePaperToSuperviseActivity;
import com.android.yawei.jhoa.mobile.OpenDJPdfActivity;
import com.android.yawei.jhoa.mobile.WriteEmailActivity;
import com.android.yawei.jhoa.ui.CustomProgressDialog;
import com.android.yawei.jhoa.utils.Constants;
import com.android.yawei.jhoa.utils.MyApplication;
import com.android.yawei.jhoa.utils.NetworkUtils;
import com.android.yawei.jhoa.utils.SpUtils;
import com.android.yawei.jhoa.utils.SysExitUtil;
import com.android.yawei.jhoa.webservice.WebService;
import com.fenlerix.android.appframework.utils.DensityUtil;
import com.fenlerix.jhoa.mobile.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The attachment rows call download and createPath without a qualifier, so both come from
 * DownLoadAct or its ancestors; the activity also listens for clicks on its own bottom buttons.
 */
public class DBJDetailActivity extends DownLoadAct implements View.OnClickListener{

	/**
	 * Static handle to the latest created instance, set in onCreate; onDestroy clears it only
	 * while it still points to that instance.
	 */
	public static DBJDetailActivity DBJDetailActivity_EntityActivity=null;
	/**
	 * GUID of the item, copied from the incoming DBJ; used for reload, set-top, finish-by-guid and
	 * delete calls.
	 */
	private String eGuid;

	private LinearLayout linBack;
	private TextView titleTxt;
	private TextView senderTxt;
	private TextView timeTxt;
	private TextView flowopinionTxt;

	private LinearLayout linfile;
	private WebView conentWebView;
	private LinearLayout linReply;
	private LinearLayout linzdc;
	private LinearLayout linzyb;
	private LinearLayout linZF;
	private LinearLayout linZSW;
	private LinearLayout linDelete;
	private LinearLayout linSetIsTop;


	/**
	 * Urgent flag as the text "1" or "0"; read from the parsed item and flipped by message 3 after
	 * a set-top call succeeds.
	 */
	private String isTop;
	/**
	 * Items parsed from the detail XML; only index 0 is ever read, and message 9 clears the list
	 * before reloading.
	 */
	private List <A_DBJ> dataSet;
	/**
	 * Row data from the caller; its guid, title, send date, sender and top flag overwrite the same
	 * fields of the parsed item.
	 */
	private DBJ dbj;
	private MyApplication appliction;
	/**
	 * File GUID of the first parsed item, sent to RepeatNotePaper by both forward and
	 * reply-with-content.
	 */
	private String fileGuid;
	/**
	 * Current user's GUID and display name, read from SpUtils under the cutover keys, with an
	 * empty string when unset.
	 */
	private String strUserGuid;
	private String strUserName;
	private String exChangeId;
	/**
	 * Mode string from the intent; "1" hides set-top, finish and flow reply, and the value is sent
	 * back to MainActivity with finish and delete results and forwarded to the PDF screen.
	 */
	private String sign;
	/**
	 * Stays true until InitBottomView sees a non-empty flow GUID; reply then opens ReplyActivity
	 * instead of the note-paper reply dialog.
	 */
	private Boolean isNotePaper=true;
	private List <A_DBJ> zfDataSet;
	/**
	 * Shared progress dialog; several click paths replace it with a new instance, so later dismiss
	 * calls reach only the latest one.
	 */
	private CustomProgressDialog progressDialog;
	private TextView setIsTopContent;
	private TextView replyContent;
	/**
	 * External system URL from the intent, passed unchanged to the reload, finish-flow and
	 * ReplyActivity calls.
	 */
	private String outsysurl;
	/** 异步加载和错误处理 */
	public Handler handler = new Handler() {
		// Each what code has one source: 0 detail XML, 1 render, 2 plain toast text, 3 set-top
		// result, 4 finish result, 5 forward content, 6 delete result, 7 transfer result, 8 open
		// PDF, 9 reload, 11 reply content. An exception inside any case is printed, and the
		// message still reaches the superclass.
		public void handleMessage(Message msg) {
			try{
				String xml;
				switch (msg.what) {
				case 0:
					xml=(String) msg.obj;
					// Null and "anyType" fall to the error toast, while "" and "<root />" count as
					// an empty answer with their own toast; only other text is parsed.
					if(xml!=null&&!xml.equals("anyType")&&!xml.equals("")&&!xml.equals("<root />")){
						dataSet=ResolveXML.parse_A_DBJ((String) msg.obj);
						if(dataSet.size()>0){
							// The list-row values replace the parsed ones so the header and the
							// operator XML built later show what the list showed.
							fileGuid=dataSet.get(0).getFileGUID();
							dataSet.get(0).setGuid(dbj.getGuid());
							dataSet.get(0).setTitle(dbj.getTitle());
							dataSet.get(0).setSendDate(dbj.getSenddate());
							dataSet.get(0).setSendPerson(dbj.getSendperson());
							dataSet.get(0).setIstop(dbj.getIstop());
							isTop=dataSet.get(0).getIstop();
							// Rendering is posted as message 1 rather than called, so it runs
							// after InitBottomView returns from this same call; both read only
							// dataSet.get(0).
							handler.sendEmptyMessage(1);
							InitBottomView(dataSet.get(0).getType(),dataSet.get(0).getFlowGUID());
						}
						// The loading dialog is closed whether or not the parse produced an item.
						if(progressDialog!=null&&progressDialog.isShowing())
							progressDialog.dismiss();
					}else if(xml!=null&&(xml.equals("")||xml.equals("<root />"))){
						if(progressDialog!=null&&progressDialog.isShowing())
							progressDialog.dismiss();
						Toast.makeText(DBJDetailActivity.this,"\u6682\u65e0\u6570\u636e" , Toast.LENGTH_SHORT).show();
					}else{
						if(progressDialog!=null&&progressDialog.isShowing())
							progressDialog.dismiss();
						Toast.makeText(DBJDetailActivity.this,DBJDetailActivity.this.getResources().getString(R.string.abnormal), Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:
					InitAttView();
					break;
				case 2:
					if(progressDialog!=null&&progressDialog.isShowing())
						progressDialog.dismiss();
					Toast.makeText(DBJDetailActivity.this,msg.obj.toString() , Toast.LENGTH_SHORT).show();
					break;
				case 3:
					xml=(String) msg.obj;
					// Any non-empty reply other than "anyType" counts as success. The flag flips
					// from its value before the call, e.g. isTop "1" becomes "0" and the label is
					// set to match; on failure the flag and label stay as they were.
					if(xml!=null&&!xml.equals("")&&!xml.equals("anyType")){
						if("1".equals(isTop)){
							isTop="0";
							setIsTopContent.setText("\u6025\u8981\u4ef6");
							Toast.makeText(DBJDetailActivity.this,"\u53d6\u6d88\u8981\u4ef6\u6210\u529f" , Toast.LENGTH_SHORT).show();
						}else{
							isTop="1";
							setIsTopContent.setText("\u53d6\u6d88\u8981\u4ef6");
							Toast.makeText(DBJDetailActivity.this,"\u8bbe\u7f6e\u6025\u8981\u4ef6\u6210\u529f" , Toast.LENGTH_SHORT).show();
						}

					}else{
						if("1".equals(isTop)){
							Toast.makeText(DBJDetailActivity.this,"\u53d6\u6d88\u8981\u4ef6\u5931\u8d25" , Toast.LENGTH_SHORT).show();
						}else
							Toast.makeText(DBJDetailActivity.this,"\u8bbe\u7f6e\u6025\u8981\u4ef6\u5931\u8d25" , Toast.LENGTH_SHORT).show();
					}
					break;
				case 4:
					xml=(String) msg.obj;
					// Only the exact reply "1" is success; the screen closes and MainActivity's
					// handler, if present, gets what=1 with sign as obj.
					if(xml!=null&&"1".equals(xml)){
						Toast.makeText(DBJDetailActivity.this,"\u529e\u7ed3\u6210\u529f" , Toast.LENGTH_SHORT).show();
						DBJDetailActivity.this.finish();
						Message msg_ = new Message();
						msg_.what=1;
						msg_.obj=sign;
						if(MainActivity.mainAct!=null){
							MainActivity.mainAct.handler.sendMessage(msg_);
						}
					}else
						Toast.makeText(DBJDetailActivity.this,"\u529e\u7ed3\u5931\u8d25" , Toast.LENGTH_SHORT).show();
					break;
				case 5:
					if(progressDialog!=null&&progressDialog.isShowing())
						progressDialog.dismiss();
					xml=(String) msg.obj;
					if(xml!=null&&!xml.equals("")&&!xml.equals("anyType")){
						// The forward content travels through the application object, not the
						// intent; WriteEmailActivity gets only the IsZf flag and a title tip.
						zfDataSet=ResolveXML.parse_A_DBJ(xml);
						appliction.setADBJDetail(zfDataSet.get(0));
						Intent intent = new Intent(DBJDetailActivity.this, WriteEmailActivity.class);
						intent.putExtra("IsZf", true);
						intent.putExtra("titletip","\u8f6c\u53d1\u4fbf\u7b3a");
						DBJDetailActivity.this.startActivity(intent);
					} else
						Toast.makeText(DBJDetailActivity.this,"\u8f6c\u53d1\u5931\u8d25" , Toast.LENGTH_SHORT).show();
					break;
				case 6:
					if(progressDialog!=null&&progressDialog.isShowing())
						progressDialog.dismiss();
					xml=(String) msg.obj;
					if(xml!=null&&!xml.equals("")&&!xml.equals("anyType")){
						Toast.makeText(DBJDetailActivity.this,"\u5220\u9664\u6210\u529f" , Toast.LENGTH_SHORT).show();
						Message msg_ = new Message();
						msg_.what=2;
						msg_.obj=sign;
						if(MainActivity.mainAct!=null){
							MainActivity.mainAct.handler.sendMessage(msg_);
						}
						DBJDetailActivity.this.finish();
					} else
						Toast.makeText(DBJDetailActivity.this,"\u5220\u9664\u5931\u8d25" , Toast.LENGTH_SHORT).show();
					break;
				case 7:
					if(progressDialog!=null&&progressDialog.isShowing())
						progressDialog.dismiss();
					xml=(String) msg.obj;
					if(xml!=null&&!xml.equals("")&&!xml.equals("anyType")){
						// A non-empty reply of "0" means failure; any other non-empty reply closes
						// the screen and sends an empty message 1 to MainActivity.
						if(xml.equals("0")){
							Toast.makeText(DBJDetailActivity.this,"\u8f6c\u6536\u6587\u5931\u8d25" , Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(DBJDetailActivity.this,"\u8f6c\u6536\u6587\u6210\u529f" , Toast.LENGTH_LONG).show();
							DBJDetailActivity.this.finish();
							if(MainActivity.mainAct!=null){
								MainActivity.mainAct.handler.sendEmptyMessage(1);
							}
						}
					} else
						Toast.makeText(DBJDetailActivity.this,"\u7f51\u7edc\u5f02\u5e38\uff0c\u8f6c\u6536\u6587\u5931\u8d25" , Toast.LENGTH_LONG).show();
					break;

				case 8:
					if(progressDialog!=null&&progressDialog.isShowing())
						progressDialog.dismiss();
					// The bundle comes from an attachment thread: PDF path and name, a DBJInfo
					// snapshot and the opinion and attachment lists; outurl is always sent empty.
					Bundle bundle=msg.getData();
					Intent intent = new Intent();
					intent.setClass(DBJDetailActivity.this, OpenDJPdfActivity.class);
					intent.putExtra("filePath", bundle.getString("pdfPath"));
					intent.putExtra("pdfName", bundle.getString("pdfName"));
					intent.putExtra("outurl","");
					intent.putExtra("dbinfo",bundle.getSerializable("dbinfo"));
					intent.putExtra("flowopinion",(Serializable)bundle.getSerializable("flowopinion"));
					intent.putExtra("attachment", (Serializable)bundle.getSerializable("attachment"));
					intent.putExtra("sign", sign);
					DBJDetailActivity.this.startActivity(intent);    //开始安卓组件之间跳转
					break;
				case 9:
					// Attachment rows must be removed before the reload, because message 0 leads
					// to InitFileView, which appends rows to linfile without clearing it.
					dataSet.clear();
					linfile.removeAllViews();
					GetTodealMutiInfoByGUID();
					break;
					case 11:
						if(progressDialog!=null&&progressDialog.isShowing())
							progressDialog.dismiss();
						xml=(String) msg.obj;
						if(xml!=null&&!"".equals( xml )&&!"anyType".equals(xml)){
							Intent intentReply = new Intent(DBJDetailActivity.this, WriteEmailActivity.class);
							// The application's recipient list is reset so the compose screen
							// starts with the original sender alone; the sender's exchange id is
							// taken from sendflag.
							appliction.removeAllUser();
							User u=new User();
							u.setDisplayName(dataSet.get(0).getSendPerson());
							u.setAdGuid(dataSet.get(0).getSendpersonGuid());
							u.setSysflag(dataSet.get(0).getSysflag());
							u.setExchangeID(dataSet.get(0).getSendflag());
							appliction.addUser(u);
							// Parsed reply content is stored in the application for the compose
							// screen; the intent carries the parent GUID and the title prefixed
							// with "RE:".
							List <A_DBJ> strdataSet=ResolveXML.parse_A_DBJ(xml);
							appliction.setADBJDetail(strdataSet.get(0));
							intentReply.putExtra("IsSelPerson", true);
							intentReply.putExtra("returnguid",dataSet.get(0).getParentguid());
							intentReply.putExtra("titletip","\u56de\u590d\u4fbf\u7b3a");
							intentReply.putExtra("titletContent", "RE:"+dataSet.get(0).getTitle());
							startActivity(intentReply);

						}else{
							Toast.makeText(DBJDetailActivity.this,"\u83b7\u53d6\u9644\u4ef6\u5931\u8d25" , Toast.LENGTH_SHORT).show();
						}
						break;

				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * The loading dialog is shown before anything else and closed by the message 0 handling,
	 * whichever branch the XML takes.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dbjdetail);
		try{
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("\u6b63\u5728\u52a0\u8f7d\u4e2d,\u8bf7\u7a0d\u540e...");
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false); 
			progressDialog.show();
			
			SysExitUtil.AddActivity(this);
			//初始化
			dbj=(DBJ)getIntent().getSerializableExtra("dbj");
			sign=getIntent().getStringExtra("sign");

			eGuid=dbj.getGuid();
			appliction=(MyApplication)getApplication();
			strUserGuid=SpUtils.getString(DBJDetailActivity.this, "cutoveradGuid", "");
			strUserName=SpUtils.getString(DBJDetailActivity.this, "cutoverdisplayName", "");
			exChangeId=SpUtils.getString(this, "cutoverexchangeId", "");
			outsysurl=getIntent().getStringExtra("outsysurl");
			// dataSet must exist before any message runs, since message 9 and the click handlers
			// call size and clear on it.
			dataSet=new ArrayList<A_DBJ>();
			DBJDetailActivity_EntityActivity=this;
			//加载界面试图
			InitView();

			//发送消息，执行线程，获取数据进行异步加载
			Message msg=new Message();
			// The first detail comes from the caller's "xml" extra with no network call; it takes
			// the same message 0 path as a reload.
			msg.obj=getIntent().getStringExtra("xml");
			msg.what=0;
			handler.sendMessage(msg);
		}catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Registers listeners only for back, transfer, supervise and delete; set-top, reply, finish
	 * and forward get theirs in InitBottomView once the item's type and flow are known.
	 */
	private void InitView() throws Exception{
		linBack=(LinearLayout)findViewById(R.id.LinTopBack);
		linBack.setOnClickListener(this);
		titleTxt=(TextView)findViewById(R.id.detail_title);
		senderTxt=(TextView)findViewById(R.id.detail_sender);
		timeTxt=(TextView)findViewById(R.id.detail_time);
		flowopinionTxt=(TextView)findViewById(R.id.detail_flowOpinion);

		linfile=(LinearLayout)findViewById(R.id.Linfile);
		linZSW=(LinearLayout)findViewById(R.id.zsw);
		linZSW.setOnClickListener(this);

		linzdc=(LinearLayout)findViewById(R.id.zdc);
		linzdc.setOnClickListener(this);

		setIsTopContent=(TextView)findViewById(R.id.setIsTop_content);
		linSetIsTop=(LinearLayout)findViewById(R.id.LinSetIsTop);
		replyContent=(TextView)findViewById(R.id.reply_content);
		linDelete=(LinearLayout)findViewById(R.id.delete);
		linDelete.setOnClickListener(this);
		conentWebView=(WebView)findViewById(R.id.db_webview);
		linReply=(LinearLayout) findViewById(R.id.reply);
		linzyb=(LinearLayout) findViewById(R.id.zyb);
		linZF=(LinearLayout)findViewById(R.id.zf);
		// JavaScript and zoom are off, so the body renders as static HTML at one fixed scale.
		conentWebView.getSettings().setJavaScriptEnabled(false);//不执行js
		conentWebView.getSettings().setBuiltInZoomControls(false);  // 关闭缩放控件
		conentWebView.getSettings().setSupportZoom(false);  
		conentWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//设置webview适应屏幕大小
		conentWebView.getSettings().setDefaultTextEncodingName("UTF-8");//设置编码
		conentWebView.getSettings().setLoadWithOverviewMode(true);//设置Wedview可以自适应手机屏幕大小
		conentWebView.setVerticalScrollBarEnabled(false); // 垂直不显示
		conentWebView.setHorizontalScrollbarOverlay(false); // 水平滚动条不覆盖内容
		//禁止页面滑动
		conentWebView.setOnTouchListener(new View.OnTouchListener() {  
			public boolean onTouch(View arg0, MotionEvent arg1) {  
				return true;  
			}  
		});  
	}

	/**
	 * Worked case: sysflag "0", sign "0", type "290", flowGuid "" shows set-top, delete, transfer,
	 * reply with the plain reply label, finish and forward. With flowGuid "F" and flowsign "1",
	 * delete is hidden, reply gets the flow label and isNotePaper becomes false.
	 */
	private void InitBottomView(String type,String flowGuid) throws Exception{

		// Set-top needs sysflag "0" and a sign other than "1"; sign must be non-null here. Both
		// branches register the same listener, and only the label differs when isTop is "1".
		if(SpUtils.getString(this, "cutoversysflag", "").equals("0")&&!sign.equals("1")){
			if(isTop!=null&&isTop.equals("1")){
				setIsTopContent.setText("\u53d6\u6d88\u8981\u4ef6");
				linSetIsTop.setOnClickListener(this);
				linSetIsTop.setVisibility(View.VISIBLE);
			}else{
				linSetIsTop.setOnClickListener(this);
				linSetIsTop.setVisibility(View.VISIBLE);
			}

		}

		// Type "290" turns on delete and transfer; any other type hides delete and leaves transfer
		// as the layout set it.
		if("290".equals(type)){
			linDelete.setVisibility(View.VISIBLE);
			linZSW.setVisibility(View.VISIBLE);
		}else{
			linDelete.setVisibility(View.GONE);
		}
		// A flow GUID wins over the type: delete is hidden even for "290", and for either sysflag
		// value reply shows only when flowsign is "1".
		if(flowGuid!=null&&!"".equals(flowGuid)){
			linDelete.setVisibility(View.GONE);
			isNotePaper=false;
			if(SpUtils.getString(this, "cutoversysflag", "").equals("0")){//外部用户
				if(dataSet.get(0).getFlowsign()!=null&&dataSet.get(0).getFlowsign().equals("1")){//待办
					replyContent.setText("\u6dfb\u52a0\u610f\u89c1");
					linReply.setVisibility(View.VISIBLE);
				}else{
					linReply.setVisibility(View.GONE);
				}
			}else{//内部状态
				if(dataSet.get(0).getFlowsign()!=null&&dataSet.get(0).getFlowsign().equals("1")){//待办
					replyContent.setText("\u6dfb\u52a0\u610f\u89c1");
					linReply.setVisibility(View.VISIBLE);
				}else{
					linReply.setVisibility(View.GONE);
				}
			}
			linReply.setOnClickListener(this);
		}else if("290".equals(type)){
			replyContent.setText("\u56de\u590d");
			linReply.setVisibility(View.VISIBLE);
			linReply.setOnClickListener(this);
		}

		// Finish needs sysflag "0" and sign exactly "0".
		if(SpUtils.getString(this, "cutoversysflag", "").equals("0")&&"0".equals(sign)){
			linzyb.setVisibility(View.VISIBLE);
			linzyb.setOnClickListener(this);
		}

		// Sign "1" hides reply when flowGuid is not "" (a null flowGuid also counts as not ""),
		// and it hides finish as well.
		if("1".equals(sign)){
			if (!"".equals(flowGuid)) {
				linReply.setVisibility(View.GONE);
			}
			linzyb.setVisibility(View.GONE);
		}

		// Forward needs a flow GUID equal to ""; a null flow GUID shows no forward even for type
		// "290".
		if("".equals(flowGuid)&&"290".equals(type)){
			linZF.setVisibility(View.VISIBLE);
			linZF.setOnClickListener(this);
		}
	}

	/**
	 * A null or empty title, sender or date leaves that view with its layout text.
	 */
	private void InitAttView() throws Exception{

		if(dataSet.get(0).getTitle()!=null&&!"".equals(dataSet.get(0).getTitle())){
			titleTxt.setText(dataSet.get(0).getTitle());
		}
		if(dataSet.get(0).getSendPerson()!=null&&!"".equals(dataSet.get(0).getSendPerson())){
			senderTxt.setText(dataSet.get(0).getSendPerson());
		}
		if(dataSet.get(0).getSendDate()!=null&&!"".equals(dataSet.get(0).getSendDate())){
			timeTxt.setText(dataSet.get(0).getSendDate());
		}
		if(dataSet.get(0).getContent()!=null&&!"".equals(dataSet.get(0).getContent())){
			// The content is loaded as HTML text with a UTF-8 charset, because non-ASCII text is
			// expected in the body; unlike loadData it is not read as a data URL, so '#' and '%'
			// (colour codes, percentages) stay in it.
			conentWebView.loadDataWithBaseURL(null, dataSet.get(0).getContent(), "text/html", "UTF-8", null);
		}

		// Each opinion becomes "name:(content)(endTime)" and a blank line; e.g. one entry E, ok, T
		// gives "E:(ok)(T)\n\n". An empty list clears the view to "".
		if(dataSet.get(0).getFlowopinion()!=null){
			String strOpinion="";
			for(int i=0;i<dataSet.get(0).getFlowopinion().size();i++){
				strOpinion+=dataSet.get(0).getFlowopinion().get(i).getEmployeeName()+":(";
				strOpinion+=dataSet.get(0).getFlowopinion().get(i).getContent()+")(";
				strOpinion+=dataSet.get(0).getFlowopinion().get(i).getEndTime()+")\n\n";
			}
			flowopinionTxt.setText(strOpinion);
		}
		InitFileView();
	}

	/**
	 * Builds one row per attachment, labelled with its 1-based index, name and size in blue
	 * underlined text. A click downloads the file on a background thread and reports back through
	 * the handler.
	 */
	private void InitFileView() throws Exception{

		if(dataSet.get(0).getAttachment()!=null){
			for(int i=0;i<dataSet.get(0).getAttachment().size();i++){
				final LinearLayout lLayout = new LinearLayout(this);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
				lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				lLayout.setLayoutParams(lp);

				// A leading-dot form loses its first character, so ".PDF" becomes "PDF" (the pdf
				// check below ignores case). A null extension stays null.
				String StrFileExt=dataSet.get(0).getAttachment().get(i).getAttFileExt();//文件类型
				if(StrFileExt!=null&&StrFileExt.contains("."))
					StrFileExt=StrFileExt.substring(1);

				final TextView tv = new TextView(this);
				// Each row's view id is its index, so ids start at 0 for the first attachment.
				tv.setId(i);
				tv.setPadding(DensityUtil.dip2px(this, 20), 0, 0, DensityUtil.dip2px(this, 10));
				tv.setTextColor(Color.BLUE);
				tv.setTextSize(16);
				tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				tv.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT,1));

				tv.setText((i+1)+"\u3001"+dataSet.get(0).getAttachment().get(i).getAttFileNameString()+"("+dataSet.get(0).getAttachment().get(i).getAttFileLengthString()+")");

				// URL and GUID are captured per row so each listener works on its own attachment;
				// the GUID also names that attachment's temp folder.
				final String loadUrl=dataSet.get(0).getAttachment().get(i).getAttUrl();
				final 	String loadFileGuid=dataSet.get(0).getAttachment().get(i).getAttGuidString();

				tv.setOnClickListener(new View.OnClickListener() {//对TextView设置监听

					@Override
					public void onClick(View v) {
						progressDialog = CustomProgressDialog.createDialog(DBJDetailActivity.this);
						progressDialog.setMessage("\u6b63\u5728\u52a0\u8f7d\u4e2d,\u8bf7\u7a0d\u540e...");
						progressDialog.setCancelable(true);
						progressDialog.show();
						// The clicked link turns black and loses its underline, marking it as
						// opened.
						tv.setTextColor(Color.BLACK);
						tv.getPaint().setFlags(Paint.DEV_KERN_TEXT_FLAG);


						// Needs mounted external storage and a network connection; otherwise the
						// dialog closes and a toast explains which one failed.
						if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
							final String root=Environment.getExternalStorageDirectory().getAbsolutePath();
							if(NetworkUtils.isConnected(DBJDetailActivity.this)){//判断网络连接
								new Thread(){
									@Override
									public void run() {
										try{
											// Files go to <storage>/jhoaMobile/temp/<attachment
											// guid>, created before the download.
											createPath(root+"/jhoaMobile/temp/"+loadFileGuid);

											if(loadUrl.contains(".pdf")&&"1".equals("3")&&dataSet.get(0).getFlowsign()!=null&&dataSet.get(0).getFlowsign().equals("1")&&sign.equals("0")&&!SpUtils.getString(DBJDetailActivity.this, "cutoverregistercode", "").equals("")){

												// The PDF name is the URL text after the last "/",
												// e.g. ".../a/b.pdf" gives "b.pdf".
												String pdfName=loadUrl.substring(loadUrl.lastIndexOf("/")+1, loadUrl.length());
												String pdfPath=SysExitUtil.DownLoadingPdf(loadUrl, root+"/jhoaMobile/temp/"+loadFileGuid+"/", false);
												// DownLoadingPdf reports failure as an empty path,
												// which becomes a message 2 toast.
												if(pdfPath.equals("")){
													Message msg=new Message();
													msg.what=2;
													msg.obj="\u6587\u4ef6\u4e0b\u8f7d\u5931\u8d25";
													handler.sendMessage(msg);
												}else {
													// A DBJInfo snapshot of the first item, with the
													// attachment GUID as qianpiguid, goes to the PDF
													// screen through message 8.
													DBJInfo dbjInfo = new DBJInfo();
													dbjInfo.setGuid(dataSet.get(0).getGuid());
													dbjInfo.setTitle(dataSet.get(0).getTitle());
													dbjInfo.setReceivePerson(dataSet.get(0).getReceivePerson());
													dbjInfo.setSendPerson(dataSet.get(0).getSendPerson());
													dbjInfo.setReceivepersonguid(dataSet.get(0).getReceivepersonguid());
													dbjInfo.setSendpersonGuid(dataSet.get(0).getSendpersonGuid());
													dbjInfo.setSendDate(dataSet.get(0).getSendDate());
													dbjInfo.setType(dataSet.get(0).getType());
													dbjInfo.setFileGUID(dataSet.get(0).getFileGUID());
													dbjInfo.setFlowGUID(dataSet.get(0).getFlowGUID());
													dbjInfo.setSign(dataSet.get(0).getSign());
													dbjInfo.setContent(dataSet.get(0).getContent());
													dbjInfo.setSendflag(dataSet.get(0).getSendflag());
													dbjInfo.setFlowsign(dataSet.get(0).getFlowsign());
													dbjInfo.setParentguid(dataSet.get(0).getParentguid());
													dbjInfo.setSysflag(dataSet.get(0).getSysflag());
													dbjInfo.setIsqianpi(dataSet.get(0).getIsqianpi());
													dbjInfo.setQianpiurl(dataSet.get(0).getQianpiurl());
													dbjInfo.setQianpiguid(loadFileGuid);
													Bundle bundle=new Bundle();
													bundle.putString("pdfName", pdfName);
													bundle.putSerializable("dbinfo", dbjInfo);
													bundle.putString("pdfPath", pdfPath);
													// The opinion and attachment lists must be non-null
													// here; they go into the bundle as Serializable.
													bundle.putSerializable("flowopinion", (Serializable)dataSet.get(0).getFlowopinion().getList());
													bundle.putSerializable("attachment",(Serializable)dataSet.get(0).getAttachment().getList());

													Message msg=new Message();
													msg.setData(bundle);
													msg.what=8;

													handler.sendMessage(msg);
												}

											}else{
												// Each result code becomes a message 2 so the toast
												// runs on the main thread; the success text includes
												// the save folder, and a code outside 0, 1 and 2
												// posts nothing.
												int ret=download(loadUrl,root+"/jhoaMobile/temp/"+loadFileGuid+"/");
												//1成功，0失败，2无法打开
												if(ret==1){
													if(progressDialog!=null&&progressDialog.isShowing())
														progressDialog.dismiss();

													Message msg=new Message();
													msg.what=2;
													msg.obj="\u4e0b\u8f7d\u5b8c\u6210,\u6587\u4ef6\u5df2\u5b58\u653e\u5728"+root+"/jhoaMobile/temp/"+loadFileGuid+"/\u76ee\u5f55\u4e0b";
													handler.sendMessage(msg);

												}
												else if(ret==0){
													if(progressDialog!=null&&progressDialog.isShowing())
														progressDialog.dismiss();
													Message msg=new Message();
													msg.what=2;
													msg.obj="\u6587\u4ef6\u4e0b\u8f7d\u5931\u8d25";
													handler.sendMessage(msg);
												}
												else if(ret==2){
													if(progressDialog!=null&&progressDialog.isShowing())
														progressDialog.dismiss();
													Message msg=new Message();
													msg.what=2;
													msg.obj="\u6253\u5f00\u6587\u4ef6\u5931\u8d25\uff0c\u65e0\u6cd5\u627e\u5230\u6b64\u6587\u4ef6\u7684\u76f8\u5173\u5e94\u7528\uff01";
													handler.sendMessage(msg);
												}
											}
										}catch (Exception e) {
											e.printStackTrace();
										}


									}


								}.start();
							}
							else{
								if(progressDialog!=null&&progressDialog.isShowing())
									progressDialog.dismiss();
								Toast.makeText(DBJDetailActivity.this,"\u7f51\u7edc\u4e0d\u7ed9\u529b,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\u6216\u7a0d\u540e\u518d\u8bd5" , Toast.LENGTH_SHORT).show();
							}
						}else{
							if(progressDialog!=null&&progressDialog.isShowing())
								progressDialog.dismiss();
							Toast.makeText(DBJDetailActivity.this,"\u8bf7\u63d2\u5165SD\u5361" , Toast.LENGTH_SHORT).show();
						}

					}
				});

				lLayout.addView(tv);

				if("1".equals("3")&&!SpUtils.getString(this, "cutoverregistercode", "").equals("")&&StrFileExt.equalsIgnoreCase("pdf")&&dataSet.get(0).getFlowsign()!=null&&dataSet.get(0).getFlowsign().equals("1")&&sign.equals("0")){
					// Adds a second link on the same row after the file name, on one line and
					// ellipsized in the middle.
					TextView textview_Issuing = new TextView(this);
					textview_Issuing.setId(i);
					textview_Issuing.setPadding(DensityUtil.dip2px(this, 40), 0, DensityUtil.dip2px(this, 20), DensityUtil.dip2px(this, 10));
					textview_Issuing.setTextColor(Color.BLUE);
					textview_Issuing.setTextSize(16);
					textview_Issuing.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					textview_Issuing.setEllipsize(TextUtils.TruncateAt.MIDDLE);
					textview_Issuing.setSingleLine(true);
					textview_Issuing.setText("\u7b7e\u6279");
					textview_Issuing.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{

							// Same flow as the PDF branch of the row click, except that any
							// exception here is reported as a download failure toast.
							progressDialog = CustomProgressDialog.createDialog(DBJDetailActivity.this);
							progressDialog.setMessage("\u6b63\u5728\u52a0\u8f7d\u4e2d,\u8bf7\u7a0d\u540e...");
							progressDialog.setCancelable(true); 
							progressDialog.setCanceledOnTouchOutside(false); 
							progressDialog.show();

							if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
								final String root=Environment.getExternalStorageDirectory().getAbsolutePath();
								if(NetworkUtils.isConnected(DBJDetailActivity.this)){//判断网络连接
									new Thread(){
										@Override
										public void run() {
											try{
												createPath(root+"/jhoaMobile/temp/"+loadFileGuid);

												String pdfName=loadUrl.substring(loadUrl.lastIndexOf("/")+1, loadUrl.length());
												String pdfPath=SysExitUtil.DownLoadingPdf(loadUrl, root+"/jhoaMobile/temp/"+loadFileGuid+"/", false);
												if(pdfPath.equals("")){
													Message msg=new Message();
													msg.what=2;
													msg.obj="\u6587\u4ef6\u4e0b\u8f7d\u5931\u8d25";
													handler.sendMessage(msg);
												}

												else {

													DBJInfo dbjInfo = new DBJInfo();
													dbjInfo.setGuid(dataSet.get(0).getGuid());
													dbjInfo.setTitle(dataSet.get(0).getTitle());
													dbjInfo.setReceivePerson(dataSet.get(0).getReceivePerson());
													dbjInfo.setSendPerson(dataSet.get(0).getSendPerson());
													dbjInfo.setReceivepersonguid(dataSet.get(0).getReceivepersonguid());
													dbjInfo.setSendpersonGuid(dataSet.get(0).getSendpersonGuid());
													dbjInfo.setSendDate(dataSet.get(0).getSendDate());
													dbjInfo.setType(dataSet.get(0).getType());
													dbjInfo.setFileGUID(dataSet.get(0).getFileGUID());
													dbjInfo.setFlowGUID(dataSet.get(0).getFlowGUID());
													dbjInfo.setSign(dataSet.get(0).getSign());
													dbjInfo.setContent(dataSet.get(0).getContent());
													dbjInfo.setSendflag(dataSet.get(0).getSendflag());
													dbjInfo.setFlowsign(dataSet.get(0).getFlowsign());
													dbjInfo.setParentguid(dataSet.get(0).getParentguid());
													dbjInfo.setSysflag(dataSet.get(0).getSysflag());
													dbjInfo.setIsqianpi(dataSet.get(0).getIsqianpi());
													dbjInfo.setQianpiurl(dataSet.get(0).getQianpiurl());
													dbjInfo.setQianpiguid(loadFileGuid);
													Bundle bundle=new Bundle();
													bundle.putString("pdfName", pdfName);
													bundle.putSerializable("dbinfo", dbjInfo);
													bundle.putString("pdfPath", pdfPath);
													bundle.putSerializable("flowopinion", (Serializable)dataSet.get(0).getFlowopinion().getList());
													bundle.putSerializable("attachment",(Serializable)dataSet.get(0).getAttachment().getList());

													Message msg=new Message();
													msg.setData(bundle);
													msg.what=8;

													handler.sendMessage(msg);

												}
											}catch(Exception e){

												Message msg=new Message();
												msg.what=2;
												msg.obj="\u6587\u4ef6\u4e0b\u8f7d\u5931\u8d25";
												handler.sendMessage(msg);
											}

										}

									}.start();
								}else{
									if(progressDialog!=null&&progressDialog.isShowing())
										progressDialog.dismiss();
									Toast.makeText(DBJDetailActivity.this,"\u7f51\u7edc\u4e0d\u7ed9\u529b,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\u6216\u7a0d\u540e\u518d\u8bd5" , Toast.LENGTH_SHORT).show();
								}
							}
						}

					});
					lLayout.addView(textview_Issuing);
				}

				linfile.addView(lLayout);
			}
		}

	}

	/**
	 * 获取【待办】【已办】的详细信息
	 * @throws Exception
	 */
	private void GetTodealMutiInfoByGUID()throws Exception{
		//获取当前获得数据库数据重新刷新当前界面
		WebServiceNetworkAccess.GetTodealMutiInfoByGUID(eGuid,exChangeId,"androidpad",outsysurl,new WebService.Callback() {
			

			// The result is posted as message 0, so a reload shares parsing and rendering with the
			// first load.
			public void handle(String result) {
				Message msg=new Message();
				msg.obj=result;
				msg.what=0;
				handler.sendMessage(msg);
			}
		});
	}
	/**
	 * Asks whether body and attachments go with the reply. Yes fetches content through
	 * RepeatNotePaper and continues in message 11; No opens the compose screen at once. Both make
	 * the original sender the only recipient.
	 */
	private void UserReplyEmail(){
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.activity_dialog,
				(ViewGroup) findViewById(R.id.dialog));
		TextView dialogtitle = (TextView) layout.findViewById(R.id.dialogtitle);
		dialogtitle.setText("\u56de\u590d\u63d0\u793a");
		TextView dialogtip = (TextView) layout.findViewById(R.id.dialogtip);
		dialogtip.setText("\u8bf7\u786e\u8ba4\uff0c\u662f\u5426\u8fde\u6b63\u6587\u548c\u9644\u4ef6\u4e00\u8d77\u56de\u590d\uff1f");
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setPositiveButton("\u662f", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						/**回复并带内容附件*/
						try{
							dialog.dismiss();
							// The operator XML describes who is acting and on which title. The title
							// is escaped; the other values are concatenated as they are.
							String userXml="<root>";
							userXml+="<userguid>"+SpUtils.getString(DBJDetailActivity.this, "cutoveradGuid", "")+"</userguid>";
							userXml+="<username>"+SpUtils.getString(DBJDetailActivity.this, "cutoverdisplayName", "")+"</username>";
							userXml+="<devicename>"+Constants.mobileName+"</devicename>";
							userXml+="<title>"+ViewFileActivity.escapeXml(titleTxt.getText().toString())+"</title>";
							userXml += "</root>";

							progressDialog = CustomProgressDialog.createDialog(DBJDetailActivity.this);
							progressDialog.setMessage("\u6b63\u5728\u83b7\u53d6\u6570\u636e\u4e2d,\u8bf7\u7a0d\u540e...");
							progressDialog.setCancelable(true);
							progressDialog.setCanceledOnTouchOutside(false);
							progressDialog.show();
							WebServiceNetworkAccess.RepeatNotePaper(fileGuid,strUserName, strUserGuid, exChangeId, userXml, new WebService.Callback() {
								public void handle(String result) {
									Message msg=new Message();
									msg.what=11;
									msg.obj=result;
									handler.sendMessage(msg);
								}
							});

						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}).setNegativeButton("\u5426", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						/**回复不带内容附件*/
						try{
							dialog.dismiss();
							Intent intentReply = new Intent(DBJDetailActivity.this, WriteEmailActivity.class);
							appliction.removeAllUser();
							User u=new User();
							u.setDisplayName(dataSet.get(0).getSendPerson());
							u.setAdGuid(dataSet.get(0).getSendpersonGuid());
							u.setSysflag(dataSet.get(0).getSysflag());
							u.setExchangeID(dataSet.get(0).getSendflag());
							appliction.addUser(u);
							intentReply.putExtra("IsSelPerson", true);
							intentReply.putExtra("returnguid",dataSet.get(0).getParentguid());
							intentReply.putExtra("titletip","\u56de\u590d\u4fbf\u7b3a");
							intentReply.putExtra("titletContent", "RE:"+dataSet.get(0).getTitle());
							startActivity(intentReply);
						}catch (Exception e){
							e.printStackTrace();
						}

					}
				}).create();

		alertDialog.setView(layout, -1, -1, -1, -1);
		alertDialog.show();
	}

	public void onDestroy() {
		super.onDestroy();
		SysExitUtil.RemoveActivity(this);
		// 新打开的详情先于本界面销毁前创建时，只清除指向本界面的引用
		if (DBJDetailActivity_EntityActivity == this) {
			DBJDetailActivity_EntityActivity = null;
		}
	}


	/**
	 * Every click runs inside one try, so an exception, such as reading dataSet.get(0) while the
	 * list is empty, is only printed.
	 */
	public void onClick(View v) {
		try{
			String userXml;
			switch (v.getId()) {
			case R.id.LinTopBack://返回
				finish();
				break;
			case R.id.LinSetIsTop://设置要件
				// Offline or with no parsed item, set-top does nothing and shows no toast.
				if(NetworkUtils.isConnected(this)&&dataSet.size()>0){
					userXml="<root>";
					userXml+="<userguid>"+strUserGuid+"</userguid>";
					userXml+="<username>"+strUserName+"</username>";
					userXml+="<devicename>"+Constants.mobileName+"</devicename>";
					userXml+="<title>"+ViewFileActivity.escapeXml(dataSet.get(0).getTitle())+"</title>";
					userXml += "</root>";
					// The current isTop is sent; message 3 flips the local value only when the
					// reply signals success.
					WebServiceNetworkAccess.UpdateIsTop(eGuid, isTop,userXml, new WebService.Callback() {

						public void handle(String result) {
							Message msg=new Message();
							msg.what=3;
							msg.obj=result;
							handler.sendMessage(msg);
						}
					});
				}
				break;
			case R.id.zyb://办结

				if(NetworkUtils.isConnected(this)&&dataSet.size()>0){
					userXml="<root>";
					userXml+="<userguid>"+strUserGuid+"</userguid>";
					userXml+="<username>"+strUserName+"</username>";
					userXml+="<devicename>"+Constants.mobileName+"</devicename>";
					userXml+="<title>"+ViewFileActivity.escapeXml(dataSet.get(0).getTitle())+"</title>";
					userXml += "</root>";
					if(dataSet.get(0).getFlowsign()!=null&&dataSet.get(0).getFlowsign().equals("1")){//办结待办，发送FlowGUID
						// Both finish calls report to message 4, where only the reply "1" counts
						// as success.
						WebServiceNetworkAccess.FinishFlowStep(dataSet.get(0).getFlowGUID(),dataSet.get(0).getType(),userXml,outsysurl,new WebService.Callback() {

							public void handle(String result) {
								Message msg=new Message();
								msg.what=4;
								msg.obj=result;
								handler.sendMessage(msg);
							}
						});
					}else{//办结已办，发送Guid
						WebServiceNetworkAccess.UpdateFinishDealList(eGuid,SpUtils.getString(this, "cutoverexchangeId", ""),userXml, new WebService.Callback() {

							public void handle(String result) {
								Message msg=new Message();
								msg.what=4;
								msg.obj=result;
								handler.sendMessage(msg);
							}
						});
					}

				}else
					Toast.makeText(this,"\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5" , Toast.LENGTH_SHORT).show();

				break;
			case R.id.zdc://批示督查
				// Supervise opens with the item's file GUID and title, with no network check.
				Intent intentSel= new Intent(this,
						NotePaperToSuperviseActivity.class);
				Bundle bundle= new Bundle();
				bundle.putString("baseguid", dataSet.get(0).getFileGUID());
				bundle.putString("title", dataSet.get(0).getTitle());
				intentSel.putExtras(bundle);
				startActivity(intentSel);
				break;
			case R.id.zf:
				// 转发拿到内容 将内容传到书写便笺
				if(!NetworkUtils.isConnected(this))
					Toast.makeText(this,"\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5" , Toast.LENGTH_SHORT).show();
				else{
					progressDialog = CustomProgressDialog.createDialog(DBJDetailActivity.this);
					progressDialog.setMessage("\u6b63\u5728\u52a0\u8f7d\u4e2d,\u8bf7\u7a0d\u540e...");
					progressDialog.setCancelable(true);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
					userXml="<root>";
					userXml+="<userguid>"+SpUtils.getString(DBJDetailActivity.this, "cutoveradGuid", "")+"</userguid>";
					userXml+="<username>"+SpUtils.getString(DBJDetailActivity.this, "cutoverdisplayName", "")+"</username>";
					userXml+="<devicename>"+Constants.mobileName+"</devicename>";
					userXml+="<title>"+ViewFileActivity.escapeXml(titleTxt.getText().toString())+"</title>";
					userXml += "</root>";
					// The content comes back as message 5, which parses it and opens the forward
					// compose screen.
					WebServiceNetworkAccess.RepeatNotePaper(fileGuid,strUserName, strUserGuid, exChangeId, userXml, new WebService.Callback() {
						public void handle(String result) {
							Message msg=new Message();
							msg.what=5;
							msg.obj=result;
							handler.sendMessage(msg);
						}
					});
				}

				break;
			case R.id.zsw:
				// 转收文
				String operatorXml = "<root>";
				operatorXml += "<userguid><![CDATA["
						+ SpUtils.getString(this, "cutoveradGuid","") + "]]></userguid>";
				operatorXml += "<username><![CDATA["
						+ SpUtils.getString(this, "cutoverdisplayName", "")
						+ "]]></username>";
				operatorXml += "<devicename><![CDATA["
						+ Constants.mobileName
						+ "]]></devicename>";
				operatorXml += "<title><![CDATA[" + dataSet.get(0).getTitle() + "]]></title>";
				operatorXml += "</root>";
				progressDialog = CustomProgressDialog.createDialog(this);
				progressDialog.setMessage("\u6b63\u5728\u8f6c\u6536\u6587,\u8bf7\u7a0d\u540e...");
				progressDialog.setCancelable(true);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				// The result comes back as message 7, which closes the screen on any non-empty
				// reply other than "0".
				ReceivWebServiceAccess.NotePaperToReceiveFile(dataSet.get(0).getFileGUID(),operatorXml, new WebService.Callback() {

					public void handle(String result) {
						Message msg = new Message();
						msg.what = 7;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				});
				break;
			case R.id.reply:
				// isNotePaper is set by InitBottomView from the flow GUID.
				if(isNotePaper){//便笺回复
					UserReplyEmail();
				}else{//文件回复
					Intent intentReply = new Intent(this, ReplyActivity.class);
					intentReply.putExtra("guid",eGuid);
					intentReply.putExtra("sender",dataSet.get(0).getSendPerson());
					intentReply.putExtra("flowGuid",dataSet.get(0).getFlowGUID());
					intentReply.putExtra("docType",dataSet.get(0).getType());
					intentReply.putExtra("outsysurl",outsysurl);
					startActivity(intentReply);

				}
				break;
			case R.id.delete://删除
				// 对话框
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.activity_dialog,
						(ViewGroup) findViewById(R.id.dialog));
				TextView dialogtitle = (TextView) layout.findViewById(R.id.dialogtitle);
				dialogtitle.setText("\u786e\u8ba4\u5220\u9664");
				TextView dialogtip = (TextView) layout.findViewById(R.id.dialogtip);
				dialogtip.setText("\u786e\u5b9a\u5220\u9664\u6b64\u6587\u4ef6\u5417\uff1f");
				// The network and data check runs only after the user confirms; the result goes to
				// message 6, which on success tells MainActivity with what=2 and sign, then
				// closes.
				AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,
							int which) {
						// 关闭对话框
						dialog.dismiss();
						if(NetworkUtils.isConnected(DBJDetailActivity.this)&&dataSet.size()>0){
							progressDialog = CustomProgressDialog.createDialog(DBJDetailActivity.this);
							progressDialog.setMessage("\u6b63\u5728\u5220\u9664,\u8bf7\u7a0d\u540e...");
							progressDialog.setCancelable(true); 
							progressDialog.setCanceledOnTouchOutside(false);
							progressDialog.show();

							String userXml="<root>";
							userXml+="<userguid>"+strUserGuid+"</userguid>";
							userXml+="<username>"+strUserName+"</username>";
							userXml+="<devicename>"+Constants.mobileName+"</devicename>";
							userXml+="<title>"+ViewFileActivity.escapeXml(dataSet.get(0).getTitle())+"</title>";
							userXml += "</root>";


							WebServiceNetworkAccess.DeleteToDealByGuid(eGuid,exChangeId, userXml, new WebService.Callback() {

								public void handle(String result) {

									Message msg=new Message();
									msg.what=6;
									msg.obj=result;
									handler.sendMessage(msg);
								}
							});
						}else
							Toast.makeText(DBJDetailActivity.this,"\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5" , Toast.LENGTH_SHORT).show();
					}
				}).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 关闭对话框
						dialog.dismiss();
					}
				}).create();

				alertDialog.setView(layout, -1, -1, -1, -1);
				alertDialog.show();
				break;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

}
