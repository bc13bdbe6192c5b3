/*
 * Keeps the home-page module list in one SQLite table so the saved arrangement persists.
 * InsertIntoAppModule appends the given beans in list order inside one transaction, and
 * GetAppByTable reads every row back ordered by the autoincrement _id, so the list comes back in
 * the order it was written. Inserting never removes earlier rows; each call adds to the table.
 */
package com.android.yawei.jhoa.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.yawei.jhoa.bean.AppOptionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页模块配置的本地数据库，按保存的顺序排列
 */
public class AppModuleDatabase extends SQLiteOpenHelper {
	private static final String DB_NAME = "jhoamodule.db";
	private static final String TABLE = "appmodule";

	public AppModuleDatabase(Context context) {
		// Schema version 1; onUpgrade is empty, so raising this number alone would leave the
		// existing table and rows as they are.
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT makes _id only rise, so sorting by it gives insertion order even after
		// deletes; imageid is an integer, every other column text.
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, enname TEXT, imageid INTEGER, imageurl TEXT, moduleurl TEXT, moduletype TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 全部模块
	 */
	public List<AppOptionBean> GetAppByTable() {
		List<AppOptionBean> list = new ArrayList<AppOptionBean>();
		// The projection order fixes the cursor indexes read below, 0 for name through 5 for
		// moduletype; reordering either side shifts every field.
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "name", "enname", "imageid", "imageurl", "moduleurl", "moduletype" }, null, null, null, null, "_id");
		while (c.moveToNext()) {
			AppOptionBean bean = new AppOptionBean();
			bean.setName(c.getString(0));
			bean.setEnName(c.getString(1));
			bean.setImageId(c.getInt(2));
			bean.setImageurl(c.getString(3));
			bean.setModuleurl(c.getString(4));
			bean.setModuletype(c.getString(5));
			list.add(bean);
		}
		// Only the cursor is closed; the helper keeps its database open for later calls.
		c.close();
		return list;
	}

	/**
	 * 按顺序保存模块
	 */
	public void InsertIntoAppModule(List<AppOptionBean> list) {
		SQLiteDatabase db = getWritableDatabase();
		// One transaction for the whole list: if anything throws, setTransactionSuccessful is
		// skipped and endTransaction rolls every row back, and it commits once rather than per
		// row. An insert that fails without throwing just returns -1 and the other rows still
		// commit.
		db.beginTransaction();
		try {
			for (AppOptionBean bean : list) {
				ContentValues values = new ContentValues();
				values.put("name", bean.getName());
				values.put("enname", bean.getEnName());
				values.put("imageid", bean.getImageId());
				values.put("imageurl", bean.getImageurl());
				values.put("moduleurl", bean.getModuleurl());
				values.put("moduletype", bean.getModuletype());
				db.insert(TABLE, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
