/*
 * Fetches the FunGetCClass list through API_GetMClass and answers code 10.
 */
package com.brivevik.school;

import android.content.Context;
import android.os.Handler;

public class API_GetCClass extends API_GetMClass {
	public API_GetCClass(Handler h, Context ct) {
		super(h, ct, "FunGetCClass", 10);
	}
}
