/*
 * Opens a writable database through MessageSaveSQlit on construction; close releases it through
 * that helper.
 */
package com.brivevik.school.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class MessageSaveManager {
	private MessageSaveSQlit mSQlit;
	private SQLiteDatabase db;
	public MessageSaveManager(Context context)
	{
		mSQlit = new MessageSaveSQlit(context);
		db = mSQlit.getWritableDatabase();
	}

	public void close()
	{
		mSQlit.close();
	}
	
}
