/*
 * Keeps a local SQLite table of saved items, each row holding id, layout id and name, title,
 * content and add time, with insert, update, delete and query helpers over it. Each helper takes a
 * U8SQLiteHelper to open the database and works with rows as maps keyed "ID", "Title", "Content",
 * "LayoutID", "LayoutName" and "AddTime". Each helper also closes the database before it returns,
 * so every call reopens it. queryData returns rows newest first, with the layout name folded into
 * the title.
 */
package com.melsatix.joke.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class U8SQLiteHelper extends SQLiteOpenHelper {
	private final static String DATABASE_NAME = U8Constants.LOCAL_DB_NAME;
	private final static int DATABASE_VERSION = 1;
	private final String TABLE_NAME = U8Constants.LOCAL_TABLE_NAME;
	/**
	 * All columns except id are text, so addtime is ordered as a string in queryData.
	 */
	private final String CREATE_TABLE ="create table if not exists "
											+ TABLE_NAME
											+ " (id integer primary key,layoutid varchar,layoutname varchar,title varchar,content varchar,addtime varchar)";  
	public final String KEY_ID="id";
	public final String KEY_LAYOUTID="layoutid";
	public final String KEY_LAYOUTNAME="layoutname";
	public final String KEY_TITLE="title";
	public final String KEY_CONTENT="content";
	public final String KEY_ADDTIME="addtime";
	
	public U8SQLiteHelper(Context context) {
		//CursorFactory设置为null,使用默认值
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	/// 第一次打开数据库时，运行onCreate()建表
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Raising DATABASE_VERSION drops the table and every saved row before it is recreated.
		db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
		onCreate(db);
	}
	
	/// 插入数据
	public U8SQLiteHelper myHelper=null;
	public long insertData(U8SQLiteHelper myHelper,
			HashMap<String, Object> rowValue) {
		long l=0;
		SQLiteDatabase db = myHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// All six keys must be present in rowValue, because a missing one makes toString throw
		// before the insert is tried.
		values.put(KEY_ID,rowValue.get("ID").toString());
		values.put(KEY_TITLE,rowValue.get("Title").toString());
		values.put(KEY_CONTENT,rowValue.get("Content").toString());
		values.put(KEY_LAYOUTID,rowValue.get("LayoutID").toString());
		values.put(KEY_LAYOUTNAME,rowValue.get("LayoutName").toString());
		values.put(KEY_ADDTIME,rowValue.get("AddTime").toString()+" ");
		try {
			// Gives the new row id, or -1 from insert when it fails, for example on a duplicate
			// id; if an exception is thrown instead, l stays 0.
			l= db.insert(TABLE_NAME, KEY_ID, values);
			db.close();
		} catch (Exception e) {
		}
		return l;
	}
	
	/// 更新数据
	public void updateData(U8SQLiteHelper myHelper,
			HashMap<String, Object> rowValue) {
		SQLiteDatabase db = myHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_ID,rowValue.get("ID").toString());
		values.put(KEY_TITLE,rowValue.get("Title").toString());
		values.put(KEY_CONTENT,rowValue.get("Content").toString());
		values.put(KEY_LAYOUTID,rowValue.get("LayoutID").toString());
		values.put(KEY_LAYOUTNAME,rowValue.get("LayoutName").toString());
		values.put(KEY_ADDTIME,rowValue.get("AddTime").toString());
		try {
			// The row is matched by id, so updating an id that is not in the table changes
			// nothing.
			db.update(TABLE_NAME, values, KEY_ID+" = ?", new String[] { rowValue.get("ID").toString() });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

	/// 删除数据
	public void deleteData(U8SQLiteHelper myHelper, int id) {
		SQLiteDatabase db = null;
		try {
			db = myHelper.getWritableDatabase();
			// The id is an int, so it can be placed straight into the where clause.
			db.delete(TABLE_NAME, KEY_ID+"=" + id, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) db.close();
		}
	}

	/// 查询数据
	public ArrayList<HashMap<String, Object>> queryData(U8SQLiteHelper myHelper) {
		SQLiteDatabase db = myHelper.getReadableDatabase();		
		// Descending order on addtime puts the latest text timestamps first.
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null,
				KEY_ADDTIME+" desc");
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		int idIndex = cursor.getColumnIndex(KEY_ID);
		int titleIndex = cursor.getColumnIndex(KEY_TITLE);
		int contentIndex = cursor.getColumnIndex(KEY_CONTENT);
		int layoutidIndex = cursor.getColumnIndex(KEY_LAYOUTID);
		int layoutnameIndex = cursor.getColumnIndex(KEY_LAYOUTNAME);
		int addTimeIndex = cursor.getColumnIndex(KEY_ADDTIME);
		// 结果集开头倒序取出
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Layout name and title are merged for display, e.g. layoutname "News" and title "Hi"
			// give "[News]Hi", and LayoutName itself is not returned.
			map.put("Title",'['+cursor.getString(layoutnameIndex)+']'+cursor.getString(titleIndex));
			map.put("Content", cursor.getString(contentIndex));
			map.put("LayoutID", cursor.getString(layoutidIndex));
			map.put("ID", cursor.getString(idIndex));			
			// The add time comes back under "OpTime", not under the "AddTime" key that insertData
			// reads.
			map.put("OpTime", cursor.getString(addTimeIndex));
			listItem.add(map);
		}
		// 释放资源
		cursor.close();
		db.close();
		return listItem;
	}

}
