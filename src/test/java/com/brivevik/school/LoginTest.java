/*
 * Drives the app's start path and login screen under Robolectric and checks where each leads.
 * LoadingActivity either hands over to the login screen or, when an account is stored, logs in and
 * opens that role's menu. The login screen checks the terms and then the fields, and a finished
 * login stores the account, sets the push alias and caches the photo and banners. Tests read the
 * shared application object through app() and the server's per-user values through SchoolServer.
 * Work that runs in the background is awaited with waitFor, never assumed to be done.
 */
package com.brivevik.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.provider.Settings;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.brivevik.school.data.ItemUrl;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.school.SchoolServer;

/** Start, auto-login, the login screen, offline login and what follows a login. */
public class LoginTest extends AppTest {

	/**
	 * Runs LoadingActivity through its whole setup and returns what next(...) yields for it, so
	 * callers see which screen the start path reached.
	 */
	static Activity start() {
		return next(Robolectric.setupActivity(LoadingActivity.class));
	}

	@Test
	public void startWithoutAccountMeasuresSavesAndOpensLogin() {
		Activity screen = start();
		assertTrue(screen instanceof LoginActivity);
		// Start measures the emoticon size, and both width and height come out as 20 here.
		assertEquals(20, EmoticonUtil.emojiw);
		assertEquals(20, EmoticonUtil.emojih);
		// The default images are written in the background, so the test polls until both files
		// exist and are non-empty.
		waitFor(() -> new File(School.ALBUM_PATH, "default_th.png").length() > 0
				&& new File(School.ALBUM_PATH, "empty_photo.png").length() > 0);
	}

	@Test
	public void startWithoutStorageStillOpensLogin() throws Exception {
		// A plain temp file used as the parent of the album path makes creating the album folder
		// impossible, so the test runs as if there were no storage.
		File notADir = File.createTempFile("storage", "");
		School.ALBUM_PATH = notADir.getPath() + "/album/";
		List<Throwable> crashes = new ArrayList<>();
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		// Uncaught exceptions from any thread are collected rather than ending the run, so a crash
		// in background storage work still reaches the assertion below.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			assertTrue(start() instanceof LoginActivity);
		} finally {
			// Restored in finally so that a failing start cannot leave the collector in place for
			// later tests in the same JVM.
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
		// Comparing against an empty list makes a failure print the collected throwables.
		assertEquals(new ArrayList<>(), crashes);
	}

	@Test
	public void storedAccountLogsInByItselfToTheMenuOfItsRole() {
		// Logging in once stores the account, so the start that follows finds it and skips the
		// login screen.
		login("teacher1", "pass2");
		Activity menu = start();
		assertEquals(MainMenuActivity.class, menu.getClass());
		assertEquals("teacher1", ((TextView) menu.findViewById(R.id.pmainmenu_TextView_id)).getText().toString());
		// teacher1 reaches MainMenuActivity with user state 2, while the parent accounts open
		// PMainMenuActivity.
		assertEquals(2, app().userst);
	}

	@Test
	public void loginScreenChecksTermsAndFieldsThenOpensMenuAndStoresAccount() {
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		// The first click is made with the terms not accepted, and the terms alert comes before
		// any field check.
		a.findViewById(R.id.login_Button_login).performClick();
		assertEquals(a.getString(R.string.pleaseacceptterms), alertMessage());
		a.findViewById(R.id.login_ImageButton_accept).performClick();
		a.findViewById(R.id.login_Button_login).performClick();
		// With the terms accepted but both fields empty, the fill-in alert appears instead.
		assertEquals(a.getString(R.string.pleasefilllogin), alertMessage());

		Activity menu = login("parent1", "pass1");
		assertEquals(PMainMenuActivity.class, menu.getClass());
		// The stored row keeps the user id in column 1, the password in column 3 and the member id
		// in column 4.
		Cursor c = app().AcountDBHelper.query();
		assertTrue(c.moveToFirst());
		assertEquals("parent1", c.getString(1));
		assertEquals("pass1", c.getString(3));
		assertEquals(app().MID, c.getString(4));
	}

