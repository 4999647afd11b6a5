package com.brivevik.school;

import android.content.Context;
import android.os.Handler;

/**
 * Downloads the student's photo into the image folder, then answers 52.
 */
public class API_DownloadMySFace extends API_DownloadMyFace {

	public API_DownloadMySFace(Handler handler, Context ct) {
		super(handler, ct);
	}

	@Override
	public void run() {
		download(school.SPhoto);
		reply(52);
	}
}
