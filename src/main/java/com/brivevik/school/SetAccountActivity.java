/*
 * Lets the user change the account password. doneClick checks the three fields in order: none is
 * empty, the old password equals School.MPWD, and the new password equals the repeat. Only then
 * does it show a blocking progress dialog and start API_ChangePWD with this activity's handler.
 * The handler reads an int "msg" from the message bundle and closes the dialog. On code 1 it saves
 * the new password in memory and in the database. Every exit path opens SettingsActivity and
 * finishes this screen.
 */
package com.brivevik.school;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.brivevik.school.data.DataMessage_User;

public class SetAccountActivity extends Activity {
	Intent intent;
	Context context;
	EditText oldPassword;
	EditText newPassword;
	EditText rePassword;
	String pwd;
	Dialog dialog;
	API_ChangePWD API_ChangePWD;
	School School;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setaccount);

		context = this;

		TextView textView = (TextView) findViewById(R.id.textView1);
		oldPassword = (EditText) findViewById(R.id.oldpassword);
		newPassword = (EditText) findViewById(R.id.newpassword);
		rePassword = (EditText) findViewById(R.id.repassword);
		School = (School) getApplication();
		// A new helper replaces the one on the shared application object each time this screen is
		// created; the handler's success branch writes through it.
		School.AcountDBHelper = new AcountDBHelper(context);
	}

	public void doneClick(View view) {

		String spwd = oldPassword.getText().toString();
		String npwd = newPassword.getText().toString();
		String rpwd = rePassword.getText().toString();
		// Only the first failing check shows an alert, because the checks are nested; a blank
		// field is reported before a wrong old password.
		if (spwd.equals("") || npwd.equals("") || rpwd.equals("")) {
			School.showalertdilog(context, getString(R.string.warning),
					getString(R.string.notnull), getString(R.string.dok));
		} else {
			// The old password is compared with the copy held on School, so this check needs no
			// request.
			if (!spwd.equals(School.MPWD)) {
				School.showalertdilog(
						context,
						getString(R.string.warning),
						getString(R.string.oldpassword)
								+ getString(R.string.ncorrect),
						getString(R.string.dok));
			} else {
				if (!npwd.equals(rpwd)) {
					School.showalertdilog(context,
							getString(R.string.warning), getString(R.string.twopwd),
							getString(R.string.dok));
				} else {
					// The new password is kept in a field because the handler runs later and
					// writes this value on success.
					pwd = rpwd;
					dialog = ProgressDialog.show(context,
							getString(R.string.loading), getString(R.string.wait));
					// Nothing here dismisses the dialog except handler codes 1, 99 and 100; any
					// other code leaves it showing.
					dialog.setCancelable(false);
					API_ChangePWD = new API_ChangePWD(handler, context, rpwd);
					API_ChangePWD.start();
				}
			}
		}

	}

	public void clickback(View view) {
		back();
	}

	@Override
	public void onBackPressed() {
		back();
		// back() already starts SettingsActivity and finishes, and the default back handling then
		// also runs.
		super.onBackPressed();
	}

	void back() {
		intent = new Intent(SetAccountActivity.this, SettingsActivity.class);
		startActivity(intent);
		finish();
	}

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			int type = data.getInt("msg");
			switch (type) {
			case 1:
				// The stored password changes only on code 1, so a failed request leaves MPWD and
				// the row for School.MID as they were.
				School.MPWD = pwd;
				ContentValues cv = new ContentValues();
				cv.put("pwd", pwd);
				School.AcountDBHelper.update(School.MID, cv);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				School.showToast(context, getString(R.string.succseed));
				intent = new Intent(SetAccountActivity.this, SettingsActivity.class);
				startActivity(intent);
				finish();
				break;
			// Codes 99 and 100 only close the dialog and report; the user stays on the form and
			// can retry.
			case 99:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				School.showToast(context, getString(R.string.plscnint));
				break;
			case 100:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				School.showalertdilog(context, getString(R.string.warning),
					getString(R.string.cnerror), getString(R.string.dok));
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Starts an analytics session with the shared key, paired with the end in onStop.
		FlurryAgent.onStartSession(this, DataMessage_User.FlurryKey);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
