/*
 * Loads a page of message entries for a class or a contact from the web service, saves entries not
 * already in the local SQLitManager store, and tells the Handler what kind of page was loaded. The
 * constructor picks one of two key tables by school.stye (10 or less uses class keys, otherwise
 * person keys) and derives type and pageSize from Operate and MessageID. doInBackground builds the
 * request from these and passes the "d" object to readdata. addComment parses each element with
 * setUser_SendMessage, inserts the new ones and returns the highest MessageID. onPostExecute
 * delivers the Bundle on the UI thread.
 */
package com.brivevik.school;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brivevik.school.data.User_comment_chat;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线取得活动留言一覧
 */
public class API_GetMessageActualTimeList extends AsyncTask<Object, Void, Bundle> {
	private HttpClient httpClient;
	private HttpPost httpPost;
	public HttpParams httpParameters;
	Context context;
	Handler mHandler;
	Message msg;
	School school;
	String MessageID,Operate,FID;
	int type,pageSize;
	/**
	 * Used as the log tag throughout.
	 */
	String API="API_GetMessageActualTimeList";
	/**
	 * yong于保存消息的数据库
	 */
	SQLitManager mm;
	/**
	 * Add[0]Api，Add[1]返分处理的一级key名称，,Add[2]分处理的FID名称，Add[3]分处理的头像的key名称
	 * ，Add[4]分处理的时间的key名称
	 * ，Add[5]分处理的留言方式的key名称，Add[6]分处理的图片缩略图的key名称，Add[7]分处理的图片原图的key名称
	 * ，Add[8]分处理的留言内容的key名称，Add[9]分处理的视频地址key名称，Add[10]分处理的视频缩略图的key名称
	 * ，Add[11]分处理的 音频地址key名称，Add[12]分处理的用户名的key名称
	 * ，Add[13]分处理的留言的 消息ID的key名称，Add[14]分处理的该留言前一留言的 消息ID的key名称
	 * 
	 */
	String[] Add;	
/**
 * The classid argument becomes FID, which is sent as ClassID or ConnectionPersonID depending on
 * school.stye.
 */
public API_GetMessageActualTimeList(Handler mHandler,Context context,String classid,String MessageID,String Operate,SQLitManager mm){
	inti(mHandler,context,classid,MessageID,Operate,mm);
	
}
public void inti(Handler mHandler,Context context,String id,String MessageID,String Operate,SQLitManager mm)
{

this.context=context;
this.mHandler=mHandler;
school=(School)context.getApplicationContext();
 FID=id;
// This threshold must match the one in doInBackground, so that the endpoint and key names agree
// with the ID field sent.
if (school.stye<=10)
 {        															
	 Add =new String[]{"FunClassMessageActualTimeList2","ClassMessageModeList","PersonID",
			 "PersonPicture","MessageTime","Type","Picture","PictureBig","Message","Video",
			 "VideoPicture","YinPinUrl","UserName","MessageID","BeforeMessageID"};
	 
 }else
 {
	 Add =new String[]{"FunMessageActualTimeList2","MessageModeList","ConnectionPersonID",
			 "ConnectionPersonPicture","MessageTime","Type","Picture","PictureBig","Message","Video",
			 "VideoPicture","YinPinUrl","UserName","MessageID","BeforeMessageID"};
	 
 }
// Operate and MessageID must be non-null, because equals is called on them.
this.MessageID=MessageID;
this.Operate=Operate;
// type==3的时候接口留言顺番有（ Operate和 MessageID有 ）
if (Operate.equals("down"))
{
	pageSize=10;
	type=2;
}else if (Operate.equals("up"))
{
	pageSize=10;
	type=3;
}else 
	{
	if (MessageID.equals("")||MessageID.equals("0"))
	{
	 type=1;
	 pageSize=5;
	}else
	{
		pageSize=10;
		type=2;
	}
	
}

this.mm=mm;
}
	@Override
	protected Bundle doInBackground(Object... params) {
		Bundle b = new Bundle();
		StringBuilder builder = new StringBuilder();
		try {			
			Log.e(API, "detect");
			boolean isConnect = School.detect(context);
			if (isConnect) {
				httpParameters = new BasicHttpParams();
				// 连接时间 
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						6000 * 10);
				// 读取超时 
				HttpConnectionParams.setSoTimeout(httpParameters, 6000 * 10);
				HttpClientParams.setRedirecting(httpParameters, true);
				httpClient = new DefaultHttpClient(httpParameters);
				httpPost = new HttpPost("http://school.example/SchoolService.asmx/"
						+ Add[0]);
				httpPost.setHeader("Content-Type",
						"application/json; charset=utf-8");
				JSONObject object = new JSONObject();
				object.put("RID", school.MRID);
				if (school.stye<=10)
				{
					object.put("ClassID", ""+FID);
				}else
				{
				    object.put("ConnectionPersonID", ""+FID);
				}
				object.put("Language", context.getString(R.string.language_cn));
			
				// Only type 3 sends a real PageSize and MessageID; types 1 and 2 send empty
				// strings, and type 1 also sends an empty Operate.
				switch (type) {
				case 1:
					object.put("PageSize", "");
					object.put("MessageID", "");
					object.put("Operate", "");
					break;
				case 2:
					object.put("PageSize", "");
					object.put("MessageID", "");
					object.put("Operate", Operate);
					break;
				case 3:
					object.put("PageSize", ""+pageSize);
					object.put("MessageID", ""+MessageID);
					object.put("Operate", Operate);
					break;
				}
				HttpEntity request = new StringEntity(object.toString(), "utf8");
				httpPost.setEntity(request);
				HttpResponse response = httpClient.execute(httpPost);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(response.getEntity()
									.getContent()));
					for (String s = reader.readLine(); s != null; s = reader
							.readLine()) {
						builder.append(s);
					}					
					JSONObject	 jsonObject1=new JSONObject(builder.toString());
		
					b=readdata(jsonObject1.getJSONObject("d"));
				
				} else {
					b.putInt("msg", 100);
				}		
			} else {
				Log.e(API, "不能联网 ");
				// Offline with stored rows, it returns the same type and msg codes as a successful
				// load, so the caller can show local data. newID is MessageID parsed as an int,
				// and 0 when it is not numeric, such as "".
				if (mm.getCout() > 0) {
					//加载以sqlite数据为模型
					b.putInt("type", type);
					int newid=0;
					try
					{
						newid=Integer.parseInt(MessageID);
					}catch(Exception e)
					{
					
					}
					b.putInt("newID",newid);
					if(type==3)
			  		{
			  			b.putInt("msg", 14);
			  		}else
			  		{
			  			b.putInt("msg", 15);
			  		}
				} else {
					Log.e(API, "不exists ");
					// 99 means offline with nothing stored; 100, set below, covers a non-OK status
					// and any exception.
					b.putInt("msg", 99);
				}
			}

		} catch (Exception e) {
			b.putInt("msg", 100);
		}
		return b;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);
		// Runs on the UI thread, so the Handler receives the Bundle there.
		msg = mHandler.obtainMessage();
		msg.setData(result);
		// 返回datas给activity
		mHandler.sendMessage(msg);
	}
	Bundle readdata(JSONObject jsonObject1)
	{
		
		Bundle b = new Bundle();
		try {
			int newpageid=-1;
			// When the list key is absent or null, newID stays -1 but msg is still 14 or 15.
			if (!jsonObject1.isNull(Add[1])) {				
			newpageid=addComment(jsonObject1);
			}
			b.putInt("type", type);
			b.putInt("newID", newpageid);
			if(type==3)
	  		{
	  			b.putInt("msg", 14);
	  		}else
	  		{
	  			b.putInt("msg", 15);
	  		}
		} catch (Exception e) {
				e.printStackTrace();
				b.putInt("msg", 100);

		}	
		return b;
		
	}
	/**
	 * 数据保存在本地
	 * 
	 * @param jsonObject1
	 */
	public int addComment(JSONObject jsonObject1) throws JSONException {
		// Returns the highest MessageID received, or -1 when the list is empty. Each of types 1, 2
		// and 3 runs the same filter; any other type inserts nothing. Example: MIDs 12, 15 and 9
		// with 15 already stored inserts 12 and 9 and returns 15.
		int newpageid=-1;
		if (!jsonObject1.isNull(Add[1])) {
			ArrayList<User_comment_chat> user_Message = new ArrayList<User_comment_chat>();
			JSONArray msgArray = jsonObject1.getJSONArray(Add[1]);
			User_comment_chat comment;
			for (int i = 0; i <msgArray.length(); i++) {
				JSONObject jb=(JSONObject)msgArray.get(i);
				comment=setUser_SendMessage(jb);
				user_Message.add(comment);
			}
			ArrayList<User_comment_chat> MIDList =new ArrayList<User_comment_chat>();	
			Log.e(API, "type="+type);
			switch (type) {
			
			case 1:
				for(int i=0;i<user_Message.size();i++)
		  		{
		  		if (user_Message.get(i).getMID()>newpageid)
		  		{
		  			newpageid=user_Message.get(i).getMID();
		  			} 
				// The first lookup is only logged; the entry is queued for insert when the second
				// lookup returns 0 or less.
				int tf= mm.queryExits("MessageID", ""+user_Message.get(i).getMID());
		  		Log.e(API, "MID.getCount="+tf);
		  		if (mm.queryExits("MessageID", ""+user_Message.get(i).getMID())<=0)
		  		MIDList.add(user_Message.get(i));
		  		}
				// Clearing user_Message leaves MIDList intact, because MIDList holds its own
				// references to the entries.
				user_Message.clear();
				mm.insert(MIDList);
				break;
			case 2:
				for(int i=0;i<user_Message.size();i++)
		  		{
		  		if (user_Message.get(i).getMID()>newpageid)
		  		{
		  			newpageid=user_Message.get(i).getMID();
					} 
				int tf= mm.queryExits("MessageID", ""+user_Message.get(i).getMID());
		  		Log.e(API,"MID.getCount="+tf);
		  		if (mm.queryExits("MessageID", ""+user_Message.get(i).getMID())<=0)
					MIDList.add(user_Message.get(i));
				
		  		}
				user_Message.clear();
				mm.insert(MIDList);
				break;
			case 3:
				for(int i=0;i<user_Message.size();i++)
		  		{
		  		if (user_Message.get(i).getMID()>newpageid)
		  		{
		  			newpageid=user_Message.get(i).getMID();
					} 	 int tf= mm.queryExits("MessageID", ""+user_Message.get(i).getMID());
			  		Log.e(API,"MID.getCount="+tf);
		  		if (mm.queryExits("MessageID", ""+user_Message.get(i).getMID())<=0)
					MIDList.add(user_Message.get(i));		
		  		}
				user_Message.clear();
				mm.insert(MIDList);
				break;
			}
		}
		return newpageid;
	}
	/**
	 * 指定对象值到模型中
	 * 
	 * @param item
	 * @return
	 * @throws JSONException
	 */
	public User_comment_chat setUser_SendMessage(JSONObject item)
	throws JSONException {
		// Picture keys are built by prefixing Add[3], for example "BigPersonPicture" or
		// "SmallConnectionPersonPicture".
		User_comment_chat msg = new User_comment_chat();	
		msg.setName(item.getString(Add[12]));
		if (!item.isNull("UserCallcn"))
		{
			msg.setUserCallcn(item.getString("UserCallcn"));
		}
		if (!item.isNull("UserCallen"))
		{
			msg.setUserCallen(item.getString("UserCallen"));
		}
		if (!item.isNull("UserNameS"))
		{
			msg.setNameS(item.getString("UserNameS"));
		}	
		msg.setFID(item.getInt(Add[2]));
		msg.setUser_ImageBig(item.getString("Big"+Add[3]));
		msg.setUser_ImageSmall(item.getString("Small"+Add[3]));
		msg.setCommentTime(item.getString(Add[4]));
		msg.setCreatimeON(item.getString(Add[4]));
		// This local type shadows the field. Content types are 1 image (thumbnail Add[6], original
		// Add[7]), 2 text, 3 video (Add[10] is passed before Add[9]) and 4 audio; any other value
		// sets no content.
		int type= item.getInt(Add[5]);
		msg.setType(type);
		switch (type) {
	   	case 1:
	   		msg.setImage(item.getString(Add[6]), item
	   				.getString(Add[7]));
	   		break;
	   	case 2:
	   		msg.setCommentText(item.getString(Add[8]));
	   		break;
	   	case 3:
	   			msg.setVideo(item
	   					.getString(Add[10]), item
	   					.getString(Add[9]));
	   			break;
	   	case 4:
	   		msg.setYinPinUrl(item.getString(Add[11]));
	   			break;
	   	}
		msg.setMID(item.getInt(Add[13]));
		// BeforeMessageID is parsed only when it is non-empty, but the key must be present,
		// because getString throws on a missing key.
		if (item.getString(Add[14]) != null
				&& !item.getString(Add[14]).equals(""))
			msg.setBeforeMID(item.getInt(Add[14]));		

		return msg;

	}

}
