/*
 * Base thread for the module-list requests. run POSTs {"RID": School.MRID} plus the name/value
 * pairs from params to the service function named fun, reads the whole body and passes its "d"
 * object to readdata. readdata copies each List entry's Name into School.ClassNameItem and posts
 * code. The failure paths post 99 when offline, or 100 for a non-200 status, a parse failure or a
 * Status other than "0". Subclasses only supply fun, code and params.
 */
package com.brivevik.school;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches a module's list ({RID, ...} -> List of {ID, Name}) into School.ClassNameItem and answers
 * the module's code. The other module requests extend this one with their function name and code.
 */
public class API_GetMClass extends Thread {

	JSONObject jsonObject;
	JSONObject jsonObject1;
	StringBuilder builder = new StringBuilder();
	private HttpClient httpClient;
	private HttpPost httpPost;
	public HttpParams httpParameters;

	Context context;
	Message msg;
	Handler mHandler;
	Bundle b;
	School school;
	String fun;
	int code;
	String[] params;	// extra request fields, name and value in turn

	public API_GetMClass(Handler h, Context ct) {
		this(h, ct, "FunGetMClass", 3);
	}

	/**
	 * params must alternate name and value. For example, API_GetCTitle passes ("Month", month,
	 * "Type", type), which adds two fields beside RID.
	 */
	protected API_GetMClass(Handler h, Context ct, String fun, int code, String... params) {
		context = ct;
		mHandler = h;
		this.fun = fun;
		this.code = code;
		this.params = params;
		school = (School) context.getApplicationContext();
	}

	@Override
	public void run() {
		// msg and b are fields so that readdata and send, called later on this same thread, fill
		// and post this one message.
		msg = mHandler.obtainMessage();
		b = new Bundle();
		try {
			if (School.detect(context)) {
				httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
				HttpConnectionParams.setSoTimeout(httpParameters, 60000);
				HttpClientParams.setRedirecting(httpParameters, true);
				httpClient = new DefaultHttpClient(httpParameters);
				httpPost = new HttpPost("http://service.example/SchoolService.asmx/" + fun);
				httpPost.setHeader("Content-Type", "application/json; charset=utf-8");
				JSONObject jsobj = new JSONObject();
				jsobj.put("RID", school.MRID);
				// Steps by two while a partner exists. With length 4 the pairs are (0,1) and
				// (2,3); with length 3 the third entry is skipped.
				for (int i = 0; i + 1 < params.length; i += 2)
					jsobj.put(params[i], params[i + 1]);
				HttpEntity entity = new StringEntity(jsobj.toString(), "utf8");
				httpPost.setEntity(entity);
				HttpResponse response = httpClient.execute(httpPost);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// No charset is given, so the reader decodes with the platform default. Lines
					// are joined without separators.
					BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity()
							.getContent()));
					for (String s = reader.readLine(); s != null; s = reader.readLine()) {
						builder.append(s);
					}
					jsonObject = new JSONObject(builder.toString());
					// A body without a "d" object throws here, and the catch below reports 100.
					jsonObject1 = jsonObject.getJSONObject("d");
					readdata();
				} else {
					send(100);
				}
			} else {
				send(99);
			}
		} catch (Exception e) {
			send(100);
		}
	}

	void readdata() {
		try {
			if (jsonObject1.getString("Status").equals("0")) {
				JSONArray list = jsonObject1.getJSONArray("List");
				// Only the names are kept; any other fields of a List entry are dropped, so a
				// row's position is its only link back.
				String[] items = new String[list.length()];
				for (int i = 0; i < items.length; i++) {
					items[i] = list.getJSONObject(i).getString("Name");
				}
				// ClassNameItem is replaced only on success, so after a failure the screens still
				// see the previous list.
				school.ClassNameItem = items;
				send(code);
			} else {
				send(100);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(100);
		}
	}

	void send(int what) {
		b.putInt("msg", what);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}
}
