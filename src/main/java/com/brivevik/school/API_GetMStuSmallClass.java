/*
 * Asks API_GetMClass for the FunGetMStuSmallClass list, passing 15 and no parameters.
 */
package com.brivevik.school;

import android.content.Context;
import android.os.Handler;

public class API_GetMStuSmallClass extends API_GetMClass {
	public API_GetMStuSmallClass(Handler h, Context ct) {
		super(h, ct, "FunGetMStuSmallClass", 15);
	}
}
