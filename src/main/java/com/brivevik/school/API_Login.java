/*
 * Logs a user in on a background thread, loads the profile into the shared School application
 * object, and reports the outcome to the caller's Handler as an int under the bundle key "msg".
 * With a connection (School.detect), run posts the credentials as JSON to FunLogin4. Without one,
 * it replays the last saved reply from login.txt, but only when the id and password match
 * school.UID and school.MPWD. Both paths end in readdata, which copies the "d" object into School,
 * records the account, and starts token and push registration. Codes: 1 success, 22 non-zero
 * Status, 99 offline with no usable cache, 100 any other failure.
 */
package com.brivevik.school;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Set;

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

public class API_Login extends Thread {

	/**
	 * jsonObject is the whole reply and jsonObject1 its "d" member, which is the only part
	 * readdata reads.
	 */
	JSONObject jsonObject;
	JSONObject jsonObject1;
	JSONObject tpjsonObj;
	/**
	 * Collects the online reply body with line breaks dropped; readdata writes this same text to
	 * the backup file, so on the offline path it stays empty and is never written.
	 */
	StringBuilder builder = new StringBuilder();
	Handler mHandler;
	School school;
	/**
	 * Shared by run and readdata: whichever branch finishes puts its code into bundle and sends
	 * this message.
	 */
	Message msg;
	Bundle bundle;
	String id;
	String pwd;
	SAXParserFactory factory;
	SAXParser parser;
	XMLReader reader;
	File file;
	File backupFile;
	/**
	 * Backup (login.txttp) and live (login.txt) cache names inside the current user's data
	 * subfolder; a fresh reply is written to the first and later renamed onto the second.
	 */
	String oname = "login.txttp";
	String nname = "login.txt";
	/**
	 * Accumulates the cached login.txt text on the offline path.
	 */
	String readedStr = "";
	/**
	 * Result of School.detect for this run; readdata checks it so an offline replay never deletes,
	 * writes or renames the cache files.
	 */
	boolean connect = false;
	Context context;

	public API_Login(Handler setmHandler, Context setcontext, String uacc,
			String upwd, boolean firstlogin) {
		context = setcontext;
		mHandler = setmHandler;
		id = uacc;
		pwd = upwd;
		// The application object holds the session state that getFile and readdata read and
		// overwrite.
		school = (School) context.getApplicationContext();
		// Replaces any helper already on School with one built on this context.
		school.AcountDBHelper = new AcountDBHelper(context);
		fl = firstlogin;


		// Created with mkdir, which makes a single level, so School.ALBUM_PATH itself must already
		// exist for these base folders to appear.
		File sddir1 = new File(School.ALBUM_PATH+School.datapage+"/");
		if (!sddir1.exists()) {
			sddir1.mkdir();
		}

	    sddir1 = new File(School.ALBUM_PATH+School.imagepage+"/");
		if (!sddir1.exists()) {
			sddir1.mkdir();
		}

		// Sets file and backupFile from whatever school.MID holds before this login runs.
		getFile();
	}

	boolean fl;

	/**
	 * Rebuilds the per-user paths from school.MID: datapath is reset to one entry and array_select
	 * to 0, imagepath is recomputed, each folder and its nested datapage or imagepage subfolder is
	 * created if absent, and file and backupFile are placed in the data subfolder. It reads MID at
	 * call time, so it must be rerun after MID changes; with MID "42" the cache is
	 * ALBUM_PATH+datapage+"42/"+datapage+"/login.txt".
	 */
	public void getFile() {
		
		school.datapath.clear();
		school.array_select = 0;
		school.datapath.add(School.ALBUM_PATH+School.datapage+school.MID+"/");
		school.imagepath =School.ALBUM_PATH+School.imagepage+school.MID+"/";
		

		
		File sddir = new File(school.datapath.get(0));
		if (!sddir.exists()) {
			sddir.mkdirs();
		}
		
		sddir = new File(school.datapath.get(0)+School.datapage);
		if (!sddir.exists()) {
			sddir.mkdir();
		}
		
	    sddir = new File(school.imagepath);
		if (!sddir.exists()) {
			sddir.mkdirs();
		}
		
		sddir = new File(school.imagepath+School.imagepage);
		if (!sddir.exists()) {
			sddir.mkdir();
		}
		

		file = new File(school.datapath.get(0)+School.datapage, nname);
		backupFile = new File(school.datapath.get(0)+School.datapage, oname);
	}

