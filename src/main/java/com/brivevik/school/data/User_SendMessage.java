/*
 * Wraps one outgoing item: a type code, the sending user, a tweet body and a phiz entry.
 */
package com.brivevik.school.data;

public class User_SendMessage {
	private int mType = 0;//0 定义该信息为 评论包含语音，1留言，2即时聊天
	private User_Information_litter user;
	private User_tweet user_tweet;
	private User_phiz_litter user_phiz_litter;
	/**
	 * 回收资源
	 */
	public void clear(){
		// Empties the three child objects in place and keeps the references, so the same instances
		// can be refilled; a child shared with other objects is emptied there too.
		mType = 0;
		if(user != null){
			user.clear();
		}
		if(user_tweet != null){
			user_tweet.clear();
		}
		if(user_phiz_litter != null){
			user_phiz_litter.clear();
		}
	}
	public void setType(int type){
		mType = type;
	}
	public int getType(){
		return mType;
	}
	public void setUser(User_Information_litter user){
		this.user = user;
	}
	public User_Information_litter getUser(){
		return user;
	}
	public void setUser_tweet(User_tweet tweet){
		user_tweet = tweet;
	}
	public User_tweet getUser_tweet(){
		return user_tweet;
	}
	public void setUser_phiz(User_phiz_litter phiz){
		user_phiz_litter = phiz;
	}
	public User_phiz_litter getUser_phiz(){
		return user_phiz_litter;
	}
}
