/*
 * Gives access to the MessageSaveSQlit message table for one owner. Every count and insert is
 * scoped to the owner string fixed at construction. Counts run a query and read the cursor's size,
 * while insert writes one row per chat entry, copying its getters into the matching columns.
 */
package com.brivevik.school;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivevik.school.data.MessageSaveSQlit;
import com.brivevik.school.data.User_comment_chat;

import java.util.ArrayList;

/**
 * The stored messages of one conversation (owner: a class or a person).
 */
public class SQLitManager {
	private SQLiteDatabase db;
	private String owner;

	public SQLitManager(Context context, String owner) {
		this.owner = owner;
		db = new MessageSaveSQlit(context).getWritableDatabase();
	}

	public int getCout() {
		return count("owner=?", new String[] { owner });
	}

	/** How many messages of the conversation have value in column. */
	public int queryExits(String column, String value) {
		// column is pasted into the selection text, while owner and value are bound as arguments.
		// For example, column "MessageID" yields "owner=? and MessageID=?".
		return count("owner=? and " + column + "=?", new String[] { owner, value });
	}

	private int count(String where, String[] args) {
		// Counts by fetching every matching row with all columns and reading getCount; the cursor
		// is closed before returning.
		Cursor c = db.query(MessageSaveSQlit.TBL_NAME, null, where, args, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/**
	 * Rows are added exactly as given, each tagged with this manager's owner. Nothing here checks
	 * for an existing MessageID, and there is no surrounding transaction.
	 */
	public void insert(ArrayList<User_comment_chat> list) {
		for (User_comment_chat m : list) {
			ContentValues v = new ContentValues();
			v.put("owner", owner);
			v.put("MessageID", m.getMID());
			v.put("BeforeMessageID", m.getBeforeMID());
			v.put("PersonID", m.getFID());
			v.put("Type", m.getType());
			v.put("UserName", m.getName());
			v.put("UserNameS", m.getNameS());
			v.put("UserCallcn", m.getUserCallcn());
			v.put("UserCallen", m.getUserCallen());
			v.put("BigPicture", m.getUser_ImageBig());
			v.put("SmallPicture", m.getUser_ImageSmall());
			v.put("MessageTime", m.getCommentTime());
			v.put("Message", m.getCommentText());
			v.put("Picture", m.getImageSmallUrl());
			v.put("PictureBig", m.getImageBigUrl());
			v.put("Video", m.getVideoUrl());
			v.put("VideoPicture", m.getVideoImageUrl());
			v.put("YinPinUrl", m.getYinPinUrl());
			db.insert(MessageSaveSQlit.TBL_NAME, null, v);
		}
	}
}
