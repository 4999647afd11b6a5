/*
 * Static, mutable fields shared across the whole process: the current video, the selected photo
 * list, photo file paths and selection settings. Each write is seen by every later reader.
 */
package com.brivevik.school.data;

import com.brivevik.school.widget.PhotoItem;
import com.brivevik.school.widget.VideoItem;

import java.util.ArrayList;

public class DataMessage_User {
	public static VideoItem filevideo = null;
	public static ArrayList<PhotoItem> filephotolist = new ArrayList<PhotoItem>();
	public static String mCurrentPhotoFile = null;
	public static String mCurrentPhotoFile1 = null;
	public static int aspectX = 16;
	public static int aspectY = 9;
	public static int max_select_count = 9;
	public static int isgotoCamera = 0;
	public static int tyel = 0;
	public static String FlurryKey="YOUR_FLURRY_API_KEY";
}
