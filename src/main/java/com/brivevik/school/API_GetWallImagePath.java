/*
 * Asks API_GetMClass for FunGetWallImagePath, passing 7 and no other parameters.
 */
package com.brivevik.school;

import android.content.Context;
import android.os.Handler;

public class API_GetWallImagePath extends API_GetMClass {
	public API_GetWallImagePath(Handler h, Context ct) {
		super(h, ct, "FunGetWallImagePath", 7);
	}
}
