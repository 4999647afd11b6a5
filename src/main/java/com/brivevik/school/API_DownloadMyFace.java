/*
 * Runs on its own thread: fetches the user's photo from School.MPhoto, decodes the stored file
 * into School.MPhotoBitmap, then posts code 51 through reply. The subclass reuses download and
 * reply for the student's photo, so both share the same file naming and message shape.
 */
package com.brivevik.school;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brivevik.school.data.ItemUrl;
import com.brivevik.school.download.ImageLoader2;

import java.io.File;

/**
 * Downloads the user's photo into the image folder and School.MPhotoBitmap, then answers 51.
 * Offline the photo comes from the image folder.
 */
public class API_DownloadMyFace extends Thread {
	Handler mHandler;
	Context context;
	School school;

	public API_DownloadMyFace(Handler handler, Context ct) {
		mHandler = handler;
		context = ct;
		school = (School) context.getApplicationContext();
	}

	@Override
	public void run() {
		school.MPhotoBitmap = ItemUrl.decodeFile(download(school.MPhoto));
		reply(51);
	}

	File download(String url) {
		// The file name is the URL's hashCode, so a given URL always maps to the same file. The
		// file is returned whether or not a download ran, which lets offline runs decode the copy
		// stored earlier.
		File f = new File(school.imagepath + School.imagepage, String.valueOf(url.hashCode()));
		if (!url.equals("") && School.detect(context))
			ImageLoader2.download(url, f);
		return f;
	}

	void reply(int code) {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putInt("msg", code);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}
}
