/*
 * Settings screen. Each button opens its screen and finishes this one. Back, from the key or the
 * button, opens MainMenuActivity when userst is 2 or 3 and PMainMenuActivity otherwise.
 */
package com.brivevik.school;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

/**
 * Settings: password, push switches and about; back returns to the menu.
 */
public class SettingsActivity extends Activity {
	School School;
	Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast works only because the app's Application class is School.
		School = (School) getApplicationContext();
		setContentView(R.layout.settings);
	}

	public void setAccountClick(View v) {
		open(SetAccountActivity.class);
	}

	public void setNotificationClick(View v) {
		open(SetNotificationActivity.class);
	}

	public void aboutClick(View v) {
		open(AboutActivity.class);
	}

	public void clickback(View v) {
		if (School.userst == 2 || School.userst == 3)
			open(MainMenuActivity.class);
		else
			open(PMainMenuActivity.class);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			clickback(null);
			// Returning true consumes the key, so the default back, which would only finish, is
			// not run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	void open(Class<?> screen) {
		intent = new Intent(this, screen);
		startActivity(intent);
		// Finishing keeps the settings screen off the back stack, so the next screen replaces it.
		finish();
	}
}
