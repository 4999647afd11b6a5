/*
 * Keeps app-wide state that screens share through the Application object: the account, the user
 * and student profile, the menu and push flags, the module data paths and the banner list.
 * onCreate picks a storage root and creates the album and logo folders. Their paths are static, so
 * classes without the School instance can build file paths from them. saveSystem and getSystem
 * store the MButton JSON in system.txt in the album folder. isItemUrl compares a banner with the
 * previous list to decide whether its cached images are refreshed. addPath and addDataPath replace
 * the module entry that follows the user's folder in datapath.
 */
package com.brivevik.school;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.Toast;

import com.brivevik.school.data.ItemUrl;
import com.brivevik.school.data.User_comment;
import com.brivevik.school.download.ImageLoader2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shared state of the app: the logged-in account, its profile and menu flags, the module paths
 * and the banners.
 */
public class School extends Application {
	/**
	 * Empty until onCreate runs, so a path built from it before then points at a relative
	 * location.
	 */
	public static String ALBUM_PATH = "";
	public static String LOGO_PATH = "";
	/**
	 * Subfolder names: ImageLoader2 appends imagepage to its cache folder, isItemUrl reads
	 * LOGO_PATH plus imagepage, and addDataPath inserts datapage.
	 */
	public static String datapage = "data";
	public static String imagepage = "image";

	// account
	public String UID = "";
	public String MPWD = "";
	public String MID = "";
	public String MRID = "";
	public String Token = "";
	public String IMEI = "";
	public String VersionName = "";
	public String SchoolID = "";

	// profile of the user and of the student
	public String MPhotoBig, MPhoto, MName, MBirthday, MGender, MMobile, MBrief, MUrl, MLocation, MEmail;
	public String SID, SNAME, SBirthday, SGender, SPhoto, SBrief, SNo, SClassName, SAchiev, SInst;
	public Bitmap MPhotoBitmap;

	// menu counters
	public String TongZhiFlag, DongTaiFlag, KeTiFlag, CaiDanFlag, ZuoYeFlag, XinXiFlag, LiaoTianShiFlag;
	public String FukuanFlag, RiliFlag, GonggaoFlag, FankuiFlag;
	// push switches, "0" on
	public String bTongZhiFlag, bDongTaiFlag, bKeTiFlag, bCaiDanFlag, bZuoYeFlag, bXinXiFlag, bLiaoTianShiFlag;

	public String ForVersion = "";
	public int NewVersion;
	public int userst;
	public int stye;
	public int optionslt;
	public int Rtime = 30;
	public int iyear, imonth;
	public String[] ClassNameItem;
	public int Class_Index;
	public String Suffix = "";
	public String UpdateUrl = "";

	public String MButton;
	public List<ItemUrl> listurl;
	public ItemUrl logourl;

	/**
	 * Entry 0 is the user's folder and must be set before addPath or addDataPath, which read it
	 * with get(0) and throw on an empty list.
	 */
	public ArrayList<String> datapath = new ArrayList<String>();
	public String imagepath = "";
	public int array_select;

	public AcountDBHelper AcountDBHelper;
	public SQLitNoteManager SQLitNoteManager;
	public ArrayList<User_comment> User_message = new ArrayList<User_comment>();

	@Override
	public void onCreate() {
		super.onCreate();
		// getExternalFilesDir returns null when external storage is unavailable, so internal
		// storage is used instead.
		File root = getExternalFilesDir(null);
		if (root == null)
			root = getFilesDir();
		// The trailing slash lets callers append a file or folder name directly.
		ALBUM_PATH = root.getAbsolutePath() + "/album/";
		LOGO_PATH = root.getAbsolutePath() + "/logo/";
		new File(ALBUM_PATH).mkdirs();
		new File(LOGO_PATH).mkdirs();
	}

	public static boolean detect(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both give false.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public void showalertdilog(Context context, String title, String message, String button) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(button, null).create().show();
	}

	/**
	 * The context must be an Activity, because the yes handler casts it to finish it.
	 */
	public void exitdialog(final Context context) {
		new AlertDialog.Builder(context).setTitle(getString(R.string.warning))
				.setMessage(getString(R.string.exitapp))
				.setPositiveButton(getString(R.string.dyes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						((Activity) context).finish();
					}
				}).setNegativeButton(getString(R.string.dno), null).create().show();
	}

	public String getTimeStr() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
	}

	public void renameSDFile(String dir, String oldname, String newname) {
		// The boolean from renameTo is dropped, so a rename that fails leaves the file under its
		// old name without notice.
		new File(dir, oldname).renameTo(new File(dir, newname));
	}

	File systemFile() {
		return new File(ALBUM_PATH, "system.txt");
	}

	/** The banner JSON saved by the last saveSystem, or null when none is saved. */
	public String getSystem() {
		File f = systemFile();
		if (!f.exists())
			return null;
		try {
			FileInputStream in = new FileInputStream(f);
			// The buffer is sized from the file length, and the loop repeats reads because one
			// read may return fewer bytes.
			byte[] data = new byte[(int) f.length()];
			int n = 0;
			while (n < data.length) {
				int r = in.read(data, n, data.length - n);
				if (r < 0)
					break;
				n += r;
			}
			in.close();
			// Only the n bytes actually read are decoded, so a file that shrank while being read
			// gives a shorter string.
			return new String(data, 0, n, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void saveSystem() {
		File f = systemFile();
		// A null MButton deletes the file, so getSystem then returns null and not a stale banner
		// list.
		if (MButton == null) {
			f.delete();
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			out.write(MButton.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A banner that is not in the old list, or whose version changed, has its cached images
	 * removed and its small image downloaded again.
	 */
	public void isItemUrl(Handler handler, Context context, ImageLoader2 loader, ItemUrl item, List<ItemUrl> oldList) {
		String cacheDir = LOGO_PATH + imagepage;
		for (ItemUrl old : oldList) {
			// A banner keeps its cache only when some old entry matches both its ID and its
			// version.
			if (old.getID() == item.getID() && old.getVersion() == item.getVersion())
				return;
		}
		// The cached files are cleared first, so the stale image is not shown while the new one
		// downloads.
		item.ClearFile(cacheDir);
		item.DowdLoadSmallFile(handler, context, cacheDir, loader);
	}

	/** Makes the module folder, under the user's folder, datapath entry 1. */
	public void addPath(String path) {
		// No separator is added: with entry 0 "/u1/", addPath("chat") gives entry 1 "/u1/chat",
		// replacing any earlier entry 1.
		removeDataPath(1);
		datapath.add(datapath.get(0) + path);
	}

	/** Makes the module folder, under the user's data folder, datapath entry 1. */
	public void addDataPath(String path) {
		removeDataPath(1);
		// With entry 0 "/u1/", addDataPath("chat") gives "/u1/data/chat".
		datapath.add(datapath.get(0) + datapage + "/" + path);
	}

	public void removeDataPath(int index) {
		// An index past the end is ignored, so a list that holds only entry 0 is left as it is.
		if (datapath.size() > index)
			datapath.remove(index);
	}
}
