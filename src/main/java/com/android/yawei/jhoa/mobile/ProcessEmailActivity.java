/*
 * Lets the user pick a workflow step and a set of recipients, then sends the current document to
 * them through a web service. onCreate reads flowCenterGuid, docGuid and docType from the intent
 * extras and requests the steps for docType. Each reply callback posts a Message to handler:
 * message 0 parses the step XML and builds one radio button per step. Recipients chosen in
 * SelectPersonListActivity are read back from MyApplication in onRestart and shown in a grid,
 * where tapping a name removes it. The send bar posts message 1, which builds recipient XML and
 * calls SendProcessEmail. Message 2 reports the outcome, and a reply of "1" closes the screen.
 * radioButtonId, userList and listdata are static, so onCreate resets them.
 */
package com.android.yawei.jhoa.mobile;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.yawei.jhoa.adapter.BaseActivity;
import com.android.yawei.jhoa.bean.ProcessBean;
import com.android.yawei.jhoa.bean.User;
import com.android.yawei.jhoa.factory.WebServiceNetworkAccess;
import com.android.yawei.jhoa.parser.ProcessParse;
import com.android.yawei.jhoa.ui.CustomProgressDialog;
import com.android.yawei.jhoa.ui.FlowRadioGroup;
import com.android.yawei.jhoa.ui.MyGridView;
import com.android.yawei.jhoa.utils.MyApplication;
import com.android.yawei.jhoa.utils.SpUtils;
import com.android.yawei.jhoa.utils.SysExitUtil;
import com.android.yawei.jhoa.utils.XmlUtils;
import com.android.yawei.jhoa.webservice.WebService;
import com.fenlerix.jhoa.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class ProcessEmailActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout linTopBack;
	private LinearLayout linSendEmail;	
	/**
	 * A value of -1 means no step is chosen. Otherwise it equals an index into listdata, because
	 * initRadioGroup gives each radio button its list index as its id.
	 */
	private static int radioButtonId = -1 ;//选中按钮的索引 
	private FlowRadioGroup group;
	private ImageButton but_Addreceiver;
	private MyGridView gridview;
	private static List<User> userList;
	private GridviewAdapter gridviewAdapter;
	private MyApplication application;
	private static List<ProcessBean> listdata;
	private String flowCenterGuid;
	private String docGuid;
	private String docType;
	private CustomProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.processemailactivity);
		
		try {
			progressDialog = CustomProgressDialog.createDialog(ProcessEmailActivity.this);
	        progressDialog.setMessage("正在加载中,请稍后...");
	        progressDialog.setCanceledOnTouchOutside(false);
	        progressDialog.setCancelable(true);
	        progressDialog.show();
	        
			//添加到Activity容器中
			SysExitUtil.AddActivity(this);	
			// These static fields keep their values from any earlier instance, so they are reset
			// here before the new request.
			radioButtonId = -1;
			listdata = new ArrayList<ProcessBean>();
			// If the intent carries no extras, bundle is null. The NullPointerException that
			// follows is caught below, and the rest of the setup is skipped.
			Bundle bundle = getIntent().getExtras();
			flowCenterGuid = bundle.getString("flowCenterGuid");
			docGuid = bundle.getString("docGuid");
			docType = bundle.getString("docType");
			userList=new ArrayList<User>();
			application = (MyApplication) this.getApplication();
			InitView();
			// The callback only posts the reply string as message 0, and handler handles it. The
			// handler is created while the activity is constructed on the main thread, so the
			// views are updated there.
			WebServiceNetworkAccess.GetMoudleFlowStepInfo(bundle.getString("docType"), new WebService.Callback() {
				@Override
				public void handle(String result) {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void InitView() throws Exception
	{
		linTopBack = (LinearLayout) findViewById(R.id.linTopBack);
		linTopBack.setOnClickListener(this);
		
		group = (FlowRadioGroup)findViewById(com.gxz.R.id.radio);
        // The checked id stored here is the index of the chosen step in listdata.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				radioButtonId = arg0.getCheckedRadioButtonId();
			}
		});		
        gridview = (MyGridView) findViewById(R.id.gridview);
		but_Addreceiver = (ImageButton) findViewById(R.id.ibtn_addreceiver);
		but_Addreceiver.setOnClickListener(this);
		linSendEmail=(LinearLayout) findViewById(R.id.linSend);
		linSendEmail.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {
			switch(v.getId())
			{
				case R.id.linSend:
					// Sending needs both a chosen step and at least one recipient. The request
					// itself starts from the handler through message 1, after onClick returns.
					if(radioButtonId == -1)
					{
						Toast.makeText(ProcessEmailActivity.this, "请选择流程环节", Toast.LENGTH_SHORT).show();
					}
					else
					{
						if(userList.size()>0)
						{
							progressDialog = CustomProgressDialog.createDialog(ProcessEmailActivity.this);
					        progressDialog.setMessage("正在发送,请稍后...");
					        progressDialog.setCanceledOnTouchOutside(false);
					        progressDialog.setCancelable(true);
					        progressDialog.show();
							Message msg =new Message();
							msg.what = 1;
							handler.sendMessage(msg);
						}
						else
						{
							Toast.makeText(ProcessEmailActivity.this, "请选择联系人", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case R.id.linTopBack:
					finish();	
				    break;
				case R.id.ibtn_addreceiver:
					// The picker returns no result. Its selection is read back from MyApplication
					// in onRestart when this screen comes back.
					Intent intent = new Intent(ProcessEmailActivity.this,SelectPersonListActivity.class);
					startActivity(intent);
					break;
				 default:
				    break;
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override	    
	protected void onRestart() {
		super.onRestart();
		try {
			// The list is reread when returning from SelectPersonListActivity, so the chosen users
			// replace the local list. If none are chosen, a grid already shown is emptied.
			userList =application.getSelectedUsers();
			if(userList == null || userList.size() == 0)
			{
				if(gridviewAdapter != null) gridviewAdapter.notifyDataSetChanged();
			}else {
				// The adapter is created on the first pass only. Later passes just notify it and
				// set the same adapter again.
				for(int i = 0;i<userList.size();i++){
					if(gridviewAdapter == null){
						gridviewAdapter = new GridviewAdapter();
					}else{
						gridviewAdapter.notifyDataSetChanged();
					}
					gridview.setAdapter(gridviewAdapter);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Clears the selection and detail state held in MyApplication, so the next screen that
			// uses it starts empty.
			application.removeAllAttachment();
			application.removeAllUser();
			application.setInboxDetail(null);
			application.setADBJDetail(null);
			SysExitUtil.RemoveActivity(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
			String pro = "",strProXml ="";;
				switch (msg.what) {
					case 0:
						if(progressDialog != null && progressDialog.isShowing())
						{
							progressDialog.dismiss();
						}
						strProXml = (String) msg.obj;
						// "anyType", null and an empty string are all treated as a failed fetch.
						if (strProXml == null || strProXml.equals("anyType") || strProXml.equals("")) {
							Toast.makeText(ProcessEmailActivity.this, "获取流转流程失败",Toast.LENGTH_SHORT).show();
						} else {
							// The parsed order sets both the radio button ids and the indexes that
							// SendProcessEmail later reads.
							listdata = GetFlowName(strProXml);
							initRadioGroup();
						}
					break;
					case 1:
						// This only starts the request. The dialog shown in onClick is dismissed
						// when message 2 arrives.
						SendProcessEmail();
					break;
					case 2:
						if(progressDialog != null && progressDialog.isShowing())
						{
							progressDialog.dismiss();
						}
						pro =(String) msg.obj;
						// Null, empty or "anyType" means a network error. Any other reply except
						// "1" means the server refused the send, and "1" is success.
						if(pro == null || pro.equals("")|| pro.equals("anyType"))
						{
							Toast.makeText(ProcessEmailActivity.this,"网络异常，发送失败",Toast.LENGTH_SHORT).show();
						}
						else if(!pro.equals("1"))
						{
							Toast.makeText(ProcessEmailActivity.this,"发送失败",Toast.LENGTH_SHORT).show();
						}
						else
						{
							Toast.makeText(ProcessEmailActivity.this,"发送成功",Toast.LENGTH_SHORT).show();
							finish();
						}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * The adapter reads the static userList directly, so a change to that list shows up after
	 * notifyDataSetChanged.
	 */
	class GridviewAdapter extends BaseAdapter{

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
			try {
				if(convertView == null){
					convertView = View.inflate(ProcessEmailActivity.this, R.layout.gridview_selr_item, null);
				}
				RelativeLayout rl_container = (RelativeLayout) convertView.findViewById(R.id.rl_container);
				TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				String displayname = userList.get(position).getDisplayName();
				tv_name.setText(displayname);
				// The tag carries the position to the click handler. For example, tapping the
				// third name removes index 2, later names shift down by one, and the redraw then
				// assigns fresh tags.
				rl_container.setTag(position);
				rl_container.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							int position = Integer.parseInt(v.getTag().toString());
							userList.remove(position);		
							gridviewAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}
	
	/**
	 * ProcessParse collects results into the list passed to it while saxParse runs. If parsing
	 * throws, the trace is printed and the list is returned as it stands at that point, possibly
	 * empty.
	 */
	public static List<ProcessBean> GetFlowName(String xml) throws Exception{
		
		List<ProcessBean> listProcess = new ArrayList<ProcessBean>();
		ProcessParse bp = new ProcessParse(listProcess);
		try {
			XmlUtils.saxParse(xml, bp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listProcess;
	}
	
	//属性值转义，防止特殊字符破坏XML
	private static String escapeXml(Object value)
	{
		// String.valueOf turns null into the text "null". htmlEncode escapes markup characters and
		// quotes, so each value fits inside a double-quoted attribute.
		return TextUtils.htmlEncode(String.valueOf(value));
	}
	
	public void SendProcessEmail() throws Exception
	{
		// For example, two users produce <root><item .../><item .../></root>, with name, guid,
		// type and exchangeid on each item.
		String xml = "<root>";
		for(int i = 0; i< userList.size(); i++)
		{
			xml = xml +"<item name=\"" +escapeXml(userList.get(i).getDisplayName())+"\" guid=\""+escapeXml(userList.get(i).getAdGuid())+"\" type=\""+escapeXml(userList.get(i).getSysflag())+"\" exchangeid=\""+escapeXml(userList.get(i).getExchangeID())+"\" />";
		}
		xml = xml+"</root>";
		// radioButtonId selects the step's id and name from listdata. The cutover display name and
		// guid come from SpUtils and default to empty strings.
		WebServiceNetworkAccess.SendProcessEmail(flowCenterGuid, docGuid, docType,listdata.get(radioButtonId).Getflowid(), listdata.get(radioButtonId).Getflowname(), xml, SpUtils.getString(this, "cutoverdisplayName",""), SpUtils.getString(this, "cutoveradGuid",""), new WebService.Callback() {
			@Override
			public void handle(String result) {
				Message msg = new Message();
				msg.what = 2;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		});
	}
	
	private void initRadioGroup() throws Exception 
	{
		if(listdata.size()>0)
        {  
			RadioButton radio ;
			for(int i =0;i<listdata.size();i++)
			{				 
			    radio = new RadioButton(ProcessEmailActivity.this);  
			    radio.setText(listdata.get(i).Getflowname());  
			    radio.setTextColor(Color.BLACK);
			    // The id is the list index, which is the link radioButtonId relies on. For
			    // example, the third step gets id 2, and choosing it makes SendProcessEmail read
			    // listdata.get(2).
			    radio.setId(i);
			    radio.setButtonDrawable(R.drawable.radiobutton);
			    radio.setPadding(26, 0, 20, 0);
			    group.addView(radio);			   
			}
			if(progressDialog != null)
			{
				progressDialog.dismiss();
			}
        }       
		
	}
}
