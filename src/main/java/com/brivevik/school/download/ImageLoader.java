package com.brivevik.school.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.brivevik.school.data.ItemUrl;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows cached images in ImageViews, downloading the ones the cache lacks.
 */
public class ImageLoader extends ImageLoader2 {
	Handler handler = new Handler(Looper.getMainLooper());
	// the url each view was last given; a recycled view may show another url by now
	Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public ImageLoader(Context context, String cacheDir) {
		super(context, cacheDir);
	}

	public void DisplayImage(final String url, final ImageView view) {
		if (url == null || url.trim().equals(""))
			return;
		views.put(view, url);
		new Thread() {
			@Override
			public void run() {
				File f = getFile(url);
				if (!f.exists())
					download(url, f);
				final Bitmap bitmap = ItemUrl.decodeFile(f);
				handler.post(new Runnable() {
					public void run() {
						if (bitmap != null && url.equals(views.get(view)))
							view.setImageBitmap(bitmap);
					}
				});
			}
		}.start();
	}
}
