package com.brivevik.school;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Shows the terms of use; back returns to the login screen.
 */
public class TermsActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms);
	}

	public void clickback(View v) {
		finish();
	}
}
