package com.brivevik.school.download;

import android.content.Context;

import com.brivevik.school.School;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Downloads images into a cache folder, cacheDir + School.imagepage, one file per url named by
 * the url's hashCode (as ItemUrl.getFile names it).
 */
public class ImageLoader2 {
	Context context;
	String cacheDir;

	public ImageLoader2(Context context, String cacheDir) {
		this.context = context;
		this.cacheDir = cacheDir + School.imagepage;
		new File(this.cacheDir).mkdirs();
	}

	public File getFile(String url) {
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	/** Downloads the image in the background unless it is cached already. */
	public void DisplayImage(final String url) {
		new Thread() {
			@Override
			public void run() {
				File f = getFile(url);
				if (!f.exists())
					download(url, f);
			}
		}.start();
	}

	/** Stores what url answers in f; false when the download failed. */
	public static boolean download(String url, File f) {
		try {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpResponse response = httpClient.execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
				return false;
			f.getParentFile().mkdirs();
			File tmp = new File(f.getPath() + ".tmp");
			InputStream in = response.getEntity().getContent();
			FileOutputStream out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			for (int n = in.read(buffer); n > 0; n = in.read(buffer))
				out.write(buffer, 0, n);
			out.close();
			in.close();
			return tmp.renameTo(f);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
