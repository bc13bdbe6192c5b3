/*
 * Lists the current user's saved notes from the SQLite helper and lets the user search, open,
 * create and delete them. userGuid, read from preferences at creation, scopes every query.
 * listdata holds the rows behind the adapter and is replaced after each search, cancel, delete and
 * resume, each time followed by Updata and notifyDataSetChanged. Row taps and the edit button
 * start EditNotePadActivity with an ID extra, and onResume reloads the list so changes made there
 * show on return.
 */
package com.android.yawei.jhoa.mobile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.yawei.jhoa.adapter.BaseActivity;
import com.android.yawei.jhoa.adapter.NotepadAdapter;
import com.android.yawei.jhoa.bean.RecvMessage;
import com.android.yawei.jhoa.db.SQLiteNotepadHelper;
import com.android.yawei.jhoa.utils.SpUtils;
import com.android.yawei.jhoa.utils.SysExitUtil;
import com.fenlerix.jhoa.mobile.R;

import java.util.List;

/***
 * 便签
 */
public class NotepadActivity extends BaseActivity implements android.view.View.OnClickListener{
	private SQLiteNotepadHelper sql;
	private List<RecvMessage> listdata;
	private LinearLayout lin_back;
	private LinearLayout lin_edit;
	private EditText edit_search;
	private ImageButton cancel_search;
	private ListView listview_NotepadMsg;
	private NotepadAdapter adapter;
	/**用户id**/
	private String userGuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_notepad);
		
		SysExitUtil.AddActivity(this);
		
		try{
			// The guid saved under cutoveradGuid scopes every read and search below. It is read
			// only once, so a different user needs a new instance of this activity.
			userGuid=SpUtils.getString(getApplicationContext(), "cutoveradGuid", "");
			InitView();
		}catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * 初始化
	 * @throws Exception
	 */
	private void InitView() throws Exception{
		sql=new SQLiteNotepadHelper(getApplicationContext());
		listdata=sql.GetNotepadMsg(userGuid);
		lin_back=(LinearLayout) findViewById(R.id.LinTopBack);
		lin_back.setOnClickListener(this);
		lin_edit=(LinearLayout) findViewById(R.id.Linedit);
		lin_edit.setOnClickListener(this);
		listview_NotepadMsg=(ListView) findViewById(R.id.savenotepad);
		// The adapter gets listdata here, and later lists reach it only through Updata.
		adapter=new NotepadAdapter(this, listdata);
		edit_search=(EditText) findViewById(R.id.et_search);
		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String strEditText =edit_search.getText().toString().trim();
					// 软键盘动作不带按键事件时按抬起处理
					switch (event == null ? KeyEvent.ACTION_UP : event.getAction()) {
					case KeyEvent.ACTION_UP:
						// A blank or whitespace-only query leaves the current list as it is.
						// Restoring the full list goes through the cancel button instead.
						if ("".equals(strEditText)
								|| strEditText.trim().equals("")) {  
						}else {
							try{
								listdata=sql.SreachData(userGuid,edit_search.getText().toString());
								adapter.Updata(listdata);
								adapter.notifyDataSetChanged();
							}catch(Exception e){e.printStackTrace();}
						}
						break;
					default:
						break;
					}
					// Enter's down and up events are both consumed, but only the up event runs the
					// search, so one key press searches once.
					handled = true;
				}
				return handled;  
			}
		});
		cancel_search=(ImageButton) findViewById(R.id.cancel_search);
		cancel_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try{
					edit_search.setText("");
					// Cancel reloads the user's full list from the database rather than keeping an
					// earlier copy.
					listdata=sql.GetNotepadMsg(userGuid);
					adapter.Updata(listdata);
					adapter.notifyDataSetChanged();
				}catch(Exception e){e.printStackTrace();}
			}
		});
		listview_NotepadMsg.setAdapter(adapter);
		listview_NotepadMsg.setOnItemClickListener(onclickImtem);
		listview_NotepadMsg.setOnItemLongClickListener(onlongClick);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try{
			// onResume also runs right after onCreate, so the first load happens twice. Later
			// calls pick up notes added or changed in the editor.
			listdata=sql.GetNotepadMsg(userGuid);
			adapter.Updata(listdata);
			adapter.notifyDataSetChanged();
		}catch(Exception e){e.printStackTrace();}
	}

	/**按钮点击**/
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LinTopBack:
			finish();
			break;
		case R.id.Linedit:
			Intent intent=new Intent(NotepadActivity.this,EditNotePadActivity.class);
			// The new-note button sends an empty ID, while row taps send the stored ID of a note.
			intent.putExtra("ID", "");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**便签点击事件**/
	private AdapterView.OnItemClickListener onclickImtem =new AdapterView.OnItemClickListener(){

		public void onItemClick(AdapterView<?> parent, View view, int postion,
				long id) {
			Intent intent=new Intent(NotepadActivity.this,EditNotePadActivity.class);
			// The row position is mirrored against listdata: with 5 notes, row 0 opens
			// listdata.get(4) and row 4 opens listdata.get(0).
			intent.putExtra("ID", listdata.get(listdata.size()-(postion+1)).GetId());
			startActivity(intent);
		}
	};
	
	/**便签长按事件**/
	private AdapterView.OnItemLongClickListener onlongClick =new AdapterView.OnItemLongClickListener(){

		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			try{
				AlertDialog.Builder builder = new AlertDialog.Builder(NotepadActivity.this);
				builder.setMessage("确认删除").setCancelable(false)
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						try{
							// The index is computed when 确定 is pressed, using the same mirrored
							// mapping. After the delete the list is reloaded from the database
							// rather than edited in place.
							String sql_id=listdata.get(listdata.size()-(position+1)).GetId();
							sql.DelMsgById(sql_id);
							listdata=sql.GetNotepadMsg(userGuid);
							adapter.Updata(listdata);
							adapter.notifyDataSetChanged();
						}catch(Exception e){e.printStackTrace();}
					}
				}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}catch(Exception e){e.printStackTrace();}
			// Returning true consumes the long press, so the item click does not also open the
			// note.
			return true;
		}
	};

	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// 移除Activity管理
		SysExitUtil.RemoveActivity(this);
	}
}
