package com.brivevik.school;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class API_CheckUpdate extends Thread {

	private HttpClient httpClient;
	private HttpGet httpget; // 发送请求
	public HttpParams httpParameters;

	Context context;// 上下文
	Handler mHandler;// 消息处理器
	School School;

	public API_CheckUpdate(Handler handler, Context ct) {

		context = ct;
		mHandler = handler;

		// Requires the application context to be a School; the field School then obscures the
		// class name in the expressions below.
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
				// Connect and read limits are 30 seconds each; a timeout is caught and reported as
				// 54.
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 30000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				HttpClientParams.setRedirecting(httpParameters, true);
		
				httpClient = new DefaultHttpClient(httpParameters);
				
				List<NameValuePair> params= new ArrayList<NameValuePair>();
				// If ForVersion is null, this call throws and the catch reports 54.
				if (School.ForVersion.equals("S")) {
					httpget = new HttpGet("https://service.example/"
							+ "SchooleVersion2.ashx?" + "RFrom=" + "A"
							+ "&Version=" + School.VersionName);				
				}else {
					httpget = new HttpGet("https://service.example/"
							+ "SchooleVersion.ashx?" + "RFrom=" + "A"
							+ "&Version=" + School.VersionName);
				}

				HttpResponse response = httpClient.execute(httpget);

				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String strResult = EntityUtils
							.toString(response.getEntity());// 得到网页内容，有更新时为APK文件下载地址
					// Only a body beginning with an https address counts as an update; a
					// plain-http address or any other text falls to 54.
					if (strResult.startsWith("https://")) {// 有更新

						School.UpdateUrl = strResult;
						b.putInt("msg", 53);
						msg.setData(b);
						mHandler.sendMessage(msg);
					} else {
						School.UpdateUrl = "";
						b.putInt("msg", 54);
						msg.setData(b);
						mHandler.sendMessage(msg);
					}
				} else {
					School.UpdateUrl = "";
					b.putInt("msg", 54);
					msg.setData(b);
					mHandler.sendMessage(msg);
				}
			} else {
				// 不能连网，直接返回数据
				Log.e("API_CheckUpdate", "不能联网 ");
				b.putInt("msg", 99);
				msg.setData(b);
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			School.UpdateUrl = "";
			b.putInt("msg", 54);
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}

}
