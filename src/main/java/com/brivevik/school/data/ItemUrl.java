/*
 * Parses entries from JSON into objects holding small and big image urls, a link, an id and a
 * version, and maps each image url to a cache file named by its hash code. readjson builds a list
 * from a response object, and ReadJsonObject builds one entry from a simpler object. ClearFile
 * deletes the cached files, the decode methods read them back through decodeFile, and the two
 * download methods pass the urls to a loader.
 */
package com.brivevik.school.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.brivevik.school.API_DownloadLogo;
import com.brivevik.school.download.ImageLoader2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemUrl {
	private int id = 0;
	private String smallimg;
	private String bigimg;
	private String link;
	private String loginurl;
	private int version;
	public ItemUrl()
	{
		id = 0;
		version = 0;
		smallimg = "";
		bigimg = "";
		link = "";
		loginurl = "";
	}
	public String getLogoImage()
	{
		return bigimg;
	}
	public String getSmallImage()
	{
		return smallimg;
	}
	public String getLink()
	{
		return link;
	}
	public int getVersion() {
		return version;
	}
	public int getID() {
		return id;
	}

	public String getLogin() {
		return loginurl;
	}
	/**
	 * Reads only the img key into bigimg and the link key into link, leaving id, version and
	 * smallimg at their defaults. If either key is missing it returns null rather than a partial
	 * entry.
	 */
	public static ItemUrl ReadJsonObject(JSONObject object)
	{
		ItemUrl url = new ItemUrl();
		try {
			url.bigimg = object.getString("img");
			url.link = object.getString("link");
		} catch (JSONException e) {
			url = null;
			e.printStackTrace();
		}
		
		return url;
	}
	/**
	 * Returns an empty list when code is missing or not 0. Each mlist element needs id, smallimg,
	 * bigimg, link and version; the first element lacking one stops parsing, and the entries added
	 * before it are still returned.
	 */
	public static List<ItemUrl> readjson(JSONObject object){
		List<ItemUrl> listurl = new ArrayList<ItemUrl>();
		
		int coded;
		try {
			coded = object.getInt("code");
		} catch (JSONException e1) {
			
			e1.printStackTrace();
			return listurl;
		}
		System.out.println("object=" + object.toString());
		if (coded == 0) {
			try {
				
				JSONArray array = object.getJSONArray("mlist");
				for (int i = 0; i < array.length(); i++) {
					ItemUrl url = new ItemUrl();
					JSONObject object1 = (JSONObject) array.get(i);
					
					url.id = object1.getInt("id");
					url.smallimg = object1.getString("smallimg");
					url.bigimg = object1.getString("bigimg");
					url.link = object1.getString("link");
					url.version = object1.getInt("version");
					// A link containing this fixed host also gets a fixed login address; every
					// other entry keeps loginurl empty.
					if (url.link != null && url.link.indexOf("http://m.lvmama.com") != -1) {
						url.loginurl = "http://m.lvmama.com/user/";
					}
					listurl.add(url);
				}
				return listurl;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return listurl;
	}
	/**
	 * Deletes the cached small and big image files under cacheDir and skips blank urls; a file
	 * that does not exist is ignored.
	 */
	public void ClearFile(String cacheDir)
	{

		if(getSmallImage() != null && !getSmallImage().trim().equals(""))
		{
			File f = getFile(cacheDir, getSmallImage());
			if(f.exists())
				f.delete();
		}
		
		if(getLogoImage() != null && !getLogoImage().trim().equals(""))
		{
			File f = getFile(cacheDir, getLogoImage());
			if(f.exists())
				f.delete();
		}
	}
		
	public void DowdLoadSmallFile(Handler handler,Context context,String cacheDir,ImageLoader2 loadimage)
	{
		if(getSmallImage() != null && !getSmallImage().trim().equals(""))
		{
			loadimage.DisplayImage(getSmallImage());
		}
	}
	/**
	 * Starts an API_DownloadLogo for the big image url; a blank url starts nothing.
	 */
	public void DowdLoadLogoFile(Handler handler,Context context,String cacheDir,ImageLoader2 loadimage)
	{
		if(getLogoImage() != null && !getLogoImage().trim().equals(""))
		{
			
			
			API_DownloadLogo m_DownloadImage = new API_DownloadLogo(handler,context,getLogoImage());
			m_DownloadImage.start();
		}
	}
	/**
	 * The name is the decimal hashCode of the url and can be negative, so two urls with equal hash
	 * codes share one cache file.
	 */
	public File getFile(String cacheDir,String url) {
         //the cache file name is the hashCode of the url
         String filename = String.valueOf(url.hashCode());
         File f = new File(cacheDir, filename);
         return f;
      }
	public Bitmap decodeSmallBitmap(String cacheDir) {
		
		return decodeFile(getFile(cacheDir, getSmallImage()));
		 
	}
	public Bitmap decodeLogoBitmap(String cacheDir) {
		
		return decodeFile(getFile(cacheDir, getLogoImage()));
		 
	}
	 //decodes image and scales it to reduce memory consumption
	 public static Bitmap decodeFile(File f){
        Bitmap bitmap = null;
	     try {
	         //Decode image size
	         BitmapFactory.Options o = new BitmapFactory.Options();
	         o.inJustDecodeBounds = true;
	         FileInputStream in = new FileInputStream(f);
	         // This first pass only fills outWidth and outHeight, without allocating pixels.
	         BitmapFactory.decodeStream(in,null,o);
	         in.close();
	         
		         //The new size we want to scale to
		         final int REQUIRED_SIZE=400;
		        	 
		         //Find the correct scale value. It should be the power of 2.
		         int width_tmp=o.outWidth, height_tmp=o.outHeight;
		         // Halves both sides while each halved side is still at least 400. A 1600x1200
		         // image passes once at 800x600 (scale 2), then stops because 300 < 400, so it
		         // decodes at 800x600. An image under 800 on either side keeps scale 1.
		         int scale=1;
		         while(true){
		             if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE)
		                 break;
		             width_tmp/=2;
		             height_tmp/=2;
		             scale*=2;
		         }
		
		         //Decode with inSampleSize
		         BitmapFactory.Options o2 = new BitmapFactory.Options();
		         o2.inSampleSize=scale;
		         in = new FileInputStream(f);
		         bitmap = BitmapFactory.decodeStream(in, null, o2);
		         in.close();
	     } catch (IOException e) {}
	     
	     // Null when the file cannot be opened or read, because the IOException above is
	     // swallowed.
	     return bitmap;
	 }
}
