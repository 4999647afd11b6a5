/*
 * SQLite store of notes. Each row keeps a note's FID (unique), its Time and the whole JSON object
 * as received, and reading parses that JSON back into User_comment objects. getInter caches one
 * helper per database name, replacing it when a different Context instance is passed. insert
 * replaces on a duplicate FID. The query methods sort on the time text, newest first, with an
 * optional row limit. setRID should be called before reading, because readNote compares each
 * note's RID against it to set deletability.
 */
package com.brivevik.school;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivevik.school.data.DataBitmap;
import com.brivevik.school.data.User_Information;
import com.brivevik.school.data.User_Information_litter;
import com.brivevik.school.data.User_SendMessage;
import com.brivevik.school.data.User_comment;
import com.brivevik.school.data.User_comment_litter;
import com.brivevik.school.data.User_phiz_litter;
import com.brivevik.school.data.User_tweet;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notes of one user, type and class as the server sent them, one database per name.
 */
public class SQLitNoteManager extends SQLiteOpenHelper {
	private static final String TBL_NAME = "note";
	/**
	 * The unique constraint on fid is what lets insert's REPLACE conflict rule overwrite a stored
	 * note. time is text, so ordering follows string comparison of the server's Time values.
	 */
	private static final String CREATE_TBL = " create table " + TBL_NAME + "(_id "
			+ "integer primary key autoincrement" + ",fid text unique" + // 通知ID
			",time text" + // 发布时间
			",json text" + // 服务器返回的通知
			") ";
	/**
	 * One helper per database name. Access is guarded by the synchronized getInter.
	 */
	private static HashMap<String, SQLitNoteManager> managers = new HashMap<String, SQLitNoteManager>();
	private Context context;
	/**
	 * Until setRID is called, readNote compares note RIDs against this initial value.
	 */
	private String RID = "";

	private SQLitNoteManager(Context c, String name) {
		// Database version 1 with an empty onUpgrade; onCreate builds the table only when the
		// database file does not exist yet.
		super(c, name + ".db", null, 1);
		context = c;
	}

