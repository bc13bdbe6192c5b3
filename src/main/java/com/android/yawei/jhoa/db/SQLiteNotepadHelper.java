/*
 * Stores notes per user in one SQLite table. Every read goes through the private query, which maps
 * the _id, title, content and msgtime columns into RecvMessage objects ordered by _id. AddMsg and
 * UpdateMsgById build their rows with values, which stamps the current time, so an edit moves
 * msgtime forward. Ids travel as strings: AddMsg returns the new row id as text and the by-id
 * methods take it back the same way.
 */
package com.android.yawei.jhoa.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.yawei.jhoa.bean.RecvMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 便签的本地数据库，每条便签属于一个用户(userguid)
 */
public class SQLiteNotepadHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "jhoanotepad.db";
	private static final String TABLE = "notepad";

	public SQLiteNotepadHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Rows of all users share this table; the list and search reads filter on userguid, while
		// the by-id methods select on _id alone.
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, userguid TEXT, title TEXT, content TEXT, msgtime TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 该用户的全部便签，按添加顺序
	 */
	public List<RecvMessage> GetNotepadMsg(String userGuid) {
		return query("userguid=?", new String[] { userGuid });
	}

	/**
	 * 标题或内容包含关键字的便签
	 */
	public List<RecvMessage> SreachData(String userGuid, String key) {
		// key is wrapped in % on both sides, so "plan" matches "my plan B"; a % or _ inside key
		// also acts as a LIKE wildcard, a null key becomes the text "%null%", and SQLite's LIKE
		// ignores ASCII case.
		return query("userguid=? AND (title LIKE ? OR content LIKE ?)", new String[] { userGuid, "%" + key + "%", "%" + key + "%" });
	}

	public RecvMessage GetMsgById(String id) {
		List<RecvMessage> list = query("_id=?", new String[] { id });
		// No match gives null rather than an empty object; since _id is unique at most one row
		// comes back.
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * 新增便签，返回其ID
	 */
	public String AddMsg(String userGuid, String title, String content) {
		ContentValues values = values(title, content);
		values.put("userguid", userGuid);
		// insert returns the new _id, or -1 when the insert fails, so the caller receives "-1" in
		// that case.
		return String.valueOf(getWritableDatabase().insert(TABLE, null, values));
	}

	/**
	 * 修改便签的标题和内容，时间改为当前时间
	 */
	public void UpdateMsgById(String id, String title, String content) {
		// userguid is not in the values, so the owner stays unchanged; an id with no row updates
		// nothing and nothing reports it.
		getWritableDatabase().update(TABLE, values(title, content), "_id=?", new String[] { id });
	}

	public void DelMsgById(String id) {
		// Deleting an id with no row does nothing; with AUTOINCREMENT a freed id is not handed out
		// again.
		getWritableDatabase().delete(TABLE, "_id=?", new String[] { id });
	}

	private ContentValues values(String title, String content) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("content", content);
		// Minute precision, 24-hour clock, device default time zone; in this pattern string order
		// matches time order.
		values.put("msgtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		return values;
	}

	private List<RecvMessage> query(String where, String[] args) {
		List<RecvMessage> list = new ArrayList<RecvMessage>();
		// Sorting by _id returns notes in the order they were added, not by msgtime, so an edited
		// note keeps its place.
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "_id", "title", "content", "msgtime" }, where, args, null, null, "_id");
		while (c.moveToNext()) {
			RecvMessage msg = new RecvMessage();
			msg.SetId(c.getString(0));
			msg.SetTitle(c.getString(1));
			msg.SetConent(c.getString(2));
			msg.SetMsgTime(c.getString(3));
			list.add(msg);
		}
		c.close();
		return list;
	}
}
