/*
 * Lets the user browse external storage and pick one file as an attachment. ShowDir fills files
 * and the displayed names in the same order, so a tapped position maps straight to its File. A
 * directory opens another level, and a file goes to AddAttachment. AddAttachment builds an
 * Attachment, adds it to the application's attachment list and closes the screen.
 */
package com.android.yawei.jhoa.mobile;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.yawei.jhoa.adapter.BaseActivity;
import com.android.yawei.jhoa.bean.Attachment;
import com.android.yawei.jhoa.utils.MyApplication;
import com.android.yawei.jhoa.utils.SysExitUtil;
import com.fenlerix.jhoa.mobile.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择SD卡上的文件作为附件：点目录进入，点文件记入应用的附件列表后返回写便笺
 */
public class SDFileListActivity extends BaseActivity {
	private File root;
	private List<File> files = new ArrayList<File>();
	private ListView listView;
	private TextView pathTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdfilelist);
		SysExitUtil.AddActivity(this);
		pathTxt = (TextView) findViewById(R.id.sd_path);
		listView = (ListView) findViewById(R.id.fileList);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = files.get(position);
				if (file.isDirectory())
					ShowDir(file);
				else
					AddAttachment(file);
			}
		});
		findViewById(R.id.LinTopBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		root = Environment.getExternalStorageDirectory();
		ShowDir(root);
	}

	// 目录在前，首行".."回到上级(根目录除外)
	private void ShowDir(File dir) {
		pathTxt.setText(dir.getAbsolutePath());
		files.clear();
		List<String> names = new ArrayList<String>();
		// The storage root gets no .. row, so browsing cannot go above it.
		if (!dir.equals(root)) {
			files.add(dir.getParentFile());
			names.add("..");
		}
		File[] children = dir.listFiles();
		if (children != null) {
			Arrays.sort(children);
			// Two passes over the sorted children list directories first and then files, each in
			// alphabetical order, and hidden entries are left out. A null listing, such as an
			// unreadable folder, shows only the .. row.
			for (int pass = 0; pass < 2; pass++) {
				for (File f : children) {
					if (f.isDirectory() == (pass == 0) && !f.isHidden()) {
						files.add(f);
						names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
					}
				}
			}
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	private void AddAttachment(File file) {
		String name = file.getName();
		long size = file.length();
		Attachment attachment = new Attachment();
		attachment.setAttFileNameString(name);
		// The extension keeps its dot, so report.pdf gives .pdf, and a name without a dot gives an
		// empty extension.
		attachment.setAttFileExt(name.contains(".") ? name.substring(name.lastIndexOf(".")) : "");
		// Sizes round down to whole units: 900 bytes shows 900B, 1500 bytes shows 1KB, and
		// 5,000,000 bytes shows 4MB.
		attachment.setAttFileLengthString(size < 1024 ? size + "B" : size < 1048576 ? size / 1024 + "KB" : size / 1048576 + "MB");
		attachment.setAttachmentList(file.getAbsolutePath());
		((MyApplication) getApplication()).addAttachment(attachment);
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SysExitUtil.RemoveActivity(this);
	}
}
