/*
 * Shows the manual login form. The user must switch the terms toggle on and fill in both the
 * account and the password; then a non-cancelable progress dialog appears and API_Login starts
 * with the typed values. The message Handler follows the same chain of codes as the launch screen
 * (1, 51, 52, 60, 61). Failures here close the dialog and report an alert or toast, keeping the
 * user on this screen. After code 60, the loadst Runnable waits 500 ms and sends code 61, which
 * chooses the main menu from school.userst.
 */
package com.brivevik.school;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.brivevik.school.data.DataMessage_User;
import com.brivevik.school.data.ItemUrl;
import com.brivevik.school.download.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	int count = 0;
	/**
	 * Starts at 0 so the first fadeTask run waits. Once loadst reaches 3 it stays there, so any
	 * later run sends code 61 with no delay.
	 */
	int loadst=0;
	int acceptst;
	String name;
	String pwd;
	EditText EditText_Account;
	EditText EditText_Password;
	Context context;
	LayoutInflater inflater;
	Intent intent;
	School school;
	LinearLayout LinearLayout_Main;
	
	Button Button_Login;
	ImageButton ImageButton_Accept;
	View textEntryView;
	ImageLoader2 loader;
	Dialog dialog;
	API_Login API_Login;
	API_DownloadMyFace API_DownloadMyFace;
	API_DownloadMySFace API_DownloadMySFace;
	API_CheckButtonUpdate update;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		inflater = LayoutInflater.from(context);
		school = (School) getApplicationContext();
		setContentView(R.layout.login);
		Button_Login = (Button) findViewById(R.id.login_Button_login);
		EditText_Account = (EditText) findViewById(R.id.login_EditText_uid);
		EditText_Password=(EditText)findViewById(R.id.login_EditText_pwd);
		// Loader on the logo folder, passed to isItemUrl when code 60 is handled.
		loader = new ImageLoader2(this, School.LOGO_PATH);
		
		
		
		
		ImageButton_Accept = (ImageButton) findViewById(R.id.login_ImageButton_accept);
		ImageButton_Accept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// toggles acceptance of the terms
				switch (acceptst) {
				// acceptst flips between 0 and 1 and the switch image follows it; a value of 1 is
				// what lets the login button proceed.
				case 0:
					ImageButton_Accept
							.setBackgroundResource(R.drawable.btn_switch1);
					acceptst = 1;
					break;
				case 1:
					ImageButton_Accept
							.setBackgroundResource(R.drawable.btn_switch0);
					acceptst = 0;
					break;
				}
			}
		});

		Button_Login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (acceptst == 0) {
					school.showalertdilog(context, getString(R.string.warning),
							getString(R.string.pleaseacceptterms),
							getString(R.string.dok));
				} else {
					// Only a zero length is refused, so a field holding only spaces counts as
					// filled in.
					if ((EditText_Account.getText().toString().length() == 0)
							|| (EditText_Password.getText().toString()
									.length() == 0)) {
						school.showalertdilog(context,
								getString(R.string.warning),
								getString(R.string.pleasefilllogin),
								getString(R.string.dok));
					} else {

						dialog = ProgressDialog.show(context,
								getString(R.string.loading),
								getString(R.string.wait));

						// The user cannot cancel the dialog; it is closed only when codes 61, 2,
						// 22, 99 or 100 arrive.
						dialog.setCancelable(false);
						// Starts the login with the typed account and password, and its results
						// return to handler.
						API_Login = new API_Login(handler, context,
								EditText_Account.getText().toString(),
								EditText_Password.getText().toString(),true);
						API_Login.start();
					}
				}
			}
		});
		
		
		
		
	}
	
	

	private Handler mHandler = new Handler();

	/**
	 * Example: the first run changes loadst from 0 to 3 and reposts after 500 ms, and the second
	 * run sends code 61 to handler.
	 */
	private Runnable fadeTask = new Runnable() {
		public void run() {
			Message msg;
			Bundle b;
			
			switch (loadst) {
			case 0:

				loadst = 3;
				mHandler.postDelayed(fadeTask, 500);
				break;
	
			case 3:
				msg = handler.obtainMessage();
				b = new Bundle();
				b.putInt("msg", 61);
				msg.setData(b);
				handler.sendMessage(msg);
				break;
			}
		}
	};	
	
	// Handler
	final Handler handler = new Handler() {

		// Unlike the launch screen, failure codes 2, 22, 99 and 100 close the progress dialog and
		// report the error here, leaving the form open for another try.
		public void handleMessage(Message msg) {

			switch (msg.getData().getInt("msg")) {
			
			case 51:
				
				API_DownloadMySFace = new API_DownloadMySFace(handler,context);
				API_DownloadMySFace.start();
				break;
			case 52:
				update = new API_CheckButtonUpdate(handler, context);
				update.start();
				break;	
			case 60:
				// Handles system data the same way as the launch screen: an existing MButton list
				// is compared entry by entry through isItemUrl. Otherwise, a successfully parsed
				// list and its raw text are stored.
				String httpstr=school.getSystem();
				
				if(school.MButton!=null)
				{
					List<ItemUrl> listurl = new ArrayList<ItemUrl>();
					
					if(httpstr!=null)
					{
						try {
							
							JSONObject jsonObject = new JSONObject(httpstr.toString());
							
							listurl=ItemUrl.readjson(jsonObject);

							for(int i=0;i<school.listurl.size();i++)
							{
								school.isItemUrl(handler,context,loader,school.listurl.get(i),listurl);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					else
					{
						for(int i=0;i<school.listurl.size();i++)
						{
							school.isItemUrl(handler,context,loader,school.listurl.get(i),listurl);
						}
					}
					
				}
				else if(httpstr!=null)
				{
					try {
						
						JSONObject jsonObject = new JSONObject(httpstr.toString());
						school.listurl=ItemUrl.readjson(jsonObject);
						school.MButton = httpstr;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				
				school.saveSystem();
				// Posting without a delay lets fadeTask apply its own 500 ms wait, starting from
				// loadst 0.
				mHandler.post(fadeTask);

				break;	
			case 61:
				
				// The progress dialog is closed before moving on to the menu.
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
				// Codes 1 and 4 lead to PMainMenuActivity, and codes 2 and 3 lead to
				// MainMenuActivity.
				switch (school.userst) {
				case 1:
					intent = new Intent(LoginActivity.this,PMainMenuActivity.class);
					break;

				case 2:
				case 3:
					intent = new Intent(LoginActivity.this,
							MainMenuActivity.class);
					break;
				case 4:
					intent = new Intent(LoginActivity.this,PMainMenuActivity.class);
					break;
				}

				startActivity(intent);
				finish();
				break;

			
			case 1:
				API_DownloadMyFace = new API_DownloadMyFace(handler, context);
				API_DownloadMyFace.start();
				break;

			case 2:
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
				school.showalertdilog(context, getString(R.string.warning),
						getString(R.string.loginfailed), getString(R.string.dok));
				break;
			case 22:
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
				school.showToast(context, getString(R.string.error_login));
				break;

			case 99:

				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
				school.showToast(context, getString(R.string.plscnint));
				break;
			case 100:
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
				school.showalertdilog(context, getString(R.string.warning),
						getString(R.string.cnerror), getString(R.string.dok));
				break;
			}
		}
	};

	/**
	 * Opens the terms screen on top without finishing this activity.
	 */
	public void Termclick(View v) {
		intent = new Intent(LoginActivity.this, TermsActivity.class);
		startActivity(intent);
		
	}

	/**
	 * The Flurry session runs from onStart until onStop.
	 */
	@Override
	protected void onStart(){
		   super.onStart();
		  FlurryAgent.onStartSession(this, DataMessage_User.FlurryKey);
	}
	
	@Override
	protected void onStop(){
		   super.onStop();
		  FlurryAgent.onEndSession(this);
	}
}
