/*
 * Pairs a User_Information_litter with an integer phiz value and a time string.
 */
package com.brivevik.school.data;

public class User_phiz_litter {

	private User_Information_litter user;
	private int user_phiz = 0;  //=0 我不喜欢。1我喜欢 2 我一般
	private String Timestr = "";    //消息时间戳
	
	/**
	 * 回收资源
	 */
	public void clear(){
		// Clears the referenced user object itself, so any other holder of that instance also sees
		// it emptied.
		if(user != null){
			user.clear();
		}
		user_phiz = 0;
		Timestr = "";
	}
	public User_Information_litter getUser(){
		return user;
	}
	public void setUser(User_Information_litter user){
		this.user = user;
	}
	public void setTime(String time){
		Timestr = time;
	}
	public String getTime(){
		return Timestr;
	}
	public void setPhiz(int phiz){
		user_phiz = phiz;
	}
	public int getPhiz(){
		return user_phiz;
	}
}
