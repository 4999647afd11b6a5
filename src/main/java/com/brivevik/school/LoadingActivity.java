/*
 * Runs the launch screen: it prepares the storage folders, measures the emoji bitmap, records the
 * device's ANDROID_ID and the app version on the shared School application object, writes two
 * default images on background threads, and loads the first saved account. A Runnable driven by
 * the loadst field then either opens LoginActivity or starts an automatic login. The logo, login,
 * face and button-update workers all receive the same Handler, which dispatches on the integer
 * stored under "msg" in each message's Bundle. Error codes send the user to LoginActivity, and
 * code 61 picks the main menu from school.userst.
 */
package com.brivevik.school;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.flurry.android.FlurryAgent;
import com.brivevik.school.data.DataMessage_User;
import com.brivevik.school.data.ItemUrl;
import com.brivevik.school.download.ImageLoader2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends Activity {
	int count = 0;
	int acceptst;
	/**
	 * Step of the fadeTask state machine: 0 at start, 1 after the first delay, 2 once the login
	 * has been handed off (no case handles 2, so later runs do nothing), and 3 after message 60
	 * has processed the system data.
	 */
	int loadst;
	Context context;
	LayoutInflater inflater;
	Intent intent;
	School school;
	LinearLayout LinearLayout_Main;
	Button Button_Login;
	ImageButton ImageButton_Accept;
	View textEntryView;
	Dialog dialog;
	API_Login API_Login;
	API_DownloadMyFace API_DownloadMyFace;
	API_DownloadMySFace API_DownloadMySFace;
	API_CheckButtonUpdate update;
	API_GetLogoJson API_GetLogoJson;
	Cursor cursor;
	File dirfile;
	ImageLoader2 loader;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		
		// Keeps the display awake while this screen is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		inflater = LayoutInflater.from(context);
		school = (School) getApplicationContext();
		setContentView(R.layout.loading);

		dirfile = new File(School.ALBUM_PATH);
		//measure the emoji size
		Bitmap emoji;
		// Only the decoded size is needed here: the width and height go into EmoticonUtil's static
		// fields, then the bitmap is recycled at once.
		emoji = BitmapFactory.decodeResource(context.getResources(),R.drawable.emoji_1f60a);
		EmoticonUtil.emojiw=emoji.getWidth();
		EmoticonUtil.emojih=emoji.getHeight();
		emoji.recycle();
		System.gc();
		
		// The album folder must exist before the SaveBitmap threads started below write into it.
		if (!dirfile.exists()) {
			dirfile.mkdirs();
		}

		
		File dirfile2;
		
		dirfile2 = new File(School.LOGO_PATH);

		if (!dirfile2.exists()) {
			dirfile2.mkdirs();
		}

		// This loader uses the logo folder just created, and the same loader is passed to the logo
		// and item-url downloads run from the message Handler.
		loader = new ImageLoader2(this, School.LOGO_PATH);

		//set device information
		try {
			// The field named IMEI receives the Settings.Secure.ANDROID_ID value, not a value read
			// from the phone hardware.
			school.IMEI = "";

			school.IMEI = Settings.Secure.getString(school.getContentResolver(),
			Settings.Secure.ANDROID_ID);

			System.out.println("School.IMEI=" + school.IMEI);
			// If the package lookup throws NameNotFoundException, the empty catch leaves
			// VersionName unchanged; IMEI has already been set by then.
			PackageInfo pinfo = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_CONFIGURATIONS);
			school.VersionName = pinfo.versionName;
			Log.e("School.VersionName", ":" + school.VersionName);
		} catch (PackageManager.NameNotFoundException e1) {
		}

		 Bitmap
		 image1=BitmapFactory.decodeResource(this.getResources(),R.drawable.empty_photo);
		 Bitmap
		 image2=BitmapFactory.decodeResource(this.getResources(),R.drawable.default_th);
		 
		 
		// Each image is saved as a PNG on its own thread, and SaveBitmap skips any file that
		// already exists, so later launches do not rewrite these files.
		new SaveBitmap(image2, "default_th.png").start();
		new SaveBitmap(image1, "empty_photo.png").start();
		
		// Credentials start empty so that, when no account is stored, fadeTask sees empty strings
		// and opens LoginActivity.
		school.UID = "";
		school.MPWD="";
		
		school.AcountDBHelper = new AcountDBHelper(context);
		cursor = school.AcountDBHelper.query();

		int tpi;
		cursor.moveToFirst();

		// the first stored account is used for the automatic login
		while ((cursor.isAfterLast() == false)
				&& (cursor.getString(0) != null)) {
			textEntryView = inflater.inflate(R.layout.accountitem, null);
			tpi = cursor.getPosition();
			if (tpi == 0) {
				school.UID = cursor.getString(1);
				school.MPWD = cursor.getString(3);
				school.MID = cursor.getString(4);
				
			} 

			cursor.moveToNext();
		}

		cursor.close();
		
		
		// The logo worker receives handler, so its results arrive in handleMessage.
		API_GetLogoJson = new API_GetLogoJson(handler, context);
		API_GetLogoJson.start();

	
		// Starts the state machine right away, with loadst at 0.
		mHandler.post(fadeTask);
	}

	private Handler mHandler = new Handler();

	/**
	 * Example: with a saved UID and MPWD, run 1 sets loadst to 1 and reposts after 500 ms, then
	 * run 2 starts API_Login and sets loadst to 2. Without credentials the first wait is 2000 ms,
	 * and then LoginActivity opens. After message 60 sets loadst to 3, the next run sends message
	 * 61 to handler.
	 */
	private Runnable fadeTask = new Runnable() {
		public void run() {
			Message msg;
			Bundle b;
			
			switch (loadst) {
			case 0:
				loadst = 1;

				if (school.UID.equals("") || school.MPWD.equals("")) {
					mHandler.postDelayed(fadeTask, 2000);
				} else {
					mHandler.postDelayed(fadeTask, 500);
				}

				break;

			case 1:

				if (school.UID.equals("") || school.MPWD.equals("")) {
					loadst = 2;
					intent = new Intent(LoadingActivity.this,
							LoginActivity.class);
					startActivity(intent);
					finish();
					
				} else {
					// Automatic login with the stored credentials; its outcome comes back to
					// handler as a message code.
					API_Login = new API_Login(handler, context, school.UID,
							school.MPWD, true);
					API_Login.start();
					loadst = 2;
				}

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

		// Chains the startup steps. Code 1 starts the face download, 51 starts the second face
		// download, 52 starts the button-update check and 60 processes the system data. Codes 2,
		// 22, 99 and 100 show a toast and fall back to LoginActivity.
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
				// When a button list (MButton) already exists, isItemUrl checks each entry of
				// school.listurl against the newly parsed list, or against an empty list when
				// httpstr is null. In this branch school.listurl and MButton are not replaced.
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
				
				// saveSystem runs whether or not the parsing succeeded.
				school.saveSystem();
				
				// Setting loadst to 3 makes fadeTask send code 61 after 2000 ms.
				loadst=3;
				mHandler.postDelayed(fadeTask, 2000);
				break;
			case 61:
				
				
				
					// Codes 1 and 4 open PMainMenuActivity, and codes 2 and 3 open
					// MainMenuActivity.
					switch (school.userst) {
					case 1:
						intent = new Intent(LoadingActivity.this,PMainMenuActivity.class);
						break;

					case 2:
					case 3:
						intent = new Intent(LoadingActivity.this,
								MainMenuActivity.class);
						break;
					case 4:
						intent = new Intent(LoadingActivity.this,PMainMenuActivity.class);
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
				school.showToast(context, getString(R.string.loginfailed));
				intent = new Intent(LoadingActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();

				break;

			case 22:
				school.showToast(context, getString(R.string.error_login));
				intent = new Intent(LoadingActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();

				break;

			
			case 70:
				System.out.println("School.logourl="+school.logourl);
				// The logo download runs only when school.logourl has been set, and it reuses the
				// shared loader and LOGO_PATH.
				if(school.logourl!=null)
				{
					school.logourl.DowdLoadLogoFile(handler, context, School.LOGO_PATH,loader);
				}
				
				break;
			case 99:

				school.showToast(context, getString(R.string.plscnint));
				intent = new Intent(LoadingActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();

				break;
			case 100:
				school.showToast(context, getString(R.string.loginfailed));
				intent = new Intent(LoadingActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();

				break;
			}
		}
	};

	
	/**
	 * Writes one bitmap as a PNG into ALBUM_PATH on a background thread, and only when no file of
	 * that name exists yet.
	 */
	class SaveBitmap extends Thread {
		private Bitmap bitmap;
		private String name;

		public SaveBitmap(Bitmap img, String str) {
			bitmap = img;
			name = str;
		}

		public void run() {
			File f = new File(School.ALBUM_PATH, name);
			System.out.println("path="+f.getAbsolutePath());
			if (!f.exists()) {
				try {
					// A failed createNewFile is only logged and opening the stream is still tried.
					// If opening the stream fails, the thread returns without writing.
					f.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}

				FileOutputStream fOut = null;
				try {
					fOut = new FileOutputStream(f);
				} catch (FileNotFoundException e) {

					e.printStackTrace();
					return;
				}

				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				// Flush and close are tried separately, so a flush failure still lets close run.
				try {
					fOut.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		}

	}

	/**
	 * Returns true for every key, so the back key and all other keys are consumed and cannot leave
	 * this screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			return true;

		}

		return true;
	}

	/**
	 * The Flurry session opened here is closed in onStop, so it covers the time the activity is
	 * visible.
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
	
	/**
	 * JPush gets resume and pause calls that match this activity's own.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(context);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(context);
	}
}
