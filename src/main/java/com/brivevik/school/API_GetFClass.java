/*
 * Fetches the FunGetFClass list through API_GetMClass and answers code 12.
 */
package com.brivevik.school;

import android.content.Context;
import android.os.Handler;

public class API_GetFClass extends API_GetMClass {
	public API_GetFClass(Handler h, Context ct) {
		super(h, ct, "FunGetFClass", 12);
	}
}
