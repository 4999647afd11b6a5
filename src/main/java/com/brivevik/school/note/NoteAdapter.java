/*
 * Feeds a list whose row 0 is a header for the signed-in user and whose later rows each show one
 * User_comment entry. getCount adds one row for the header, so getView maps position p above 0 to
 * list index p-1. Entry rows are inflated from item_note plus a separate 3×3 gallery grid, and
 * their views are cached in a ViewHolder tag. On every bind the row's pictures are cleared, then
 * the work goes to the holder's setJurisdiction_Button, setTweets and setComments. The context
 * must be a NoteActivity, and its application must be School, because the constructor casts to
 * both.
 */
package com.brivevik.school.note;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivevik.school.NoteActivity;
import com.brivevik.school.R;
import com.brivevik.school.School;
import com.brivevik.school.data.USER_Jurisdiction;
import com.brivevik.school.data.User_Information;
import com.brivevik.school.data.User_comment;
import com.brivevik.school.data.ViewHolder;
import com.brivevik.school.widget.DensityUtil;
import com.brivevik.school.widget.PullDownView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.LineParser;

/**
 *
 * @ClassName: NoteAdapter
 * @Description: note适配器
 *
 */
public class NoteAdapter extends BaseAdapter
{
	final int LayoutID = R.layout.item_note;
	/**
	 * Pixel width passed to setTweets. -1 means not yet measured, and getView recomputes it while
	 * it is zero or negative.
	 */
	int w = -1;// 推文区域宽度
	private PullDownView mPullDownView;

	private int[] ImageView_ID =
	{ R.id.note_item_tweets_ImageView1 };

	/**
	 * Each pair is an avatar view ID followed by a face view ID, for six slots, read by index into
	 * holder.face_photo and holder.face.
	 */
	private int[][] face_ID =
	{
	{ R.id.note_item_face_photo1, R.id.note_item_face1 },
	{ R.id.note_item_face_photo2, R.id.note_item_face2 },
	{ R.id.note_item_face_photo3, R.id.note_item_face3 },
	{ R.id.note_item_face_photo4, R.id.note_item_face4 },
	{ R.id.note_item_face_photo5, R.id.note_item_face5 },
	{ R.id.note_item_face_photo6, R.id.note_item_face6 }, };

	/**
	 * Each row lists text, time and photo IDs in that order; the loop in getView reads index 1 for
	 * time, 0 for text and 2 for photo.
	 */
	private int[][] comment_ID =
	{
	{ R.id.note_item_comment_text1, R.id.note_item_comment_time1, R.id.note_item_comment_photo1 },
	{ R.id.note_item_comment_text2, R.id.note_item_comment_time2, R.id.note_item_comment_photo2 },
	{ R.id.note_item_comment_text3, R.id.note_item_comment_time3, R.id.note_item_comment_photo3 } };

	/**
	 * IDs of the 3×3 gallery grid, flattened row by row into the holder so that [X][Y] lands at
	 * X*3+Y, e.g. row 2, column 1 goes to slot 7.
	 */
	int[][] viewImage_arrayID =
	{
	{ R.id.imageLine1_ImageView1, R.id.imageLine1_ImageView2, R.id.imageLine1_ImageView3 },
	{ R.id.imageLine2_ImageView1, R.id.imageLine2_ImageView2, R.id.imageLine2_ImageView3 },
	{ R.id.imageLine3_ImageView1, R.id.imageLine3_ImageView2, R.id.imageLine3_ImageView3 } };

	User_Information User_Infotmation;
	public List<User_comment> arraylist;
	School School;
	private Context mcontext;
	private LayoutInflater inflater;

	private LineParser formatter;

	/**
	 * Read once in the constructor and passed to every entry row; the header instead asks
	 * User_Infotmation for the jurisdiction on each build.
	 */
	private USER_Jurisdiction jurisdiction;
	private NoteActivity mactivity;

	public NoteAdapter(Context mContextP, User_Information User_InfotmationP, ArrayList<User_comment> arraylistP)
	{

		super();
		this.mcontext = mContextP;
		this.inflater = ((Activity) mcontext).getLayoutInflater();
		School = (School) mcontext.getApplicationContext();
		this.User_Infotmation = User_InfotmationP;
		// This empty list is replaced at once by setList.
		arraylist = new ArrayList<User_comment>();
		setList(arraylistP);
		jurisdiction = User_InfotmationP.getJurisdiction();

		mactivity = (NoteActivity) mContextP;
		mPullDownView = mactivity.mPullDownView;

		System.out.println("language_cn="+mcontext.getString(R.string.language_cn));
	}

