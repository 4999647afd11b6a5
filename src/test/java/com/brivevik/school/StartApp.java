package com.brivevik.school;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start example (not part of the test run): starts the app's LoadingActivity under
 * Robolectric against the school stand-in, runs the splash and prints the screen reached.
 * mvn -q test -Dtest=StartApp -Dmaven.test.redirectTestOutputToFile=false
 */
public class StartApp extends AppTest {

	@Test
	public void start() {
		Activity splash = Robolectric.setupActivity(LoadingActivity.class);
		Activity screen = next(splash);
		StringBuilder out = new StringBuilder("\n== Screen reached: " + screen.getClass().getSimpleName() + "\n");
		texts(screen.getWindow().getDecorView(), out);
		System.out.println(out);
	}

	static void texts(View v, StringBuilder out) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			TextView t = (TextView) v;
			CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
			if (s != null && s.length() > 0)
				out.append("  ").append(v.getClass().getSimpleName()).append(": ").append(s).append('\n');
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
	}
}
