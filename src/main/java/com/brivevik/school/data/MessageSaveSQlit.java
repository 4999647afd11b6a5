/*
 * SQLite helper for message.db at schema version 1, creating the single message table on first
 * open.
 */
package com.brivevik.school.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of chat messages; "owner" tells whose conversation a message belongs to.
 */
public class MessageSaveSQlit extends SQLiteOpenHelper {
	public static final String TBL_NAME = "message";

	public MessageSaveSQlit(Context context) {
		super(context, "message.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Message and picture IDs are integers, while times and media locations are stored as
		// text. The owner column separates conversations that share this one table.
		db.execSQL("create table " + TBL_NAME + "(_id integer primary key autoincrement, owner text,"
				+ " MessageID integer, BeforeMessageID integer, PersonID integer, Type integer, UserName text,"
				+ " UserNameS text, UserCallcn text, UserCallen text, BigPicture text, SmallPicture text,"
				+ " MessageTime text, Message text, Picture text, PictureBig text, Video text,"
				+ " VideoPicture text, YinPinUrl text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
