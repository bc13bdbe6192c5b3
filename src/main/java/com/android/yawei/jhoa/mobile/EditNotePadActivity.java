/*
 * Creates a note, or edits one, in the local SQLite notepad store. onCreate reads the ID extra
 * and, when it is present, loads that note into the title and content fields. Save then inserts a
 * new note for the current user or updates the note with that ID, and closes the screen. The
 * activity registers with SysExitUtil on create and removes itself on destroy.
 */
package com.android.yawei.jhoa.mobile;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.yawei.jhoa.adapter.BaseActivity;
import com.android.yawei.jhoa.bean.RecvMessage;
import com.android.yawei.jhoa.db.SQLiteNotepadHelper;
import com.android.yawei.jhoa.utils.SpUtils;
import com.android.yawei.jhoa.utils.SysExitUtil;
import com.fenlerix.jhoa.mobile.R;

/**
 * 编辑便签：ID为空时新建，否则修改该条便签
 */
public class EditNotePadActivity extends BaseActivity implements View.OnClickListener {

	private SQLiteNotepadHelper sql;
	private EditText editTitle, editContent;
	/** 便签id，新建时为空 **/
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editnotepadactivity);
		SysExitUtil.AddActivity(this);
		findViewById(R.id.LinTopBack).setOnClickListener(this);
		findViewById(R.id.LinSave).setOnClickListener(this);
		editTitle = (EditText) findViewById(R.id.notetitle);
		editContent = (EditText) findViewById(R.id.notecontent);
		sql = new SQLiteNotepadHelper(getApplicationContext());
		id = getIntent().getStringExtra("ID");
		// An ID that matches no row leaves the fields blank, and saving still takes the update
		// path for that ID.
		if (id != null && !id.equals("")) {
			RecvMessage msg = sql.GetMsgById(id);
			if (msg != null) {
				editTitle.setText(msg.GetTitle());
				editContent.setText(msg.GetConent());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LinTopBack:
			finish();
			break;
		case R.id.LinSave:
			String title = editTitle.getText().toString();
			String content = editContent.getText().toString();
			// Saving is refused only when both fields are blank after trimming; the untrimmed text
			// is what gets stored.
			if (title.trim().equals("") && content.trim().equals("")) {
				Toast.makeText(this, "便签内容为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if (id == null || id.equals("")) {
				// New notes are tied to the user guid saved under cutoveradGuid.
				sql.AddMsg(SpUtils.getString(getApplicationContext(), "cutoveradGuid", ""), title, content);
			} else {
				sql.UpdateMsgById(id, title, content);
			}
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SysExitUtil.RemoveActivity(this);
	}
}
