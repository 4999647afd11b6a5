/*
 * Fetches the per-feature flags for the current account on a background thread, stores them on the
 * shared School application object, and reports the outcome to the caller's Handler. run checks
 * connectivity, POSTs a JSON body holding school.MRID, joins the response lines into one string
 * and hands its nested "d" object to readdata. readdata copies the flags only when Status is "0"
 * and sends code 111; a non-OK status, another Status value or any exception sends 101. When
 * detect reports no connection, nothing is sent at all. msg and b are fields created in run, so
 * readdata must only run after them.
 */
package com.brivevik.school;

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

public class API_GetMenuUpdate  extends Thread{

	private HttpClient httpClient;
	private HttpPost httpPost;
	Context context;
	SAXParserFactory factory;
	SAXParser parser;
	public  HttpParams httpParameters;
	JSONObject jsonObject;
	JSONObject jsonObject1;
	JSONObject tpjsonObj;
	/**
	 * Collects the response lines; since a Thread can be started only once, it holds at most one
	 * response.
	 */
	StringBuilder builder=new StringBuilder();
	boolean isConnect =false;
	Handler mHandler;
	Message msg ;
	Bundle b;
	School school ;
	String  id,pwd; 
	XMLReader reader;
	/**
	 * The application context must be a School instance, or the cast throws ClassCastException.
	 */
	public API_GetMenuUpdate(Handler mHandler ,Context context){
		this.context=context;
		this.mHandler=mHandler;
		this.school=(School)context.getApplicationContext();
		
	}
	@Override
	public void run() {
		
		// The Message and Bundle are created before the try, so the catch block and readdata can
		// both fill and send this same Message.
		msg = mHandler.obtainMessage();
		b = new Bundle();
		try{
			isConnect =School.detect(context);
			if(isConnect){
				httpParameters=new BasicHttpParams();
				// 6000 * 10 = 60000 ms, so both the connect and the read timeout are 60 seconds.
				HttpConnectionParams.setConnectionTimeout(httpParameters, 6000 * 10);
				HttpConnectionParams.setSoTimeout(httpParameters, 6000 * 10);
				HttpClientParams.setRedirecting(httpParameters, true);
				httpClient=new DefaultHttpClient(httpParameters);
				httpPost=new HttpPost("http://school.example/SchoolService.asmx/FUNCommonAccessProject");
				httpPost.setHeader("Content-Type","application/json; charset=utf-8");
				JSONObject object =new JSONObject(); 
				object.put("RID", school.MRID);
				HttpEntity request = new StringEntity(object.toString(), "utf8");
				httpPost.setEntity(request);			
				HttpResponse response=httpClient.execute(httpPost);
				if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK ){
					BufferedReader reader=new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
					// Lines are joined without separators, which is harmless for a JSON body.
					for(String s=reader.readLine();s !=null;s=reader.readLine()){
						builder.append(s);
					}	
					jsonObject=new JSONObject(builder.toString());
					// The payload sits under key "d"; if that key is absent, getJSONObject throws
					// and the catch below reports 101.
					jsonObject1=jsonObject.getJSONObject("d");
					readdata();
				}else{
					b.putInt("msg", 101);
					msg.setData(b);
					//返回datas给activity
					mHandler.sendMessage(msg);
				}
	      }
		 }catch(Exception e){				
					b.putInt("msg", 101);
					msg.setData(b);
					//返回datas给activity
					mHandler.sendMessage(msg);
		  }	
	}
	void readdata(){
		try{
			// Only Status "0" counts as success; getString throws if any listed flag key is
			// missing, which falls into the catch and sends 101.
			if(jsonObject1.getString("Status").toString().equals("0")){
			
				school.TongZhiFlag= jsonObject1.getString("TongZhiFlag").toString();
				school.DongTaiFlag= jsonObject1.getString("DongTaiFlag").toString();
				school.KeTiFlag= jsonObject1.getString("KeTiFlag").toString();
				school.CaiDanFlag= jsonObject1.getString("CaiDanFlag").toString();
				school.ZuoYeFlag= jsonObject1.getString("ZuoYeFlag").toString();
				school.XinXiFlag= jsonObject1.getString("XinXiFlag").toString();
				school.LiaoTianShiFlag= jsonObject1.getString("LiaoTianShiFlag").toString();
				school.FukuanFlag= jsonObject1.getString("FukuanFlag").toString();
				school.RiliFlag= jsonObject1.getString("RiliFlag").toString();
				school.GonggaoFlag= jsonObject1.getString("GonggaoFlag").toString();
				school.FankuiFlag= jsonObject1.getString("FankuiFlag").toString();
				Log.e("xxx", school.KeTiFlag+"/"+school.ZuoYeFlag);
				b.putInt("msg", 111);
				msg.setData(b);
				mHandler.sendMessage(msg);
			}else{
				b.putInt("msg", 101);
				msg.setData(b);
				mHandler.sendMessage(msg);
			}
		}catch(Exception e){	
			e.printStackTrace();
			b.putInt("msg", 101);
			msg.setData(b);
			//返回datas给activity
			mHandler.sendMessage(msg);
		}	
	}
}
