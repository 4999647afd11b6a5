package com.brivevik.school;

import android.content.Context;
import android.os.Handler;

import com.brivevik.school.data.ItemUrl;
import com.brivevik.school.download.ImageLoader2;

/**
 * Downloads the logo image to the file the menu reads it from.
 */
public class API_DownloadLogo extends Thread {
	Handler mHandler;
	Context context;
	String url;

	public API_DownloadLogo(Handler handler, Context ct, String logourl) {
		mHandler = handler;
		context = ct;
		url = logourl;
	}

	@Override
	public void run() {
		if (School.detect(context))
			ImageLoader2.download(url, new ItemUrl().getFile(School.LOGO_PATH + School.imagepage, url));
	}
}
