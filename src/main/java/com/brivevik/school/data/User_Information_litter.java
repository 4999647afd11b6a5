/*
 * A lighter user record that stores the avatar as big and small url strings instead of a
 * DataBitmap, plus an RID string. User_comment_litter, User_phiz_litter and User_SendMessage refer
 * to this type for their user.
 */
package com.brivevik.school.data;

public class User_Information_litter {
	private String user_name = "";  //电话
	private String user_names = ""; //昵称
	private String user_callcn = ""; //签名
	private String user_callen = ""; //签名
	private String RID = "";
	/**
	 * Both image urls start null, but clear sets them to empty strings, so callers must treat
	 * either value as no image.
	 */
	private String user_Image_big = null;	//路径urlImage
	private String user_Image_small = null;	//路径urlImage
	private String user_Time = null; //时间
	public User_Information_litter(){
		
	}
	/**
	 * Returns every field to empty except user_Time, which goes back to null.
	 */
	public void clear(){
		user_name = "";  //电话
		user_names = ""; //昵称
		user_callcn = ""; //签名
		user_callen = ""; //签名
		user_Image_big = ""; 	//路径urlImage
		user_Image_small = ""; 	//路径urlImage
		RID = "";
		user_Time = null; //时间
	}
	public void setRID(String id){
		RID = id;
	}
	public String getRID(){
		return RID;
	}
	public   void setName(String name){
		user_name = name;
	}
	public   String getName(){
		return user_name;
	}
	public   void setNameS(String name){
		user_names = name;
	}
	public   String getNameS(){
		return user_names;
	}
	public void setUserCallcn(String Call){
		user_callcn = Call;
	}
	public String getUserCallcn(){
		return user_callcn;
	}
	public void setUserCallen(String Call){
		user_callen = Call;
	}
	public String getUserCallen(){
		return user_callen;
	}
	public  void setUser_ImageBig(String image)
	{
		user_Image_big = image;
	}
	public  String getUser_ImageBig()
	{
		return user_Image_big;
	}
	public  void setUser_ImageSmall(String image)
	{
		user_Image_small = image;
	}
	public String getUser_ImageSmall()
	{
		return user_Image_small;
	}
	public   void setTime(String time){
		user_Time = time;
	}
	public   String getTime(){
		return user_Time;
	}
	
}
