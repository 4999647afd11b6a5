/*
 * Lists the saved accounts from AcountDBHelper as rows, each with a label that logs in as that
 * account and a button that removes it, and switches the current user by running API_Login on its
 * own thread. Results come back to handler as int codes in a bundle: 1 and 51 start face
 * downloads, 52 redraws the list and starts an update check, 60 merges system settings and arms
 * fadeTask, and 99, 100 and 22 report failures. reflash rebuilds the list from the database after
 * every delete and opens LoginActivity when no rows remain. Removing an account also deletes its
 * album folder on disk.
 */
package com.brivevik.school;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.brivevik.school.data.DataMessage_User;
import com.brivevik.school.data.ItemUrl;
import com.brivevik.school.download.ImageLoader2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountActivity extends Activity {
	Context context;
	Cursor cursor;
	LayoutInflater inflater;
	Intent intent;
	View textEntryView;
	AlertDialog.Builder builder;
	LinearLayout LinearLayout_Main;
	Dialog dialog;
	/**
	 * Row count of the last query; reflash sets it and DeleteDialog uses it to tell when the last
	 * account is being removed.
	 */
	int accountcout;
	Button Button_Create;
	/**
	 * Login id and password of the row at cursor position 1, kept so that removing row 0 can log
	 * into the next account; both stay empty when fewer than two rows exist.
	 */
	String id, pwd;
	/**
	 * Parallel lists of login id (column 1) and password (column 3), indexed by cursor position so
	 * each row's click handler can fetch its own credentials.
	 */
	Vector vcid, vcpwd;
	/**
	 * Set true when removing row 0 triggers a login into the next account, false for a plain tap
	 * on a row.
	 */
	boolean willremove;
	School school;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = AccountActivity.this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		inflater = LayoutInflater.from(context);
		school = (School) getApplicationContext();

		setContentView(R.layout.account);

		LinearLayout_Main = (LinearLayout) findViewById(R.id.account_LinearLayout_mainView);
		// Logo loader handed to school.isItemUrl when code 60 merges the button list.
		loader = new ImageLoader2(AccountActivity.this, School.LOGO_PATH);
		Button_Create = (Button) findViewById(R.id.account_Button_add);
		Button_Create.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(AccountActivity.this, LoginOtherActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// Stored on the shared School object before reflash, which reads accounts through
		// school.AcountDBHelper.
		school.AcountDBHelper = new AcountDBHelper(context);
		reflash();
	}

	/**
	 * Deletes the given directory and everything in it.
	 */
	public void clearDataAllCache(String path) {
		// Each child goes through clearCache and then the folder itself is deleted; listFiles
		// gives null for a missing path or a plain file, and then only the final delete runs.
		File f = new File(path);
		File[] file = f.listFiles();
		if (file != null) {
			for (int i = 0; i < file.length; i++) {
				clearCache(file[i].getAbsolutePath());
			}
		}
		clearCache(f.getAbsolutePath());
	}

	public void clearCache(String path) {
		File f = new File(path);
		// Subfolders are emptied before they are deleted, because File.delete removes a directory
		// only when it is empty; plain files are deleted directly and the path itself last.
		if (f.isDirectory()) {
			String[] files = f.list();
			for (int i = 0; i < files.length; i++) {
				File f1 = new File(f.getPath() + "/" + files[i]);
				if (f1.isDirectory()) {
					clearCache(f1.getPath());
					f1.delete();
				} else {
					f1.delete();
				}
			}
		}
		f.delete();
	}

	void reflash() {
		// Resets the fields and the parallel lists first so the positions match the rows of the
		// new query, which is ordered by ltime descending, making row 0 the latest login.
		willremove = false;
		id = pwd = "";
		accountcout = 0;
		LinearLayout_Main.removeAllViews();
		cursor = school.AcountDBHelper.query();
		cursor.moveToFirst();
		vcid = new Vector();
		vcpwd = new Vector();
		while (!cursor.isAfterLast()) {
			// A null _id in column 0 ends the scan, so no view is added for that row or any row
			// after it.
			if (cursor.getString(0) == null)
				break;
			else
				textEntryView = inflater.inflate(R.layout.accountitem, null);
			// Captured as final so the listeners below look up this row's entries; for example the
			// third row uses index 2 of vcid and vcpwd.
			final int tpi = cursor.getPosition();
			TextView mTextView = (TextView) textEntryView.findViewById(R.id.accountitem_TextView_text);
			vcid.addElement(cursor.getString(1).toString());
			vcpwd.addElement(cursor.getString(3).toString());
			// An empty name column falls back to showing the login id.
			if (cursor.getString(2).equals(""))
				mTextView.setText(cursor.getString(1));
			else
				mTextView.setText(cursor.getString(2));
			mTextView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Without a connection, code 99 is posted to handler instead of logging in; it
					// shows a toast and resets array_select.
					if (School.detect(context)) {
						// The progress dialog cannot be cancelled, so it stays up until a handler
						// case dismisses it.
						dialog = ProgressDialog.show(context, getString(R.string.loading), getString(R.string.wait));
						dialog.setCancelable(false);
						willremove = false;
						API_Login = new API_Login(handler, context, vcid.get(tpi).toString(),
								vcpwd.get(tpi).toString(), false);
						API_Login.start();
					} else {
						Message msg = handler.obtainMessage();
						Bundle b = new Bundle();
						b.putInt("msg", 99);
						msg.setData(b);
						handler.sendMessage(msg);
					}
				}
			});
			ImageButton mImageButton = (ImageButton) textEntryView.findViewById(R.id.accountitem_ImageButton_remove);
			// the second account is the one logged in after the first is removed
			if (tpi == 1) {
				id = cursor.getString(1);
				pwd = cursor.getString(3);
			}
			// The delete uses this row's _id, while DeleteDialog reads the uid to find the folder
			// to remove.
			final String mid = cursor.getString(0);
			mImageButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					DeleteDialog(context, mid, tpi);
				}
			});
			LinearLayout_Main.addView(textEntryView);
			cursor.moveToNext();
		}
		// A count of zero sends the user to LoginActivity, since no saved account is left to
		// switch to.
		accountcout = cursor.getCount();
		cursor.close();
		if (accountcout == 0) {
			intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			back();
			break;
		}
		return true;
	}

	public void clickback(View v) {
		back();
	}

	void back() {
		// Resets the shared data path to the album folder of the current MID, then picks the menu
		// by userst: 1 and 4 open PMainMenuActivity, 2 and 3 open MainMenuActivity.
		school.datapath.clear();
		school.array_select = 0;
		school.datapath.add(School.ALBUM_PATH + School.datapage + school.MID + "/");
		switch (school.userst) {
		case 0:
			break;
		case 1:
		case 4:
			intent = new Intent(this, PMainMenuActivity.class);
			break;
		case 2:
		case 3:
			intent = new Intent(this, MainMenuActivity.class);
			break;
		}
		startActivity(intent);
		finish();
	}

	protected void DeleteDialog(Context context, final String mid, final int ti) {
		builder = new AlertDialog.Builder(context);
		builder.setMessage(getString(R.string.confirmtologout));
		builder.setTitle(getString(R.string.warning));
		// Deletion runs on the negative button, which carries the dyes string; the positive
		// button, with the dno string, does nothing.
		builder.setNegativeButton(getString(R.string.dyes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface mdialog, int which) {
				Cursor c = school.AcountDBHelper.query(mid);
				c.moveToFirst();
				// Column 4 holds the uid; it is read before the row is deleted because the album
				// folder is named by it, as ALBUM_PATH + datapage + uid + "/".
				String strID = c.getString(4);
				c.close();
				clearDataAllCache(School.ALBUM_PATH + School.datapage + strID + "/");
				// With one account, it is deleted and reflash finds no rows and opens
				// LoginActivity; with several, deleting row 0 (ti 0, the latest) logs into the
				// saved second account and its result arrives through handler, while any other row
				// is simply deleted and the list redrawn.
				if (accountcout == 1) {
					school.AcountDBHelper.delbyid(mid);
					reflash();
				} else {
					if (ti == 0) {
						school.AcountDBHelper.delbyid(mid);
						dialog = ProgressDialog.show(context, getString(R.string.loading), getString(R.string.wait));
						dialog.setCancelable(false);
						willremove = true;
						API_Login = new API_Login(handler, context, id, pwd, false);
						API_Login.start();
					} else {
						school.AcountDBHelper.delbyid(mid);
						reflash();
					}
				}
			}
		});
		builder.setPositiveButton(getString(R.string.dno), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(AccountActivity.this, DataMessage_User.FlurryKey);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(AccountActivity.this);
	}

	API_Login API_Login;
	ImageLoader2 loader;
	API_DownloadMyFace API_DownloadMyFace;
	API_DownloadMySFace API_DownloadMySFace;
	API_CheckButtonUpdate update;

	int loadst = 0;

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			// Every sender puts its code under the key "msg"; a message with no such key reads as
			// 0, which has no case here.
			int vle = b.getInt("msg");
			switch (vle) {
			case 100:
				// Codes 100 and 22 both end at LoginOtherActivity and differ only in the toast
				// shown.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				school.showToast(context, getString(R.string.loginfailed));
				intent = new Intent(AccountActivity.this, LoginOtherActivity.class);
				startActivity(intent);
				finish();
				break;
			case 99:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				school.showToast(context, getString(R.string.plscnint));
				school.array_select = 0;
				school.removeDataPath(school.array_select + 1);
				break;
			case 52:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				reflash();
				update = new API_CheckButtonUpdate(handler, context);
				update.start();
				break;
			case 51:
				API_DownloadMySFace = new API_DownloadMySFace(handler, context);
				API_DownloadMySFace.start();
				break;
			case 1:
				API_DownloadMyFace = new API_DownloadMyFace(handler, context);
				API_DownloadMyFace.start();
				break;
			case 22:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				school.showToast(context, getString(R.string.error_login));
				intent = new Intent(AccountActivity.this, LoginOtherActivity.class);
				startActivity(intent);
				finish();
				break;
			case 60:
				// When a saved button list exists, each stored ItemUrl is checked against the new
				// list, which stays empty if nothing was fetched; with no saved list, the parsed
				// list and the raw string are stored. Either way the settings are saved and
				// fadeTask starts.
				List<ItemUrl> listurl = new ArrayList<ItemUrl>();
				String httpstr = school.getSystem();
				if (school.MButton != null) {
					if (httpstr != null) {
						try {
							JSONObject jsonObject = new JSONObject(httpstr.toString());
							listurl = ItemUrl.readjson(jsonObject);
							for (int i = 0; i < school.listurl.size(); i++) {
								school.isItemUrl(handler, context, loader, school.listurl.get(i), listurl);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						for (int i = 0; i < school.listurl.size(); i++) {
							school.isItemUrl(handler, context, loader, school.listurl.get(i), listurl);
						}
					}
				} else {
					if (httpstr != null) {
						try {
							JSONObject jsonObject = new JSONObject(httpstr.toString());
							school.listurl = ItemUrl.readjson(jsonObject);
							school.MButton = httpstr;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				school.saveSystem();
				mHandler.post(fadeTask);
				break;
			}
		}
	};

	private Handler mHandler = new Handler();

	/**
	 * First run moves loadst from 0 to 3 and reposts itself after 500 ms; the next run sends code
	 * 61 to handler. loadst is never set back to 0, so any later post sends 61 at once.
	 */
	private Runnable fadeTask = new Runnable() {
		@Override
		public void run() {
			switch (loadst) {
			case 0:
				loadst = 3;
				mHandler.postDelayed(fadeTask, 500);
				break;
			case 3:
				Message msg = handler.obtainMessage();
				Bundle b = new Bundle();
				b.putInt("msg", 61);
				msg.setData(b);
				handler.sendMessage(msg);
				break;
			}
		}
	};
}