	/**
	 * 设置列表
	 *
	 * @param arraylistP
	 */
	public void setList(ArrayList<User_comment> arraylistP)
	{
		// Keeps the caller's list by reference, so later changes to that same list show up on the
		// next bind.
		arraylist = arraylistP;
	}

	public void setTime(String note_item_refresh_new_time2)
	{
		User_Infotmation.setTime(note_item_refresh_new_time2);
	}

	@Override
	public int getCount()
	{
		// The extra row is the header, e.g. 5 entries give 6 rows.
		return arraylist.size() + 1; // 位置0留给用户信息栏
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself, not the entry.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		int j = position;
		View view = null;

		if (position == 0)
		{// 第一位（用户信息）
			view = getItemView1(j, convertView);// 第一位（用户信息）
		}
		else if (arraylist != null && position < arraylist.size() + 1)
		{

			// A view is reused only if it carries a ViewHolder tag; header views from getItemView1
			// have no tag, so a recycled header is inflated afresh instead of being cast.
			if (convertView == null || convertView.getTag() == null)
			{
				view = inflater.inflate(LayoutID, null);
				ViewHolder holder = new ViewHolder(mactivity, this);

				holder.tweets_ImagePhoto = (ImageView) view.findViewById(R.id.note_item_photo);// 推文头像
				holder.tweets_Name = (TextView) view.findViewById(R.id.note_item_photo_name);// 推文人名字
				holder.tweets_Status = (TextView) view.findViewById(R.id.note_item_photo_status);// 推文人职务
				holder.tweets_time = (TextView) view.findViewById(R.id.note_item_time);// 推文时间

				holder.tweets_Imageview = new ImageView[ImageView_ID.length];
				holder.tweets_image_Layout = view.findViewById(R.id.note_item_tweets_image_Layout);

				holder.tweets_Image_G_Layout = (RelativeLayout) view.findViewById(R.id.note_item_Image_G_Layout);// 图片网格容器
				// The grid is inflated on its own and added to the grid container only after all
				// nine cells are looked up.
				View viewImage_G = inflater.inflate(R.layout.gallery, null);

				// Nine slots, one per cell of the 3×3 grid.
				holder.tweets_Imageview = new ImageView[9];
				for (int X = 0; X < viewImage_arrayID.length; X++)
				{

					for (int Y = 0; Y < viewImage_arrayID[X].length; Y++)
					{
						holder.tweets_Imageview[(X * 3) + Y] = (ImageView) viewImage_G.findViewById(viewImage_arrayID[X][Y]);
					}
				}
				holder.tweets_Videoview = (ImageView) view.findViewById(R.id.note_item_tweets_ImageView1);
				holder.tweets_text_Layout = view.findViewById(R.id.note_item_tweets_Layout);
				holder.tweets_textB_Layout = view.findViewById(R.id.note_item_tweets_end1);
				holder.tweets_textView = (TextView) view.findViewById(R.id.note_item_tweets_textView);

				holder.tweets_ImageButton = (ImageView) view.findViewById(R.id.note_item_tweets_ImageButton);
				holder.comments_shownumb = (TextView) view.findViewById(R.id.note_item_comments_shownumb);
				holder.comments_phiznumb = (TextView) view.findViewById(R.id.note_item_comments_phixnumb);
				holder.comments_commentnumb = (TextView) view.findViewById(R.id.note_item_comments_commentnumb);
				holder.note_item_show_btn = view.findViewById(R.id.note_item_show_btn);
				holder.note_item_phiz_btn = view.findViewById(R.id.note_item_phiz_btn);
				holder.note_item_comment_btn = view.findViewById(R.id.note_item_comment_btn);
				holder.commentbox_layout2 = view.findViewById(R.id.note_item_commentbox_layout2);
				holder.face_layout = view.findViewById(R.id.note_item_face_photo_layout);
				holder.face_photo = new ImageView[face_ID.length];
				holder.face = new ImageView[face_ID.length];
				for (int i = 0; i < face_ID.length; i++)
				{
					holder.face_photo[i] = (ImageView) view.findViewById(face_ID[i][0]);
					holder.face[i] = (ImageView) view.findViewById(face_ID[i][1]);
				}
				holder.comment_list_layout = view.findViewById(R.id.note_item_comment_list_layout);

				holder.comment_time = new TextView[comment_ID.length];
				holder.comment_text = new TextView[comment_ID.length];
				holder.comment_photo = new ImageView[comment_ID.length];
				for (int i = 0; i < comment_ID.length; i++)
				{
					holder.comment_time[i] = (TextView) view.findViewById(comment_ID[i][1]);
					holder.comment_text[i] = (TextView) view.findViewById(comment_ID[i][0]);
					holder.comment_photo[i] = (ImageView) view.findViewById(comment_ID[i][2]);
				}

				holder.tweets_Name.setVisibility(View.VISIBLE);
				holder.tweets_Status.setVisibility(View.VISIBLE);
				holder.comments_showlist_btn = (TextView) view.findViewById(R.id.note_item_comments_showlist);

				holder.tweets_Image_G_Layout.addView(viewImage_G);
				view.setTag(holder);

			}
			else
			{
				view = convertView;
			}

			// Both new and reused entry rows pass through here, so everything below rebinds the
			// row for position-1.
			ViewHolder holder = (ViewHolder) view.getTag();
			// A non-empty display name is used as is, with the role text picked by locale;
			// otherwise the combined name is split up.
			if (arraylist.get(position - 1).getNotUser().getNameS() != null
					&& !arraylist.get(position - 1).getNotUser().getNameS().equals(""))
			{

				holder.tweets_Name.setText(arraylist.get(position - 1).getNotUser().getNameS());

				// The language_cn resource value decides between the Chinese and the English role
				// text.
				if (mcontext.getString(R.string.language_cn).equals("cn"))
				{

					holder.tweets_Status.setText(arraylist.get(position - 1).getNotUser().getUserCallcn());
				}
				else
				{
					holder.tweets_Status.setText(arraylist.get(position - 1).getNotUser().getUserCallen());
				}

			}
			else
			{
				// 名字格式为 "名字 (职务)"
				String cAndrName = arraylist.get(position - 1).getNotUser().getName();
				// Expects "name (role)": for "Name (Teacher)" the "(" is at 5 and the ")" at 13,
				// giving role "Teacher". The name keeps characters 0 to 3, "Name", which drops the
				// space before the parenthesis. Input without both parentheses throws.
				String cAndrStatus = cAndrName.substring(cAndrName.lastIndexOf("(") + 1, cAndrName.lastIndexOf(")"));
				cAndrName = cAndrName.substring(0, cAndrName.lastIndexOf("(") - 1);

				holder.tweets_Name.setText(cAndrName);
				holder.tweets_Status.setText(cAndrStatus);
			}

			// Clears pictures and resets sizes so a recycled row starts without the previous
			// entry's images.
			holder.tweets_Videoview.setImageBitmap(null);
			holder.tweets_ImageButton.setImageBitmap(null);
			holder.tweets_image_Layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			for (int i = 0; i < 9; i++)
			{
				holder.tweets_Imageview[i].setVisibility(View.INVISIBLE);
				holder.tweets_Imageview[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				holder.tweets_Imageview[i].setImageBitmap(null);
			}
			System.gc();

			// ----------------------------------------------S---设置动态----------------------------------------
			if (w <= 0)
			{
				// Subtracts 88 dp from the list width, e.g. 1080 px at density 3 gives 360 − 88 =
				// 272 dp, or 816 px. If the list has no width yet, the result is negative and is
				// recomputed on the next bind.
				w = DensityUtil.px2dip(mcontext, mPullDownView.getWidth()) - 88;
				w = DensityUtil.dip2px(mcontext, w);
			}
			holder.setJurisdiction_Button(holder, arraylist, jurisdiction, position - 1);// 设置权限按钮
			boolean touxiang_url = false;
			// An FID starting with "-" gives false and any other gives true, and setTweets
			// receives it; an empty FID throws here.
			if (!arraylist.get(position - 1).getFID().substring(0, 1).equals("-"))
			{
				touxiang_url = true;
			}
			// The second size argument is 1 dp converted to pixels.
			holder.setTweets(holder, arraylist, w, DensityUtil.dip2px(mcontext, 1.0F), position - 1, touxiang_url);// 设置推文
			holder.setComments(holder, arraylist, position - 1);// 设置评论

			// ----------------------------------------------E---设置动态----------------------------------------

		}
		else
		{
			// Positions past the list return convertView unchanged, which may be null.
			view = convertView;
		}

		return view;
	}

	/**
	 * Holds header views only while getItemView1 builds them; it is never stored as a tag.
	 */
	class TTItemHolder
	{
		ImageView backgroundView;
		ImageView photoView;
		TextView timeView;
		TextView styleView;
		TextView nameView;

	}

	/**
	 * Builds a fresh header on every call and uses neither j nor convertView.
	 */
	public View getItemView1(int j, View convertView)
	{
		View view;
		TTItemHolder tholder = new TTItemHolder();
		view = inflater.inflate(R.layout.item_note_user, null);
		tholder.backgroundView = (ImageView) view.findViewById(R.id.note_ImageView_style);
		tholder.photoView = (ImageView) view.findViewById(R.id.note_ImageView_photo);
		tholder.timeView = (TextView) view.findViewById(R.id.note_TextView_time);
		tholder.styleView = (TextView) view.findViewById(R.id.note_TextView_style);
		tholder.nameView = (TextView) view.findViewById(R.id.note_TextView_name);
		// ----------------------------S----用户信息-----------------------------

		int w = mPullDownView.getWidth();
		// The cover is as wide as the list and 5/12 as tall, e.g. 1080 px wide gives 450 px high.
		RelativeLayout.LayoutParams cParams = new RelativeLayout.LayoutParams(w, w * 5 / 12);
		tholder.backgroundView.setLayoutParams(cParams);

		View btn = view.findViewById(R.id.note_Btn_agrain);
		btn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				System.out.println("mactivity.isRefreshing="+mactivity.isRefreshing);
				// Starts a refresh only when none is running and PullDown_page is neither 1 nor 2.
				// The flag is set before Refreshing is called so that a second tap is ignored.
				if (mactivity.isRefreshing == false&& mactivity.PullDown_page !=1 && mactivity.PullDown_page !=2)
				{
					mactivity.isRefreshing = true;
					mactivity.Refreshing();
				}

			}
		});

		// Shows the photo file held by NoteActivity if it exists, else the default cover drawable.
		if (NoteActivity.mCurrentPhotoFile2 != null && NoteActivity.mCurrentPhotoFile2.exists())
		{
			// 如果图片文件存在
			tholder.backgroundView.setImageURI(Uri.fromFile(NoteActivity.mCurrentPhotoFile2));
		}
		else
		{
			tholder.backgroundView.setImageResource(R.drawable.cover);
		}

		tholder.backgroundView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Tapping the cover hands over to the activity's photo picker.
				mactivity.doPickPhotoAction();
			}
		});

		// Principal, Teacher and Parents get " - " plus the role string; any other non-Null
		// jurisdiction leaves the name text as inflated.
		if (User_Infotmation.getJurisdiction() != USER_Jurisdiction.Null)
		{
			if (User_Infotmation.getJurisdiction() == USER_Jurisdiction.Principal)
			{
				tholder.nameView.setText(User_Infotmation.getName() + " - " + mcontext.getString(R.string.pri));
			}
			else if (User_Infotmation.getJurisdiction() == USER_Jurisdiction.Teacher)
			{
				tholder.nameView.setText(User_Infotmation.getName() + " - " + mcontext.getString(R.string.tea));
			}
			else if (User_Infotmation.getJurisdiction() == USER_Jurisdiction.Parents)
			{
				tholder.nameView.setText(User_Infotmation.getName() + " - " + mcontext.getString(R.string.par));
			}

		}
		else
		{
			tholder.nameView.setText(User_Infotmation.getName());
		}

		// The avatar comes from the bitmap shared on the School application object.
		tholder.photoView.setImageBitmap(School.MPhotoBitmap);

		// styleView shows the month value and timeView the week value.
		tholder.styleView.setText(User_Infotmation.getMonth_post());
		tholder.timeView.setText(User_Infotmation.getWeek_post());

		return view;
	}
}
