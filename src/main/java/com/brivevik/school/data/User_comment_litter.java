/*
 * Holds one comment: its author as a User_Information_litter, a type code, two time strings, text
 * and a voice url.
 */
package com.brivevik.school.data;

public class User_comment_litter {
    //留言类
	private User_Information_litter user;
	private int mType = 0;//0 定义该信息为 评论包含语音，1留言，2即时聊天
	private String CreatimeON = "";  //评论或者留言创建时间
	private String CommentTime = "";  //评论或者留言创建时间
	private String comment_text = ""; //评论文字
	private String YinPinUrl = ""; //语音 URl
	/**
	 * Returns null until setNotUser is called; the string fields start empty.
	 */
	public User_Information_litter getNotUser(){
		return user;
	}
	public void setNotUser(User_Information_litter user){
		this.user = user;
	}
	public void setType(int type){
		mType = type;
	}
	public int getType(){
		return mType;
	}
	/**
	 * The two time strings are set separately, and nothing ties them together.
	 */
	public void setCreatimeON(String time){
		CreatimeON = time;
	}
	public String getCreatimeON(){
		return CreatimeON;
	}
	public void setCommentTime(String time){
		CommentTime = time;
	}
	public String getCommentTime(){
		return CommentTime;
	}
	public void setCommentText(String text){
		comment_text = text;
	}
	public String getCommentText(){
		return comment_text;
	}
	public void setYinPinUrl(String url){
		YinPinUrl = url;
	}
	public String getYinPinUrl(){
		return YinPinUrl;
	}
}
