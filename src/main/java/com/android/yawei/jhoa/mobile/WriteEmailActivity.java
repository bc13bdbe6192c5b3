/*
 * Android screen for writing a note: a title, a body, a grid of receivers and a list of
 * attachments. onCreate reads the launch extras and the stored identity, then either starts blank
 * or fills the form from an InboxDetail or A_DBJ held by the application object; in that case
 * modifymodel is set so later calls update rather than add. Send and Save both go through
 * ComSendData: attachments are uploaded first, then SendOrSaveEmail runs on a worker thread,
 * parpareData builds the Mail XML in postInfo, and the web service result comes back through
 * numbered handler messages that chain the next step. Receivers and attachments are kept in the
 * application object, shared with the picker screens, re-read in onRestart and cleared in
 * onDestroy.
 */
package com.android.yawei.jhoa.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.yawei.jhoa.Interface.UploadBigFileCallback;
import com.android.yawei.jhoa.adapter.BaseActivity;
import com.android.yawei.jhoa.bean.A_DBJ;
import com.android.yawei.jhoa.bean.Attachment;
import com.android.yawei.jhoa.bean.InboxDetail;
import com.android.yawei.jhoa.bean.User;
import com.android.yawei.jhoa.detail.ViewFileActivity;
import com.android.yawei.jhoa.factory.WebServiceNetworkAccess;
import com.android.yawei.jhoa.ui.CustomProgressDialog;
import com.android.yawei.jhoa.ui.MyGridView;
import com.android.yawei.jhoa.ui.MyListView;
import com.android.yawei.jhoa.utils.Constants;
import com.android.yawei.jhoa.utils.FileUtils;
import com.android.yawei.jhoa.utils.MyApplication;
import com.android.yawei.jhoa.utils.NetworkUtils;
import com.android.yawei.jhoa.utils.SpUtils;
import com.android.yawei.jhoa.utils.SysExitUtil;
import com.android.yawei.jhoa.webservice.WebService;
import com.fenlerix.jhoa.mobile.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WriteEmailActivity extends BaseActivity implements View.OnClickListener,UploadBigFileCallback {
	

	/**
	 * Static handle to the running instance, set in onCreate and set back to null in onDestroy, so
	 * it is null whenever no such screen is alive.
	 */
	public static WriteEmailActivity activity = null;

	private EditText editTitle;
	private EditText editContent;
	private LinearLayout linSend;
	private LinearLayout linAttach;
	private LinearLayout linSave;
	private LinearLayout linBack;
	private ImageButton butAddreceiver;

	private MyListView listview_attachment;
	private MyGridView gridview;
	/**
	 * Sender identity read from the SpUtils keys cutoverdisplayName, cutoveradGuid and
	 * cutoverexchangeId; parpareData and SendAndSaveEmail reload any of them that is empty.
	 */
	private String username;
	private String adGuid;
	private String exchangeId; 
	/**
	 * True when the form was filled from an existing item; it selects the Update web call and
	 * makes attachment deletion go through the server.
	 */
	private boolean modifymodel;
	/**
	 * Raw content of the loaded item, before Html.fromHtml; the forward path posts this instead of
	 * the edit box text.
	 */
	private String strContent;
 
	private InboxDetail detail;
	private A_DBJ a_dbj;
	/**
	 * Launch extras that pick which prefill branch onCreate and initData take.
	 */
	private boolean IsZf = false;
	private boolean IsSelPerson = false;
	/**
	 * Index of the attachment whose server-side delete was requested; handler case 8 removes that
	 * entry once the delete succeeds.
	 */
	private int pendingDeleteIndex;
	/**
	 * Attachment folder guid returned by the upload callback; empty until then, and written into
	 * the attachfolder element.
	 */
	private String fileGuid;
	/**
	 * Guid of a draft added by this screen; once set, later saves and sends take the Update path
	 * and carry it as the Guid element.
	 */
	private String strCaoGaoGuid;
	/**
	 * Receivers shown by GridviewAdapter and joined into the receiver fields by parpareData.
	 */
	private List<User> userList ;
	private AttachmentAdapter attachAdapter;
	private GridviewAdapter gridviewAdapter;
	
	private CustomProgressDialog progressDialog;
	private MyApplication application ;
	/**
	 * Only the new-mail XML shape carries this value, as the returnguid element.
	 */
	private String strReturnguid="";
	/**
	 * Compared with a fixed literal in the handler and onClick paths; when it matches,
	 * ViewFileActivity and MainActivity are also notified.
	 */
	private String titletip;
	/**
	 * Mail XML built by parpareData and read by SendAndSaveEmail and SaveToDraftBox right after.
	 */
	private String postInfo;

	/**
	 * Chooses the prefill source: not forwarding with IsSelPerson takes the application's A_DBJ;
	 * not forwarding without it takes the application's InboxDetail if one exists; forwarding
	 * takes A_DBJ and locks the body. Any exception is only printed, leaving a partly filled form.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.writeemailactivity);
		try {
			SysExitUtil.AddActivity(WriteEmailActivity.this);
			activity = this;
			this.fileGuid = "";
			application=(MyApplication)getApplication();
			
			this.userList =  new ArrayList<User>();
			IsZf = getIntent().getBooleanExtra("IsZf", false);
			IsSelPerson = getIntent().getBooleanExtra("IsSelPerson", false);
			
			this.strReturnguid= getIntent().getStringExtra("returnguid");
			this.titletip = getIntent().getStringExtra("titletip");
			String strtitletContent = getIntent().getStringExtra("titletContent");
			
			this.username = SpUtils.getString(WriteEmailActivity.this, "cutoverdisplayName", "");
			this.adGuid = SpUtils.getString(WriteEmailActivity.this, "cutoveradGuid", "");   
			this.exchangeId=  SpUtils.getString(WriteEmailActivity.this, "cutoverexchangeId", "");

			// Views must be bound before the title extra and initData write into editTitle and
			// editContent.
			this.InitView();
			// Applied before initData, which overwrites the title whenever it loads an item.
			if(strtitletContent!=null && !strtitletContent.equals("")){
				editTitle.setText(strtitletContent);
			}
			if(IsZf==false){
				if (IsSelPerson==true) {
					this.a_dbj=application.GetADBJDetail();
					if(a_dbj!=null)modifymodel = true;
					// initData runs even when a_dbj is null, because its IsSelPerson branch also
					// merges the selected users and checks a_dbj itself.
					this.initData();
				}else{
					if(application.getInboxDetail()!=null){
					    this.modifymodel = true;
				    	this.detail = this.application.getInboxDetail();
				    	this.initData();
					}
				}
			}else{
				if(application.GetADBJDetail()!=null){
					this.modifymodel = true;
					// The body is locked when forwarding; parpareData posts strContent on this
					// path, so edits to the box would not be sent anyway.
					editContent.setEnabled(false);
					a_dbj=application.GetADBJDetail();
					this.initData();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds the views and registers this activity as click listener for back, add receiver,
	 * attach, save and send; a non-empty "content" extra prefills the body.
	 */
	private void InitView() throws Exception {

		linAttach = (LinearLayout) this.findViewById(R.id.lin_attach);
		linAttach.setOnClickListener(this);
		
		listview_attachment =(MyListView) this.findViewById(R.id.listview_attachment);
		
		butAddreceiver=(ImageButton) this.findViewById(R.id.ibtn_addreceiver);
		butAddreceiver.setOnClickListener(this);
		gridview = (MyGridView) this.findViewById(R.id.gridview);
		
		linBack = (LinearLayout) this.findViewById(R.id.LinTopBack);
		linBack.setOnClickListener(this);
		linSave = (LinearLayout) this.findViewById(R.id.lin_save);
		linSave.setOnClickListener(this);
		
		editTitle = (EditText) this.findViewById(R.id.et_title);
		editContent = (EditText) this.findViewById(R.id.et_content);
		if(getIntent().getStringExtra("content")!=null && !getIntent().getStringExtra("content").equals("")){
			editContent.setText(getIntent().getStringExtra("content"));
		}
		linSend = (LinearLayout) findViewById(R.id.lin_send);
		linSend.setOnClickListener(this);
			
	}

    
	/**
	 * Fills the form from the item picked in onCreate: the inbox branch loads title, body,
	 * attachments and receivers; the IsSelPerson branch merges selected users and loads A_DBJ
	 * attachments; the forward branch loads title, body and attachments but leaves receivers to be
	 * chosen.
	 */
	private void initData() throws Exception {
		
		if(IsZf==false){
			if(IsSelPerson==false){
			    editTitle.setText(this.detail.getTitle());
			    // The edit box shows the HTML rendered as text, while strContent keeps the
			    // original markup.
			    editContent.setText(Html.fromHtml(this.detail.getContent()));
			    strContent = this.detail.getContent();
					if(this.detail.getAttachment()!=null && this.detail.getAttachment().size()!=0){
						// The shared attachment list is cleared and refilled, because
						// AttachmentAdapter reads straight from application.getAttachmentList().
						application.removeAllAttachment();
						  for (Attachment attachment : this.detail.getAttachment().getList()) {
							  application.addAttachment(attachment);
						   }
						  // The adapter is created once; later calls only notify it of changes.
						  if(attachAdapter==null){
							  attachAdapter = new AttachmentAdapter();
						  }else{
							  attachAdapter.notifyDataSetChanged();
						  }	
						  listview_attachment.setAdapter(attachAdapter);
					}
				 String zsorg = detail.getZsorg();
				 String zsorgadguid= detail.getZsorgadguid();	
				 String  zssysflag = detail.getSysflag();
				 String  zsexchangeid = detail.getServerflag();
				if(zsorg!=null && !zsorg.equals("")){ 
					
				    String[] receiverNames = zsorg.split(";");
					// Entry i of each ';'-separated list fills user i, so the lists must have the
					// same count; for example zsorg "A;B" with zsorgadguid "g1;g2" gives users
					// A/g1 and B/g2.
					String[] receiverIds = zsorgadguid.split(";");
					String[] receiverSysFlag = zssysflag.split(";");
					String[] receiverExchangeId = zsexchangeid.split(";");
					for (int i = 0; i < receiverNames.length; i++) {
						User u = new User();
						u.setDisplayName(receiverNames[i]);
						u.setAdGuid(receiverIds[i]);
						// Sysflag and exchange id are set only when their whole source string is
						// non-empty; otherwise those user fields stay unset.
						if(!zssysflag.equals("")) u.setSysflag(receiverSysFlag[i]);
						if(!zsexchangeid.equals("")) u.setExchangeID(receiverExchangeId[i]);
					    if(this.userList==null)this.userList = new ArrayList<User>();
						userList.add(u);							
					}

						// Each pass sets the same adapter, so the grid ends up with one adapter
						// over the whole userList.
						for (String s : receiverNames) {
							 if(gridviewAdapter==null){
								 gridviewAdapter = new GridviewAdapter();
							 }else{
								 gridviewAdapter.notifyDataSetChanged();
							 }
						    gridview.setAdapter(gridviewAdapter);
							}
					}
			}else{
				
				// Adds each selected user whose adGuid is not already present; for example
				// userList {g1} and selected {g1, g2} adds only g2.
				if(userList!=null){
					for (User u : application.getSelectedUsers()) {
						int isCZ = 0;
						for(User uAll: userList){
							if(u.getAdGuid().equals(uAll.getAdGuid())){
								isCZ++;
							}
						}
						if(isCZ==0){
							userList.add(u);
						}
					}
					
				}else{
					userList = application.getSelectedUsers();
				}
				if(userList!=null && userList.size()>0){						  
						 if(gridviewAdapter==null){
							 gridviewAdapter = new GridviewAdapter();
						 }else{
							 gridviewAdapter.notifyDataSetChanged();
						 }
					    gridview.setAdapter(gridviewAdapter);
				}
				// A_DBJ attachments replace the shared list in the same way as the inbox branch.
				if(a_dbj!=null){
					if(a_dbj.getAttachment()!=null && a_dbj.getAttachment().size()!=0){
						application.removeAllAttachment();
						  for (Attachment attachment : a_dbj.getAttachment().getList()) {
							  application.addAttachment(attachment);
						   }
						  if(attachAdapter==null){
							  attachAdapter = new AttachmentAdapter();
						  }else{
							  attachAdapter.notifyDataSetChanged();
						  }	
						  listview_attachment.setAdapter(attachAdapter);
						  
					}
				}
			}
		}else{
			 // Forward branch: receivers are not copied, so the user must pick new ones before
			 // Send or Save is accepted.
			 editTitle.setText(this.a_dbj.getTitle());
			 editContent.setText(Html.fromHtml(this.a_dbj.getContent()));
			 strContent = this.a_dbj.getContent();
				if(this.a_dbj.getAttachment()!=null && this.a_dbj.getAttachment().size()!=0){
					application.removeAllAttachment();
					  for (Attachment attachment : this.a_dbj.getAttachment().getList()) {
						  application.addAttachment(attachment);
					   }
					  if(attachAdapter==null){
						  attachAdapter = new AttachmentAdapter();
					  }else{
						  attachAdapter.notifyDataSetChanged();
					  }	
					  listview_attachment.setAdapter(attachAdapter);
		        }
			}
		
	}

	/**
	 * sign 1 means send and 0 means save. With attachments, a dialog is shown and the upload
	 * starts; its success callback posts message 5 with the sign, and the handler then calls
	 * SendOrSaveEmail, so fileGuid is set before the XML is built. Without attachments the call is
	 * direct and fileGuid stays as it was.
	 */
	private void ComSendData(int sign) throws Exception{
		if (application.getAttachmentList()!= null && application.getAttachmentList().size()>0) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("附件上传中,请稍后...");
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			FileUtils.UpLoadBigFile(application.getAttachmentList(), String.valueOf(sign),this);
		} else {
			SendOrSaveEmail(String.valueOf(sign));
		}
	}
    
	//附件上传成功回调函数
	@Override
	public void BigFileUpSucceed(String message, String fileGuid,String sign) {
		// Stored before the message is posted, so parpareData on the handler-driven path reads the
		// new folder guid.
		this.fileGuid = fileGuid;
		Message msg = new Message();
		msg.what = 5;
		msg.obj = sign;
		handler.sendMessage(msg);
	}
    //附件上传失败回调函数
	@Override
	public void BigFileUpError(String message, String sign) {
		// A failed upload only shows a toast through case 12; nothing is saved or sent and
		// fileGuid is unchanged.
		Message msg = new Message();
		msg.what = 12;
		msg.obj = "附件上传失败";
		handler.sendMessage(msg);
		
	}

	
	/**
	 * "0" saves the draft and "1" sends, each on a new thread with its own dialog; an exception on
	 * that thread becomes message 2 or 3. Any other sign does nothing.
	 */
	private void SendOrSaveEmail(String sign) {
      if(sign.equals("0")){//保存到草稿箱
	    	try{
	    	progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在保存中,请稍后...");
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						SaveToDraftBox();
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2);
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
     }else if(sign.equals("1")){//发送
    	 try{
	    	progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在发送,请稍后...");			
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						SendAndSaveEmail();
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(3);
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
     }
			
		
	}
	

	
	/**
	 * Called from the attachment delete button in modify mode. An empty, null or "anyType" result
	 * posts 7 (failure); anything else posts 8, which removes the entry at pendingDeleteIndex.
	 * With no network it posts 4 and starts no request.
	 */
	public void DeleteAttachmentByBlobGuid(String blobGuid) { 
		boolean isNetConn = NetworkUtils.isConnected(WriteEmailActivity.this);
		if (isNetConn) {
			progressDialog = CustomProgressDialog.createDialog(WriteEmailActivity.this);
			progressDialog.setMessage("正在加载中,请稍后...");
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			WebServiceNetworkAccess.DeleteAttachmentByBlobGuid(blobGuid, SpUtils.getString(WriteEmailActivity.this, "cutoverexchangeId", ""),new WebService.Callback() {
				@Override
				public void handle(String result) {
					if (result == null || result.equals("") || result.equals("anyType")) {
						handler.sendEmptyMessage(7);
						return;
					} else {
						handler.sendEmptyMessage(8);
						return;
					}
				}
			});
		} else {
			handler.sendEmptyMessage(4);
		}
	}
     
   
    //组装数据
	private void parpareData() throws IOException { 
		// Builds postInfo. Receivers are joined with ';', for example users A/g1 and B/g2 give
		// "A;B" and "g1;g2"; string concatenation writes a null sysflag or exchange id as "null".
		String receivers = "";
		String receiverIds = "";
		String receiverSysFlags = "";
		String receiverServerFlags="";
		// 获取收件人数据
		if(SysExitUtil.isEmpty(strReturnguid)) strReturnguid = "";

		if(SysExitUtil.isEmpty(this.username)) this.username = SpUtils.getString(WriteEmailActivity.this, "cutoverdisplayName", "");  
		if(SysExitUtil.isEmpty(this.adGuid)) this.adGuid = SpUtils.getString(WriteEmailActivity.this, "cutoveradGuid", "");   
		if(SysExitUtil.isEmpty(this.exchangeId)) this.exchangeId= SpUtils.getString(WriteEmailActivity.this, "cutoverexchangeId", "");  
					  
		if(this.userList!=null){
			for (User u : userList) {
				receivers = receivers + u.getDisplayName() + ";";
				receiverIds = receiverIds + u.getAdGuid() + ";";
				receiverSysFlags = receiverSysFlags + u.getSysflag() + ";";
				receiverServerFlags = receiverServerFlags + u.getExchangeID() + ";";
				
			}
		}
		
		// Drops the trailing ';'. This needs at least one receiver, since an empty string gives
		// substring(0, -1), which throws; onClick checks userList first.
		receivers = receivers.substring(0, receivers.length() - 1);
		receiverIds=receiverIds.substring(0,receiverIds.length()-1);
		receiverSysFlags=receiverSysFlags.substring(0,receiverSysFlags.length()-1);
		receiverServerFlags=receiverServerFlags.substring(0,receiverServerFlags.length()-1);
		// Names, title and return guid are escaped as element text; guids, flags, exchangeId and
		// fileGuid are inserted unchanged.
		receivers = escapeXml(receivers);
		String sender = escapeXml(this.username);
		String title = escapeXml(editTitle.getText().toString());
		String returnGuid = escapeXml(strReturnguid);
		
		// New-mail shape, with no Guid element but with returnguid, used when nothing was loaded
		// and no draft has been saved yet.
		if(modifymodel==false && (strCaoGaoGuid==null || strCaoGaoGuid.equals(""))){
			postInfo="<Mail>" + "<dispatchPerson>" + sender + "</dispatchPerson>"
	    			+ "<dispatchPersonGuid>" + this.adGuid+ "</dispatchPersonGuid>" 
	    			+ "<Title>" + title + "</Title>"
	    			+ "<Content><![CDATA[" + cdataText(editContent.getText().toString()) + "]]></Content>" 

	    			+ "<zsOrg>" + receivers + "</zsOrg>"
	    			+ "<zsOrgAdGuid>" + receiverIds + "</zsOrgAdGuid>"
	    			+ "<sysflag>" +receiverSysFlags + "</sysflag>"
	    			+ "<serverflag>" + receiverServerFlags + "</serverflag>" 
	    			+ "<returnguid>" + returnGuid + "</returnguid>"
	    			+ "<attachfolder>" + this.fileGuid + "</attachfolder>" 
	    			+ "<dbName>" + this.exchangeId + "</dbName>" + "<filecode></filecode>" 
	    			+ "<filesort></filesort>" + "<isrollback></isrollback>" 
	    			+ "<issign>0</issign>"+ "</Mail>";
            }
		    else{   
		    	// Non-forward updates take the saved draft guid first, so after a draft save its
		    	// guid wins over the loaded item's guid.
		    	if(IsZf==false){
		    		if(this.strCaoGaoGuid!=null && !this.strCaoGaoGuid.equals("")){
		    			    postInfo="<Mail>" +"<Guid>" + this.strCaoGaoGuid + "</Guid>"
					    			+ "<dispatchPerson>" + sender + "</dispatchPerson>"
					    			+ "<dispatchPersonGuid>" + this.adGuid+ "</dispatchPersonGuid>" 
					    			+ "<Title>" + title + "</Title>"
					    			+ "<Content><![CDATA[" + cdataText(editContent.getText().toString()) + "]]></Content>" 
					    			+ "<zsOrg>" + receivers + "</zsOrg>"
					    			+ "<zsOrgAdGuid>" + receiverIds + "</zsOrgAdGuid>"
					    			+ "<sysflag>" +receiverSysFlags + "</sysflag>"
					    			+ "<serverflag>" + receiverServerFlags + "</serverflag>" 
					    			+ "<attachfolder>" + this.fileGuid + "</attachfolder>" 
					    			+ "<dbName>" + this.exchangeId + "</dbName>" + "<filecode></filecode>" 
					    			+ "<filesort></filesort>" + "<isrollback></isrollback>" 
					    			+ "<issign>0</issign>"+ "</Mail>";
		    		}else if(detail != null){
		    			postInfo="<Mail>" +"<Guid>" + this.detail.getGuid() + "</Guid>"
		    					+ "<dispatchPerson>" + sender + "</dispatchPerson>"
						    	+ "<dispatchPersonGuid>" + this.adGuid+ "</dispatchPersonGuid>" 
				    			+ "<Title>" + title + "</Title>"
				    			+ "<Content><![CDATA[" + cdataText(editContent.getText().toString()) + "]]></Content>" 
				    			+ "<zsOrg>" + receivers + "</zsOrg>"
				    			+ "<zsOrgAdGuid>" + receiverIds + "</zsOrgAdGuid>"
				    			+ "<sysflag>" +receiverSysFlags + "</sysflag>"
				    			+ "<serverflag>" + receiverServerFlags + "</serverflag>" 
				    			+ "<attachfolder>" + this.fileGuid + "</attachfolder>" 
				    			+ "<dbName>" + this.exchangeId + "</dbName>" + "<filecode></filecode>" 
				    			+ "<filesort></filesort>" + "<isrollback></isrollback>" 
				    			+ "<issign>0</issign>"+ "</Mail>";
		    		}else if(this.a_dbj!=null){
		    			
		    			postInfo="<Mail>" +"<Guid>" + this.a_dbj.getGuid() + "</Guid>"
		    					+ "<dispatchPerson>" + sender + "</dispatchPerson>"
						    	+ "<dispatchPersonGuid>" + this.adGuid+ "</dispatchPersonGuid>" 
				    			+ "<Title>" + title + "</Title>"
				    			+ "<Content><![CDATA[" + cdataText(editContent.getText().toString()) + "]]></Content>" 
				    			+ "<zsOrg>" + receivers + "</zsOrg>"
				    			+ "<zsOrgAdGuid>" + receiverIds + "</zsOrgAdGuid>"
				    			+ "<sysflag>" +receiverSysFlags + "</sysflag>"
				    			+ "<serverflag>" + receiverServerFlags + "</serverflag>" 
				    			+ "<attachfolder>" + this.fileGuid + "</attachfolder>" 
				    			+ "<dbName>" + this.exchangeId + "</dbName>" + "<filecode></filecode>" 
				    			+ "<filesort></filesort>" + "<isrollback></isrollback>" 
				    			+ "<issign>0</issign>"+ "</Mail>";
		    		}
		    	}else{
		    		// Forward shape: the Guid comes from a_dbj and the content is the stored
		    		// strContent rather than the edit box text.
		    		postInfo="<Mail>" + "<Guid>" + this.a_dbj.getGuid() + "</Guid>"
		    				+"<dispatchPerson>" + sender + "</dispatchPerson>"
			    			+ "<dispatchPersonGuid>" + this.adGuid+ "</dispatchPersonGuid>" 
			    			+ "<Title>" + title + "</Title>"
			    			+ "<Content><![CDATA[" + cdataText(strContent) + "]]></Content>" 
			    			+ "<zsOrg>" + receivers + "</zsOrg>"
			    			+ "<zsOrgAdGuid>" + receiverIds + "</zsOrgAdGuid>"
			    			+ "<sysflag>" +receiverSysFlags + "</sysflag>"
			    			+ "<serverflag>" + receiverServerFlags + "</serverflag>" 
			    			+ "<attachfolder>" + this.fileGuid + "</attachfolder>" 
			    			+ "<dbName>" + this.exchangeId + "</dbName>" + "<filecode></filecode>" 
			    			+ "<filesort></filesort>" + "<isrollback></isrollback>" 
			    			+ "<issign>0</issign>"+ "</Mail>";
		    		
		    	}
				
			}
	}
	

	/**
	 * A null input stays null, and the surrounding concatenation then writes "null". For example
	 * "a<b&c" becomes "a&lt;b&amp;c".
	 */
	private static String escapeXml(String s) {
		if (s == null) return null;
		// "&" must be replaced first, or the "&" in the "&lt;" and "&gt;" just produced would be
		// escaped again. Quotes are left alone, which is fine only for element text, not attribute
		// values.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Splits every "]]>" across two CDATA sections so the body cannot close the section early:
	 * "x]]>y" becomes "x]]]]><![CDATA[>y", which a parser reads back as "x]]>y".
	 */
	private static String cdataText(String s) {
		if (s == null) return null;
		return s.replace("]]>", "]]]]><![CDATA[>");
	}

	/**
	 * Runs on the worker thread started by SendOrSaveEmail. It refills empty identity fields,
	 * builds postInfo, and when online sends it with a small root XML holding user guid, name,
	 * device name and title. Both Add and Update callbacks post message 10 with the returned guid,
	 * which the handler passes to SendNotePaper.
	 */
	private void SendAndSaveEmail() throws Exception {
		if(SysExitUtil.isEmpty(strReturnguid)) strReturnguid = "";

		if(SysExitUtil.isEmpty(username)) username = SpUtils.getString(WriteEmailActivity.this, "cutoverdisplayName", "");  
		if(SysExitUtil.isEmpty(adGuid)) adGuid = SpUtils.getString(WriteEmailActivity.this, "cutoveradGuid", "");   
		if(SysExitUtil.isEmpty(exchangeId)) exchangeId= SpUtils.getString(WriteEmailActivity.this, "cutoverexchangeId", "");  
		
		this.parpareData();
		
        boolean isNetConn = NetworkUtils.isConnected(WriteEmailActivity.this);
		if (isNetConn) {
			try {
				String userXml = "<root>";
				userXml = userXml + "<userguid>"+ SpUtils.getString(WriteEmailActivity.this, "cutoveradGuid", "")+ "</userguid>";
				userXml = userXml+ "<username>"+ escapeXml(SpUtils.getString(WriteEmailActivity.this, "cutoverdisplayName",""))+ "</username>";
				userXml = userXml+ "<devicename>"+ Constants.mobileName+ "</devicename>";
				userXml = userXml+ "<title>"+ escapeXml(editTitle.getText().toString())+ "</title>";
				userXml = userXml + "</root>";
			    // Same test as in parpareData, so XML without a Guid element goes to Add and XML
			    // with one goes to Update.
			    if(this.modifymodel==false && (this.strCaoGaoGuid==null || this.strCaoGaoGuid.equals(""))){
                     	WebServiceNetworkAccess.AddNotePaperForBigAttach(postInfo,userXml, new WebService.Callback() {									
	            	    @Override
														public void handle(String result) {
														    Message msg = new Message();
											                msg.what = 10;
											                msg.obj = result;
											                handler.sendMessage(msg);										 												
														}
						});
				 }
				else{
					WebServiceNetworkAccess.UpdateNotePaperForBigAttach(postInfo,userXml, new WebService.Callback() {									
		            	    @Override
															public void handle(String result) {
															    Message msg = new Message();
												                msg.what =10;
												                msg.obj = result;
												                handler.sendMessage(msg);										 												
															}
					});
				}
			} catch (Exception e) {
				// Only exceptions thrown while starting the call land here; the web result itself
				// is judged later in SendNotePaper and case 11.
				handler.sendEmptyMessage(3);
				e.printStackTrace();
			}
		}
	}
	
	//保存草稿箱
	private void SaveToDraftBox() throws Exception {
		// Runs on the worker thread started by SendOrSaveEmail. Results that are null, empty,
		// "anyType" or "0" post 2 (save failed); any other result is taken as the draft guid and
		// posted as message 9.
		this.parpareData();
		boolean isNetConn = NetworkUtils.isConnected(WriteEmailActivity.this);
			if (isNetConn) {
					String userXml = "<root>";
					userXml = userXml+ "<userguid>"+ SpUtils.getString(WriteEmailActivity.this, "cutoveradGuid", "")+ "</userguid>";
					userXml = userXml+ "<username>"+ escapeXml(SpUtils.getString(WriteEmailActivity.this, "cutoverdisplayName", ""))+ "</username>";
					userXml = userXml+ "<devicename>"+ Constants.mobileName+ "</devicename>";
					userXml = userXml+ "<title>"+ escapeXml(editTitle.getText().toString())+ "</title>";
					userXml = userXml + "</root>";
				    if(this.modifymodel==false && (this.strCaoGaoGuid==null || this.strCaoGaoGuid.equals(""))){
						WebServiceNetworkAccess.AddNotePaperForBigAttach(postInfo,userXml, new WebService.Callback() {									
		            	    @Override
										public void handle(String result) {		
		            	    	            // Only a saved draft's guid is kept in strCaoGaoGuid, so
		            	    	            // after a failure the next save adds the draft again.
									 	    if (result == null || result.equals("") || result.equals("anyType") || result.equals("0")) {
												handler.sendEmptyMessage(2);
												return;
										   } else {	
													strCaoGaoGuid = result;
													Message msg = new Message();										
													msg.what = 9;
													msg.obj = result;												
													handler.sendMessage(msg);
												}
										}
							  });
					}else{
						//草稿箱修改
						WebServiceNetworkAccess.UpdateNotePaperForBigAttach(postInfo,userXml, new WebService.Callback() {									
		            	    @Override
										public void handle(String result) {							 	    	        
									 	    // The update path leaves strCaoGaoGuid as it is, since
									 	    // the draft guid is already known.
									 	    if (result == null || result.equals("") || result.equals("anyType") || result.equals("0")) {
												handler.sendEmptyMessage(2);
												return;
										   } else {	
										        Message msg = new Message();										
												msg.what = 9;
												msg.obj =result;
												handler.sendMessage(msg);
										    }
										}
							  });
					  }
		
			}	
		
	}
	
	

    //文件下载
	private void DownLoadFile(final Attachment attachment) {
		// Downloads the attachment into a temp folder named after its AttGuid under external
		// storage. A null, empty or "0" path posts 12 with a toast text; otherwise message 13
		// carries the path and the blob guid in a Bundle. Exceptions are only printed.
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setMessage("附件下载中,请稍后...");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String bolbGuid = attachment.getAttGuidString();
					String root=Environment.getExternalStorageDirectory().getAbsolutePath();
					String filePath = root+"/jhoaMobile/temp/"+attachment.getAttGuidString()+"/";
					 filePath = SysExitUtil.DownloadFile(attachment.getAttUrl(), filePath);
					 if (filePath == null || filePath.equals("") ||filePath.equals("0")) {
							Message msg = new Message();
							msg.what=12;
							msg.obj="文件下载失败！";
							handler.sendMessage(msg);
							return;
						}
					else{
					    Bundle bundle = new Bundle();
					    bundle.putString("filepath", filePath);
					    bundle.putString("bolbguid", bolbGuid);
					    Message msg = new Message();
					    msg.what=13;
					    msg.setData(bundle);
					    handler.sendMessage(msg);
					    }
				} catch (Exception e) {
					e.printStackTrace();			
				}
			}
		}).start();
	}
   
	 /**
	  * Called from handler case 10 with the guid returned by Add or Update. An invalid guid posts
	  * 2, the save-failed toast; otherwise the note is sent with exchangeId, and the result comes
	  * back as message 11.
	  */
	 private void SendNotePaper(String strGuid) throws Exception {
	 	if (strGuid == null || "anyType".equals(strGuid) || "0".equals(strGuid)|| "".equals(strGuid)) {
	 		handler.sendEmptyMessage(2);
	 	}else{
	 			if(strGuid!=null && !strGuid.equals("")){
					String userXml = "<root>";
					userXml = userXml+ "<userguid>"+ SpUtils.getString(WriteEmailActivity.this, "cutoveradGuid", "")+ "</userguid>";
					userXml = userXml+ "<username>"+ escapeXml(SpUtils.getString(WriteEmailActivity.this, "cutoverdisplayName", ""))+ "</username>";
					userXml = userXml+ "<devicename>"+ Constants.mobileName+ "</devicename>";
					userXml = userXml+ "<title>"+ escapeXml(editTitle.getText().toString())+ "</title>";
				    userXml = userXml + "</root>";
	        		WebServiceNetworkAccess.SendNotePaper(strGuid,this.exchangeId, userXml, new WebService.Callback() {							
							@Override
							public void handle(String result) {	
							    Message msg_ = new Message();
							    msg_.obj = result;
							    msg_.what = 11;
							    handler.sendMessage(msg_);							
						    }
				         }
	                );
	    		   }
	 	         }
		
	}
	 


	/**
	 * Created during activity construction, so it runs on the main thread and is where dialogs and
	 * toasts are handled. Codes: 0 saved and close, 1 sent, 2 save failed, 3 send failed, 4
	 * offline, 5 upload done, 6 fetch failed, 7 and 8 delete result, 9 draft saved, 10 Add or
	 * Update result, 11 send result, 12 toast with obj text. Exceptions inside are swallowed.
	 */
	public Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
					
				case 0:
					if (progressDialog != null && progressDialog.isShowing())progressDialog.dismiss();
					Toast.makeText(WriteEmailActivity.this, "已成功保存到草稿箱",	Toast.LENGTH_SHORT).show();   
				    WriteEmailActivity.this.finish();			
					break;
				// Clears the shared attachments and users before closing; the dialog was already
				// dismissed in case 11.
				case 1:				
				    application.removeAllAttachment();
    			    application.removeAllUser();

					Toast.makeText(WriteEmailActivity.this, "发送成功",Toast.LENGTH_SHORT).show();
					// When titletip matches, the ViewFileActivity reached through its static field
					// is closed as well.
					if(titletip!=null && titletip.equals("修改便笺"))ViewFileActivity.viewfileActivity.finish();
					WriteEmailActivity.this.finish();
					break;
				case 2:
					if (progressDialog != null && progressDialog.isShowing())progressDialog.dismiss();
					Toast.makeText(WriteEmailActivity.this, "保存失败",Toast.LENGTH_LONG).show();
					break;
				case 3:
					if (progressDialog != null && progressDialog.isShowing())progressDialog.dismiss();
					Toast.makeText(WriteEmailActivity.this, "发送失败",Toast.LENGTH_LONG).show();
					break;
				case 4:
					if (progressDialog != null && progressDialog.isShowing())progressDialog.dismiss();
					Toast.makeText(WriteEmailActivity.this, "网络异常,请重新操作",Toast.LENGTH_LONG).show();
					break;
				case 5:
					if (progressDialog != null && progressDialog.isShowing())progressDialog.dismiss();
					// msg.obj holds the sign posted by BigFileUpSucceed, so the step chosen in
					// onClick carries on after the upload.
					SendOrSaveEmail((String)msg.obj);
					break;
				case 6:
					if (progressDialog != null && progressDialog.isShowing())progressDialog.dismiss();
					Toast.makeText(WriteEmailActivity.this, "获取失败",Toast.LENGTH_LONG).show();
					break;
				case 7:
					if (progressDialog != null && progressDialog.isShowing())progressDialog.dismiss();
					Toast.makeText(WriteEmailActivity.this, "删除失败",Toast.LENGTH_LONG).show();
					break;
				case 8:
					if (progressDialog != null && progressDialog.isShowing())progressDialog.dismiss();
					Toast.makeText(WriteEmailActivity.this, "删除成功",Toast.LENGTH_LONG).show();
					// Removes the entry recorded when delete was tapped; the row stays in place
					// until the server confirms.
					application.removeAttachment(pendingDeleteIndex);
					attachAdapter.notifyDataSetChanged();
					break;
				case 9:
 				// After a draft save every attachment is rebuilt with its AttGuid set to the
 				// returned draft id. Case 0 then closes the screen, whose onDestroy drops the list.
 				String result = (String) msg.obj;

						List<Attachment> attachments = application.getAttachmentList();
						application.removeAllAttachment();
						for (Attachment attachment : attachments) {
							Attachment newAttachment = new Attachment();
							newAttachment.setAttachmentList(attachment.getAttachmentList());
							newAttachment.setAttFileExt(attachment.getAttFileExt());
							newAttachment.setAttFileLengthString(attachment.getAttFileLengthString());
							newAttachment.setAttFileNameString(attachment.getAttFileNameString());
							newAttachment.setAttGuidString(result);
							newAttachment.setAttUrl(attachment.getAttUrl());
							application.addAttachment(newAttachment);
						}				

					// Notifies ViewFileActivity with message 5 when titletip matches, then case 0
					// shows the toast and closes the screen.
					if(titletip!=null && titletip.equals("修改便笺")) ViewFileActivity.viewfileActivity.handler.sendEmptyMessage(5);//传给父窗口			              
					handler.sendEmptyMessage(0);
							break;
				case 10:  //接收回调函数发件箱保存guid
					String strGuid = (String)msg.obj;
					// Chains the send: the guid of the mail just added or updated is passed to
					// SendNotePaper.
					SendNotePaper(strGuid);
					break;
				case 11:  //启动发件箱
					if (progressDialog != null && progressDialog.isShowing())progressDialog.dismiss();
					String sendresult=(String)msg.obj;
					// "anyType" or "0" reports failure and "1" reports success; a null or empty
					// result shows nothing beyond the dismissed dialog. On success with a matching
					// titletip, MainActivity also gets message 3 with "0".
					if("anyType".equals(sendresult)) {
						handler.sendEmptyMessage(3);
					}
					else if (sendresult == null || sendresult.equals("")) {								
						// 未知
					} else if ("0".equals(sendresult)) {
						handler.sendEmptyMessage(3);
					}else if ("1".equals(sendresult)) {
						handler.sendEmptyMessage(1);
						if(titletip!=null && titletip.equals("修改便笺")) {
							//通知发件箱界面
							Message msg_=new Message();
							msg_.what = 3;
							msg_.obj="0";
							MainActivity.mainAct.handler.sendMessage(msg_);
						}
					} 
                     
					break;
				case 12:
					if (progressDialog != null && progressDialog.isShowing())progressDialog.dismiss();
					Toast.makeText(WriteEmailActivity.this, (String)msg.obj,Toast.LENGTH_LONG).show();
					break;
				
				}
			} catch (Exception e) {
			}
		}
	};
	

	

	/**
	 * Send and Save share the same checks: at least one receiver is required, otherwise a toast is
	 * shown through case 12. An empty title is filled with the stored display name plus a fixed
	 * suffix before ComSendData runs with 1 for send or 0 for save.
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {

			case R.id.LinTopBack:
				finish();
				break;
			case R.id.ibtn_addreceiver:		
				// The receiver picker reports back through Constants.IsOkSelectPerson and the
				// application's selected users, which onRestart reads.
				Intent intent = new Intent(this,SelectPersonListActivity.class);
				startActivity(intent);
				break;
			
			case R.id.lin_send:			 
			  if(userList!=null && userList.size()!=0){
				
				if(SysExitUtil.isEmpty(editTitle.getText().toString())){
					editTitle.setText(SpUtils.getString(WriteEmailActivity.this, "cutoverdisplayName", "")+"的发送件");
				}
			  
				if(SysExitUtil.isEmpty(editTitle.getText().toString())){
					Message msg = new Message();
					msg.what=12;
					msg.obj="标题不能为空";
					handler.sendMessage(msg);
					return;
				}else {
					ComSendData(1);  //发送
				 }
			   }
			  else{
				  	Message msg = new Message();
					msg.what=12;
					msg.obj="请选择收件人";
					handler.sendMessage(msg);
			     }
				break;
				
			case R.id.lin_attach:
				// The file picker's results are read from the application's attachment list when
				// onRestart runs.
				Intent intent1 = new Intent(WriteEmailActivity.this,
						SDFileListActivity.class);
				startActivity(intent1);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				break;
			case R.id.lin_save:
				if(userList!=null && userList.size()!=0){
					
				if(SysExitUtil.isEmpty(editTitle.getText().toString())){
					editTitle.setText(SpUtils.getString(WriteEmailActivity.this, "cutoverdisplayName", "")+"的发送件");
				}
				
					if(SysExitUtil.isEmpty(editTitle.getText().toString())){
						Message msg = new Message();
						msg.what=12;
						msg.obj="标题不能为空";
						handler.sendMessage(msg);
						return;
					}else {
                        ComSendData(0); //保存
					}
			  }
			  else{
					  	Message msg = new Message();
						msg.what=12;
						msg.obj="请选择收件人";
						handler.sendMessage(msg);
			    }
				
				break;
			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

   
    /**
     * When the picker has set Constants.IsOkSelectPerson, the flag is reset and the selected users
     * are merged by adGuid, as in initData. The attachment list is re-shown on every restart while
     * it is non-empty.
     */
    @Override
    protected void onRestart() {
    	super.onRestart();
    	try{
    	  if(Constants.IsOkSelectPerson){
        	 Constants.IsOkSelectPerson = false;    		
       	 if(userList!=null)
       	 {
       	 for (User u : application.getSelectedUsers()) {
				int isCZ = 0;
				for(User uAll: userList){
					if(u.getAdGuid().equals(uAll.getAdGuid())){
						isCZ++;
					}
				}
				if(isCZ==0){
					userList.add(u);
				}
			}
       	 }else{
       		 userList = application.getSelectedUsers();
       	 }
           if (userList!= null ) {
			   if(userList.size()!=0){
				   // The loop runs once per user, but every pass sets the same adapter, so one
				   // pass would give the same grid.
				   for (int i = 0; i < userList.size(); i++) {
						 if(gridviewAdapter==null){
							 gridviewAdapter = new GridviewAdapter();
						 }else{
							 gridviewAdapter.notifyDataSetChanged();
						 }
						 gridview.setAdapter(gridviewAdapter);
					}				   
			   }
		}
        }
        if(application.getAttachmentList()!=null && application.getAttachmentList().size()>0){
		  if(attachAdapter==null){
			  attachAdapter = new AttachmentAdapter();
		  }else{
		      attachAdapter.notifyDataSetChanged();
		  }	
		  listview_attachment.setAdapter(attachAdapter);
		}
        }catch(Exception e){
        	e.printStackTrace();
        }
    }
      
 
   
    /**
     * Clears the static handle, leaves SysExitUtil's list, and empties the shared attachments,
     * users, InboxDetail and A_DBJ, so the next compose screen starts from empty application
     * state.
     */
    @Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			Constants.isWpsModify = false;
			activity = null;
			SysExitUtil.RemoveActivity(WriteEmailActivity.this);
			application.removeAllAttachment();
			application.removeAllUser();
			application.setInboxDetail(null);
			application.setADBJDetail(null);
			
	    	
		}catch(IOException e){
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}


	///////////////////////////////////////////////内部类/////////////////////////////////////////////////////////////////
	class GridviewAdapter extends BaseAdapter {
		/**
		 * Reads userList directly, so any change to that list must be followed by
		 * notifyDataSetChanged.
		 */
		@Override
		public int getCount() {
			return userList.size();
		}
		@Override
		public Object getItem(int position) {
			return userList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so the click listener and tag are set again on every bind, and the
			// tag always holds the row's current position.
			if (convertView == null) {
				convertView = View.inflate(WriteEmailActivity.this, R.layout.gridview_selr_item, null);
			}
			RelativeLayout rl_container=(RelativeLayout) convertView.findViewById(R.id.rl_container);
			TextView tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			String displayname=userList.get(position).getDisplayName();
			tv_name.setText(displayname);
			// The position is kept in the tag so the click handler reads the current row. The
			// user is also taken out of the application's selected users (by adGuid), where the
			// receivers loaded with the mail are not.
			rl_container.setTag(position);
			rl_container.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
					// The position comes from the tag rather than the bind-time parameter, so it
					// matches the row the user actually tapped.
					int position=Integer.parseInt(v.getTag().toString());
					String removedGuid = userList.remove(position).getAdGuid();
		        	//删除选人缓存
					for (int i = application.getSelectedUsers().size() - 1; i >= 0; i--) {
						if (removedGuid.equals(application.getSelectedUsers().get(i).getAdGuid())) application.RemoveSelectedUsers(i);
					}
	        		gridviewAdapter.notifyDataSetChanged();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
			
			return convertView;
		}
	}

		/**
		 * Shows the application's attachment list itself rather than a copy, so removing through
		 * the application and then notifying updates the rows. Each row's views are cached in an
		 * AttachHolder kept in the view tag.
		 */
		class AttachmentAdapter extends BaseAdapter {
			
			@Override
			public int getCount() {
				return application.getAttachmentList().size();
			}
        
			@Override
			public Object getItem(int position) {
				return application.getAttachmentList().get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				// Captured at bind time for the delete listener, which uses it both for local
				// removal and as pendingDeleteIndex.
				final int index = position;
				final Attachment attach = application.getAttachmentList().get(position);		
				AttachHolder attachHolder;
				if (convertView == null) {
					convertView = View.inflate(WriteEmailActivity.this, R.layout.attachment_item, null);
					attachHolder =  new AttachHolder();
					attachHolder.et_attachname = (TextView) convertView.findViewById(R.id.et_attachname);
					attachHolder.ibtn_delete = (ImageButton) convertView.findViewById(R.id.ibtn_delete);
					convertView.setTag(attachHolder);
				}else{
					attachHolder =  (AttachHolder) convertView.getTag();
				}
				attachHolder.et_attachname.setText(attach.getAttFileNameString());
				attachHolder.ibtn_delete
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// In modify mode, an attachment that has an AttGuid is deleted on
								// the server first and removed locally only in case 8; one without
								// a guid is removed at once. For a new mail, removal is always
								// local.
								if (modifymodel==true) {
	                                if(attach.getAttGuidString()==null){
	                                	application.removeAttachment(index);
	                                	attachAdapter.notifyDataSetChanged();
	                                }else{
									    DeleteAttachmentByBlobGuid(attach.getAttGuidString());
	                                }
									pendingDeleteIndex = index;
								} else {
									application.removeAttachment(index);
									attachAdapter.notifyDataSetChanged();
								}
							}
						});
				
				return convertView;
			}
			class AttachHolder{
				TextView et_attachname;
				ImageButton ibtn_delete;
				ImageButton ibtn_revise;
			}
		}
			
		
	 
	 
		
    
}
