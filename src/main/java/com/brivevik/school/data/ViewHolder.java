package com.brivevik.school.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivevik.school.NoteActivity;
import com.brivevik.school.R;
import com.brivevik.school.note.NoteAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The views of one note row; NoteAdapter looks them up, the set* methods fill them from the note.
 */
public class ViewHolder {
	public ImageView tweets_ImagePhoto;// 推文头像
	public TextView tweets_Name;
	public TextView tweets_Status;
	public TextView tweets_time;
	public ImageView[] tweets_Imageview;// 3x3 图片
	public View tweets_image_Layout;
	public RelativeLayout tweets_Image_G_Layout;
	public ImageView tweets_Videoview;// 视频画面
	public View tweets_text_Layout;
	public View tweets_textB_Layout;
	public TextView tweets_textView;
	public ImageView tweets_ImageButton;
	public TextView comments_shownumb;
	public TextView comments_phiznumb;
	public TextView comments_commentnumb;
	public View note_item_show_btn;
	public View note_item_phiz_btn;
	public View note_item_comment_btn;
	public View commentbox_layout2;
	public View face_layout;
	public ImageView[] face_photo;
	public ImageView[] face;
	public View comment_list_layout;
	public TextView[] comment_time;
	public TextView[] comment_text;
	public ImageView[] comment_photo;
	public TextView comments_showlist_btn;

	NoteActivity mactivity;

	public ViewHolder(NoteActivity activity, NoteAdapter adapter) {
		mactivity = activity;
	}

	/**
	 * The like, face and comment buttons are for users with a role; without one (Null) they are
	 * hidden.
	 */
	public void setJurisdiction_Button(ViewHolder holder, List<User_comment> list, USER_Jurisdiction jurisdiction,
			int index) {
		int visibility = jurisdiction == USER_Jurisdiction.Null ? View.GONE : View.VISIBLE;
		holder.note_item_show_btn.setVisibility(visibility);
		holder.note_item_phiz_btn.setVisibility(visibility);
		holder.note_item_comment_btn.setVisibility(visibility);
	}

	/**
	 * Writer's photo (the default one when touxiang_url is false), time, text, up to nine pictures
	 * in cells of a third of w (less a margin of dp1 on each side), the video frame and the counts.
	 */
	public void setTweets(ViewHolder holder, List<User_comment> list, int w, int dp1, int index,
			boolean touxiang_url) {
		User_comment note = list.get(index);
		User_tweet tweet = note.getNotUser_tweets();
		if (touxiang_url) {
			showImage(holder.tweets_ImagePhoto, note.getNotUser().getUser_Image().getUrl());
		} else {
			holder.tweets_ImagePhoto.setImageResource(R.drawable.default_th);
		}
		holder.tweets_time.setText(tweet.getTime());
		holder.tweets_textView.setText(tweet.getTweetString());
		holder.tweets_text_Layout.setVisibility(tweet.getTweetString().equals("") ? View.GONE : View.VISIBLE);

		ArrayList<DataBitmap> images = tweet.getTweet_Image();
		for (int i = 0; i < images.size() && i < holder.tweets_Imageview.length; i++) {
			if (w > 0) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w / 3 - 2 * dp1, w / 3 - 2 * dp1);
				params.setMargins(dp1, dp1, dp1, dp1);
				holder.tweets_Imageview[i].setLayoutParams(params);
			}
			showImage(holder.tweets_Imageview[i], images.get(i).getUrl());
		}
		holder.tweets_Image_G_Layout.setVisibility(images.size() > 0 ? View.VISIBLE : View.GONE);
		if (tweet.getTweet_VideoBit() != null) {
			showImage(holder.tweets_Videoview, tweet.getTweet_VideoBit().getUrl());
		} else {
			holder.tweets_Videoview.setVisibility(View.GONE);
		}
		holder.tweets_image_Layout.setVisibility(images.size() > 0 || tweet.getTweet_VideoBit() != null ? View.VISIBLE
				: View.GONE);

		holder.comments_shownumb.setText(String.valueOf(note.getShowNumb()));
		holder.comments_phiznumb.setText(String.valueOf(note.getPhizNumb()));
		holder.comments_commentnumb.setText(String.valueOf(note.getCommentNumb()));
	}

	/**
	 * Up to six faces (the writer's photo and the face, its kind as the image level) and up to three
	 * comments; the unused cells, and each area without entries, are hidden.
	 */
	public void setComments(ViewHolder holder, List<User_comment> list, int index) {
		User_comment note = list.get(index);
		ArrayList<User_phiz_litter> faces = note.getNotUser_tweets_phizArray();
		for (int i = 0; i < holder.face.length; i++) {
			if (i < faces.size()) {
				showImage(holder.face_photo[i], faces.get(i).getUser().getUser_ImageSmall());
				holder.face[i].setImageResource(R.drawable.face_kind);
				holder.face[i].setImageLevel(faces.get(i).getPhiz());
				holder.face[i].setVisibility(View.VISIBLE);
			} else {
				holder.face_photo[i].setVisibility(View.GONE);
				holder.face[i].setVisibility(View.GONE);
			}
		}
		holder.face_layout.setVisibility(faces.size() > 0 ? View.VISIBLE : View.GONE);

		ArrayList<User_comment_litter> comments = note.getNotUser_tweetsArray();
		for (int i = 0; i < holder.comment_text.length; i++) {
			if (i < comments.size()) {
				holder.comment_text[i].setText(comments.get(i).getCommentText());
				holder.comment_time[i].setText(comments.get(i).getCommentTime());
				holder.comment_text[i].setVisibility(View.VISIBLE);
				holder.comment_time[i].setVisibility(View.VISIBLE);
				showImage(holder.comment_photo[i], comments.get(i).getNotUser().getUser_ImageSmall());
			} else {
				holder.comment_text[i].setVisibility(View.GONE);
				holder.comment_time[i].setVisibility(View.GONE);
				holder.comment_photo[i].setVisibility(View.GONE);
			}
		}
		holder.comment_list_layout.setVisibility(comments.size() > 0 ? View.VISIBLE : View.GONE);
	}

	/** Shows the image of url in view, the default picture when there is none. */
	void showImage(ImageView view, String url) {
		view.setVisibility(View.VISIBLE);
		if (url == null || url.equals("")) {
			view.setImageResource(R.drawable.default_th);
		} else {
			mactivity.loader.DisplayImage(url, view);
		}
	}
}
