/*
 * Fetches the user's button configuration from GetList.ashx and caches it on the School
 * application object. run issues a GET with uid set to School.MID and parses the body as JSON.
 * When its "code" is 0, it stores the raw JSON in MButton and the list built by ItemUrl.readjson
 * in listurl. Every other outcome clears both fields to null: a non-200 status, a nonzero code, no
 * network or any exception. The handler always receives "msg" 60, so receivers must check listurl
 * or MButton to learn whether the fetch worked.
 */
package com.brivevik.school;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brivevik.school.data.ItemUrl;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class API_CheckButtonUpdate extends Thread{
	JSONObject jsonObject;
	StringBuilder builder=new StringBuilder();
	private HttpClient httpClient;
	private HttpGet httpget; // 发送请求
	public HttpParams httpParameters;


	
	Context context;// 上下文
	Handler mHandler;// 消息处理器
	/**
	 * Named like its type; in expressions such as School.MID and School.detect, the name resolves
	 * to this field, which holds the application object.
	 */
	School School;
	/**
	 * The application context must be a School instance, or the cast throws.
	 */
	public API_CheckButtonUpdate(Handler handler, Context ct) {
		context = ct;
		mHandler = handler;

		School = ((School) context.getApplicationContext());
	}
	@Override
	public void run() {
		Message msg = mHandler.obtainMessage();
		Bundle b = new Bundle();

		try {
			Log.e("API_CheckUpdate", "detect");
			if (School.detect(context)) {
				httpParameters = new BasicHttpParams();
				// Set the timeout in milliseconds until a connection is
				// established.
				// The default value is zero, that means the timeout is not
				// used.
				int timeoutConnection = 30000;
				// Connect and read timeouts are 30000 ms each, so a request that stalls gives up
				// after about 30 seconds and ends in the catch.
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 30000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				HttpClientParams.setRedirecting(httpParameters, true);
		
				httpClient = new DefaultHttpClient(httpParameters);
				httpget = new HttpGet("http://service.example/"
						+ "GetList.ashx?uid="+School.MID);

				HttpResponse response = httpClient.execute(httpget);

				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

					BufferedReader reader = new BufferedReader(
							new InputStreamReader(response.getEntity()
									.getContent()));
					String tpstr = reader.readLine();
					while (tpstr != null) {

						builder.append(tpstr);
						tpstr = reader.readLine();
					}
					reader.close();
					httpClient.getConnectionManager().shutdown();
					jsonObject=new JSONObject(builder.toString());
					System.gc();
		
					//判断，并保存
					if (jsonObject.getInt("code")==0) {
						// MButton is set before listurl, so if readjson throws, the catch still
						// resets both to null.
						School.MButton = jsonObject.toString();
						School.listurl=ItemUrl.readjson(jsonObject);
						b.putInt("msg", 60);
						msg.setData(b);
						mHandler.sendMessage(msg);
					} else {
						School.listurl=null;
						School.MButton = null;
						b.putInt("msg", 60);
						msg.setData(b);
						mHandler.sendMessage(msg);
					}
				} else {
					School.listurl=null;
					School.MButton = null;
					b.putInt("msg", 60);
					msg.setData(b);
					mHandler.sendMessage(msg);
				}
			} else {
				// 不能连网，直接返回数据
				Log.e("API_CheckButtonUpdate", "不能联网 ");
				School.listurl=null;
				School.MButton = null;
				b.putInt("msg", 60);
				msg.setData(b);
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			// 检查数据异常
			School.listurl=null;
			School.MButton = null;
			b.putInt("msg", 60);
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}
}
