package com.brivevik.school;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.school.SchoolServer;

/** Base of the app's tests: every test talks to a freshly seeded school stand-in. */
@RunWith(SchoolTestRunner.class)
public abstract class AppTest {

	@Before
	public void resetServer() {
		SchoolServer.reset();
	}

	protected static School app() {
		return (School) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper (and its clock, 10 ms a step) until cond holds; fails after 20 s. */
	protected static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (cond.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until screen a starts another one and returns its intent. */
	protected static Intent started(Activity a) {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Waits until screen a starts another one, then creates, starts and returns that screen. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity a) {
		Intent intent = started(a);
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Accepts the terms, fills in the account on the login screen and taps login. */
	protected static LoginActivity typeLogin(String uid, String pwd) {
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		a.findViewById(R.id.login_ImageButton_accept).performClick();
		((EditText) a.findViewById(R.id.login_EditText_uid)).setText(uid);
		((EditText) a.findViewById(R.id.login_EditText_pwd)).setText(pwd);
		a.findViewById(R.id.login_Button_login).performClick();
		return a;
	}

	/** Logs in on the login screen as a user does and returns the menu it opens. */
	protected static <T extends Activity> T login(String uid, String pwd) {
		return next(typeLogin(uid, pwd));
	}

	/** Takes the device off the network for the rest of the test. */
	protected static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** The message of the alert shown last, or null. */
	protected static String alertMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	/** Taps the control labelled with the string label. */
	static void tap(Activity a, int label) {
		String text = a.getString(label);
		ArrayList<View> found = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found)
			if (((TextView) v).getText().toString().equals(text)) {
				v.performClick();
				return;
			}
		fail("no control " + text);
	}
}
