/*
 * Clears School.logourl on its own thread. When online it GETs the logo endpoint, and on HTTP 200
 * it parses the body as JSON and stores what ItemUrl.ReadJsonObject returns. The message is posted
 * after the try block whatever happened. So being offline, a non-200 status or an exception all
 * leave logourl null and still post 70; the receiver tells them apart only by the field.
 */
package com.brivevik.school;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brivevik.school.data.ItemUrl;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Fetches the service's logo entry into School.logourl (null when there is none), then answers 70.
 */
public class API_GetLogoJson extends Thread {
	private HttpClient httpClient;
	private HttpGet httpget;
	public HttpParams httpParameters;
	Context context;
	Handler mHandler;
	School school;

	public API_GetLogoJson(Handler handler, Context ct) {
		context = ct;
		mHandler = handler;
		school = (School) context.getApplicationContext();
	}

	@Override
	public void run() {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();
		// Cleared before the request so a skipped or failed fetch never leaves an earlier URL in
		// place.
		school.logourl = null;
		try {
			if (School.detect(context)) {
				httpParameters = new BasicHttpParams();
				// Timeouts here are 30 seconds, half of those the POST requests in this package
				// use.
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
				HttpConnectionParams.setSoTimeout(httpParameters, 30000);
				HttpClientParams.setRedirecting(httpParameters, true);
				httpClient = new DefaultHttpClient(httpParameters);
				httpget = new HttpGet("http://service.example/GetLogo.ashx");
				HttpResponse response = httpClient.execute(httpget);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					school.logourl = ItemUrl.ReadJsonObject(new JSONObject(EntityUtils.toString(response.getEntity())));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		b.putInt("msg", 70);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}
}
