/*
 * Flat record for one comment or chat line that carries its author's names and avatar urls
 * directly rather than a user object, plus three ids, a type code, two time strings, text, a voice
 * url, an image url pair and a video pair.
 */
package com.brivevik.school.data;

public class User_comment_chat {

	private String user_name = "";  //电话
	private String user_names = ""; //昵称
	private String user_callcn = ""; //签名
	private String user_callen = ""; //签名
	/**
	 * The two avatar urls and Video_first_image start null while the other strings start empty, so
	 * those getters can return null before anything is set.
	 */
	private String user_Image_big = null;	//路径urlImage
	private String user_Image_small = null;	//路径urlImage
	/**
	 * The three integer ids start at -1 until set; every setter stores its argument unchanged,
	 * null included.
	 */
	private int FID = -1; //记录ID，
	private int MID = -1; //消息ID，
	private int BeforeMID = -1; //引用消息ID，
	private int mType = 0;//0 定义该信息为 评论包含语音，1留言，2即时聊天
	private String CreatimeON = "";  //评论或者留言创建时间
	private String CommentTime = "";  //评论或者留言创建时间
	private String comment_text = ""; //评论文字
	private String YinPinUrl = ""; //语音 URl
	private String Image_url_small = ""; //小图片
	private String Image_url_big = ""; //大图片
	private String Video_first_image = null; //视频
	private String Video_Url = ""; //视频
	public void setName(String name){
		user_name = name;
	}
	public String getName(){
		return user_name;
	}
	public void setNameS(String name){
		user_names = name;
	}
	public String getNameS(){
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
	public void setUser_ImageBig(String image)
	{
		user_Image_big = image;
	}
	public String getUser_ImageBig()
	{
		return user_Image_big;
	}
	public void setUser_ImageSmall(String image)
	{
		user_Image_small = image;
	}
	public String getUser_ImageSmall()
	{
		return user_Image_small;
	}
	public void setFID(int id){
		FID = id;
	}
	public int getFID(){
		return FID;
	}
	public void setMID(int id){
		MID = id;
	}
	public int getMID(){
		return MID;
	}
	public void setBeforeMID(int id){
		BeforeMID = id;
	}
	public int getBeforeMID(){
		return BeforeMID;
	}
	public void setType(int type){
		mType = type;
	}
	public int getType(){
		return mType;
	}
	/**
	 * CreatimeON and CommentTime are set separately, and nothing here keeps them equal.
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
	/**
	 * The small and big urls are set together, so changing one means passing both.
	 */
	public void setImage(String urlsmall,String urlbig){
		Image_url_small = urlsmall;
		Image_url_big = urlbig;
	}
	public String getImageSmallUrl(){
		return Image_url_small;
	}
	public String getImageBigUrl(){
		return Image_url_big;
	}
	/**
	 * Sets the preview image url and the video url in one call.
	 */
	public void setVideo(String urlimage,String url){
		Video_first_image = urlimage;
		Video_Url = url;
	}
	public String getVideoImageUrl(){
		return Video_first_image;
	}
	
	public String getVideoUrl(){
		return Video_Url;
	}
}
