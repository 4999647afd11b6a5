/*
 * Asks the FUNMessageflag3 service for the flag of one article and reports it to the caller's
 * Handler. The constructor takes a string array used by position: element 0 is sent as RID and
 * element 1 as FID. Elements 2, 3 and 4 are only echoed back in the reply as "page", "select" and
 * "index". run posts RID and FID, parses the "d" object and calls readdata, which maps ArticleFlag
 * 0 to message 1011 and -1 to 1012. Failures give 100 and no network gives 99; an ArticleFlag of
 * any other value sends no message.
 */
package com.brivevik.school;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brivevik.school.data.User_comment;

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
import org.json.JSONException;
import org.json.JSONObject;

public class API_CheckMessageFlag extends Thread {
			
			JSONObject jsonObject;
			JSONObject jsonObject1;
			StringBuilder builder=new StringBuilder();
			private HttpClient httpClient;
			private HttpPost httpPost; // 发送请求
			public HttpParams httpParameters;

			Context context;// 上下文
			Message msg;// 对应的消息
			Handler mHandler;// 消息处理器
			School school;
			User_comment user_Message;
			String[] data;
			
			/**
			 * updata should hold at least five elements; a shorter array makes an index throw
			 * inside run's try, and the outer catch reports 100.
			 */
			public API_CheckMessageFlag(Handler h, Context ct, String[] updata) {
				context = ct;
				mHandler = h;
				data = updata;
				school = ((School) context.getApplicationContext());
			}

			@Override
			public void run() {
				msg = mHandler.obtainMessage();
				// This Bundle serves only run's own failure paths; readdata builds its own, so a
				// 1011 or 1012 message carries only the keys readdata sets.
				Bundle b = new Bundle();
			
				try {
					Log.e("API_UpCreateSchooleMessage", "detect");
					if (School.detect(context)) {
						httpParameters = new BasicHttpParams();
						// Set the timeout in milliseconds until a connection is
						// established.
						// The default value is zero, that means the timeout is not
						// used.
						int timeoutConnection = 60000;
						// Both timeouts are 60000 ms, so an unresponsive server ends in the catch
						// with 100 after about a minute.
						HttpConnectionParams.setConnectionTimeout(httpParameters,
								timeoutConnection);
						// Set the default socket timeout (SO_TIMEOUT)
						// in milliseconds which is the timeout for waiting for data.
						int timeoutSocket = 60000;
						HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
						HttpClientParams.setRedirecting(httpParameters, true);
				
						httpClient = new DefaultHttpClient(httpParameters);
						httpPost = new HttpPost("http://service.example/SchoolService.asmx/"
								+ "FUNMessageflag3");
						httpPost.setHeader("Content-Type",
								"application/json; charset=utf-8");
						JSONObject jsobj = new JSONObject();
						jsobj.put("RID",data[0]);
						jsobj.put("FID",data[1]);
						
						System.out.println(jsobj.toString());
						
						HttpEntity entity = new StringEntity(jsobj.toString(), "utf8");
						httpPost.setEntity(entity);
				  			
						HttpResponse response = httpClient.execute(httpPost);
						
						System.out.println("getStatusCode()="+response.getStatusLine().getStatusCode());
						
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							BufferedReader reader = new BufferedReader(
									new InputStreamReader(response.getEntity()
											.getContent()));
							String tpstr = reader.readLine();
							while (tpstr != null) {
			
								builder.append(tpstr);
								tpstr = reader.readLine();
							}
							jsonObject=new JSONObject(builder.toString());
				            // A reply without "d" throws here, and the outer catch sends 100.
				            jsonObject1=jsonObject.getJSONObject("d");
				            readdata();
						} else {
							b.putInt("msg", 100);
							msg.setData(b);
							mHandler.sendMessage(msg);
						}
					} else {
						//不能连网，直接返回数据
						Log.e("API_UpCreateSchooleMessage", "不能联网 ");
						b.putInt("msg", 99);
						msg.setData(b);
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					b.putInt("msg", 100);
					msg.setData(b);
					mHandler.sendMessage(msg);
				}

			}

			/**
			 * Declared to throw JSONException rather than catch it, so a missing or non-integer
			 * ArticleFlag propagates to run's catch, which sends 100 with run's Bundle. Example:
			 * data {R, F, "3", "a", "7"} with ArticleFlag 0 sends 1011 with index "7", page "3"
			 * and select "a"; with -1, only index "7" is added.
			 */
			public void readdata() throws JSONException {
				Bundle b=new Bundle();
				 int Status = jsonObject1.getInt("ArticleFlag");
				 System.out.println("(FID="+data[1]+")"+"Status="+Status);
		         if (Status==0) {
					 b.putInt("msg", 1011);
					 b.putString("index", data[4]);
					 b.putString("page", data[2]);
					 b.putString("select", data[3]);
					 msg.setData(b);
					 mHandler.sendMessage(msg);
				}else if(Status==-1) {
					 b.putInt("msg", 1012);
					 b.putString("index", data[4]);
					 msg.setData(b);
					 mHandler.sendMessage(msg);		
				 }
			}
}
