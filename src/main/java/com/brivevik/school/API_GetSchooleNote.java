/*
 * Runs on its own thread and POSTs to FunGetSchooleNote for page 1, size 10, of the notes of type
 * School.stye for School.MRID, with ClassID "0". When Status is "0", each NoteList entry is
 * written to School.SQLitNoteManager and then 15 is posted. Being offline posts 99, and a non-200
 * status, an exception or any other Status posts 100. The notes themselves never travel in the
 * message, so the receiver must reread the database. msg and b are fields shared by run and
 * readdata.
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
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 在线取得最新的通知，保存到本地数据库 School.SQLitNoteManager
 */
public class API_GetSchooleNote extends Thread {
			
			JSONObject jsonObject;
			JSONObject jsonObject1;
			StringBuilder builder=new StringBuilder();
			private HttpClient httpClient;
			private HttpPost httpPost; // 发送请求
			public HttpParams httpParameters;

			Context context;// 上下文
			Message msg;// 对应的消息
			Handler mHandler;// 消息处理器
			Bundle b;// 给msg保存的数据
			School school;
			
			public API_GetSchooleNote(Handler h, Context ct) {
				context = ct;
				mHandler = h;
				school = ((School) context.getApplicationContext());
			}

			@Override
			public void run() {
				// Created before the try so every branch, including the catch, posts through the
				// same message and bundle.
				msg = mHandler.obtainMessage();
				b = new Bundle();
			
				try {
					Log.e("API_GetSchooleNote", "detect");
					if (School.detect(context)) {
						httpParameters = new BasicHttpParams();
						// Set the timeout in milliseconds until a connection is
						// established.
						// The default value is zero, that means the timeout is not
						// used.
						int timeoutConnection = 60000;
						HttpConnectionParams.setConnectionTimeout(httpParameters,
								timeoutConnection);
						// Set the default socket timeout (SO_TIMEOUT)
						// in milliseconds which is the timeout for waiting for data.
						int timeoutSocket = 60000;
						HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
						HttpClientParams.setRedirecting(httpParameters, true);
				
						httpClient = new DefaultHttpClient(httpParameters);
						httpPost = new HttpPost("http://service.example/SchoolService.asmx/"
								+ "FunGetSchooleNote");
						httpPost.setHeader("Content-Type",
								"application/json; charset=utf-8");
						JSONObject jsobj = new JSONObject();
						jsobj.put("RID",school.MRID);
						// Every field is sent as a string, including the numeric type, page index
						// and page size.
						jsobj.put("Type",String.valueOf(school.stye));
						// gotoNotActivity selects every class (Class_Index -1), which is class "0"
						jsobj.put("ClassID","0");
						// Only the newest ten notes are requested, matching the ten that
						// NoteActivity.reload reads back.
						jsobj.put("PageIndex","1");
						jsobj.put("PageSize","10");
						HttpEntity entity = new StringEntity(jsobj.toString(), "utf8");
						httpPost.setEntity(entity);
				  			
						HttpResponse response = httpClient.execute(httpPost);
				
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							// Unlike API_GetMClass, this reader decodes the body explicitly as
							// UTF-8.
							BufferedReader reader = new BufferedReader(
									new InputStreamReader(response.getEntity()
											.getContent(), "UTF-8"));
							String tpstr = reader.readLine();
							while (tpstr != null) {
			
								builder.append(tpstr);
								tpstr = reader.readLine();
							}
							jsonObject=new JSONObject(builder.toString());
				            // A missing "d" object throws into run's catch, which posts 100.
				            jsonObject1=jsonObject.getJSONObject("d");
				            readdata();
						} else {
							b.putInt("msg", 100);
							msg.setData(b);
							mHandler.sendMessage(msg);
						}
					} else {
						//不能连网，直接返回数据
						Log.e("API_GetSchooleNote", "不能联网 ");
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

			void readdata() {
				try {
					String Status=jsonObject1.getString("Status");
					if (Status.equals("0")) {//成功
						//保存通知到本地
						JSONArray list = jsonObject1.getJSONArray("NoteList");
						for (int i = 0; i < list.length(); i++) {
							// insert replaces a stored row with the same FID, so refetching known
							// notes updates them instead of duplicating them. If one entry lacks
							// FID or Time, insert throws and the catch posts 100, although the
							// entries before it are already saved.
							school.SQLitNoteManager.insert(list.getJSONObject(i));
						}
		                // 15 is posted only after every note of the list has been stored.
		                b.putInt("msg", 15);
		                msg.setData(b);
		                mHandler.sendMessage(msg);
		            }else {
						b.putInt("msg", 100);
						msg.setData(b);
						mHandler.sendMessage(msg);
		            }
				} catch (Exception e) {
		            e.printStackTrace();
		            b.putInt("msg", 100);
		            msg.setData(b);
		            mHandler.sendMessage(msg);
		        }
			}
}
