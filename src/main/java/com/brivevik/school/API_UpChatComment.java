/*
 * Posts a set of caller-supplied strings, form-encoded, to one of two message service methods on a
 * background thread. It reports to the caller's Handler under "msg". The constructor chooses the
 * method name and parameter names from school.stye. run pairs those names with the data array,
 * appends school.Suffix, and reads the XML reply through SAX_UploadHandler. It sends 12 plus the
 * reply text when the result is "0", 99 when School.detect finds no connection, and 100 on any
 * other outcome.
 */
package com.brivevik.school;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brivevik.school.data.User_comment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class API_UpChatComment extends Thread {

	JSONObject jsonObject;
	JSONObject jsonObject1;
	JSONObject tpjsonObj;
	JSONArray arrayJson;
	StringBuilder builder = new StringBuilder();
	Handler mHandler;
	Context context;
	School school;
	Message msg;
	/**
	 * Add[0] is the service method appended to the URL; Add[1] onward are parameter names in the
	 * same order as data.
	 */
	String[] Add;
	String[] data;
	User_comment mcomment;

	public API_UpChatComment(Handler setmHandler, Context setcontext,
			String [] dat) {
		context = setcontext;
		mHandler = setmHandler;
		school = (School) context.getApplicationContext();
		data = dat;

		// stye up to 10 selects FunMessageToClass with ClassID as the second field; anything above
		// selects FunMessageWhoToWho with ConnectionPersonID. Both lists hold 9 entries, so data
		// needs at least 8.
		if (school.stye <= 10)
		{
			Add = new String[] { "FunMessageToClass","RID","ClassID","MessageType","PictureString","Message","VideoString","VideoPicture","YinPinString"};
		}else
		{
			Add = new String[] { "FunMessageWhoToWho","RID","ConnectionPersonID","MessageType","PictureString","Message","VideoString","VideoPicture","YinPinString"};
		}
	}

	@Override
	public void run() {

		msg = mHandler.obtainMessage();
		Bundle bundle = new Bundle();
		try {
			
			Log.e("API_UpChatComment","detect");
			if (School.detect(context)) {

				// 3600000 ms is one hour, for both connecting and reading.
				httpParameters = new BasicHttpParams();

				// connection timeout
				HttpConnectionParams.setConnectionTimeout(httpParameters, 3600000);
				// socket timeout
				HttpConnectionParams.setSoTimeout(httpParameters, 3600000);

				HttpClientParams.setRedirecting(httpParameters, true);
				httpClient = new DefaultHttpClient(httpParameters);
				httpPost = new HttpPost(
						"http://service.example/SchoolService.asmx/"
								+ Add[0]);
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				// Pairs Add[i] with data[i - 1]: Add[1] "RID" takes data[0] and Add[8]
				// "YinPinString" takes data[7]. A data array shorter than 8 throws
				// ArrayIndexOutOfBoundsException, reported as 100; extra entries are ignored.
				for (int i = 1; i < Add.length; i++) {
					params.add(new BasicNameValuePair(Add[i], data[i - 1]));
				}

				// Added after the paired fields, taken from School rather than from data.
				params.add(new BasicNameValuePair("Suffix", school.Suffix));// 后缀

				// Sent as a URL-encoded form in UTF-8, not as a JSON body.
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

				HttpResponse httpResponse = httpClient.execute(httpPost);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = httpResponse.getEntity();
					InputStream IStream = entity.getContent();
					SAXParserFactory factory = SAXParserFactory
							.newInstance();
					// do not resolve external entities from the response
					try {
						factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
						factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (Exception ignored) {
					}
					SAXParser parser = factory.newSAXParser();
					// The handler collects the reply's result code and message text, read back
					// through getResult and getMSG once parsing ends.
					SAX_UploadHandler parserhandler = new SAX_UploadHandler();
					parser.parse(IStream, parserhandler);
					IStream.close();
					httpClient.getConnectionManager().shutdown();

					System.out.println("getResult="+parserhandler.getResult());
					
					// A result of "0" counts as success: code 12, with the handler's message under
					// "string".
					if (parserhandler.getResult().equals("0")) {
						bundle.putInt("msg", 12);
						bundle.putString("string", parserhandler.getMSG());
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					} else {
						bundle.putInt("msg", 100);
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}

				} else {
					bundle.putInt("msg", 100);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			} else {
				bundle.putInt("msg", 99);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}

		} catch (Exception e) {
			// Network, encoding and XML parsing errors all map to 100.
			bundle.putInt("msg", 100);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
	}

	private HttpClient httpClient;
	private HttpPost httpPost;
	public HttpParams httpParameters;

}
