/*
 * Lets the user pick people from the web service's person list into the application-wide selection
 * held by MyApplication. onCreate shows a progress dialog and requests the list, handler parses
 * it, and InitList shows each person with a checkbox already ticked if that person is selected.
 * Each tap adds or removes that person from the shared selection immediately, so leaving with back
 * keeps the changes as well. The OK button only sets Constants.IsOkSelectPerson before closing.
 */
package com.android.yawei.jhoa.mobile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.yawei.jhoa.adapter.BaseActivity;
import com.android.yawei.jhoa.bean.RootUserBean;
import com.android.yawei.jhoa.bean.User;
import com.android.yawei.jhoa.factory.ResolveXML;
import com.android.yawei.jhoa.factory.WebServiceNetworkAccess;
import com.android.yawei.jhoa.ui.CustomProgressDialog;
import com.android.yawei.jhoa.utils.Constants;
import com.android.yawei.jhoa.utils.MyApplication;
import com.android.yawei.jhoa.utils.SysExitUtil;
import com.android.yawei.jhoa.webservice.WebService;
import com.fenlerix.jhoa.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择人员：列出服务上的人员，勾选即记入应用的已选人员(已选的打勾显示)，确定后置Constants.IsOkSelectPerson并返回，
 * 由打开它的界面在onRestart中取走。子类(转督查)换掉确定按钮的处理，把发送结果以3交给handler
 */
public class SelectPersonListActivity extends BaseActivity implements View.OnClickListener {
	private MyApplication myApplication;
	private ListView listView;
	private List<RootUserBean> persons;
	private CustomProgressDialog progressDialog;

	/**
	 * Public so that subclasses can post their own results: what 0 carries the person list and
	 * what 3 a forward result.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String xml = (String) msg.obj;
				switch (msg.what) {
				case 0:// 人员列表
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
					if (xml == null || xml.equals("") || xml.equals("anyType")) {
						Toast.makeText(SelectPersonListActivity.this, "获取人员失败", Toast.LENGTH_SHORT).show();
					} else {
						InitList(ResolveXML.ParseSwitchUser(xml));
					}
					break;
				case 3:// 转督查结果
					// For message 3, success needs a non-empty reply that is neither "anyType" nor
					// "0".
					if (xml != null && !xml.equals("") && !xml.equals("anyType") && !xml.equals("0")) {
						Toast.makeText(SelectPersonListActivity.this, "转督查成功", Toast.LENGTH_SHORT).show();
						finish();
					} else
						Toast.makeText(SelectPersonListActivity.this, "转督查失败", Toast.LENGTH_SHORT).show();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectpersonlist);
		// Setup errors are printed and swallowed, which can leave the screen without a list.
		try {
			SysExitUtil.AddActivity(this);
			myApplication = (MyApplication) getApplication();
			findViewById(R.id.LinTopBack).setOnClickListener(this);
			findViewById(R.id.LinOk).setOnClickListener(this);
			listView = (ListView) findViewById(R.id.personList);
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					SelectPerson(persons.get(position), listView.isItemChecked(position));
				}
			});
			// The dialog can be cancelled with back but not by an outside touch; handler dismisses
			// it when the list reply arrives.
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中,请稍后...");
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			WebServiceNetworkAccess.GetPersonList(new WebService.Callback() {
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

	// 显示"姓名（部门）"，已选的打勾
	private void InitList(List<RootUserBean> list) {
		// persons keeps the same order as the adapter rows, so a list position indexes it
		// directly.
		persons = list;
		List<String> names = new ArrayList<String>();
		for (RootUserBean p : persons) {
			names.add(p.getDisplayName() + "（" + p.getDepart() + "）");
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		for (int i = 0; i < persons.size(); i++) {
			// Ticks come from matching adGuid against the shared selection, so people chosen on an
			// earlier visit show as ticked.
			listView.setItemChecked(i, IndexOfSelected(persons.get(i).getAdGuid()) >= 0);
		}
	}

	/**
	 * Linear search of the shared selection by adGuid; it returns the matching index, or -1 when
	 * the person is not selected.
	 */
	private int IndexOfSelected(String adGuid) {
		ArrayList<User> users = myApplication.getSelectedUsers();
		for (int i = 0; i < users.size(); i++) {
			if (adGuid.equals(users.get(i).getAdGuid()))
				return i;
		}
		return -1;
	}

	/**
	 * Brings the shared selection in line with the row's new tick state. It adds only when ticked
	 * and missing and removes only when unticked and present, so repeated taps never create
	 * duplicates.
	 */
	private void SelectPerson(RootUserBean p, boolean checked) {
		int index = IndexOfSelected(p.getAdGuid());
		if (checked && index < 0) {
			// Copies the fields the selection needs from the directory entry into a User.
			User u = new User();
			u.setDisplayName(p.getDisplayName());
			u.setAdGuid(p.getAdGuid());
			u.setSysflag(p.getSysflag());
			u.setExchangeID(p.getExchangeID());
			myApplication.addUser(u);
		} else if (!checked && index >= 0) {
			myApplication.RemoveSelectedUsers(index);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LinTopBack:
			finish();
			break;
		case R.id.LinOk:
			// The selection already lives in MyApplication; this flag only records that it was
			// confirmed rather than abandoned with back.
			Constants.IsOkSelectPerson = true;
			finish();
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SysExitUtil.RemoveActivity(this);
	}
}
