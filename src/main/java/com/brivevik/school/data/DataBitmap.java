/*
 * Holds an image's url, display url, local path and Bitmap; setters store null strings as empty,
 * so getUrl and getPath never return null, while getUrl_Show returns null until setUrl_Show is
 * called.
 */
package com.brivevik.school.data;

import android.graphics.Bitmap;

public class DataBitmap {

	private String url = null;
	private String url_show = null;
	private Bitmap bit = null;
	private String path = null;
	public DataBitmap()
	{
		url = "";
		path = "";
	}
	/**
	 * Resets url and path to empty and drops the Bitmap reference.
	 */
	public void recycle()
	{
		url = "";
		path = "";
		if(bit != null){
			
			bit.isRecycled();

		}
		bit = null;
	}
	/**
	 * Only a null argument recycles the held bitmap. Passing a new bitmap replaces the reference
	 * without recycling the old one, so the caller must release that one.
	 */
	public void setBitmap(Bitmap img)
	{
		if(img == null && bit != null && !bit.isRecycled())
		{
			bit.recycle();
		}
		bit = img;
	}
	
	public Bitmap getBitmap()
	{
		return bit;
	}
	public void setPath(String path)
	{
		if (path == null) {
			this.path = "";
		}else
		{
			this.path = path;
		}
	}
	public String getPath()
	{
		return path;
	}
	public void setUrl(String url)
	{
		if (url == null) {
			this.url = "";
		}else
			this.url = url;
	}
	public String getUrl()
	{
		return url;
	}
	public void setUrl_Show(String url)
	{
		if (url == null) {
			this.url_show = "";
		}else
			this.url_show = url;
	}
	public String getUrl_Show()
	{
		return url_show;
	}
}