	@Override
	public void run() {

		// Obtained from the caller's Handler so it is delivered there.
		msg = mHandler.obtainMessage();
		bundle = new Bundle();
		try {
			connect = School.detect(context);
			if(connect)
			{

				// Online path; both timeouts are 60000 ms, i.e. 60 seconds.
				httpParameters = new BasicHttpParams();

				// connection timeout
				HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
				// socket timeout
				HttpConnectionParams.setSoTimeout(httpParameters, 60000);

				HttpClientParams.setRedirecting(httpParameters, true);
				httpClient = new DefaultHttpClient(httpParameters);
				httpPost = new HttpPost(
						"https://service.example/SchoolService.asmx/FunLogin4");
				httpPost.setHeader("Content-Type",
						"application/json; charset=utf-8");

				JSONObject jsonParams = new JSONObject();

				jsonParams.put("UID", id);
				jsonParams.put("PWD", pwd);
				// Token goes out empty; readdata later sets school.Token from school.IMEI.
				jsonParams.put("Token", "");
				jsonParams.put("Version", school.VersionName);
				jsonParams.put("Rfrom", "A");
				System.out.println("School.VersionName=" + school.VersionName);
				HttpEntity entity = new StringEntity(jsonParams.toString(),
						"utf8");

				httpPost.setEntity(entity);
				HttpResponse httpResponse = httpClient.execute(httpPost);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					BufferedReader in = new BufferedReader(
							new InputStreamReader(httpResponse.getEntity()
									.getContent()));
					// Lines are joined without separators, which JSON parsing does not need.
					String line = in.readLine();
					while (line != null) {
						builder.append(line);
						line = in.readLine();
					}
					in.close();
					httpClient.getConnectionManager().shutdown();
					jsonObject = new JSONObject(builder.toString());
					// getJSONObject throws if "d" is missing or not an object, which the catch
					// below reports as 100.
					jsonObject1 = jsonObject.getJSONObject("d");
					readdata();

				} else {
					bundle.putInt("msg", 100);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			}else
			{

				// Recomputes the cache paths from the MID currently held in School, so the file
				// read belongs to that user.
				getFile();
				// Offline login is accepted only for the same credentials already stored in School
				// and only if a cache exists; otherwise the caller gets 99.
				if(file.exists() && id.equals(school.UID) && pwd.equals(school.MPWD))
				{
					String str = "";
					InputStream instream = new BufferedInputStream(new FileInputStream(file));
					BufferedReader br = new BufferedReader(new InputStreamReader(instream,"UTF-8"));
					while ((str = br.readLine()) != null) {
						readedStr += str;
					}
					br.close();
					instream.close();
					jsonObject = new JSONObject(readedStr);
					jsonObject1 = jsonObject.getJSONObject("d");
					readdata();

				}else
				{

					bundle.putInt("msg", 99);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}

			}

		} catch (Exception e) {
			// Network, I/O and JSON errors all map to 100.
			bundle.putInt("msg", 100);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
	}

	private HttpClient httpClient;
	private HttpPost httpPost;
	public HttpParams httpParameters;

	/**
	 * Applies the reply in jsonObject1. A Status other than "0" sends 22 and changes nothing.
	 * Otherwise every profile and student field is first blanked, so nothing from a previous user
	 * survives, and then filled from the reply. A missing key makes getString throw, which sends
	 * 100 with the fields only partly filled and login.txt untouched.
	 */
	void readdata() {

		try {
			if (jsonObject1.getString("Status").toString().equals("0")) {

				school.MPhotoBig = "";
				school.MPhoto = "";
				school.MRID = "";
				school.MName = "";
				school.MBirthday = "";
				school.MGender = "";
				school.MMobile = "";
				school.MBrief = "";
				school.MUrl = "";
				school.MLocation = "";
				school.MEmail = "";
				school.MID = "";
				school.SID = "";
				school.SNAME = "";
				school.SBirthday = "";
				school.SGender = "";
				school.SPhoto = "";
				school.SBrief = "";
				school.SNo = "";
				school.SClassName = "";
				school.SAchiev = "";
				school.SInst = "";

				// These two are what run's offline check compares against on a later login.
				school.UID = id;
				school.MPWD = pwd;
				school.MPhotoBig = jsonObject1.getString("BigPhoto")
						.toString();
				school.MPhoto = jsonObject1.getString("Photo").toString();
				school.MID = jsonObject1.getString("ID").toString();
				school.SchoolID = jsonObject1.getString("SchooleID").toString();

				// MID has just changed, so the cache paths are rebuilt for the logged-in user
				// before the backup file is touched.
				getFile();

				// Removes a backup left by an earlier save that stopped before the rename; done
				// only online, since offline nothing is rewritten.
				if (backupFile.exists() && connect) {
					backupFile.delete();
				}

				System.out.println("School.SchooleID=" + school.SchoolID);
				school.MRID = jsonObject1.getString("RID").toString();
				System.out.println("School.MRID=" + school.MRID);
				school.MName = jsonObject1.getString("Name").toString();
				school.MBirthday = jsonObject1.getString("Birthday").toString();
				school.MGender = jsonObject1.getString("Gender").toString();
				school.MMobile = jsonObject1.getString("Mobile").toString();
				school.MBrief = jsonObject1.getString("Brief").toString();
				school.MUrl = jsonObject1.getString("Url").toString();
				school.MLocation = jsonObject1.getString("Location").toString();
				school.MEmail = jsonObject1.getString("Email").toString();
				school.bTongZhiFlag = jsonObject1.getString("NoticeFlag")
						.toString();
				school.bDongTaiFlag = jsonObject1.getString("DynamicFlag")
						.toString();
				school.bKeTiFlag = jsonObject1.getString("ProjectFlag")
						.toString();
				school.bCaiDanFlag = jsonObject1.getString("MenuFlag")
						.toString();
				school.bZuoYeFlag = jsonObject1.getString("HomeWorkFlag")
						.toString();
				school.bXinXiFlag = jsonObject1.getString("MessageFlag")
						.toString();
				school.bLiaoTianShiFlag = jsonObject1.getString("ChatRoomFlag")
						.toString();

				school.TongZhiFlag = jsonObject1.getString("TongZhiFlag")
						.toString();
				school.DongTaiFlag = jsonObject1.getString("DongTaiFlag")
						.toString();
				school.KeTiFlag = jsonObject1.getString("KeTiFlag").toString();
				school.CaiDanFlag = jsonObject1.getString("CaiDanFlag")
						.toString();
				school.ZuoYeFlag = jsonObject1.getString("ZuoYeFlag")
						.toString();
				school.XinXiFlag = jsonObject1.getString("XinXiFlag")
						.toString();
				school.LiaoTianShiFlag = jsonObject1.getString("LiaoTianShiFlag")
						.toString();

				school.FukuanFlag = jsonObject1.getString("FukuanFlag").toString();
				school.RiliFlag = jsonObject1.getString("RiliFlag").toString();
				school.GonggaoFlag = jsonObject1.getString("GonggaoFlag").toString();
				school.FankuiFlag = jsonObject1.getString("FankuiFlag").toString();

				school.ForVersion = jsonObject1.getString("ForVersion")
						.toString();

				System.out.println("IsNewVersion="
						+ jsonObject1.getString("IsNewVersion"));
				// When IsNewVersion is null, School.NewVersion keeps its previous value.
				if (!jsonObject1.isNull("IsNewVersion"))
					school.NewVersion = jsonObject1.getInt("IsNewVersion");

				// Role "0" to "3" maps to userst 1 to 4; any other value leaves userst unchanged.
				if (jsonObject1.getString("Role").toString().equals("0"))
				{
					school.userst = 1;
				} else if (jsonObject1.getString("Role").toString().equals("1"))
				{
					school.userst = 2;
				} else if (jsonObject1.getString("Role").toString().equals("2"))
				{
					school.userst = 3;
				} else if (jsonObject1.getString("Role").toString().equals("3"))
				{
					school.userst = 4;
				}

				// StudentModel is optional; when it is absent the student fields stay at the
				// blanks set above.
				if (!jsonObject1.isNull("StudentModel")) {
					tpjsonObj = jsonObject1.getJSONObject("StudentModel");

					school.SID = tpjsonObj.getString("StudentID").toString();
					school.SNAME = tpjsonObj.getString("Name").toString();
					school.SBirthday = tpjsonObj.getString("Birthday")
							.toString();
					school.SGender = tpjsonObj.getString("Gender").toString();
					school.SPhoto = tpjsonObj.getString("Photo").toString();
					school.SNo = tpjsonObj.getString("NO").toString();
					school.SBrief = tpjsonObj.getString("Brief").toString();
					school.SAchiev = tpjsonObj.getString("Achieve").toString();
					school.SInst = tpjsonObj.getString("Interest").toString();
					school.SClassName = tpjsonObj.getString("ClassName")
							.toString();
				}

				ContentValues values = new ContentValues();

				// A result of 0 is taken as no row for MID: the insert carries uid, while the
				// update is keyed by MID and leaves uid as it is.
				if (school.AcountDBHelper.queryExits(school.MID) == 0) {
					values.put("name", id);
					values.put("uaccount", school.MName);
					values.put("pwd", pwd);
					values.put("uid", school.MID);
					values.put("ltime", school.getTimeStr());
					school.AcountDBHelper.insert(values);
				} else {
					values.put("name", id);
					values.put("uaccount", school.MName);
					values.put("pwd", pwd);
					values.put("ltime", school.getTimeStr());
					school.AcountDBHelper.update(school.MID, values);
				}
				
				// The same value is passed to the token thread and used as the push alias below.
				school.Token = school.IMEI;

				// The raw online reply goes to login.txttp first; login.txt is replaced only
				// further down, after every field above has parsed, so a failed parse keeps the
				// previous cache.
				if (connect) {
					backupFile.createNewFile();
					OutputStreamWriter outputStream = new OutputStreamWriter(
							new FileOutputStream(backupFile), "utf-8");

					outputStream.write(builder.toString());
					outputStream.close();
				}

				// Runs on its own thread; readdata does not wait for it.
				API_FunGetToken API_FunGetToken = new API_FunGetToken(context,
						school.MRID, school.Token);
				API_FunGetToken.start();

				// 注册推送开始
				JPushInterface.init(school);
				
				// The callback ignores the alias result, so it has no effect on the code sent
				// below.
				JPushInterface.setAlias(school,school.Token,new TagAliasCallback(){
					@Override
					public void gotResult(int arg0, String arg1, Set<String> arg2) {
					}

				});
				
				// 注册推送结束

				if (connect) {
					// Deletes the old login.txt, then renameSDFile moves login.txttp onto that
					// name in the same data subfolder.
					if (file.exists())
						file.delete();
					school.renameSDFile(school.datapath.get(0)+School.datapage, oname, nname);
				}

				// Sent only after the DB write, cache save and both registrations have been
				// started.
				bundle.putInt("msg", 1);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			} else {
				// Server reported a non-zero Status; School is left as it was.
				bundle.putInt("msg", 22);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception in the steps above is reported as 100, possibly after some School
			// fields were already overwritten.
			bundle.putInt("msg", 100);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
	}

}
