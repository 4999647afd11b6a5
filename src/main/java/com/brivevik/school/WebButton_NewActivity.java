/*
 * Loads the URL from the "url" extra into a WebView with JavaScript on. Back, from the key or the
 * button, opens MainMenuActivity when userst is 2 or 3, otherwise PMainMenuActivity, and finishes
 * this screen.
 */
package com.brivevik.school;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a banner's link (extra "url") in a WebView; back returns to the menu.
 */
public class WebButton_NewActivity extends Activity {
	WebView mWebView;
	School School;
	Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		School = (School) getApplicationContext();
		setContentView(R.layout.webbutton);
		mWebView = (WebView) findViewById(R.id.webbutton_WebView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, followed links load inside this WebView and are not passed to
		// a browser app.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			// The key is consumed, so back never walks the WebView history and always leaves for
			// the menu.
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
