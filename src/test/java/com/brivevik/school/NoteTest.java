/*
 * Tests the notes screen opened from the menu's note buttons: which note type it fetches, the
 * offline copy kept by SQLitNoteManager, the header and note rows built by the list adapter, the
 * refresh button, the cover picker and going back. The open helper taps a button and then waits on
 * NoteActivity.isRefreshing, which stays true while a fetch runs. Rows are built straight from the
 * adapter, so positions off screen can be inspected too. Position 0 is the header, so the adapter
 * count is the number of notes plus one.
 */
package com.brivevik.school;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevik.school.data.DataBitmap;
import com.brivevik.school.data.User_comment;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.school.SchoolServer;

/** The notes screen: opened by the menu's note buttons, fetched, refreshed, cover, back. */
public class NoteTest extends AppTest {

	/** Taps the menu's note button labelled label and waits until the screen's fetch ended. */
	static NoteActivity open(Activity menu, int label) {
		tap(menu, label);
		NoteActivity a = next(menu);
		// The fetch runs in the background, and isRefreshing turns false when it ends, whether it
		// worked or not.
		waitFor(() -> !a.isRefreshing);
		return a;
	}

	/** What the list shows at position: 0 the header, then the notes. */
	static View row(NoteActivity a, int position) {
		// Asks the adapter for a fresh view without a recycled one, so any position can be read
		// even when it is off screen.
		return a.mPullDownView.getAdapter().getView(position, null, a.mPullDownView);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static int shown(View v, int id) {
		return v.findViewById(id).getVisibility();
	}

	/** The colour of the face shown in the face view id of a row. */
	static int faceColour(View v, int id) {
		// getCurrent resolves the level drawable to the one actually shown, which must be a
		// GradientDrawable whose colour tells the face kind apart.
		Drawable face = ((ImageView) v.findViewById(id)).getDrawable().getCurrent();
		return ((GradientDrawable) face).getColor().getDefaultColor();
	}

	static List<String> fids(NoteActivity a) {
		List<String> fids = new ArrayList<>();
		// The FIDs come from app().User_message in list order, and the count check ties that list
		// to the adapter plus its header row.
		for (User_comment c : app().User_message)
			fids.add(c.getFID());
		assertEquals(fids.size() + 1, a.mPullDownView.getAdapter().getCount());
		return fids;
	}

	@Test
	public void noteButtonOpensAndFetchesTheNotesOfItsType() {
		PMainMenuActivity menu = login("parent1", "pass1");
		NoteActivity a = open(menu, R.string.mbtnstr1);
		assertTrue(menu.isFinishing());
		// Button mbtnstr1 selects note type 1, held in app().stye.
		assertEquals(1, app().stye);
		// Newest first, so 302 comes before 301.
		assertEquals(Arrays.asList("302", "301"), fids(a));
		// The offline copy is stored under the member id plus _note1_0 and holds both notes.
		assertEquals(2, SQLitNoteManager.getInter(app(), app().MID + "_note1_0").getArrayObjectAll().size());
		// the list on the screen shows the header and the newest note
		assertEquals("The school concert.", text(a.mPullDownView.getChildAt(1), R.id.note_item_tweets_textView));
	}

	@Test
	public void offlineOpensOnlyWithCachedNotes() {
		NoteActivity a = open(login("parent1", "pass1"), R.string.mbtnstr1);
		tap(a, R.string.back);
		PMainMenuActivity menu = next(a);
		goOffline();
		// Type 2 has nothing saved, so offline its button only shows the toast and starts nothing.
		tap(menu, R.string.mbtnstr2);
		// Idling lets the toast posted by the tap appear before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app().getString(R.string.plscnint), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).getNextStartedActivity());
		// Type 1 was saved during the online visit, so it opens offline with the same two notes.
		NoteActivity b = open(menu, R.string.mbtnstr1);
		assertEquals(Arrays.asList("302", "301"), fids(b));
		assertEquals("Spring walk in the park on Friday.", text(row(b, 2), R.id.note_item_tweets_textView));
	}

	@Test
	public void headerAndRowsShowUserAndNotes() {
		NoteActivity a = open(login("parent1", "pass1"), R.string.mbtnstr1);
		// The header shows the user's name and role group.
		assertEquals("Anna Lee - Parents", text(row(a, 0), R.id.note_TextView_name));
		// a principal without a short name: "Name (Status)"; a video, one face and one comment
		View r = row(a, 1);
		assertEquals("Helen Ford", text(r, R.id.note_item_photo_name));
		assertEquals("Principal", text(r, R.id.note_item_photo_status));
		assertEquals("2024-05-11 14:00", text(r, R.id.note_item_time));
		// A video note shows the video image and hides the picture grid, and its counters read 0,
		// 1 and 1.
		assertEquals(View.VISIBLE, shown(r, R.id.note_item_tweets_ImageView1));
		assertEquals(View.GONE, shown(r, R.id.note_item_Image_G_Layout));
		assertEquals("0 1 1", text(r, R.id.note_item_comments_shownumb) + " " + text(r, R.id.note_item_comments_phixnumb)
				+ " " + text(r, R.id.note_item_comments_commentnumb));
		assertEquals(View.VISIBLE, shown(r, R.id.note_item_face1));
		assertEquals(View.GONE, shown(r, R.id.note_item_face2));
		// Kept so it can be compared with the other face kinds in row 2.
		int dislike = faceColour(r, R.id.note_item_face1);
		assertEquals("Great singing.", text(r, R.id.note_item_comment_text1));
		assertEquals(View.GONE, shown(r, R.id.note_item_comment_text2));
		// a teacher with a short name: three pictures, three faces, two comments
		r = row(a, 2);
		assertEquals("Mr. Baker", text(r, R.id.note_item_photo_name));
		assertEquals("Teacher", text(r, R.id.note_item_photo_status));
		assertEquals(View.VISIBLE, shown(r, R.id.imageLine1_ImageView3));
		assertEquals(View.INVISIBLE, shown(r, R.id.imageLine2_ImageView1));
		assertEquals(View.GONE, shown(r, R.id.note_item_tweets_ImageView1));
		assertEquals("2 3 2", text(r, R.id.note_item_comments_shownumb) + " " + text(r, R.id.note_item_comments_phixnumb)
				+ " " + text(r, R.id.note_item_comments_commentnumb));
		assertEquals(View.VISIBLE, shown(r, R.id.note_item_face3));
		// The face kind is drawn by drawable level, so face2 of this row is at level 2.
		assertEquals(2, ((ImageView) r.findViewById(R.id.note_item_face2)).getDrawable().getLevel());
		// faces of kinds 0, 1 and 2 look different
		int like = faceColour(r, R.id.note_item_face1);
		int soso = faceColour(r, R.id.note_item_face2);
		assertTrue(dislike != like && like != soso && soso != dislike);
		assertEquals("Well done.", text(r, R.id.note_item_comment_text2));
		assertEquals(View.GONE, shown(r, R.id.note_item_comment_text3));
	}

	@Test
	public void refreshFetchesAgainAndIgnoresTapsWhileRunning() {
		NoteActivity a = open(login("parent1", "pass1"), R.string.mbtnstr1);
		// Changing teacher1's short name on the server lets the refreshed row prove that a new
		// fetch ran.
		SchoolServer.set("teacher1", "ShortName", "Tom");
		View refresh = row(a, 0).findViewById(R.id.note_Btn_agrain);
		refresh.performClick();
		API_GetSchooleNote running = a.API_GetSchooleNote;
		// A second tap while the fetch is running must not start another task, so the same
		// API_GetSchooleNote instance remains.
		refresh.performClick();
		assertSame(running, a.API_GetSchooleNote);
		waitFor(() -> !a.isRefreshing);
		assertEquals("Tom", text(row(a, 2), R.id.note_item_photo_name));
	}

	@Test
	public void failedRefreshShowsTheCachedNotes() {
		NoteActivity a = open(login("parent1", "pass1"), R.string.mbtnstr1);
		// An unknown MRID makes the refresh fail with the error alert, while the saved notes stay
		// on screen.
		app().MRID = "9999";
		row(a, 0).findViewById(R.id.note_Btn_agrain).performClick();
		waitFor(() -> !a.isRefreshing);
		assertEquals(app().getString(R.string.cnerror), alertMessage());
		assertEquals(Arrays.asList("302", "301"), fids(a));
		// Offline, the refresh shows the connect toast instead, and the list is again the two
		// saved notes.
		goOffline();
		row(a, 0).findViewById(R.id.note_Btn_agrain).performClick();
		waitFor(() -> !a.isRefreshing);
		assertEquals(app().getString(R.string.plscnint), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("302", "301"), fids(a));
	}

	@Test
	public void coverTapPicksThePictureOfTheCover() throws Exception {
		NoteActivity a = open(login("parent1", "pass1"), R.string.mbtnstr1);
		// Tapping the cover in the header asks for any image with GET_CONTENT.
		row(a, 0).findViewById(R.id.note_ImageView_style).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		byte[] picture = Files.readAllBytes(Paths.get("stubs/images/u1001b.png"));
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// The content URI is backed by the bytes of a real PNG, so the screen has something to
		// copy.
		shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
		// Delivering the result makes the screen write the picture to mCurrentPhotoFile2, whose
		// bytes must match the source exactly.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		// the header shows this file as its cover (NoteAdapter)
		assertArrayEquals(picture, Files.readAllBytes(NoteActivity.mCurrentPhotoFile2.toPath()));
	}

	@Test
	public void clearedPictureIsNoLongerHeld() {
		DataBitmap picture = new DataBitmap();
		picture.setBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		// Setting null after a bitmap must leave no bitmap held.
		picture.setBitmap(null);
		assertNull(picture.getBitmap());
	}

	@Test
	public void backReturnsToTheMenuOfTheRole() {
		NoteActivity a = open(login("parent1", "pass1"), R.string.mbtnstr1);
		tap(a, R.string.back);
		assertEquals(PMainMenuActivity.class, next(a).getClass());
		assertTrue(a.isFinishing());
		// teacher1 logs in within the same test, so back leads to the staff menu.
		NoteActivity t = open(login("teacher1", "pass2"), R.string.mbtnstr1);
		t.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainMenuActivity.class, next(t).getClass());
		assertTrue(t.isFinishing());
	}
}
