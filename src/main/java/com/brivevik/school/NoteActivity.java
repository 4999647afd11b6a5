/*
 * Note list screen. onCreate builds the header user from School.MName and School.userst and binds
 * NoteAdapter to the PullDownView. It then starts API_GetSchooleNote when online, or loads
 * straight from the database when not. Every message the handler receives ends in reload, which
 * reads the newest ten notes from School.SQLitNoteManager into School.User_message. The list
 * therefore always shows the local store, and the fetch only refreshes that store. A picked cover
 * picture is copied over the cover file and the list is redrawn. Back navigation goes to the menu
 * of the user's role.
 */
package com.brivevik.school;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.brivevik.school.data.DataMessage_User;
import com.brivevik.school.data.USER_Jurisdiction;
import com.brivevik.school.data.User_Information;
import com.brivevik.school.download.ImageLoader;
import com.brivevik.school.note.NoteAdapter;
import com.brivevik.school.widget.PullDownView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 通知一覧 (School.stye): the user's header with the cover, then the notes of School.User_message.
 */
public class NoteActivity extends Activity {
	/**
	 * Request code that onActivityResult uses to recognise the picker's answer.
	 */
	static final int PHOTO_PICKED = 3021;
	/** The cover picture of the user's header. */
	public static File mCurrentPhotoFile2;
	public PullDownView mPullDownView;
	/**
	 * Set true while a fetch thread is out; the handler sets it back to false once that thread
	 * answers.
	 */
	public boolean isRefreshing = false;
	/** 0 when idle; NoteAdapter's refresh button runs only while it is neither 1 nor 2. */
	public int PullDown_page = 0;
	public ImageLoader loader;
	School School;
	Context context;
	Intent intent;
	NoteAdapter adapter;
	API_GetSchooleNote API_GetSchooleNote;

	/**
	 * Built in a field initializer while the activity is constructed, so handleMessage runs on the
	 * UI thread and may touch the adapter.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 99 shows a toast and 100 an alert dialog; other codes, such as 15 on success, show
			// nothing before the reload.
			switch (msg.getData().getInt("msg")) {
			case 99:
				School.showToast(context, getString(R.string.plscnint));
				break;
			case 100:
				School.showalertdilog(context, getString(R.string.warning),
						getString(R.string.cnerror), getString(R.string.dok));
				break;
			}
			// 15, 99 and 100 alike: show what the local database holds
			reload();
			isRefreshing = false;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		School = (School) getApplicationContext();
		context = this;
		setContentView(R.layout.note);
		// Reassigned on each onCreate to the file "cover" in the image folder; onActivityResult
		// overwrites this file.
		mCurrentPhotoFile2 = new File(School.imagepath, "cover");
		loader = new ImageLoader(context, School.imagepath);
		mPullDownView = (PullDownView) findViewById(R.id.note_list);

		User_Information user = new User_Information();
		user.setName(School.MName);
		// A userst other than 1, 2 or 3 leaves the jurisdiction unset.
		if (School.userst == 1) {
			user.setJurisdiction(USER_Jurisdiction.Parents);
		} else if (School.userst == 2) {
			user.setJurisdiction(USER_Jurisdiction.Teacher);
		} else if (School.userst == 3) {
			user.setJurisdiction(USER_Jurisdiction.Principal);
		}
		adapter = new NoteAdapter(context, user, School.User_message);
		mPullDownView.setAdapter(adapter);

		// Either branch ends in reload: directly when offline, or through the handler once the
		// fetch thread answers.
		if (School.detect(context)) {
			isRefreshing = true;
			Refreshing();
		} else {
			reload();
		}
	}

	/** Fetches the newest notes of the type; the handler shows them. */
	public void Refreshing() {
		// A new thread is made on each call, since a Thread can be started only once.
		API_GetSchooleNote = new API_GetSchooleNote(handler, context);
		API_GetSchooleNote.start();
	}

	void reload() {
		// Replaces the shared School.User_message with the newest ten stored notes, then hands the
		// same list to the adapter.
		School.User_message = School.SQLitNoteManager.getArrayObjectTop(10);
		adapter.setList(School.User_message);
		adapter.notifyDataSetChanged();
	}

	/** Picks a picture for the cover. */
	public void doPickPhotoAction() {
		intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_PICKED);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results without a content URI are ignored.
		if (requestCode == PHOTO_PICKED && resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				FileOutputStream out = new FileOutputStream(mCurrentPhotoFile2);
				byte[] buffer = new byte[4096];
				int n;
				// Copies in 4096-byte chunks until read returns -1 or 0.
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The list is redrawn even when the copy failed partway.
			adapter.notifyDataSetChanged();
		}
	}

	public void clickback(View v) {
		back();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so all key events are consumed here and only back has an
		// effect.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			back();
			break;
		}
		return true;
	}

	void back() {
		// Staff roles 2 and 3 go to MainMenuActivity; any other role goes to the parents' menu.
		if (School.userst == 2 || School.userst == 3) {
			intent = new Intent(this, MainMenuActivity.class);
		} else {
			intent = new Intent(this, PMainMenuActivity.class);
		}
		startActivity(intent);
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, DataMessage_User.FlurryKey);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
