/*
 * Registers a push token on its own thread. When online, it sends one JSON POST with the RID and
 * token given to the constructor to the service's FunGetToken function and logs the HTTP status.
 * Any exception is only printed, and no handler is ever told the outcome.
 */
package com.brivevik.school;

import android.content.Context;
import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * Registers the device's push token for the user with the server; nothing is answered.
 */
public class API_FunGetToken extends Thread {
	private HttpClient httpClient;
	private HttpPost httpPost;
	public HttpParams httpParameters;
	Context context;
	String RID;
	String Token;

	public API_FunGetToken(Context ct, String rid, String token) {
		context = ct;
		RID = rid;
		Token = token;
	}

	@Override
	public void run() {
		try {
			if (School.detect(context)) {
				httpParameters = new BasicHttpParams();
				// The connect and read timeouts are both 60 seconds, so this thread can block up
				// to a minute in each phase before the catch ends it.
				HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
				HttpConnectionParams.setSoTimeout(httpParameters, 60000);
				HttpClientParams.setRedirecting(httpParameters, true);
				httpClient = new DefaultHttpClient(httpParameters);
				httpPost = new HttpPost("http://service.example/SchoolService.asmx/FunGetToken");
				httpPost.setHeader("Content-Type", "application/json; charset=utf-8");
				JSONObject jsobj = new JSONObject();
				jsobj.put("RID", RID);
				jsobj.put("Token", Token);
				// The body is the JSON text encoded as UTF-8, matching the charset named in the
				// Content-Type header.
				HttpEntity entity = new StringEntity(jsobj.toString(), "utf8");
				httpPost.setEntity(entity);
				HttpResponse response = httpClient.execute(httpPost);
				// The response body is never read; the status code is the only trace of success or
				// failure.
				Log.e("API_FunGetToken", "status=" + response.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