	@Test
	public void wrongPasswordIsRefused() {
		LoginActivity a = typeLogin("parent1", "nope");
		// The error toast appears only after the server round trip, so it is polled, and
		// afterwards no activity may have started.
		waitFor(() -> a.getString(R.string.error_login).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void termsLinkShowsTermsAndBackReturns() {
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		a.Termclick(null);
		TermsActivity terms = next(a);
		assertEquals(a.getString(R.string.terms),
				((TextView) terms.findViewById(R.id.terms_TextView_text)).getText().toString());
		terms.clickback(null);
		// Back finishes only the terms screen, and the login screen beneath it stays alive.
		assertTrue(terms.isFinishing());
		assertFalse(a.isFinishing());
	}

	@Test
	public void offlineLoginUsesTheSavedLogin() {
		login("parent1", "pass1");
		// The name is captured while online so that the offline start can be checked against the
		// saved login.
		String name = app().MName;
		goOffline();
		Activity menu = start();
		assertEquals(PMainMenuActivity.class, menu.getClass());
		assertEquals(name, ((TextView) menu.findViewById(R.id.pmainmenu_TextView_name)).getText().toString());
	}

	@Test
	public void offlineLoginWithoutSavedLoginAsksForNetwork() {
		// Offline and with no earlier login saved, the attempt can only end in the please-connect
		// toast.
		goOffline();
		LoginActivity a = typeLogin("parent1", "pass1");
		waitFor(() -> a.getString(R.string.plscnint).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void loginRegistersTokenAndFetchesPhotosAndBanners() {
		// A known Android ID lets the push alias and the server token be matched exactly.
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
		Robolectric.setupActivity(LoadingActivity.class);
		login("parent1", "pass1");
		// The alias is already set when login returns, while the server's Token field is written
		// in the background and has to be polled.
		assertEquals("device-7", JPushInterface.alias);
		waitFor(() -> "device-7".equals(SchoolServer.get("parent1", "Token")));
		assertNotNull(app().MPhotoBitmap);
		// The member photo is cached under imagepath plus imagepage, named by the hash code of
		// SPhoto.
		assertTrue(new File(app().imagepath + School.imagepage, String.valueOf(app().SPhoto.hashCode())).exists());
		// parent1 gets three banner entries, and their small images are downloaded in the
		// background.
		assertEquals(3, app().listurl.size());
		assertNotNull(app().getSystem());
		waitFor(() -> banner(0).exists() && banner(1).exists() && banner(2).exists());
		assertNotNull(app().listurl.get(0).decodeSmallBitmap(School.LOGO_PATH + School.imagepage));
	}

	/**
	 * Returns the cached small-image file of banner i under the logo path.
	 */
	static File banner(int i) {
		ItemUrl u = app().listurl.get(i);
		return u.getFile(School.LOGO_PATH + School.imagepage, u.getSmallImage());
	}

	@Test
	public void onlyNewOrChangedBannersAreDownloadedAgain() throws Exception {
		started(typeLogin("parent1", "pass1"));
		waitFor(() -> banner(0).exists() && banner(1).exists() && banner(2).exists());
		// the saved list now says banner 1 had another version
		JSONObject saved = new JSONObject(app().getSystem());
		// Bumping the saved version of entry 0 makes the next login treat it as changed, while
		// entry 1 keeps a matching version.
		saved.getJSONArray("mlist").getJSONObject(0).put("version", 99);
		FileWriter w = new FileWriter(new File(School.ALBUM_PATH, "system.txt"));
		w.write(saved.toString());
		w.close();
		// Both files are deleted, so only a fresh download can bring either one back.
		banner(0).delete();
		banner(1).delete();
		started(typeLogin("parent1", "pass1"));
		waitFor(() -> banner(0).exists());
		// Leaves time for any download of the unchanged banner 1 before asserting that none
		// happened.
		Thread.sleep(300);
		assertFalse(banner(1).exists());
	}

	@Test
	public void logoEntryIsFetchedAndItsImageStored() {
		Robolectric.setupActivity(LoadingActivity.class);
		// The logo entry arrives in the background after start, and its image file comes later
		// still, so each is awaited in turn.
		waitFor(() -> app().logourl != null);
		File logo = app().logourl.getFile(School.LOGO_PATH + School.imagepage, app().logourl.getLogoImage());
		waitFor(logo::exists);
	}
}
