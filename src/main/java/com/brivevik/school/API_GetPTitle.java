/*
 * Asks API_GetMClass for FunGetPTitle, passing 13 and no parameters.
 */
package com.brivevik.school;

import android.content.Context;
import android.os.Handler;

public class API_GetPTitle extends API_GetMClass {
	public API_GetPTitle(Handler h, Context ct) {
		super(h, ct, "FunGetPTitle", 13);
	}
}
