/*
 * Asks API_GetMClass for the FunGetMTeacher list, passing 14 and no parameters.
 */
package com.brivevik.school;

import android.content.Context;
import android.os.Handler;

public class API_GetMTeacher extends API_GetMClass {
	public API_GetMTeacher(Handler h, Context ct) {
		super(h, ct, "FunGetMTeacher", 14);
	}
}
