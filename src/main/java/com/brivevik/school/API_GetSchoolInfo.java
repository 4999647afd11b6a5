/*
 * Asks API_GetMClass for FunGetSchoolInfo, passing 20 and no other parameters.
 */
package com.brivevik.school;

import android.content.Context;
import android.os.Handler;

public class API_GetSchoolInfo extends API_GetMClass {
	public API_GetSchoolInfo(Handler h, Context ct) {
		super(h, ct, "FunGetSchoolInfo", 20);
	}
}
