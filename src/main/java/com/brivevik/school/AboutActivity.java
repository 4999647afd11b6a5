/*
 * Shows a fixed web page in a WebView with JavaScript on and caching off, keeps every link inside
 * that view, and returns to SettingsActivity on the back key or the on-screen back button; an
 * analytics session runs between onStart and onStop.
 */
package com.brivevik.school;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.flurry.android.FlurryAgent;
import com.brivevik.school.data.DataMessage_User;

public class AboutActivity extends Activity {
	WebView mWebView1;
	School School;
	Intent intent;
	Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		School = (School) getApplicationContext();
		context = AboutActivity.this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.about);

		mWebView1 = (WebView) findViewById(R.id.news_WebView1);
		mWebView1.getSettings().setJavaScriptEnabled(true);
		// History, form data and cache are wiped and the cache mode is set to no-cache, so each
		// visit fetches the page fresh from the network.
		mWebView1.clearHistory();
		mWebView1.clearFormData();
		mWebView1.clearCache(true);
		mWebView1.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView1.setWebViewClient(new webViewClient());
		mWebView1.loadUrl("http://www.school-app.example/%E8%BD%AF%E4%BB%B6%E4%B8%8B%E8%BD%BD-app-download/%E5%85%B3%E4%BA%8E%E6%88%91%E4%BB%AC-about-us/");
	}

	class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link in the same view and returning true keeps navigation inside this
			// WebView instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * Every key returns true, so other keys are consumed too; BACK leaves for settings rather than
	 * stepping back through page history.
	 */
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
		// Starting SettingsActivity and then finishing removes this screen from the back stack.
		intent = new Intent(this, SettingsActivity.class);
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
