/*
 * Mutable record for one user, with several name strings, an avatar DataBitmap, a time, a class
 * id, a USER_Jurisdiction level and weekly and monthly text. Setters store values exactly as
 * given, null included.
 */
package com.brivevik.school.data;

public class User_Information {
	private String user_name = "";  //电话
	private String user_names = ""; //昵称
	private String user_callcn = ""; //签名
	private String user_callen = ""; //签名
	private DataBitmap user_Image = null;	//路径url
	/**
	 * The strings above start empty, but user_Time starts null, so getTime returns null until
	 * setTime is called.
	 */
	private String user_Time = null; //时间
	private int user_class = -1;  //班级ID
	private USER_Jurisdiction user_Jurisdiction = USER_Jurisdiction.Null; //权限
	private String user_week = "";   //周表现 
	private String user_month = "";  //月表现
	public User_Information(){
		
	}
	/**
	 * Recycles the avatar's DataBitmap before dropping it, and resets the other fields to their
	 * starting values except user_week and user_month, which keep their text.
	 */
	public void clear(){
		user_name = "";  //电话
		user_names = ""; //昵称
		user_callcn = ""; //签名
		user_callen = ""; //签名
		if(user_Image != null)
			user_Image.recycle();
		user_Image = null;	//路径url
		user_Time = null; //时间
		user_class = -1;  //班级ID
		user_Jurisdiction = USER_Jurisdiction.Null; //权限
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
	public  void setUser_Image(DataBitmap image){
		user_Image = image;
	}
	public   DataBitmap getUser_Image(){
		return user_Image;
	}
	public   void setTime(String time){
		user_Time = time;
	}
	public   String getTime(){
		return user_Time;
	}

	public void setWeek_post(String time){
		//周表现
		user_week = time;
	}
	public   String getWeek_post(){
		return user_week ;
	}
	public void setMonth_post(String time){
		//月表现
		user_month = time;
	}
	public   String getMonth_post(){
		return user_month ;
	}
	public   void setMyClass(int id){
		user_class = id;
	}
	public   int getMyClass(){
		return user_class;
	}	
	public   void setJurisdiction(USER_Jurisdiction jurisdiction)
	{
		user_Jurisdiction = jurisdiction;
	}
	public USER_Jurisdiction getJurisdiction()
	{
		return user_Jurisdiction;
	}
}
