/*
 * Stores saved login accounts in a single SQLite table (name, login id, password, uid, last login
 * time) at schema version 2, with insert, lookup, count, delete and update by _id or uid. Lookups
 * return open cursors sorted by ltime descending, so the latest account comes first.
 */
package com.brivevik.school;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AcountDBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "account.db";
	private static final String TBL_NAME = "account";
	private static final String CREATE_TBL = " create table  " + TBL_NAME + "(_id "
			+ "integer primary key autoincrement" + "," + "name text" + // 帐号啲名字
			",uaccount text" + // 帐号
			",pwd text" + // 帐号对应到密码码
			",uid text" + // 帐号id
			",ltime text" + // 上次登入时间
			") ";
	/**
	 * Handle from onCreate, or opened by the delete methods and then reused; close releases it.
	 */
	private SQLiteDatabase db;

	AcountDBHelper(Context c) {
		super(c, DB_NAME, null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		this.db = db;
		db.execSQL(CREATE_TBL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public String insert(ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		// SQLiteDatabase.insert returns the new row id, or -1 on failure, and it is returned here
		// as a string.
		String id = db.insert(TBL_NAME, null, values) + "";
		db.close();
		return id;
	}

	public Cursor query() {
		SQLiteDatabase db = getWritableDatabase();
		// The cursor is returned open and the caller must close it, as AccountActivity does.
		Cursor c = db.query(TBL_NAME, null, null, null, null, null, "ltime desc");
		return c;
	}

	public Cursor query(String ID) {
		SQLiteDatabase db = getWritableDatabase();
		Cursor c = db.query(TBL_NAME, null, "_id=?", new String[] { ID }, null, null, "ltime desc");
		return c;
	}

	public int queryExits(String ID) {
		SQLiteDatabase db = getReadableDatabase();
		// Number of rows whose uid equals ID; 0 means that account is not saved yet.
		Cursor cursor = db.query(TBL_NAME, null, "uid=?", new String[] { ID }, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	public void delbyuid(String ID) {
		if (db == null || !db.isOpen())
			db = getWritableDatabase();
		db.delete(TBL_NAME, "uid=?", new String[] { ID });
	}

	public void delbyid(String ID) {
		if (db == null || !db.isOpen())
			db = getWritableDatabase();
		db.delete(TBL_NAME, "_id=?", new String[] { ID });
	}

	public void update(String ID, ContentValues cv) {
		SQLiteDatabase db = getWritableDatabase();
		// Matches rows by uid, not by _id like delbyid.
		db.update(TBL_NAME, cv, "uid=?", new String[] { ID });
	}

	@Override
	public void close() {
		if (db != null)
			db.close();
		super.close();
	}
}