	/** The store of that name, made once per application context. */
	public static synchronized SQLitNoteManager getInter(Context c, String name) {
		SQLitNoteManager m = managers.get(name);
		// Checks Context identity. Callers that always pass the application context reuse one
		// helper per name, while any other Context instance replaces the cached one.
		if (m == null || m.context != c) {
			m = new SQLitNoteManager(c, name);
			managers.put(name, m);
		}
		return m;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TBL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/** The asking user: the notes he wrote are deletable. */
	public void setRID(String rid) {
		RID = rid;
	}

	/** Stores a note of the server's list, replacing the one with the same FID. */
	public void insert(JSONObject note) throws JSONException {
		ContentValues values = new ContentValues();
		// getString throws JSONException when FID or Time is missing, so such a note is not stored
		// and the exception reaches the caller.
		values.put("fid", note.getString("FID"));
		values.put("time", note.getString("Time"));
		values.put("json", note.toString());
		// A REPLACE conflict removes the old row and inserts a new one, so the replaced note also
		// gets a new _id.
		getWritableDatabase().insertWithOnConflict(TBL_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public ArrayList<User_comment> getArrayObjectAll() {
		return query(null);
	}

	/** The newest n notes. */
	public ArrayList<User_comment> getArrayObjectTop(int n) {
		return query(String.valueOf(n));
	}

	ArrayList<User_comment> query(String limit) {
		ArrayList<User_comment> list = new ArrayList<User_comment>();
		// Only the json column is read. A null limit returns every row; "10" returns the ten with
		// the greatest time text.
		Cursor c = getReadableDatabase().query(TBL_NAME, new String[] { "json" }, null, null, null, null,
				"time desc", limit);
		try {
			while (c.moveToNext()) {
				// A JSONException on any row ends the loop, and the notes parsed so far are still
				// returned; finally always closes the cursor.
				list.add(readNote(new JSONObject(c.getString(0))));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return list;
	}

	User_comment readNote(JSONObject o) throws JSONException {
		User_comment note = new User_comment();
		// Keys read with getString, getInt, getBoolean or getJSONArray must be present, or the
		// JSONException ends this note's parsing. The Pictures, Faces and Comments arrays may be
		// empty but must exist.
		note.setFID(o.getString("FID"));

		User_Information user = new User_Information();
		user.setName(o.getString("UserName"));
		user.setNameS(o.getString("UserNameS"));
		user.setUserCallcn(o.getString("UserCallcn"));
		user.setUserCallen(o.getString("UserCallen"));
		DataBitmap photo = new DataBitmap();
		photo.setUrl(o.getString("SmallPhoto"));
		photo.setUrl_Show(o.getString("BigPhoto"));
		user.setUser_Image(photo);
		user.setTime(o.getString("Time"));
		note.setNotUser(user);

		User_tweet tweet = new User_tweet();
		tweet.setTweetString(o.getString("Text"));
		tweet.setTime(o.getString("Time"));
		JSONArray pictures = o.getJSONArray("Pictures");
		for (int i = 0; i < pictures.length(); i++) {
			DataBitmap picture = new DataBitmap();
			picture.setUrl(pictures.getJSONObject(i).getString("Small"));
			picture.setUrl_Show(pictures.getJSONObject(i).getString("Big"));
			tweet.getTweet_Image().add(picture);
		}
		// VideoPicture is read only when Video is non-empty; otherwise the tweet gets no video
		// fields.
		if (!o.getString("Video").equals("")) {
			DataBitmap video = new DataBitmap();
			video.setUrl(o.getString("VideoPicture"));
			tweet.setTweet_VideoBit(video);
			tweet.setTweet_Video_Url(o.getString("Video"));
		}
		User_SendMessage message = new User_SendMessage();
		// The sender is read from the same top-level object with readUser, so the note's own RID,
		// UserName, SmallPhoto and Time also describe its author.
		message.setUser(readUser(o));
		message.setUser_tweet(tweet);
		note.setUser_SendMessage(message);

		note.setShowNumb(o.getInt("ShowNumb"));
		note.setPhizNumb(o.getInt("PhizNumb"));
		note.setCommentNumb(o.getInt("CommentNumb"));
		note.setCollect(o.getBoolean("Collect"));
		// Deletable exactly when the note's RID equals the one passed to setRID.
		note.setDeleteable(o.getString("RID").equals(RID));

		JSONArray faces = o.getJSONArray("Faces");
		for (int i = 0; i < faces.length(); i++) {
			User_phiz_litter face = new User_phiz_litter();
			face.setUser(readUser(faces.getJSONObject(i)));
			face.setPhiz(faces.getJSONObject(i).getInt("Face"));
			face.setTime(faces.getJSONObject(i).getString("Time"));
			note.addNotUser_tweets_phizArray(face);
		}
		JSONArray comments = o.getJSONArray("Comments");
		for (int i = 0; i < comments.length(); i++) {
			User_comment_litter comment = new User_comment_litter();
			comment.setNotUser(readUser(comments.getJSONObject(i)));
			comment.setCommentText(comments.getJSONObject(i).getString("Text"));
			comment.setCommentTime(comments.getJSONObject(i).getString("Time"));
			note.addNotUser_tweetsArray(comment);
		}
		return note;
	}

	/** The writer of a note, face or comment. */
	User_Information_litter readUser(JSONObject o) throws JSONException {
		User_Information_litter user = new User_Information_litter();
		user.setRID(o.getString("RID"));
		user.setName(o.getString("UserName"));
		// optString yields an empty string when a key is absent, so faces and comments may omit
		// these fields. RID, UserName, SmallPhoto and Time are still required.
		user.setNameS(o.optString("UserNameS"));
		user.setUserCallcn(o.optString("UserCallcn"));
		user.setUserCallen(o.optString("UserCallen"));
		user.setUser_ImageSmall(o.getString("SmallPhoto"));
		user.setUser_ImageBig(o.optString("BigPhoto"));
		user.setTime(o.getString("Time"));
		return user;
	}
}
