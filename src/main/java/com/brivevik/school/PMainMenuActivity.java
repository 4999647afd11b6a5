package com.brivevik.school;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.brivevik.school.data.DataMessage_User;
import com.brivevik.school.data.ItemUrl;
import com.brivevik.school.data.PageItem;
import com.brivevik.school.download.ImageLoader;
import com.brivevik.school.kindersnips.API_GetKSClass;
import com.brivevik.school.kindersnips.KSClassActivity;
import com.brivevik.school.myadapter.LogoViewPagerAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

//看护者显示
public class PMainMenuActivity extends Activity {
	School School;
	Intent intent;
	Dialog dialog;				//対話框因素
	Context context;
	String[] times;

	ImageButton ImageButton_New;
	ImageButton webButton_New;

	TextView TextView_ID;
	TextView TextView_Name;
	TextView TongZhiFlag;
	TextView DongTaiFlag;
	TextView KeTiFlag;
	TextView CaiDanFlag;
	TextView ZuoYeFlag;
	TextView XinXiFlag;
	TextView LiaoTianShiFlag;
	TextView RiliFlag;
	TextView FukuanFlag;
	ViewPager btn_viewPager;
	ImageView ImageView_MyFace;		//要素的Image Section

	ImageLoader loader;
	ArrayList<PageItem> imgListViews;

	API_GetMTeacher API_GetMTeacher;
	API_GetMStuSmallClass API_GetMStuSmallClass;
	API_GetMenuUpdate API_GetMenuUpdate;
	API_GetCClass API_GetCClass;
	API_GetCTitle API_GetCTitle;
	API_GetMClass API_GetMClass;
	API_GetFClass API_GetFClass;
	API_GetPTitle API_GetPTitle;
	API_GetWallImagePath API_GetWallImagePath;
	API_GetKSClass API_GetKSClass;
	API_GetSchoolInfo API_GetSchoolInfo;
	boolean isRuning = true;


