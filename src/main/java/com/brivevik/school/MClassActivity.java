package com.brivevik.school;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Shows the list a module request stored in School.ClassNameItem under the module's title and goes
 * back to the menu of the user's role. The other module screens extend this one.
 */
public class MClassActivity extends Activity {
	School School;
	Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		School = (School) getApplicationContext();
		setContentView(R.layout.module_list);
		((TextView) findViewById(R.id.module_title)).setText(title());
		((ListView) findViewById(R.id.module_list)).setAdapter(adapter());
	}

	protected String title() {
		return getString(R.string.mbtnstr3);
	}

	protected ListAdapter adapter() {
		return new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, School.ClassNameItem);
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
		if (School.userst == 2 || School.userst == 3)
			intent = new Intent(this, MainMenuActivity.class);
		else
			intent = new Intent(this, PMainMenuActivity.class);
		startActivity(intent);
		finish();
	}
}
