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
	StringBuilder builder=new StringBuilder();
	boolean isConnect =false;
	Handler mHandler;
	Message msg ;
	Bundle b;
	School School_2 ;
	String  id,pwd; 
	XMLReader reader;
	public API_GetMenuUpdate(Handler mHandler ,Context context){
		this.context=context;
		this.mHandler=mHandler;
		this.School_2=(School)context.getApplicationContext();
		
	}
	@Override
	public void run() {
		
		msg = mHandler.obtainMessage();
		b = new Bundle();
		try{
			isConnect =School.detect(context);
			if(isConnect){
				httpParameters=new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 6000 * 10);
				HttpConnectionParams.setSoTimeout(httpParameters, 6000 * 10);
				HttpClientParams.setRedirecting(httpParameters, true);
				httpClient=new DefaultHttpClient(httpParameters);
				httpPost=new HttpPost("http://school.example/SchoolService.asmx/FUNCommonAccessProject");
				httpPost.setHeader("Content-Type","application/json; charset=utf-8");
				JSONObject object =new JSONObject(); 
				object.put("RID", School_2.MRID);
				HttpEntity request = new StringEntity(object.toString(), "utf8");
				httpPost.setEntity(request);			
				HttpResponse response=httpClient.execute(httpPost);
				if(response.getStatusLine().getStatusCode() == 200 ){
					BufferedReader reader=new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
					for(String s=reader.readLine();s !=null;s=reader.readLine()){
						builder.append(s);
					}	
					jsonObject=new JSONObject(builder.toString());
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
			if(jsonObject1.getString("Status").toString().equals("0")){
			
				School_2.TongZhiFlag= jsonObject1.getString("TongZhiFlag").toString();
				School_2.DongTaiFlag= jsonObject1.getString("DongTaiFlag").toString();
				School_2.KeTiFlag= jsonObject1.getString("KeTiFlag").toString();
				School_2.CaiDanFlag= jsonObject1.getString("CaiDanFlag").toString();
				School_2.ZuoYeFlag= jsonObject1.getString("ZuoYeFlag").toString();
				School_2.XinXiFlag= jsonObject1.getString("XinXiFlag").toString();
				School_2.LiaoTianShiFlag= jsonObject1.getString("LiaoTianShiFlag").toString();
				School_2.FukuanFlag= jsonObject1.getString("FukuanFlag").toString();
				School_2.RiliFlag= jsonObject1.getString("RiliFlag").toString();
				School_2.GonggaoFlag= jsonObject1.getString("GonggaoFlag").toString();
				School_2.FankuiFlag= jsonObject1.getString("FankuiFlag").toString();
				Log.e("xxx", School_2.KeTiFlag+"/"+School_2.ZuoYeFlag);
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
