/*
 * Shows a local PDF in a DJContentView so the user can read it, add handwritten or cover notes,
 * and submit the annotated file before ending the document's flow. The intent extras set the mode:
 * sign "0" turns on the pen, submission and reference-opinion features, and any other value gives
 * a read-only view with the opinion list. Submission runs as a chain through the handler: the file
 * is saved, sent in 1 MiB chunks on a worker thread, registered with an attachment XML, and then
 * the flow is ended with return type "5". Web service callbacks and worker threads report back by
 * posting numbered messages, and the handler does the dialog, toast and navigation work on the
 * main thread. The fields fileGuid, pdfxml, pdfSaved, isToDialog and progressDialog carry state
 * between these steps.
 */
package com.android.yawei.jhoa.mobile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.yawei.caltemex.content.ClfUtil;
import com.android.yawei.caltemex.content.PopWriteActivity;
import com.android.yawei.jhoa.adapter.AttachmentAdapter;
import com.android.yawei.jhoa.adapter.BaseActivity;
import com.android.yawei.jhoa.adapter.FiltrateAdapter;
import com.android.yawei.jhoa.bean.Attachment;
import com.android.yawei.jhoa.bean.DBJInfo;
import com.android.yawei.jhoa.bean.DataSet;
import com.android.yawei.jhoa.bean.FlowOpinion;
import com.android.yawei.jhoa.bean.IdeaInfoBean;
import com.android.yawei.jhoa.detail.DBJDetailActivity;
import com.android.yawei.jhoa.detail.ReplyActivity;
import com.android.yawei.jhoa.factory.WebServiceNetworkAccess;
import com.android.yawei.jhoa.parser.GetIdeaInfoParse;
import com.android.yawei.jhoa.parser.LookAttachmentParse;
import com.android.yawei.jhoa.ui.CustomProgressDialog;
import com.android.yawei.jhoa.uploadfile.BigBase64Util;
import com.android.yawei.jhoa.uploadfile.BigRandomAccessFile;
import com.android.yawei.jhoa.uploadfile.UpLoadFileBean;
import com.android.yawei.jhoa.uploadfile.UpLoadFileParse;
import com.android.yawei.jhoa.utils.Constants;
import com.android.yawei.jhoa.utils.FileUtils;
import com.android.yawei.jhoa.utils.MyApplication;
import com.android.yawei.jhoa.utils.NetworkUtils;
import com.android.yawei.jhoa.utils.SpUtils;
import com.android.yawei.jhoa.utils.SysExitUtil;
import com.android.yawei.jhoa.utils.XmlUtils;
import com.android.yawei.jhoa.webservice.WebService;
import com.caltemex.editutil.DJEditViewUtil;
import com.caltemex.showpdf.DJContentView;
import com.fenlerix.jhoa.mobile.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class OpenDJPdfActivity extends BaseActivity implements View.OnClickListener 
{
	/**
	 * Built on the first pre-draw pass in InitContentView, so it is null until the layout is first
	 * drawn; onDestroy saves, releases and clears it.
	 */
	private DJContentView contentView;	
	private LinearLayout back,saveupdata,lin_write_area;
	private DBJInfo dbjInfo;
	/**
	 * Pen width and color are read from the "qianpishezhe" preferences when the viewer opens, with
	 * defaults of 6 and 0.
	 */
	private int penWidth;
	private int penColor;
	private List<Integer> penColors;
	private Context context;	
	private ByteArrayOutputStream outstream;
	private LinearLayout contentLayout;
	private View colorview;
	private SeekBar seekBar4;
	/**
	 * Static, so the last grid pick and seek-bar width carry over to later instances of this
	 * activity in the same process; the grid and seek-bar listeners write them and the pen
	 * dialog's confirm button reads them.
	 */
	private static int selectedRed = 0;
	private static int selectedGreen = 0;
	private static int selectedBlue = 0;
	private static int selectedPenWidth = 5;
	private TextView textPenWidth;	
	private LinearLayout linmore;
	private ListView listmore;
	private FiltrateAdapter filtrateAdapter;
	private TextView textopinion;
	private RelativeLayout reFile;
	private Button closeopinion;
	private LinearLayout lookfile;
	private ListView listviewFile;
	private AttachmentAdapter adapter;
	private DataSet<Attachment> attachments;
	/**
	 * Mode flag from the intent: "0" enables annotation, submission and the reference-opinion
	 * check, and any other value, including null, gives the read-only menu.
	 */
	private String sign;
	/**
	 * Server address passed to every upload, attachment and flow-ending call.
	 */
	private String outUrl;
	private CustomProgressDialog progressDialog;
	/**
	 * Opinions from the intent that the menu formats into the opinion panel; null or empty shows a
	 * toast instead.
	 */
	private List<FlowOpinion> flowopinion;
	private String pdfLoadGuid;//程序上传的签批后返回的blobguid
	private String pdfFileGuid;
	private String fileGuid;//程序接收的返回的fileguid
	private String pdfType;
	/**
	 * Null until UpLoadPdfFile builds it; UpDataPdfAttachment sends it as it stands.
	 */
	private String pdfxml;	
	// Set once saveFile has written the annotations; the viewer is released after that.
	private boolean pdfSaved;
	private EditText edit_addIdea;
	private RelativeLayout reAddIdea;
	private Button butUpAddIdea;
	private ImageButton gotop;
	/**
	 * Parsed by message 12; its guid names the record that UpdReceiveFileNotep overwrites, and the
	 * save button only becomes visible once it is set.
	 */
	private IdeaInfoBean ideaInfoBean;
	
	private MyApplication application;
	/**
	 * Holds the live instance from onCreate until onDestroy so other classes can reach it.
	 */
	public static OpenDJPdfActivity activity;	
	
	/**
	 * Path of the PDF that the viewer opens, that saveFile writes back to, and that the chunked
	 * upload reads.
	 */
	private String filePath = "";
	private String pdfName;
	private String DeviceModel="";
	/**
	 * Chooses what a finger lift in action 13 does: insert a cover note, launch PopWriteActivity
	 * for handwriting, or nothing for the photo value.
	 */
	private String autoHandleType = "";
	/**
	 * -5 means no grid color has been tapped yet; after a tap the field keeps that color,
	 * including when the pen dialog opens again later.
	 */
	private int selecePenColor = -5;
	/**
	 * Guards the pre-draw listener so the viewer is built only on the first pass.
	 */
	private boolean isListener = true;
	/**
	 * True while a handwriting pick is in progress; onClick ignores every button while it is set,
	 * and onActivityResult clears it.
	 */
	private boolean isToDialog = false;
	private RelativeLayout reopinion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.djcontentview);
		SysExitUtil.AddActivity(this);
		// All setup sits in one try, so an exception, such as one from a missing extra, skips the
		// remaining steps and leaves only what already ran.
		try {
			activity=this;
			application=(MyApplication) getApplication();
			DeviceModel=application.getAndroidOsSystemProperties("ro.product.model");
			dbjInfo=(DBJInfo) this.getIntent().getSerializableExtra("dbinfo");
			pdfLoadGuid=dbjInfo.getQianpiguid();
			pdfFileGuid=dbjInfo.getFileGUID();
			pdfType=dbjInfo.getType();
			Bundle bundle = this.getIntent().getExtras();
			// sign must be read before InitView, which uses it to pick the menu and hide buttons.
			sign=bundle.getString("sign");
			outUrl=bundle.getString("outurl");
			filePath = bundle.getString("filePath");
			pdfName = bundle.getString("pdfName");
			flowopinion=(List<FlowOpinion>) getIntent().getSerializableExtra("flowopinion");
			context = this;
			InitView();
			InitContentView();
			// Only pending documents check for a reference opinion; the reply arrives as message
			// 11.
			if(sign!=null&&sign.equals("0")){
				//在办效文判断
				GetIsNibanTodeal();
			}
			List<Attachment> listattachments=(List<Attachment>) this.getIntent().getSerializableExtra("attachment");			
			// The attachment button appears only when the intent carries more than one attachment;
			// with one, none or no extra it stays hidden.
			if (listattachments!=null&&listattachments.size()>1) {
				lookfile.setVisibility(View.VISIBLE); 
			}else {
				lookfile.setVisibility(View.GONE); 
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	private void InitView(){
		// The grid adapter and the grid click handler both index this list by position.
		penColors=new ArrayList<Integer>();
		penColors.add(getResources().getColor(R.color.pen1));
		penColors.add(getResources().getColor(R.color.pen2));
		penColors.add(getResources().getColor(R.color.pen3));
		penColors.add(getResources().getColor(R.color.pen4));
		penColors.add(getResources().getColor(R.color.pen5));
		penColors.add(getResources().getColor(R.color.pen6));
		penColors.add(getResources().getColor(R.color.pen7));
		penColors.add(getResources().getColor(R.color.pen8));
		penColors.add(getResources().getColor(R.color.pen9));
		penColors.add(getResources().getColor(R.color.pen10));
		penColors.add(getResources().getColor(R.color.pen11));
		penColors.add(getResources().getColor(R.color.pen12));
		back=(LinearLayout) this.findViewById(R.id.LinTopBack);
		back.setOnClickListener(this);
		gotop=(ImageButton) this.findViewById(R.id.gotop);
		gotop.setOnClickListener(this);
		reopinion=(RelativeLayout) findViewById(R.id.reopinion);
		reFile=(RelativeLayout) findViewById(R.id.reFile);
		textopinion=(TextView) this.findViewById(R.id.textopinion);
		listviewFile=(ListView) this.findViewById(R.id.listAtt);
		saveupdata=(LinearLayout) this.findViewById(R.id.saveupdata);
		saveupdata.setOnClickListener(this);
		lin_write_area=(LinearLayout) findViewById(R.id.qyqp);
		lin_write_area.setOnClickListener(this);
		listmore=(ListView) this.findViewById(R.id.listsx);
		listmore.setOnItemClickListener(itemMoreClickListener);
		linmore=(LinearLayout) this.findViewById(R.id.more);
		linmore.setOnClickListener(this);
		closeopinion=(Button) this.findViewById(R.id.closeopinion);
		closeopinion.setOnClickListener(this);
		lookfile=(LinearLayout) this.findViewById(R.id.lookfile);
		lookfile.setOnClickListener(this);
		edit_addIdea=(EditText) findViewById(R.id.eidtAddIdea);
		reAddIdea=(RelativeLayout) this.findViewById(R.id.reAddIdea);
		butUpAddIdea=(Button) this.findViewById(R.id.butUpAddIdea);
		butUpAddIdea.setOnClickListener(this);
		String[] strmore;
		// Pending documents get the menu whose positions 0 to 3 itemMoreClickListener handles;
		// other documents get a menu where only position 0 acts, and they also lose the save and
		// handwriting buttons.
		if(sign!=null&&sign.equals("0")){
			strmore = this.getResources().getStringArray(R.array.moretop_db);
		}else {
			strmore = this.getResources().getStringArray(R.array.moretop_yb);
			saveupdata.setVisibility(View.GONE);
			lin_write_area.setVisibility(View.GONE);
		}
		List<String> arraymore = Arrays.asList(strmore);
		filtrateAdapter = new FiltrateAdapter(this, arraymore);
		listmore.setAdapter(filtrateAdapter);
	}
	
	private void InitContentView(){
		contentLayout = (LinearLayout)findViewById(R.id.contentLayout);
		// The viewer is built in a pre-draw listener so the layout exists when it is added; the
		// listener stays registered, so isListener keeps later frames from building it again, and
		// returning true lets every frame draw.
		contentLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() 
		{
			@Override
			public boolean onPreDraw()
			{
				try {
					if (isListener) 
					{
						isListener = false;
						try 
						{
							contentView = new DJContentView(context);
							//设置字体库文件夹路径
							contentView.setValue("SET_FONTFILES_PATH", Environment.getExternalStorageDirectory()+"/jhoaMobile/fonts/");
							// Opens the file named by the filePath extra.
							contentView.openFile(filePath);
							// Touches go to the viewer first and then to externalEvent, which
							// reacts to finger lift; returning true consumes the event.
							contentView.setOnTouchListener(new View.OnTouchListener() 
							{
								@Override
								public boolean onTouch(View view, MotionEvent event) 
								{
									contentView.onTouchEvent(event);
									externalEvent(event);
									return true;
								}
							});
	
							contentLayout.addView(contentView);
							SharedPreferences sp = getSharedPreferences("qianpishezhe", MODE_PRIVATE);
							contentView.setUseFingerWrite(false);
							
							// The licence is checked online with the register code stored under
							// "cutoverregistercode", or an empty string if none is stored.
							String licStr = SpUtils.getString(OpenDJPdfActivity.this, "cutoverregistercode", "");
							String lic = contentView.getLicOnline("http://www.caltemex.cn:9239",licStr);
							// Only the reply "ok" sets action 4; any other reply sets action 0,
							// hides the write and save buttons, shows a read-only toast and
							// appends the reply to the log file.
							if ("ok".equals(lic))
							{
								if (contentView != null && contentView.getCurrAction() != 4)
								{
									contentView.setCurrAction(4);
								}
							}else { 
								if (contentView != null)
								{
									contentView.setCurrAction(0);			
								}
								
								lin_write_area.setVisibility(View.GONE);
								saveupdata.setVisibility(View.GONE);
								Toast.makeText(OpenDJPdfActivity.this, "签批工具失效，目前只能阅读", 0).show();
								//错误信息写入日志文件
								FileUtils.writeFileData(FileUtils.GetOneFileName(), "手写签批错误信息："+lic+"\n");
							}
							
							// Pen settings saved by showDialog's confirm button take effect here
							// the next time a document opens.
							penWidth = sp.getInt("penWidth", 6);
							penColor = sp.getInt("penColor", 0);
							contentView.setPenProp(penWidth, penColor);
						}
						catch (IOException e) 
						{
							e.printStackTrace();
						}
						catch (Exception e) 
						{
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});
	}
	
	/**
	 * Builds the pen dialog from a six-column grid of the twelve penColors and a width seek bar,
	 * both starting from saved values; only the confirm button applies the pen to the viewer and
	 * preferences, and cancel drops the change, although the static fields keep the last picks.
	 */
	public void showDialog() throws Exception{
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.setting, (ViewGroup) findViewById(R.id.customDialog));

		textPenWidth = (TextView) view.findViewById(R.id.penwidth);
		final SharedPreferences sp = getSharedPreferences("qianpishezhe", MODE_PRIVATE);
		textPenWidth.setText(sp.getInt("penWidth", 6) + "px");
		selectedPenWidth = sp.getInt("penWidth", 6);

		GridView gridView = (GridView) view.findViewById(R.id.gridview);
		gridView.setNumColumns(6);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		PenColor penadapter = new PenColor();
		gridView.setAdapter(penadapter);
		gridView.setOnItemClickListener(new GridOnItemListener());

		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									// -5 means no grid cell was tapped, so the saved color is kept
									// and only the width changes; otherwise the width and the
									// color built from the static selected fields are applied and
									// saved.
									if(selecePenColor!=-5){
										contentView.setPenProp(selectedPenWidth, Color.rgb(selectedBlue, selectedGreen, selectedRed));
										// sp中的数据保存过来,方便下次重写签批
										SharedPreferences.Editor editor = sp.edit();
										editor.putInt("penWidth", selectedPenWidth);
										editor.putInt("penColor", Color.rgb(selectedBlue, selectedGreen, selectedRed));
										// commit writes synchronously, so InitContentView reads
										// the new values the next time a document opens.
										editor.commit();
									}else{
										contentView.setPenProp(selectedPenWidth, sp.getInt("penColor", 0));
										SharedPreferences.Editor editor = sp.edit();
										editor.putInt("penWidth", selectedPenWidth);
										editor.putInt("penColor", sp.getInt("penColor", 0));
										editor.commit();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).setNegativeButton("取消", null)
						.create();
		alertDialog.setView(view,-1,-1,-1,-1);
		alertDialog.show();
		seekBar4 = (SeekBar) view.findViewById(R.id.seek4);
		colorview=view.findViewById(R.id.view1);
		// The preview starts from the static components of the last pick, or black (0, 0, 0) on
		// first use.
		colorview.setBackgroundColor(Color.rgb(selectedRed, selectedGreen, selectedBlue));
		// The seek bar and selectedPenWidth start at the saved width, so opening and confirming
		// the dialog without a change keeps that width.
		seekBar4.setProgress(sp.getInt("penWidth", 6));
		// Attached after setProgress, so the starting position does not trigger the listener;
		// textPenWidth was already set from preferences above.
		seekBar4.setOnSeekBarChangeListener(seekBarChangeListener);
	}
	
	//获取附件
	private void AcquireFile() throws Exception{
		// If attachments are already loaded, more than one toggles the list panel and exactly one
		// is downloaded through message 6; if none are loaded, the list is fetched from the server
		// and handled by message 5.
		if(attachments !=null&& attachments.size()>0){	
		  if (attachments !=null&&attachments.size()>1) {
			if (reFile.isShown()) {
				reFile.setVisibility(View.GONE);
			}else {
				reFile.setVisibility(View.VISIBLE);
			}
		   }else {
			    Bundle bundle = new Bundle();
			    bundle.putString("fileurl", attachments.get(0).getAttUrl());
			    bundle.putString("fileguid", attachments.get(0).getAttGuidString());
				Message msg=new Message();
				msg.what = 6;
				msg.setData(bundle);
				handler.sendMessage(msg);
		}
		}else {
			GetLookfile();
		}
	}
	
	/**
	 * 参考意见------公文是否是在办公文判断
	 */
	private void GetIsNibanTodeal(){
		String userGuid = SpUtils.getString(OpenDJPdfActivity.this, "cutoveradGuid", "");
		// Sends the document's file guid and the user guid from preferences; the raw reply is
		// handled as message 11.
		WebServiceNetworkAccess.IsNibanTodeal(dbjInfo.getFileGUID(),userGuid,new WebService.Callback() {
			@Override
			public void handle(String result) {
				Message msg = new Message();
				msg.what = 11;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		});
	}
	/**
	 * 参考意见----获取参考意见
	 */
	private void GetReceiveFileNotep(){
		String userGuid = SpUtils.getString(OpenDJPdfActivity.this, "cutoveradGuid", "");
		// The reply XML is parsed into ideaInfoBean by message 12.
		WebServiceNetworkAccess.GetReceiveFileNotep(userGuid, dbjInfo.getFileGUID(), new WebService.Callback() {
			@Override
			public void handle(String result) {
				Message msg =new Message();
				msg.what=12;
				msg.obj=result;
				handler.sendMessage(msg);
			}
		});
	}
	/**
	 * 参考意见--------修改保存
	 */
	private void UpdReceiveFileNotep(){
	  // Text that is blank or only whitespace is rejected before any request; otherwise a progress
	  // dialog stays up until message 13 closes it.
	  if (edit_addIdea.getText().toString().trim().equals("")) {
		  Toast.makeText(OpenDJPdfActivity.this, "保存内容不能为空", Toast.LENGTH_LONG).show();
	   }else{
		   progressDialog = CustomProgressDialog.createDialog(OpenDJPdfActivity.this);
			progressDialog.setMessage("参考意见保存中,请稍后...");
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		 // Saves the untrimmed text under the guid of the opinion loaded by message 12.
		 WebServiceNetworkAccess.UpdateReceiveFileNotep(ideaInfoBean.getGuid(), edit_addIdea.getText().toString(),new WebService.Callback() {
			@Override
			public void handle(String result) {
				Message msg=new Message();
				msg.what=13;
				msg.obj=result;
				handler.sendMessage(msg);
			}
		});
	}
  }
	/**
	 * 上传签批的文档
	 * @throws Exception 
	 */
   private void UpLoadPdfFile() throws Exception{
	   progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setMessage("数据处理中,请稍后...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
		progressDialog.show();
		// The exchange id from preferences fills the dbname element.
		String exchangeId=SpUtils.getString(this, "cutoverexchangeId", "");
		// pdfxml is built here and stays set for the rest of the activity.
		pdfxml="<attachment>";
		pdfxml+="<blobguid>"+pdfLoadGuid+"</blobguid>";
		pdfxml+="<filelength></filelength>";
		pdfxml+="<filename>"+pdfName+"</filename>";
		pdfxml+="<filedata></filedata>";
		pdfxml+="<contenttype></contenttype>";
		pdfxml+="<fileguid>"+pdfFileGuid+"</fileguid>";
		pdfxml+="<doctype>"+dbjInfo.getType()+"</doctype>";
		pdfxml+="<dbname>"+exchangeId+"</dbname>";
		// fileGuid comes from the last chunk reply in UpLoadFile, which ties this record to the
		// uploaded blob.
		pdfxml+="<attachfolder>"+fileGuid+"</attachfolder>"; 
	 	pdfxml+="</attachment>";
		// The reply sets the next step: "1" posts message 9, which ends the flow; "-1" reports
		// that the source file changed; anything else, including null, empty, "anyType" and "0",
		// reports an upload failure through message 1.
		WebServiceNetworkAccess.UpdateAttachmentInfoForBigAttach(pdfxml, outUrl,new WebService.Callback() {
			@Override
			public void handle(String result) {
				if(result==null||result.equals("")||result.equals("anyType")){
					Message msg=new Message();
					msg.what=1;
					msg.obj="文件签批上传失败";
					handler.sendMessage(msg);
				}else  if (result.equals("-1")) {
					Message msg=new Message();
					msg.what=1;
					msg.obj="你签批的原文件已发生变更，请更新下载处理";
					handler.sendMessage(msg);
				}else if(result.equals("0")){
					Message msg = new Message();
					msg.what = 1;
					msg.obj = "文件签批上传失败";
					handler.sendMessage(msg);
				}else if(result.equals("1")){
					pdfLoadGuid=result;
					Message msg = new Message();
					msg.what = 9;
					msg.obj = "文件签批上传成功";	
					handler.sendMessage(msg);
				}else {
					Message msg=new Message();
					msg.what=1;
					msg.obj="文件签批上传失败";
					handler.sendMessage(msg);
				}
			}
		});
	}
	
	/**
	 * Asks for confirmation before submitting; only "是" starts the save-and-upload chain, and "否"
	 * just closes the dialog.
	 */
	private void UploadFileDialog() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.activity_dialog,(ViewGroup) findViewById(R.id.dialog));
		TextView title=(TextView) view.findViewById(R.id.dialogtitle);
		title.setText("提示");
		TextView tip=(TextView) view.findViewById(R.id.dialogtip);
		tip.setText("确认提交？");
		tip.setTextSize(18);
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 提交数据
						dialog.dismiss();
						// If an earlier attempt already saved the file (its upload or registration
						// failed after that), the file is re-uploaded without saving again.
						// Otherwise fileGuid is cleared so the chunked upload starts a new blob.
						if (pdfSaved) {
							UpLoadFile();
						} else {
							fileGuid = "";
							// Only a status of 1 counts as saved; the viewer's resources are
							// released right after the save whatever the status.
							int saveStatus = contentView.saveFile(filePath);
							contentView.disposeResource();
							if (saveStatus == 1) {
								pdfSaved = true;
								UpLoadFile();
							} else {
								Message msg = new Message();
								msg.what = 1;
								msg.obj = "文件签批保存失败";
								handler.sendMessage(msg);
							}
						}
					}
				})
				.setNegativeButton("否",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 取消
						dialog.dismiss();
					}
				}).create();
		alertDialog.setView(view,-1, -1, -1, -1);
		alertDialog.show();
		alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(18);   
		alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(18);
	}
   
	private void DownlodFileAttact(final String fileurl,final String fileguid) throws Exception{
		// The download runs off the main thread and reports only through the handler: message 7
		// closes the progress dialog and message 1 shows the failure.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String root = Environment.getExternalStorageDirectory().getAbsolutePath();
					// Each attachment is stored under external storage in a temp folder named
					// after its guid.
					String filePath = root + "/jhoaMobile/temp/" + fileguid + "/";
						int rest=SysExitUtil.download(OpenDJPdfActivity.this, fileurl, filePath);
				// Only a return of 1 counts as success; an exception produces the same failure
				// message as a failed download.
				if (rest!=1) {
					Message msg=new Message();
					msg.what=1;
					msg.obj="文件下载失败！";
					handler.sendMessage(msg);
				}else {
					handler.sendEmptyMessage(7);
				}
			} catch (Exception e) {
				Message msg=new Message();
				msg.what=1;
				msg.obj="文件下载失败！";
				handler.sendMessage(msg);
				e.printStackTrace();
			}
			}
		}).start();
	}
	
	/**
	 * 更新pdf附件
	 * @throws Exception 
	 */
	private void UpDataPdfAttachment() throws Exception{
		// Needs the pdfxml built by UpLoadPdfFile; reply "1" posts message 2, which refreshes the
		// detail screen and closes this one, "-1" posts message 3, and any other reply posts
		// message 1.
		WebServiceNetworkAccess.UpDataPdfAttachment(pdfxml,new WebService.Callback() {
			@Override
			public void handle(String result) {
				try {
					if (result==null||result.equals("anyType")||result.equals("")) {//错误信息
						Message msg = new Message();
						msg.what = 1;
						msg.obj = "文件签批保存失败";
						handler.sendMessage(msg);
					}else {
						if (result.equals("1")) {//成功
							Message msg = new Message();
							msg.what = 2;
							msg.obj = "文件签批保存成功";
							handler.sendMessage(msg);
							}else			
						if (result.equals("-1")) {
							Message msg=new Message();
							msg.what=3;
							msg.obj="你签批的原文件已发生变更，请更新下载处理";
							handler.sendMessage(msg);
						 }else	{
							 Message msg=new Message();
							 msg.what=1;
							 msg.obj="文件签批保存失败";
							 handler.sendMessage(msg);
						  }
				  }
				} catch (Exception e) {
					Message msg=new Message();
					msg.what=1;
					msg.obj="文件签批保存失败";
					handler.sendMessage(msg);
				}
			}
		});
	}
	/**
	 * 分步骤上传，每次上传1M
	 */
	private void UpLoadFile(){
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setMessage("签批单提交中,请稍后...");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	Thread thread=new Thread(new Runnable() {
		@Override
		public void run() {
			try {
					// blobGuid starts empty, and UploadFileDialog clears fileGuid before a fresh
					// save, so the first chunk asks for a new blob; on a retry after a completed
					// save, fileGuid keeps its earlier value. Each reply's guids are sent with the
					// next chunk so that all chunks join one record.
					String blobGuid = "";	
					long startPos=0;
					BigRandomAccessFile bigRandomAccessFile = new BigRandomAccessFile(filePath, 0L);
					Long length = bigRandomAccessFile.getFileLength();						
					int mBufferSize = 1*1024*1024;//每次上传文件大小
					byte [] bs = new byte[mBufferSize];
					String fileName=new File(filePath).getName();
					long fileLength=new File(filePath).length();
					int startAllFrequency;// 上传总次数
					// For a 2,621,440-byte file the remainder is 524,288, so the count is 2 + 1 =
					// 3; a file of exactly 2,097,152 bytes gives 2. The count only fills the total
					// in extendInfo, and the loop runs until length bytes have been sent.
					if(fileLength%(1*1024*1024)==0){ //计算上传次数
						startAllFrequency=(int) (fileLength / (1*1024*1024));
					}else{
						startAllFrequency=(int) fileLength / (1*1024*1024)+1;
					}
					int NowsFrequency = 0;// 当前上传次数
					for (long nStart=startPos; nStart<length; ){
						//文件分包传输
						NowsFrequency++;
						// Each chunk carries its number and the total, for example chunk 2 of 3;
						// the datalen element holds fixed text.
						String extendInfo="<root><total>"+startAllFrequency+"</total><nownum>"+NowsFrequency+"</nownum><datalen>本次传入文件流长度</datalen></root>";
						// Reads up to 1 MiB from startPos; in the 3-chunk example the last read
						// returns 524,288 bytes, and CopyBytes trims the buffer to nRead before
						// Base64 encoding.
						BigRandomAccessFile.Detail fileDetail = bigRandomAccessFile.getContent(startPos, mBufferSize);	//读取文件流
							int nRead = (int)fileDetail.length;								//获取读取 byte 长度	
							bs = fileDetail.b;												//读取byte
							byte[]strBuffer=FileUtils.CopyBytes(bs,0, nRead);						
						// SaveBlobAttach returns its reply directly, which is why this loop runs
						// on a worker thread.
						String result=WebServiceNetworkAccess.SaveBlobAttach(fileName, fileGuid, blobGuid, BigBase64Util.getBase64String(strBuffer), extendInfo, outUrl);
						// A null, empty, "anyType" or "0" reply stops the upload at that chunk
						// with message 1, and later chunks are not sent.
						if(result==null||result.equals("")||result.equals("anyType")||result.equals("0")){
							Message msg=new Message();
							 msg.what=1;
							 msg.obj="附件上传失败";
							 handler.sendMessage(msg);
							 return;
						}else {
							UpLoadFileBean strBean=parseFileUp(result);
							fileGuid = strBean.getFileguid();
							blobGuid = strBean.getBlobguid();
							// Advances by the bytes actually read, so the loop ends once the whole
							// length has been sent.
							nStart += nRead;
							startPos=nStart;
						}	
					}
				// Message 8 follows the last chunk and starts the attachment registration in
				// UpLoadPdfFile.
				handler.sendEmptyMessage(8);
			} catch (Exception e) {
				Message msg=new Message();
				msg.what=1;
				msg.obj="附件上传失败";
				handler.sendMessage(msg);
				e.printStackTrace();
			}
		}
	});
		thread.start();
	}
	
	/**
	 * 获取附件
	 */
	private void GetLookfile() throws Exception{
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setMessage("附件获取中,请稍后...");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		// The list is looked up by the PDF's file guid and the exchange id from preferences, and
		// message 5 parses it.
		WebServiceNetworkAccess.GetSomeAttachmentByGuid(pdfFileGuid,SpUtils.getString(this, "cutoverexchangeId", ""), outUrl,new WebService.Callback() {
			@Override
			public void handle(String result) {
				Message msg=new Message();
				msg.what=5;
				msg.obj=result;
				handler.sendMessage(msg);
			}
		});
	}
	
	// 生成随机名字
	String getRandName(String head) {
		// The note name is the prefix followed by the current time to the second as fourteen
		// yyyyMMddHHmmss digits.
		Date d = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		String nodename = head + format.format(d);
		return nodename;
	}
	
	void externalEvent(MotionEvent event) {
		// While the screen is locked for a PopWriteActivity pick, touches are not acted on here.
		if (contentView.isLockScreen()) {
			return;
		}

		// Masking with 0xff keeps only the action code, as ACTION_MASK does, so the pointer index
		// bits do not affect the comparison.
		int event_a = event.getAction() & 0xff;

		if (event_a == MotionEvent.ACTION_UP) {
			// The position and size the viewer reports for the last touch place any note inserted
			// below.
			int x = contentView.getClickNodeX();
			int y = contentView.getClickNodeY();
			int width = contentView.getClickNodeWidth();
			int height = contentView.getClickNodeHeight();

			// In action 7, a named node with no default pop view opens a calendar editor if it is
			// a date node; in action 7 otherwise, the viewer returns to action 4.
			if (contentView.getCurrAction() == 7 && !TextUtils.isEmpty(contentView.currNodeName) && !contentView.isUseDefaultPopView()) {
				// 判断是否为日期节点
				if (contentView.isDateNode(contentView.currNodeName)) {
					DJEditViewUtil editViewUtil = new DJEditViewUtil(this);
					editViewUtil.showCalendarView(editViewUtil.getCalendarView("", contentView));
				}
			} else if (contentView.getCurrAction() == 7) {
				contentView.setCurrAction(4);
			} else if (contentView.getCurrAction() == 6 && !contentView.isUseDefaultPopView()) {
			} else if (contentView.getCurrAction() == 6) {
			} else if (contentView.getCurrAction() == 13) {
			    // Action 13 is what the handwriting button sets, and autoHandleType then chooses
			    // what to insert.
			    if(ClfUtil.AUTO_HANDLE_COVER.equals(autoHandleType)){
			    	//遮盖
			    	 String nodename = getRandName("cover");
				     // Cover notes have a minimum size: a 600 by 800 touch area becomes 1000 by
				     // 800.
				     int mWidth = width;
				     int mHeight = height;
				     if (width < 1000) {
					   mWidth = 1000;
				      }
				     if (mHeight < 500) {
					   mHeight = 500;
				      }
					contentView.insertNoteByWH(nodename, 3, contentView.getCurrPage(), x, y, mWidth, mHeight);
					contentView.setValue(nodename, ":PROP:ZHEDANGMODE:1");//遮挡模式
					// 背景色，ARGB不能传负数，如果是负数则使用 value & 0xffffff
					int value = Color.parseColor("#E0E5E4");
					// parseColor returns full alpha here, so the int is negative and the mask
					// keeps only 0xE0E5E4.
					if (value < 0) {
					  value &= 0xffffff;
					}
					// setValue键方法:(键名)":PROP:BACKCOLOR:"(键值)背景色的int值
					contentView.setValue(nodename, ":PROP:BACKCOLOR:" + value);
					// After insertion the viewer switches to action 7 and redraws, so the next
					// lift goes through the action 7 branch above.
					contentView.setCurrAction(7);
					contentView.freshPDF();
				}else if(ClfUtil.AUTO_HANDLE_HANDWRITE.equals(autoHandleType)){
					//手写
					Intent intent = new Intent();
					// The result returns to onActivityResult with request code 501, which inserts
					// the handwriting and unlocks the screen.
					intent.setClass(this, PopWriteActivity.class);
					intent.putExtra("type", ClfUtil.AUTO_HANDLE_HANDWRITE);
					startActivityForResult(intent, 501);
					// 锁屏
					contentView.lockScreen();
				}else if("AUTO_PHOTO".equals(autoHandleType)){
					//拍照
				}
			}
		}
	}
	
	/**
	 * 提交领导批阅流程-------操作类型：5领导已批阅 0无意见办结
	 * @throws Exception 
	 */
	private void UpdateFinishDeal(String opinion,String returntype) throws Exception{
		// With no network the call is skipped with a toast, and the caller's progress dialog is
		// closed.
		if (NetworkUtils.isConnected(this)) {
			// The user XML comes from preferences, the device name and a fixed title; the reply is
			// handled as message 10, where "1" closes this screen and the detail screen.
			String userXml = "<root>";
			userXml += "<userguid>" + SpUtils.getString(this,"cutoveradGuid", "") + "</userguid>";
			userXml += "<username>" + SpUtils.getString(this,"cutoverdisplayName","") + "</username>";
			userXml += "<devicename>" + Constants.mobileName+ "</devicename>";
			userXml += "<title>签批添加意见</title>";
			userXml += "</root>";
			WebServiceNetworkAccess.EndFlowWithFlowOpinion(dbjInfo.getFlowGUID(),dbjInfo.getType(),opinion, userXml, returntype, outUrl,
							new WebService.Callback() {
						@Override
						public void handle(String result) {
							Message msg=new Message();
							msg.what=10;
							msg.obj=result;
							handler.sendMessage(msg);
						}
					});
		} else {
			progressDialog.dismiss();
			Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Reads seekBar4, which is the only bar this listener is attached to; the label shows
			// the width in pixels, for example "12px".
			selectedPenWidth =seekBar4.getProgress();	
			textPenWidth.setText(seekBar4.getProgress() + "px");
	   }
	};
	
	private class GridOnItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes penColors, which must keep the same twelve-entry order as the
			// RGB branches below.
			selecePenColor=penColors.get(position);
			colorview.setBackgroundColor(selecePenColor);
			// For example, position 3 sets red 24, green 120 and blue 217 in the static fields
			// that the confirm button reads.
			if (position == 0) {
				selectedRed = 0;
				selectedGreen = 0;
				selectedBlue = 0;
			} else if(position == 1) {
				selectedRed = 110;
				selectedGreen = 110;
				selectedBlue = 110;
			}else if(position == 2) {
				selectedRed = 245;
				selectedGreen = 245;
				selectedBlue =245;
			}else if(position == 3) {
				selectedRed = 24;
				selectedGreen = 120;
				selectedBlue = 217;
			}else if(position == 4) {
				selectedRed =0;
				selectedGreen = 30;
				selectedBlue = 87;
			}else if(position == 5) {
				selectedRed = 89;
				selectedGreen = 38;
				selectedBlue = 128;
			}else if(position == 6) {
				selectedRed = 153;
				selectedGreen = 23;
				selectedBlue = 0;
			}else if(position == 7) {
				selectedRed = 204;
				selectedGreen = 68;
				selectedBlue = 0;
			}else if(position == 8) {
				selectedRed = 230;
				selectedGreen = 161;
				selectedBlue = 23;
			}else if(position == 9) {
				selectedRed = 255;
				selectedGreen = 255;
				selectedBlue = 0;
			}else if(position == 10) {
				selectedRed = 170;
				selectedGreen = 255;
				selectedBlue = 0;
			}else if(position == 11) {
				selectedRed =0;
				selectedGreen = 153;
				selectedBlue = 77;
			}

		}
	}
	/**
	 * Grid adapter over penColors; each cell is a recycled pencoloradapter view whose ImageView
	 * background shows the color.
	 */
	private class PenColor extends BaseAdapter {
		@Override
		public int getCount() {
			return penColors.size();
		}
		@Override
		public Object getItem(int position) {
			return penColors.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// The ViewHolder tag saves the ImageView lookup when a cell view is recycled.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(OpenDJPdfActivity.this,R.layout.pencoloradapter, null);
				holder.imgPenColor = (ImageView) convertView.findViewById(R.id.imgpencolor);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.imgPenColor.setBackgroundColor(penColors.get(position));
			return convertView;
		}
		public final class ViewHolder {
			public ImageView imgPenColor;
		}
	}
	private AdapterView.OnItemClickListener itemMoreClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// The menu list is hidden on every pick before the action runs.
				listmore.setVisibility(View.GONE);
				if (sign!=null&&sign.equals("0")) {
					// Pending mode: 0 opens the pen dialog, 1 toggles the opinion panel, 2 opens
					// ReplyActivity with the document's identifiers, 3 ends the flow with return
					// type "0"; other positions do nothing.
					switch (position) {
					case 0:
						showDialog();			
						break;
						case 1:
							if (flowopinion != null && flowopinion.size() > 0) {
								String strOpinion = "";
								// Each opinion becomes "name:(content)(end time)" followed by a
								// blank line; for example, an entry A, ok, t gives "A:(ok)(t)" and
								// then two newlines.
								for (int i = 0; i < flowopinion.size(); i++) {
									strOpinion += flowopinion.get(i).getEmployeeName() + ":(";
									strOpinion += flowopinion.get(i).getContent()+ ")(";
									strOpinion += flowopinion.get(i).getEndTime()+ ")" + "\n\n";
								}
								textopinion.setText(strOpinion);
								if (reopinion.isShown()) {
									reopinion.setVisibility(View.GONE);
								} else {
									reopinion.setVisibility(View.VISIBLE);
								}
							} else {
								Toast.makeText(OpenDJPdfActivity.this, "暂无添加意见", Toast.LENGTH_LONG).show();
							}
							break;
						case 2:
							Intent intent2 = new Intent(OpenDJPdfActivity.this, ReplyActivity.class);
							intent2.putExtra("guid", dbjInfo.getGuid());
							intent2.putExtra("sender", dbjInfo.getSendPerson());
							intent2.putExtra("flowGuid", dbjInfo.getFlowGUID());
							intent2.putExtra("docType", dbjInfo.getType());
							intent2.putExtra("fileguid", dbjInfo.getFileGUID());
							intent2.putExtra("outsysurl", outUrl);
							startActivity(intent2);
							break;
						case 3:
							progressDialog = CustomProgressDialog.createDialog(OpenDJPdfActivity.this);
							progressDialog.setMessage("办结中,请稍后...");
							progressDialog.setCancelable(true);
							progressDialog.setCanceledOnTouchOutside(false);
							progressDialog.show();
							// The progress dialog opened here is closed by message 10, or by
							// UpdateFinishDeal itself when there is no network.
							UpdateFinishDeal("无添加意见。", "0");
							break;

					default:
						break;
					}
				}else {
					// Read-only mode handles only position 0, the same opinion panel toggle.
					switch (position) {
						case 0:
							if (flowopinion != null && flowopinion.size() > 0) {
								String strOpinion = "";
								for (int i = 0; i < flowopinion.size(); i++) {
									strOpinion += flowopinion.get(i).getEmployeeName() + ":(";
									strOpinion += flowopinion.get(i).getContent()+ ")(";
									strOpinion += flowopinion.get(i).getEndTime()+ ")" + "\n\n";
								}
								textopinion.setText(strOpinion);
								if (reopinion.isShown()) {
									reopinion.setVisibility(View.GONE);
								} else {
									reopinion.setVisibility(View.VISIBLE);
								}
							} else {
								Toast.makeText(OpenDJPdfActivity.this, "暂无添加意见", Toast.LENGTH_LONG).show();
							}
							break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Created on the main thread with the activity, so every message runs there; dialog, toast and
	 * navigation changes from callbacks and worker threads all pass through it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg){
			try {
				// Codes: 1 error toast, 2 and 3 results of UpDataPdfAttachment, 4 start that call,
				// 5 attachment list, 6 start a download, 7 download done, 8 chunks sent, 9
				// registration done, 10 flow ended, 11 to 13 reference-opinion steps.
				switch(msg.what) {
				case 1:
					if (progressDialog != null&&progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Toast.makeText(OpenDJPdfActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				case 2://签批保存上传
					if (progressDialog != null&&progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Toast.makeText(OpenDJPdfActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					// If the detail screen is still open, it is told to refresh with its message 9
					// before this screen closes.
					if (DBJDetailActivity.DBJDetailActivity_EntityActivity!=null) {
						DBJDetailActivity.DBJDetailActivity_EntityActivity.handler.sendEmptyMessage(9);//刷新主页面数据
					}
					OpenDJPdfActivity.this.finish();
					break;
				case 3://签批后上传文件
					if (progressDialog != null&&progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Toast.makeText(OpenDJPdfActivity.this, msg.obj.toString(),Toast.LENGTH_LONG).show();
					if (DBJDetailActivity.DBJDetailActivity_EntityActivity!=null) {
						DBJDetailActivity.DBJDetailActivity_EntityActivity.handler.sendEmptyMessage(9);//刷新主页面数据
					}
					break;
				case 10://办结结果
					if (progressDialog != null&&progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				// Only "1" counts as ended; then the detail screen closes, the main screen
				// refreshes and this screen finishes, and any other reply only shows a toast.
				if (msg.obj==null||msg.obj.toString().equals("")||msg.obj.toString().equals("anyType")) {
					Toast.makeText(OpenDJPdfActivity.this, "办结失败", Toast.LENGTH_SHORT).show();
				}else if (msg.obj.toString().equals("1")) { //领导批阅成功
					if (DBJDetailActivity.DBJDetailActivity_EntityActivity!=null) {
						DBJDetailActivity.DBJDetailActivity_EntityActivity.finish();
					}
					if (MainActivity.mainAct!=null) {
						MainActivity.mainAct.handler.sendEmptyMessage(1);//刷新主页面数据
					}
					OpenDJPdfActivity.this.finish();
				}else {
					Toast.makeText(OpenDJPdfActivity.this, "办结失败", Toast.LENGTH_SHORT).show();
				}
					break;
				case 4://上传文件
					UpDataPdfAttachment();
					break;
				case 5://附件获取
					if (progressDialog != null&&progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					String strAttch = (String) msg.obj;
					// With more than one entry the list panel is filled and shown, with exactly
					// one the file downloads at once through message 6, and with none a toast
					// appears; the parsed set is kept for AcquireFile's next click.
					if (strAttch!=null&&!strAttch.equals("")&&!strAttch.equals("anyType")) {
						try {
							attachments=Mod_Attachments(strAttch);
							if (attachments !=null&&attachments.size()>1) {
								adapter = new AttachmentAdapter(attachments, OpenDJPdfActivity.this,handler);
								listviewFile.setAdapter(adapter);
								reFile.setVisibility(View.VISIBLE);
							}else if(attachments !=null&&attachments.size()==1){
							    Bundle bundle = new Bundle();
							    bundle.putString("fileurl", attachments.get(0).getAttUrl());
							    bundle.putString("fileguid", attachments.get(0).getAttGuidString());
								Message msg1=new Message();
								msg1.what = 6;
								msg1.setData(bundle);
								handler.sendMessage(msg1);
							}else {
								Toast.makeText(OpenDJPdfActivity.this, "未有其他附件!", Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}else {
						Toast.makeText(OpenDJPdfActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
					}
					break;
				case 6://附件
					 // A new progress dialog replaces the field; message 7 or 1 closes it when the
					 // download thread ends.
					 progressDialog = CustomProgressDialog.createDialog(OpenDJPdfActivity.this);
					 progressDialog.setMessage("文件下载中,请稍后...");
					 progressDialog.setCancelable(true);
					 progressDialog.setCanceledOnTouchOutside(false);
					 progressDialog.show();
					try {
					Bundle bundleFile=msg.getData();
					DownlodFileAttact(bundleFile.getString("fileurl"), bundleFile.getString("fileguid"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 7://关闭进度
					if (progressDialog != null&&progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				case 8://附件上传完成，更新签批信息
					if (progressDialog != null&&progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					try {
						UpLoadPdfFile();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 11://参考意见判断
					String strXMl11 = (String) msg.obj;
					// null, empty, "anyType" or "-1" hides the opinion panel; "1" loads it
					// editable; any other reply loads it with the text box disabled and the save
					// button hidden.
					if (strXMl11==null||strXMl11.equals("")||strXMl11.equals("anyType")||strXMl11.equals("-1")) {
						reAddIdea.setVisibility(View.GONE);
					}else if (strXMl11.equals("1")) {
						GetReceiveFileNotep();
					}else {
						edit_addIdea.setEnabled(false);
						butUpAddIdea.setVisibility(View.GONE);
						GetReceiveFileNotep();
					}
					break;
				case 12://参考意见内容
					if (progressDialog != null&&progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					String infoIdea=(String) msg.obj;
					// An empty reply means there is no opinion yet, while null or "anyType" counts
					// as a failure.
					if (infoIdea==null||infoIdea.equals("anyType")) {
					   Toast.makeText(OpenDJPdfActivity.this, "获取参考意见失败", Toast.LENGTH_LONG).show();
				    }else {
					   if (!infoIdea.equals("")) {
						  ideaInfoBean=Mod_IdeaInfo(infoIdea);	
						if (ideaInfoBean!=null) {
						 reAddIdea.setVisibility(View.VISIBLE);
						 edit_addIdea.setText(ideaInfoBean.getCankaocontent());
						 }else {
						   Toast.makeText(OpenDJPdfActivity.this, "参考意见数据错误", Toast.LENGTH_LONG).show();
						}
					}else {
						Toast.makeText(OpenDJPdfActivity.this, "暂无参考意见", Toast.LENGTH_LONG).show();
					  }
				    }
					break;
				case 13://参考意见修改
					if (progressDialog != null&&progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					String upstatus=(String) msg.obj;
					if (upstatus==null||upstatus.equals("")||upstatus.equals("anyType")) {
					   Toast.makeText(OpenDJPdfActivity.this, "网络问题保存失败", Toast.LENGTH_LONG).show();
					}else if (upstatus.equals("1")) {
						Toast.makeText(OpenDJPdfActivity.this, "保存成功", Toast.LENGTH_LONG).show();
					}else {
						Toast.makeText(OpenDJPdfActivity.this, "保存失败", Toast.LENGTH_LONG).show();
					}
					break;
				case 9://领导已批阅
					// Registration succeeded, so the flow is ended with return type "5" and a
					// fixed opinion text; the dialog opened by UpLoadPdfFile stays up until
					// message 10.
					UpdateFinishDeal("领导已批阅，具体意见详看处理单。","5");
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		};
	};

	public static UpLoadFileBean parseFileUp(String xml) {
		UpLoadFileBean bean = null;
		// Returns null for null, empty or "anyType" input in any case; a parse error is printed
		// and the partly filled bean is returned.
		if (xml != null && !"".equals(xml) && !"anyType".equalsIgnoreCase(xml)) {
			bean = new UpLoadFileBean();
			UpLoadFileParse parser = new UpLoadFileParse(bean);
			try {
				XmlUtils.saxParse(xml, parser);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bean;
	}
	
	/**
	 *参考意见解析
	 */
	private IdeaInfoBean Mod_IdeaInfo(String xml){ 
	  // Null input throws; parse errors are only printed, so any non-null input returns a bean,
	  // which may be unfilled.
	  if(xml == null) 
			throw new NullPointerException();
	  IdeaInfoBean dataSet=new IdeaInfoBean(); 
	  GetIdeaInfoParse  parser = new GetIdeaInfoParse(dataSet); 
	  try {
		XmlUtils.saxParse(xml, parser);
	} catch (Exception e) {
		e.printStackTrace();
	}
	  return dataSet;
	}
	
	private DataSet<Attachment> Mod_Attachments(String xml) throws Exception { 
	  // Same contract as Mod_IdeaInfo: null throws, and any other input returns a set that may be
	  // empty.
	  if(xml == null) 
		throw new NullPointerException(); 
	  DataSet<Attachment> dataSet=new DataSet<Attachment>(); 
	  LookAttachmentParse parser = new LookAttachmentParse(dataSet); 
	  try {
		XmlUtils.saxParse(xml, parser);
	} catch (Exception e) {
		e.printStackTrace();
	} 
	  return dataSet; 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without data undoes the handwriting state: action 4, screen unlocked and
		// buttons enabled again.
		if (data == null) {
			contentView.setCurrAction(4);
			contentView.unLockScreen();
			isToDialog = false;
		} else {
			switch (requestCode) {
			case 501:
				// A note is inserted only for result code 1 with non-empty writeData; the screen
				// is unlocked and the buttons re-enabled either way.
				if (resultCode == 1) {
		           final String writeData = data.getStringExtra("writeData");
					data.getStringExtra("getLastpic");
					final String signDatas =data.getStringExtra("signDatas");
					if (writeData != null && !writeData.equals("")) {
						String nodename = getRandName("hand");
						// Small touch areas get a large default size: an 800 by 1200 area becomes
						// 7000 by 1200.
						int mWidth = contentView.getClickNodeWidth();
						int mHeight = contentView.getClickNodeHeight();
						if (mWidth < 1000) {
							mWidth = 7000;
						}
						if (mHeight < 1000) {
							mHeight = 5000;
						}
						contentView.insertNoteByWH(nodename, 2, contentView.getCurrPage(), contentView.getClickNodeX(),contentView.getClickNodeY(), mWidth, mHeight);
						contentView.setValue(nodename, ":PROP:FREESIZE:2");
						contentView.setValue(nodename, ":PROP:HWCHARFORMAT:100,300,300");
						// 写入手写数据
						contentView.setValueEx(nodename, 44, 1,signDatas);
						contentView.freshPDF();
					}
				}
				contentView.unLockScreen();
				contentView.setCurrAction(4);
				isToDialog = false;
				break;
			// Request 4 copies the document to the chosen folder: an .aip name copies the viewer's
			// temp file, any other non-empty name copies the current file, and a toast reports the
			// result.
			case 4:
				if (resultCode == 1) {
					String path = data.getStringExtra("savePath");
					String fName = data.getStringExtra("fileName");
					if(!TextUtils.isEmpty(fName)&&fName.endsWith(".aip")){
						String tempFileName = contentView.getTempFile();
						boolean res = ClfUtil.saveTo(tempFileName,path+File.separator+fName);
						String resInfo = "保存成功！";
						if(!res){
							resInfo = "保存失败！";
						}
						Toast.makeText(this, resInfo, Toast.LENGTH_SHORT).show();
					}else if (!TextUtils.isEmpty(fName)) {
						String fileName = contentView.getFile(); // 操作完成之后的文档
						boolean res = ClfUtil.saveTo(fileName,path+File.separator+fName);
						String resInfo = "保存成功！";
						if(!res){
							resInfo = "保存失败！";
						}
						Toast.makeText(this, resInfo, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (outstream!=null) {
				outstream.reset();
				outstream.close();
			}
			// UploadFileDialog also releases the viewer after its save; here the viewer is closed,
			// released and cleared.
			if (contentView != null)
			{
				// 关闭文件
				contentView.saveFile("");
				contentView.disposeResource();
				contentView=null;
			}
			// Clears the static reference so the finished instance is no longer reachable through
			// it.
			activity=null;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onClick(View v) {
		try {
			// While a handwriting pick is in progress, every button, including back, is ignored.
			if (isToDialog){
				return;
			}
			switch (v.getId()) {
			case R.id.LinTopBack:
				OpenDJPdfActivity.this.finish();
				break;
			case R.id.lookfile: //获取附件
				AcquireFile();
				break;
			case R.id.qyqp://手写签批
				// Sets action 13 with the handwriting type, so the next finger lift on the page
				// opens PopWriteActivity through externalEvent.
				if (!isToDialog){
					isToDialog=true;
					contentView.setCurrAction(13);
					autoHandleType = ClfUtil.AUTO_HANDLE_HANDWRITE;
				}
				break;
			case R.id.saveupdata://上传
				UploadFileDialog();
				break;
			case R.id.more:
				if (listmore.isShown()) {
					listmore.setVisibility(View.GONE);
				}else {
					listmore.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.butUpAddIdea:
				UpdReceiveFileNotep();
				break;
			case R.id.gotop:
				// Jumps to the first page, index 0.
				contentView.gotoPage(0);
				break;
		    case R.id.closeopinion:
			  reopinion.setVisibility(View.GONE);
			  break;
			default:
				break;
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
