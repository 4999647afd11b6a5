/*
 * Holds a post's text, a list of DataBitmap images, an optional video preview DataBitmap, a video
 * url and a time string.
 */
package com.brivevik.school.data;

import java.util.ArrayList;

public class User_tweet {
	private String tweet_text = "";
	/**
	 * With no setter, this list is filled through the live list that getTweet_Image returns. It
	 * must hold no null entries, because clear calls recycle on each one.
	 */
	private ArrayList<DataBitmap> Image = new ArrayList<DataBitmap>();
	private DataBitmap Video_first_image = null;
	private String Video_Url = "";
	private String Timestr = "";
	
	/**
	 * 回收资源
	 */
	public void clear(){
		tweet_text = "";
		for (DataBitmap img : Image)
			img.recycle();
		Image.clear();
		if(Video_first_image != null){
			Video_first_image.recycle();
			Video_first_image = null;
		}
		
		Video_Url = "";
		Timestr = "";
	}
	public String getTweetString(){
		return tweet_text;
	}
	public void setTweetString(String text){
		tweet_text = text;
	}
	public ArrayList<DataBitmap> getTweet_Image(){
		return Image;
	}

	public void setTweet_VideoBit(DataBitmap img){
		Video_first_image = img;
	}
	public DataBitmap getTweet_VideoBit(){
		return Video_first_image;
	}
	public void setTweet_Video_Url(String url)
	{
		Video_Url = url;
	}
	public String getTweet_Video_Url(){
		return Video_Url;
	}
	public void setTime(String time){
		Timestr = time;
	}
	public String getTime(){
		return Timestr;
	}
}
