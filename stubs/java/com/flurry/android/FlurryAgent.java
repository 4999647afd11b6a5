// Stand-in for the Flurry analytics service (not served): counts the sessions the screens open and
// close. Only the members the app calls.
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {
	public static int openSessions;

	public static void onStartSession(Context context, String apiKey) {
		openSessions++;
	}

	public static void onEndSession(Context context) {
		openSessions--;
	}
}
