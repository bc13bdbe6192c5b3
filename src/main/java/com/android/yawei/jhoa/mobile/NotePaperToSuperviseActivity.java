/*
 * Sends a note on as a supervision item to a single recipient, using the person-picking screen it
 * extends. onCreate reads the note's guid and title from the launching intent and wires the
 * confirm button. A tap checks the selection held by the application and calls
 * NotePaperSendToSuperviseFile only when exactly one person is chosen. That method shows a
 * progress dialog, builds one XML string with the item and recipient and another with the sending
 * user and device, and passes both to the web-service call. The callback closes the dialog and
 * forwards the raw reply to the inherited handler, and onDestroy clears the selection.
 */
package com.android.yawei.jhoa.mobile;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.yawei.jhoa.bean.User;
import com.android.yawei.jhoa.factory.ReceivWebServiceAccess;
import com.android.yawei.jhoa.ui.CustomProgressDialog;
import com.android.yawei.jhoa.utils.Constants;
import com.android.yawei.jhoa.utils.MyApplication;
import com.android.yawei.jhoa.utils.SpUtils;
import com.android.yawei.jhoa.utils.SysExitUtil;
import com.android.yawei.jhoa.webservice.WebService;
import com.fenlerix.jhoa.mobile.R;

import java.util.ArrayList;

public class NotePaperToSuperviseActivity extends SelectPersonListActivity {
	private CustomProgressDialog progressDialog = null;
	private MyApplication application;
	
	private String fileGuid;
	private String title;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SysExitUtil.AddActivity(this);
		application = (MyApplication) this.getApplication();

		// Both extras are read with no null check on getExtras(), so the launching intent must
		// carry a bundle holding these keys.
		fileGuid= this.getIntent().getExtras().getString("baseguid");
		title= this.getIntent().getExtras().getString("title");
		
		LinearLayout button = (LinearLayout) findViewById(R.id.LinOk);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try{
					ArrayList<User> users= application.getSelectedUsers();
					// Exactly one recipient is accepted. A null or empty selection asks the user
					// to choose one, two or more are refused with a toast, and nothing is sent in
					// either case.
					if(users!=null&&users.size()>0){
						if(users.size()==1)
							NotePaperSendToSuperviseFile(users.get(0));
						else
							Toast.makeText(NotePaperToSuperviseActivity.this, "转督查只能选择一个接收人!", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(NotePaperToSuperviseActivity.this, "请选择接收人!", Toast.LENGTH_SHORT).show();
					}
				}catch(Exception e){e.printStackTrace();}
			}
		});
	}
	
	/**
	 * 便签内容转为督查
	 */
	private void NotePaperSendToSuperviseFile(User user) throws Exception{
		// The dialog can be closed with back but not by touching outside it; on a reply, the
		// callback dismisses it.
		progressDialog = CustomProgressDialog.createDialog(this);
        progressDialog.setMessage("正在加载中,请稍后...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);  
        progressDialog.show();
		
		// The title and the name are escaped, so a '<' or '&' in them reaches the server as text.
		String xml="<root><item>";
		xml += "<baseguid>"+fileGuid+"</baseguid>";
		xml += "<title>"+TextUtils.htmlEncode(title)+"</title>";
		xml += "<tousername>"+TextUtils.htmlEncode(user.getDisplayName())+"</tousername>";
    	xml += "<touserguid>"+user.getAdGuid()+"</touserguid>";
		xml += "</item></root>";
		
    	String xmlOp="<root>";
    	xmlOp += "<userguid><![CDATA["+ SpUtils.getString(this, "cutoveradGuid", "") +"]]></userguid>";
    	xmlOp += "<username><![CDATA["+ SpUtils.getString(this, "cutoverdisplayName", "") +"]]></username>";
    	xmlOp += "<devicename><![CDATA["+Constants.mobileName+"]]></devicename>";
    	xmlOp += "<title><![CDATA["+title+"]]></title>";
    	xmlOp += "</root>";
		
		ReceivWebServiceAccess.NotePaperSendToSuperviseFile(xml, xmlOp, new WebService.Callback() {
			public void handle(String strresult) {
				// The dialog is dismissed on every reply before the result goes on, as message
				// code 3, to the handler this class inherits, where that code is handled.
				progressDialog.dismiss();
				Message msg = new Message();
				msg.obj = strresult;
				msg.what = 3;
				handler.sendMessage(msg);
			}
		});
	}
	
	@Override
	public void onDestroy(){
        super.onDestroy();
        try{
        	// Clearing the application's selected users keeps this pick out of the next selection
        	// screen.
        	application.removeAllUser();
        	SysExitUtil.RemoveActivity(this);
        }catch(Exception e){e.printStackTrace();}
    }
}
