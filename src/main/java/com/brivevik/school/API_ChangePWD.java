/*
 * Changes the user's password on the server and then in the local account store. run posts RID and
 * the new password as JSON to FunUserChangePassword over HTTPS and passes the parsed "d" object to
 * readdata. On success, readdata writes the password into the local row through AcountDBHelper
 * before reporting. The caller's Handler receives one Message whose "msg" int is 1 on success, 99
 * when School.detect reports false and 100 otherwise. The local row changes only after the server
 * reports Status "0", so a failed request leaves the stored password as it was.
 */
package com.brivevik.school;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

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
import org.xml.sax.XMLReader;

public class API_ChangePWD extends Thread {
			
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
			JSONObject tpjsonObj;
			School school;
			SAXParserFactory factory;
			SAXParser parser;
			XMLReader reader;
			String pwd;
			
			/**
			 * Also replaces the app-wide school.AcountDBHelper with a new helper for this context,
			 * which readdata later uses; upwd is the password that is both sent and stored.
			 */
			public API_ChangePWD(Handler h, Context ct, String upwd) {
				context = ct;
				mHandler = h;
				pwd=upwd;
				school = ((School) context.getApplicationContext());
				school.AcountDBHelper=new AcountDBHelper(context);
			}

			@Override
			public void run() {
				msg = mHandler.obtainMessage();
				b = new Bundle();
			
				try {
					Log.e("API_ChangePWD", "detect");
					if (School.detect(context)) {
						httpParameters = new BasicHttpParams();
						// Set the timeout in milliseconds until a connection is
						// established.
						// The default value is zero, that means the timeout is not
						// used.
						int timeoutConnection = 60000;
						// 60000 ms for connecting and for each read, so a stalled request fails
						// after about a minute and is reported as 100.
						HttpConnectionParams.setConnectionTimeout(httpParameters,
								timeoutConnection);
						// Set the default socket timeout (SO_TIMEOUT)
						// in milliseconds which is the timeout for waiting for data.
						int timeoutSocket = 60000;
						HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
						HttpClientParams.setRedirecting(httpParameters, true);
				
						httpClient = new DefaultHttpClient(httpParameters);
						httpPost = new HttpPost("https://service.example/SchoolService.asmx/"
								+ "FunUserChangePassword");
						httpPost.setHeader("Content-Type",
								"application/json; charset=utf-8");
						JSONObject jsobj = new JSONObject();
						jsobj.put("RID",school.MRID);
						jsobj.put("PWD",pwd);
						HttpEntity entity = new StringEntity(jsobj.toString(), "utf8");
						httpPost.setEntity(entity);
				  			
						HttpResponse response = httpClient.execute(httpPost);
				
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							BufferedReader reader = new BufferedReader(
									new InputStreamReader(response.getEntity()
											.getContent()));
							String tpstr = reader.readLine();
							while (tpstr != null) {
			
								builder.append(tpstr);
								tpstr = reader.readLine();
							}
							// The reader is closed and the connection manager shut down as soon as
							// the body is read, before parsing, so the connection is released even
							// if the JSON turns out to be invalid.
							reader.close();
							httpClient.getConnectionManager().shutdown();
							jsonObject=new JSONObject(builder.toString());
				            // A reply without the "d" object throws here, and the outer catch
				            // sends 100 without touching the local password.
				            jsonObject1=jsonObject.getJSONObject("d");
				            readdata();
						} else {
							b.putInt("msg", 100);
							msg.setData(b);
							mHandler.sendMessage(msg);
						}
					} else {
						//不能连网，直接返回数据
						Log.e("API_ChangePWD", "不能联网 ");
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
			 * Status must read "0". The new password is then saved locally before 1 is sent, so
			 * the handler can rely on the stored value already matching. Any other status, or an
			 * exception from parsing or from the update, sends 100 instead.
			 */
			void readdata() {
				try {
					String Status=jsonObject1.getString("Status").toString();
					if (Status.equals("0")) {//成功
						//保存新密码到本地
						ContentValues values=new ContentValues();
						values.put("pwd", pwd);
						// The local row is keyed by school.MID, not by the MRID that identified
						// the user to the server.
						school.AcountDBHelper.update(school.MID, values);
		                b.putInt("msg", 1);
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
