/*
 * Aggregates one post: its owner, a User_SendMessage carrying the tweet and phiz, three lists of
 * child entries and three counters. Each add method appends to its list and raises the matching
 * counter only when the list outgrows it, so a count set from outside holds until the local list
 * exceeds it. clear tears down the children and empties the lists.
 */
package com.brivevik.school.data;

import java.util.ArrayList;

public class User_comment {
	private String FID = "";//教室消息ID
	private User_Information user;  //拥有者
	private ArrayList<User_comment_litter> user_tweetArray;  //消息
	private ArrayList<User_phiz_litter> user_InformationArray;  //赞了这条评论的人
	private ArrayList<User_phiz_litter> user_tweet_phizArray; //评论列表
	private boolean isCollect = false; //是否被收藏
	private boolean isDelable = false; //是否可删除
	private User_SendMessage user_tweet;
	/**
	 * Through the add methods below, commentNumb pairs with user_tweetArray, showNumb with
	 * user_InformationArray and phizNumb with user_tweet_phizArray.
	 */
	private int commentNumb = 0;  //评论消息数量
	private int showNumb = 0; //赞数量
	private int phizNumb = 0;  //评论数量
	public User_comment()
	{
		user_tweetArray = new ArrayList<User_comment_litter>();
		user_InformationArray = new ArrayList<User_phiz_litter>();
		user_tweet_phizArray = new ArrayList<User_phiz_litter>();
		FID = "";
		isCollect = false;
		isDelable = false;
	}
	/**
	 * 回收资源
	 */
	public void clear(){
		// Leaves the three counters unchanged, clears the owner in place but keeps the reference,
		// clears and drops the send message, and empties all three lists; only the two
		// User_phiz_litter lists have their entries cleared one by one.
		FID = "";
		isCollect = false;
		isDelable = false;
		if(user != null){
			user.clear();
		}
		if(user_tweet != null){
			user_tweet.clear();
			user_tweet = null;
		}
		
		if(user_tweetArray.size() > 0){
			for(User_comment_litter u:user_tweetArray){
			}
			user_tweetArray.clear();
			
		}
		if(user_InformationArray.size() > 0){
			for(User_phiz_litter u:user_InformationArray){
				if(u!=null)
					u.clear();
			}
			user_InformationArray.clear();
		}
		if(user_tweet_phizArray.size() > 0){
			for(User_phiz_litter u:user_tweet_phizArray){
				if(u!=null)
					u.clear();
			}
			user_tweet_phizArray.clear();
		}
		
		// System.gc only requests a collection; the runtime may ignore it.
		System.gc();
	}
	public String getFID(){
		return FID;
	}
	public void setFID(String ID){
		FID = ID;
	}
	public User_Information getNotUser(){
		return user;
	}
	public void setNotUser(User_Information user){
		this.user = user;
	}
	public boolean isCollect(){
		return isCollect;
	}
	public void setCollect(boolean collect){
		isCollect = collect;
	}
	public boolean isDeleteable(){
		return isDelable;
	}
	public void setDeleteable(boolean deleteable){
		isDelable = deleteable;
	}
	public User_SendMessage getUser_SendMessage(){
		return user_tweet;
	}
	public void setUser_SendMessage(User_SendMessage msg){
		user_tweet = msg;
	}
	public int getPhizNumb(){
		return phizNumb;
	}
	public void setPhizNumb(int numb){
		phizNumb = numb;
	}
	public int getShowNumb(){
		return showNumb;
	}
	public void setShowNumb(int numb){
		showNumb = numb;
	}
	public int getCommentNumb(){
		return commentNumb;
	}
	public void setCommentNumb(int numb){
		commentNumb = numb;
	}
	
	public User_tweet getNotUser_tweets(){
		
		// Both shortcuts return null when no User_SendMessage is set, including after clear.
		return user_tweet == null ? null : user_tweet.getUser_tweet();
	}
	public User_phiz_litter getUser_Phiz(){
		return user_tweet == null ? null : user_tweet.getUser_phiz();
	}
	/**
	 * The getters return the live lists, so items added through them skip the counter updates in
	 * the add methods.
	 */
	public ArrayList<User_comment_litter> getNotUser_tweetsArray()
	{
		return user_tweetArray;
	}
	public void addNotUser_tweetsArray(User_comment_litter msg)
	{
		user_tweetArray.add(msg);
		// With commentNumb set to 5, adding the first item leaves it at 5; with commentNumb 0, the
		// first add makes it 1. Nothing here ever lowers a counter.
		if(user_tweetArray.size() > commentNumb){
			commentNumb ++;
		}
	}
	public ArrayList<User_phiz_litter> getNotUser_tweets_showArray()
	{
		return user_InformationArray;
	}
	public void addNotUser_tweets_showArray(User_phiz_litter msg)
	{
		user_InformationArray.add(msg);
		if(user_InformationArray.size() > showNumb){
			showNumb ++;
		}
	}
	public ArrayList<User_phiz_litter> getNotUser_tweets_phizArray(){
		return user_tweet_phizArray;
	}
	public void addNotUser_tweets_phizArray(User_phiz_litter msg)
	{
		user_tweet_phizArray.add(msg);
		if(user_tweet_phizArray.size() > phizNumb){
			phizNumb ++;
		}
	}
	
}
