// Stand-in for the JPush push service (not served): keeps what the app gives it and answers
// setAlias with success (0). Only the members the app calls.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static boolean initialized;
	public static String alias;
	public static boolean resumed;

	public static void init(Context context) {
		initialized = true;
	}

	public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
		alias = newAlias;
		if (callback != null)
			callback.gotResult(0, newAlias, null);
	}

	public static void onResume(Context context) {
		resumed = true;
	}

	public static void onPause(Context context) {
		resumed = false;
	}
}
