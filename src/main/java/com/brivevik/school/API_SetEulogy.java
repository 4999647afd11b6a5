/*
 * Posts the given ID and integer, together with the logged-in user's school.MRID, as JSON to
 * FunSchooleEulogy on a background thread. It reports to the caller's Handler under "msg". run
 * checks connectivity, sends the request and collects the reply, then hands the parsed "d" object
 * to readdata. readdata sends 12 when Status is 0 and 100 otherwise. No connection gives 99, and
 * any failure along the way gives 100.
 */
package com.brivevik.school;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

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
import org.json.JSONObject;

public class API_SetEulogy extends Thread {

	JSONObject jsonObject;
	JSONObject jsonObject1;
	JSONObject tpjsonObj;
	StringBuilder builder = new StringBuilder();
	Handler mHandler;
	Context context;
	School school;
	Message msg;
	/**
	 * FID takes the constructor's ID, and faceLook the int sent as "FeelLook".
	 */
	String FID = "";
	int faceLook = 0;

	public API_SetEulogy(Handler setmHandler, Context setcontext, String ID,int Fid) {
		context = setcontext;
		mHandler = setmHandler;
		school = (School) context.getApplicationContext();
		FID = ID;
		faceLook = Fid;
	}

	@Override
	public void run() {

		// Obtained once here and shared with readdata, which fills its own Bundle before sending
		// it.
		msg = mHandler.obtainMessage();
		Bundle bundle = new Bundle();
		try {
			Log.e("API_SetEulogy","detect");

			if (School.detect(context)) {

				// Both timeouts are 60000 ms, i.e. 60 seconds.
				httpParameters = new BasicHttpParams();

				// connection timeout
				HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
				// socket timeout
				HttpConnectionParams.setSoTimeout(httpParameters, 60000);

				HttpClientParams.setRedirecting(httpParameters, true);
				httpClient = new DefaultHttpClient(httpParameters);
				httpPost = new HttpPost(
						"http://service.example/SchoolService.asmx/FunSchooleEulogy");
				httpPost.setHeader("Content-Type",
						"application/json; charset=utf-8");

				JSONObject jsonParams = new JSONObject();
				// Read from School, so a login must already have set school.MRID.
				jsonParams.put("RID", school.MRID);
				jsonParams.put("FID", FID);
				jsonParams.put("FeelLook", faceLook);
				
				System.out.println("jsonParams="+jsonParams);
				
				HttpEntity entity = new StringEntity(jsonParams.toString(),
						"utf8");

				httpPost.setEntity(entity);
				HttpResponse httpResponse = httpClient.execute(httpPost);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					BufferedReader in = new BufferedReader(
							new InputStreamReader(httpResponse.getEntity()
									.getContent()));
					String line = in.readLine();
					while (line != null) {
						builder.append(line);
						line = in.readLine();
					}
					in.close();
					httpClient.getConnectionManager().shutdown();
					// Body lines are joined without separators; a missing or non-object "d" throws
					// and is reported as 100.
					jsonObject = new JSONObject(builder.toString());
					jsonObject1 = jsonObject.getJSONObject("d");
					readdata();

				} else {
					bundle.putInt("msg", 100);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			} else {
				Log.e("API_SetEulogy","不能联网 ");
				bundle.putInt("msg", 99);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}

		} catch (Exception e) {
			bundle.putInt("msg", 100);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
	}

	private HttpClient httpClient;
	private HttpPost httpPost;
	public HttpParams httpParameters;

	void readdata() {
		Bundle bundle = new Bundle();
		try {
			// getInt throws if Status is missing or not numeric, which the catch below turns into
			// 100.
			if (jsonObject1.getInt("Status") == 0) {
				bundle.putInt("msg", 12);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			} else {
				bundle.putInt("msg", 100);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putInt("msg", 100);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
	}
}
