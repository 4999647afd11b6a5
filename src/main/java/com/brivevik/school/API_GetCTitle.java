package com.brivevik.school;

import android.content.Context;
import android.os.Handler;

/** The calendar entries of one month ("yyyy-MM"). */
public class API_GetCTitle extends API_GetMClass {
	public API_GetCTitle(Handler h, Context ct, String month, int type) {
		super(h, ct, "FunGetCTitle", 11, "Month", month, "Type", String.valueOf(type));
	}
}
