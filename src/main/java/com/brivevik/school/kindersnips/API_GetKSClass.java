/*
 * API_GetMClass call bound to the FunGetKSClass name, passing 26 as its fourth argument.
 */
package com.brivevik.school.kindersnips;

import android.content.Context;
import android.os.Handler;

import com.brivevik.school.API_GetMClass;

public class API_GetKSClass extends API_GetMClass {
	public API_GetKSClass(Handler h, Context ct) {
		super(h, ct, "FunGetKSClass", 26);
	}
}