	/**
	 * Replies from the API threads and internal events arrive here, keyed by the "msg" int in the
	 * bundle. Most cases dismiss the loading dialog, open the next screen and finish this one, so
	 * the menu does not stay on the back stack.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.getData().getInt("msg")) {
			case 62:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// The bundle's url, path and login come from the banner click listeners in
				// initViewPager.
				Bundle data = msg.getData();
				intent = new Intent(PMainMenuActivity.this, WebButton_NewActivity.class);
				intent.putExtra("url", data.getString("url"));
				intent.putExtra("path", data.getString("path"));
				intent.putExtra("login", data.getString("login"));
				startActivity(intent);
				finish();
				break;
			case 25:
				// The data directory for index 1 must exist before NoteActivity is opened. The
				// list of user messages is emptied first.
				School.array_select=1;
				File f = new File(School.datapath.get(School.array_select));
				if (!f.exists())
					f.mkdirs();
				File f1 = new File(School.datapath.get(School.array_select));
				if (!f1.exists())
					f1.mkdirs();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				School.User_message = new ArrayList<>();
				intent = new Intent(PMainMenuActivity.this, NoteActivity.class);
				startActivity(intent);
				finish();
				break;
			// This is posted by gotoNotActivity when offline with no cached notes. It resets the
			// selection to 0 and drops the path entry above it, undoing the addPath made by the
			// button.
			case 99:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				School.showToast(context, getString(R.string.plscnint));
				School.array_select=0;
				School.removeDataPath(School.array_select+1);
				break;
			case 100:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				School.showalertdilog(context, getString(R.string.warning),
						getString(R.string.cnerror),
						getString(R.string.dok));
				School.removeDataPath(School.array_select+1);
				break;
			case 111:
				reflashNew();
				break;
			case 20:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				intent = new Intent(PMainMenuActivity.this, SchoolProfileActivity.class);
				startActivity(intent);
				finish();
				break;
			case 21:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				intent = new Intent(PMainMenuActivity.this, SchoolProfileActivity.class);		
				startActivity(intent);
				finish();
				break;
			case 30:
				// The pager may be hidden when there are fewer than two URLs. The call still runs
				// on it then.
				btn_viewPager.setCurrentItem(btn_viewPager.getCurrentItem() + 1);
				break;
			case 61:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			case 15:
				School.array_select=1;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				intent = new Intent(PMainMenuActivity.this, MStuSmallClassActivity.class);
				startActivity(intent);
				finish();
				break;
			case 3:
				School.array_select=1;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				intent = new Intent(PMainMenuActivity.this, MClassActivity.class);
				startActivity(intent);
				finish();
				break;
			case 8:
				School.array_select=1;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				intent = new Intent(PMainMenuActivity.this, RClassActivity.class);
				startActivity(intent);
				finish();
				break;
			case 10:
				School.array_select=1;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				intent = new Intent(PMainMenuActivity.this, CClassActivity.class);
				startActivity(intent);
				finish();
				break;
			case 11:
				School.array_select=1;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				intent = new Intent(PMainMenuActivity.this, CTitleActivity.class);
				startActivity(intent);
				finish();
				break;
			case 12:
				School.array_select=1;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				intent = new Intent(PMainMenuActivity.this, FClassActivity.class);
				startActivity(intent);
				finish();
				break;
			case 13:
				School.array_select=1;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				intent = new Intent(PMainMenuActivity.this, PTitleActivity.class);
				startActivity(intent);
				finish();
				break;
			case 14:
				School.array_select=1;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				intent = new Intent(PMainMenuActivity.this, MTeacherActivity.class);
				startActivity(intent);
				finish();
				break;
			case 7:// 图片墙
				School.array_select=1;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				intent = new Intent(PMainMenuActivity.this, PhototWallActivity.class);
				startActivity(intent);
				finish();
				break;
			case 26:// KinderSnips
				dialog.dismiss();
				intent = new Intent(PMainMenuActivity.this, KSClassActivity.class);
				intent.putExtra("Manange", 4);
				startActivity(intent);
				finish();
				break;
			}

		}
	};
	int tickCount=0;
	/**
	 * This is a polling loop on message 120. While isRuning is true, each tick starts a
	 * menu-update request and schedules the next tick Rtime seconds later. Every second tick also
	 * posts message 30 to flip the pager one page.
	 */
	Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==120){
				// Once isRuning is false, the next 120 does not reschedule, so the loop ends and
				// the request reference is dropped.
				if (isRuning) {
					API_GetMenuUpdate=new API_GetMenuUpdate(handler, context);
					API_GetMenuUpdate.start();
					this.sendEmptyMessageDelayed(120, School.Rtime*1000);
					
					// 每两次刷新翻到下一页
					tickCount++;
					if (tickCount>=2) {
						tickCount=0;
						Message msgg = handler.obtainMessage();
						Bundle b = new Bundle();
						b.putInt("msg", 30);
						msgg.setData(b);
						handler.sendMessage(msgg);
					}
					
				}else{
					if(API_GetMenuUpdate!=null && API_GetMenuUpdate.isAlive()){
						API_GetMenuUpdate.interrupt();
					}
					API_GetMenuUpdate =null;
				}
			}
		}
	};
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕常亮
		// The application object must be a School, since menu state and paths live on it.
		School = (School) getApplicationContext();
		// Entering the menu resets the selection to 0 and removes the path entry at index 1 left
		// by a previous screen.
		School.array_select=0;
		School.removeDataPath(School.array_select+1);
		// The "S" layout has no chat badge. LiaoTianShiFlag is looked up only outside "S", and
		// reflashNew checks the same condition, so the two tests must stay in step.
		if(School.ForVersion.equals("S")){
			setContentView(R.layout.pmainmenu);//観看者(基礎)
		}else{
			setContentView(R.layout.pmainmenu_s);//観看者(標準)
		}
		initViewPager();
		
		TextView mtextView = (TextView) findViewById(R.id.VersionNumber_text);
		ImageButton_New = (ImageButton) findViewById(R.id.pmainmenu_setting_new);
		ImageView_MyFace = (ImageView) findViewById(R.id.pmainmenu_ImageButton_icon);
		TextView_ID = (TextView) findViewById(R.id.pmainmenu_TextView_id);
		TextView_Name = (TextView) findViewById(R.id.pmainmenu_TextView_name);

		TongZhiFlag = (TextView) findViewById(R.id.pmainmenu_ImageView_tz);
		DongTaiFlag = (TextView) findViewById(R.id.pmainmenu_ImageView_dt);
		KeTiFlag = (TextView) findViewById(R.id.pmainmenu_ImageView_kt);		
		CaiDanFlag = (TextView) findViewById(R.id.pmainmenu_ImageView_cd);
		ZuoYeFlag = (TextView) findViewById(R.id.pmainmenu_ImageView_zy);
		XinXiFlag = (TextView) findViewById(R.id.pmainmenu_ImageView_xx);
		mtextView.setText("VER:"+School.VersionName);
		if(!School.ForVersion.equals("S")){
			LiaoTianShiFlag = (TextView) findViewById(R.id.pmainmenu_ImageView_lt);
		}

		RiliFlag = (TextView) findViewById(R.id.pmainmenu_ImageView_rl);
		FukuanFlag = (TextView) findViewById(R.id.pmainmenu_ImageView_fk);

		if (School.MPhotoBitmap != null) {
			ImageView_MyFace.setImageBitmap(School.MPhotoBitmap);
		}
		TextView_ID.setText(School.UID);
		if (School.MName != null && !School.MName.equals(""))
			TextView_Name.setText(School.MName);
		else
			TextView_Name.setText("");

		File f = new File(School.datapath.get(0)+School.datapage);
		if (!f.exists())
			f.mkdir();
		File f1 = new File(School.imagepath+School.imagepage);
		if (!f1.exists())
			f1.mkdir();
		
		// A null logourl hides the logo overlay. cannelLogoclick and Logoclick set it to null so
		// the overlay is not shown again.
		if (School.logourl==null) {
			findViewById(R.id.logobig_layout).setVisibility(View.GONE);
		}else {
			ImageView logoimg = (ImageView) findViewById(R.id.logobig_1_logo);
			Drawable bgDrawable = new BitmapDrawable(ItemUrl.decodeFile(
					School.logourl.getFile(School.LOGO_PATH+School.imagepage, School.logourl.getLogoImage())));
			logoimg.setBackgroundDrawable(bgDrawable);
			// The empty listener makes the overlay consume clicks, so taps do not fall through to
			// the menu buttons under it.
			findViewById(R.id.logobig_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
	}

	@Override
	protected void onResume() {
		isRuning=true;
		reflashNew();
		// This starts the polling loop, dropping a tick still queued from before, so one loop
		// runs. onStop stops it by the same message once isRuning is false.
		handler2.removeMessages(120);
		handler2.sendEmptyMessage(120);
		super.onResume();
	}
	@Override
	protected void onStop() {
		isRuning=false;
		// isRuning must be cleared before this message is sent, or the tick would reschedule
		// itself and keep polling after the activity stops.
		handler2.sendEmptyMessage(120);
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
		@Override
	protected void onStart() {
			super.onStart();
			// The session opened here is closed in onStop after the polling loop is told to stop.
			FlurryAgent.onStartSession(this, DataMessage_User.FlurryKey);
	}	
	/**
	 * These are the badge rules for every counter. Null or "0" hides the badge. Up to two
	 * characters are shown as is, so "99" shows "99". Anything longer shows "···", so "100" shows
	 * "···". The values are read as strings, never parsed.
	 */
	void reflashNew() {


		if (School.TongZhiFlag != null && !School.TongZhiFlag.equals("0")) {
			if (School.TongZhiFlag.length() > 2) {
				TongZhiFlag.setText("···");
			} else
				TongZhiFlag.setText(School.TongZhiFlag);
			TongZhiFlag.setVisibility(View.VISIBLE);
		} else
			TongZhiFlag.setVisibility(View.GONE);

		if (School.DongTaiFlag != null && !School.DongTaiFlag.equals("0")) {
			if (School.DongTaiFlag.length() > 2) {
				DongTaiFlag.setText("···");
			} else
				DongTaiFlag.setText(School.DongTaiFlag);
			DongTaiFlag.setVisibility(View.VISIBLE);
		} else
			DongTaiFlag.setVisibility(View.GONE);
		if (School.KeTiFlag != null && !School.KeTiFlag.equals("0")) {
			if (School.KeTiFlag.length() > 2) {
				KeTiFlag.setText("···");
			} else
				KeTiFlag.setText(School.KeTiFlag);
			KeTiFlag.setVisibility(View.VISIBLE);
		} else
			KeTiFlag.setVisibility(View.GONE);
		if (School.CaiDanFlag != null && !School.CaiDanFlag.equals("0")) {
			if (School.CaiDanFlag.length() > 2) {
				CaiDanFlag.setText("···");
			} else
				CaiDanFlag.setText(School.CaiDanFlag);

			CaiDanFlag.setVisibility(View.VISIBLE);

		} else
			CaiDanFlag.setVisibility(View.GONE);

		if (School.ZuoYeFlag != null && !School.ZuoYeFlag.equals("0")) {
			if (School.ZuoYeFlag.length() > 2) {
				ZuoYeFlag.setText("···");
			} else
				ZuoYeFlag.setText(School.ZuoYeFlag);

			ZuoYeFlag.setVisibility(View.VISIBLE);

		} else
			ZuoYeFlag.setVisibility(View.GONE);
		Log.e("reflashNew", "6");

		if (School.XinXiFlag != null && !School.XinXiFlag.equals("0")) {
			if (School.XinXiFlag.length() > 2) {
				XinXiFlag.setText("···");
			} else
				XinXiFlag.setText(School.XinXiFlag);
			XinXiFlag.setVisibility(View.VISIBLE);
		} else
			XinXiFlag.setVisibility(View.GONE);
		if(!School.ForVersion.equals("S")){
			if (School.LiaoTianShiFlag != null && !School.LiaoTianShiFlag.equals("0")) {
				if (School.LiaoTianShiFlag.length() > 2) {
					LiaoTianShiFlag.setText("···");
				} else
					LiaoTianShiFlag.setText(School.LiaoTianShiFlag);
				LiaoTianShiFlag.setVisibility(View.VISIBLE);
			} else
				LiaoTianShiFlag.setVisibility(View.GONE);
		}

		if (School.RiliFlag != null && !School.RiliFlag.equals("0")) {
			if (School.RiliFlag.length() > 2) {
				RiliFlag.setText("···");
			} else
				RiliFlag.setText(School.RiliFlag);
			RiliFlag.setVisibility(View.VISIBLE);
		} else
			RiliFlag.setVisibility(View.GONE);

		if (School.FukuanFlag != null && !School.FukuanFlag.equals("0")) {
			if (School.FukuanFlag.length() > 2) {
				FukuanFlag.setText("···");
			} else
				FukuanFlag.setText(School.FukuanFlag);
			FukuanFlag.setVisibility(View.VISIBLE);
		} else
			FukuanFlag.setVisibility(View.GONE);

		// && binds tighter than ||. The "new" icon shows if either announcement or feedback is
		// non-empty and not "0". INVISIBLE rather than GONE keeps its layout space.
		if (School.GonggaoFlag != null && !School.GonggaoFlag.equals("") && !School.GonggaoFlag.equals("0")
				|| School.FankuiFlag != null && !School.FankuiFlag.equals("")
						&& !School.FankuiFlag.equals("0")) {
			ImageButton_New.setVisibility(View.VISIBLE);
		} else
			ImageButton_New.setVisibility(View.INVISIBLE);

	}

	/**
	 * 初始化图片控件，添加图片
	 */
	public void initViewPager() {
		
		loader = new ImageLoader(PMainMenuActivity.this, School.LOGO_PATH);
		imgListViews = new ArrayList<PageItem>();

		// The pager is used only with at least two URLs. With one URL, a single button stands in
		// for it. With a null list, the button shows with no image and no listener.
		if (School.listurl != null && School.listurl.size() > 1) {
			// Each URL is added twice, in order, via i % size. With three URLs there are six
			// pages: 0,1,2,0,1,2. Every PageItem's image view is tagged with its ItemUrl for the
			// click handler.
			for (int i = 0; i < (School.listurl.size() * 2); i++) {
				ImageView img = new ImageView(this);
				PageItem item = new PageItem(img, School.listurl.get(i % School.listurl.size()));
				img.setTag(item.getItemUrl());
				Drawable bgDrawable = new BitmapDrawable(ItemUrl.decodeFile(item.getItemUrl().getFile(School.LOGO_PATH+School.imagepage,
						item.getItemUrl().getSmallImage())));
				img.setBackgroundDrawable(bgDrawable);
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ItemUrl pageitem =((ItemUrl) v.getTag());
						if(School.detect(context)){
							Message msg = handler.obtainMessage();
							Bundle b = new Bundle();
							b.putString("path", pageitem.getFile(School.LOGO_PATH+School.imagepage,pageitem.getLogoImage()).getPath());
							if(pageitem.getLink()!=null && !pageitem.getLink().trim().equals("")){
								b.putString("url", pageitem.getLink());
							}else{
								b.putString("url", pageitem.getLogoImage());
							}
							b.putString("login", pageitem.getLogin());
							b.putInt("msg", 62);
							msg.setData(b);
							handler.sendMessage(msg);
								
						};
					}
				});
				imgListViews.add(item);
			}
			btn_viewPager = (ViewPager) findViewById(R.id.pmainmenu_viewpager_btn);
			btn_viewPager.setVisibility(View.VISIBLE);
			LogoViewPagerAdapter adViewPager = new LogoViewPagerAdapter(imgListViews, loader);
			btn_viewPager.setAdapter(adViewPager);
			btn_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int arg0) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					// Any scroll, manual or automatic, resets the tick counter, so the next
					// auto-advance comes two full refresh periods later.
					tickCount=0;
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
			// The start index is the largest multiple of the page count not above 1073741823, so
			// it shows the first image. With two URLs there are four pages: 1073741823 % 4 = 3,
			// giving 1073741820.
			int index = 1073741823 - (1073741823 % imgListViews.size());
			btn_viewPager.setCurrentItem(index);
			
			webButton_New = (ImageButton) findViewById(R.id.pmainmenu_photowebview);
			webButton_New.setVisibility(View.INVISIBLE);
		} else {
			btn_viewPager = (ViewPager) findViewById(R.id.pmainmenu_viewpager_btn);
			btn_viewPager.setVisibility(View.GONE);
			
			webButton_New = (ImageButton) findViewById(R.id.pmainmenu_photowebview);
			webButton_New.setVisibility(View.VISIBLE);
			if (School.listurl != null) {
				webButton_New.setTag(School.listurl.get(0));
				Drawable bgDrawable = new BitmapDrawable(ItemUrl.decodeFile(School.listurl.get(0).getFile(School.LOGO_PATH+School.imagepage,
						School.listurl.get(0).getSmallImage())));
				webButton_New.setBackgroundDrawable(bgDrawable);
				webButton_New.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if(School.detect(context)){
							Message msg = handler.obtainMessage();
							Bundle b = new Bundle();
							b.putString("path", School.listurl.get(0).getFile(School.LOGO_PATH+School.imagepage,School.listurl.get(0).getLogoImage()).getPath());
							if(School.listurl.get(0).getLink()!=null && !School.listurl.get(0).getLink().trim().equals("")){
								b.putString("url", School.listurl.get(0).getLink());
							}else{
								b.putString("url", School.listurl.get(0).getLogoImage());
							}
							b.putString("login", School.listurl.get(0).getLogin());
							b.putInt("msg", 62);
							msg.setData(b);
							handler.sendMessage(msg);
						};
					}
				});
			}
		}
	}

	public void mbtnAccountclick(View v) {// 账户换绑定
		intent = new Intent(PMainMenuActivity.this, AccountActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * When userst is 4, this and the other module buttons do nothing.
	 */
	public void Calenderclick(View v) {// 数据日历
		// 日历、時間表
		if(School.userst!=4){
			
			School.addDataPath("calender/");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// "yyyy-MM-dd" split on '-' gives year, month and day. imonth holds the month as an
			// int without the leading zero, while the request string keeps the zero-padded
			// "yyyy-MM" form.
			times = sdf.format(new Date()).split("-");

			School.iyear = Integer.valueOf(times[0]);
			School.imonth = Integer.valueOf(times[1]);
			dialog = ProgressDialog.show(context, getString(R.string.loading), getString(R.string.wait));
			dialog.setCancelable(false);

			API_GetCTitle = new API_GetCTitle(handler, context, times[0] + "-" + times[1], 1);
			API_GetCTitle.start();
		}
	}

	public void Paymentclick(View v) {// 在线缴费
		if(School.userst!=4){
			// Calendar and payment push onto the data path with addDataPath. The other modules use
			// addPath.
			School.addDataPath("payment/");
			dialog = ProgressDialog.show(context, getString(R.string.loading), getString(R.string.wait));
			dialog.setCancelable(false);
			API_GetPTitle = new API_GetPTitle(handler, context);
			API_GetPTitle.start();
		}
	}

	public void Messegeclick(View v) {// 短信板
		if(School.userst!=4){
			School.addPath("messege/");
			dialog = ProgressDialog.show(context, getString(R.string.loading), getString(R.string.wait));
			dialog.setCancelable(false);
			API_GetMClass = new API_GetMClass(handler, context);
			API_GetMClass.start();
		}
	}

	public void Reportclick(View v) {
		if(School.userst!=4){
			dialog = ProgressDialog.show(context, getString(R.string.loading), getString(R.string.wait));
			dialog.setCancelable(false);
			API_GetKSClass = new API_GetKSClass(handler, context);
			API_GetKSClass.start();
		}
	}

	public void StudentFilesclick(View v) {// 学生档案
		if(School.userst!=4){
			School.addPath("studentfile/");
			dialog = ProgressDialog.show(context, getString(R.string.loading), getString(R.string.wait));
			dialog.setCancelable(false);
			API_GetFClass = new API_GetFClass(handler, context);
			API_GetFClass.start();
		}
	}

	public void TeacherManagerclick(View v) {// 教师管理
		if(School.userst!=4){
			School.addPath("teachermanager/");
			dialog = ProgressDialog.show(context, getString(R.string.loading), getString(R.string.wait));
			dialog.setCancelable(false);
			API_GetMTeacher = new API_GetMTeacher(handler, context);
			API_GetMTeacher.start();
		}
	}

	public void StuSmallClick(View v) {
		if(School.userst!=4){
			School.addPath("stusmall/");
			dialog = ProgressDialog.show(context, getString(R.string.loading), getString(R.string.wait));
			dialog.setCancelable(false);
			API_GetMStuSmallClass = new API_GetMStuSmallClass(handler, context);
			API_GetMStuSmallClass.start();
		}
	}

	public void cclassClick(View v) {// 班级
		if(School.userst!=4){
			School.addPath("class/");
			dialog = ProgressDialog.show(context, getString(R.string.loading), getString(R.string.wait));
			dialog.setCancelable(false);
			API_GetCClass = new API_GetCClass(handler, context);
			API_GetCClass.start();
		}
	}

	public void settingsClick(View v) {// 设定
		intent = new Intent(this, SettingsActivity.class);
		startActivity(intent);
		finish();
	}

	public void PhotoWallclick(View v) {// 照片墙
		if(School.userst!=4){
			School.addPath("photowall/");
			dialog = ProgressDialog.show(context, getString(R.string.loading), getString(R.string.wait));
			dialog.setCancelable(false);
			API_GetWallImagePath = new API_GetWallImagePath(handler, context);
			API_GetWallImagePath.start();
		}
	}

	// 打开通知的本地数据库
	public void getSQLite(String classid) {
		School.SQLitNoteManager = SQLitNoteManager.getInter(context.getApplicationContext(),
				School.MID + "_note"
						+ School.stye + "_" + classid);
		School.SQLitNoteManager.setRID(School.MRID);
		School.SQLitNoteManager.getArrayObjectAll();
		School.User_message = School.SQLitNoteManager.getArrayObjectTop(5);
	}
	
	/**
	 * Online, NoteActivity always opens with the cached top 5. Offline, it opens only if the cache
	 * has rows, and User_message is emptied before it starts. Otherwise message 99 shows a toast
	 * and rolls the path back.
	 */
	public void gotoNotActivity(){
		if(School.userst!=4){
			// A single "all" class entry and Class_Index -1 select every class.
			School.ClassNameItem = new String[] { context.getString(R.string.all) };
			if (School.detect(context)) {
				School.array_select=1;
				School.Class_Index = -1;
				getSQLite("0");
				intent = new Intent(PMainMenuActivity.this, NoteActivity.class);
				startActivity(intent);
				finish();
			} else {
				getSQLite("0");
				if (School.User_message.size() > 0) {
					School.array_select=1;
					School.Class_Index = -1;
					School.User_message = new ArrayList<>();
					intent = new Intent(PMainMenuActivity.this, NoteActivity.class);
					startActivity(intent);
					finish();
				} else {
					Message msg = handler.obtainMessage();
					Bundle b = new Bundle();
					b.putInt("msg", 99);
					msg.setData(b);
					handler.sendMessage(msg);
				}
			}
		}
	}

	public void mbtn1click(View v) {
		if(School.userst!=4){
			School.addPath("Schoolnot1/");
			// stye must be set before gotoNotActivity, since getSQLite builds the database name
			// from it.
			School.stye = 1;
			gotoNotActivity();
		}
	}

	public void mbtn2click(View v) {
		if(School.userst!=4){
			School.addPath("Schoolnot2/");
			School.stye = 2;
			gotoNotActivity();
		}
	}

	public void mbtn3click(View v) {
		if(School.userst!=4){
			School.addPath("Schoolnot3/");
			School.stye = 3;
			gotoNotActivity();
		}
	}

	public void mbtn4click(View v) {
		if(School.userst!=4){
			School.addPath("Schoolnot4/");
			School.stye = 4;
			gotoNotActivity();
		}
	}

	public void mbtn5click(View v) {
		if(School.userst!=4){
			School.addPath("Schoolnot5/");
			School.stye = 5;
			gotoNotActivity();
		}
	}

	public void schoolprofileclick(View v) {// 学校简介
		if(School.userst!=4){
			dialog = ProgressDialog.show(context, getString(R.string.loading), getString(R.string.wait));
			dialog.setCancelable(false);
			API_GetSchoolInfo = new API_GetSchoolInfo(handler, context);
			API_GetSchoolInfo.start();
		}
	}
	public void mbtn6click(View v){
		intent = new Intent(this, WebButton_New2Activity.class);
		intent.putExtra("url", "http://happy.wy.guahao.com");
		startActivity(intent);
		finish();
	}
	public void cannelLogoclick(View v){
		findViewById(R.id.logobig_layout).setVisibility(View.GONE);
		School.logourl = null;
	}
	public void Logoclick(View v) {
		// This requires logourl to be non-null. It opens the link with whatever app handles
		// ACTION_VIEW, then clears logourl so the overlay stays hidden next time.
		final Uri uri = Uri.parse(School.logourl.getLink());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		
		startActivity(intent);
		School.logourl = null;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
			switch ( keyCode )
			{
				case KeyEvent.KEYCODE_BACK:
					School.exitdialog(context);
					break;
				default:
					return super.onKeyDown(keyCode, event);
			}
			return true;
	}
}
