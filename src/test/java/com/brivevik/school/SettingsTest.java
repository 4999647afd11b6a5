/*
 * Covers the settings screens: the password change with its field checks, the push switches that
 * write the server's flags, the about page, and the account list that switches between and removes
 * stored accounts. Each screen is set up directly after a login, so it reads the logged-in user
 * from app(). change fills the three password fields and presses done in a single step.
 */
package com.brivevik.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.school.SchoolServer;

/** Password, push switches, about and the account list. */
public class SettingsTest extends AppTest {

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void change(SetAccountActivity a, String old, String pwd, String again) {
		type(a, R.id.oldpassword, old);
		type(a, R.id.newpassword, pwd);
		type(a, R.id.repassword, again);
		a.doneClick(null);
	}

	@Test
	public void passwordChangeChecksFieldsAndChangesItEverywhere() {
		login("parent1", "pass1");
		SetAccountActivity a = Robolectric.setupActivity(SetAccountActivity.class);
		// The checks fire in order: empty fields first, then a wrong old password, then a
		// mismatch, and only then success.
		change(a, "pass1", "", "");
		assertEquals(a.getString(R.string.notnull), alertMessage());
		change(a, "wrong", "new1", "new1");
		assertEquals("The old password is not correct.", alertMessage());
		change(a, "pass1", "new1", "new2");
		assertEquals(a.getString(R.string.twopwd), alertMessage());
		change(a, "pass1", "new1", "new1");
		// Success returns to SettingsActivity and updates both app().MPWD and the stored account
		// row.
		assertTrue(next(a) instanceof SettingsActivity);
		assertEquals(a.getString(R.string.succseed), ShadowToast.getTextOfLatestToast());
		assertEquals("new1", app().MPWD);
		Cursor c = app().AcountDBHelper.query();
		c.moveToFirst();
		assertEquals("new1", c.getString(3));

		// After the change the old password is refused and the new one logs in.
		LoginActivity old = typeLogin("parent1", "pass1");
		waitFor(() -> old.getString(R.string.error_login).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(login("parent1", "new1") instanceof PMainMenuActivity);
	}

	@Test
	public void pushSwitchesShowAndChangeTheServerSetting() {
		login("parent1", "pass1");
		SetNotificationActivity a = Robolectric.setupActivity(SetNotificationActivity.class);
		LinearLayout list = (LinearLayout) a.findViewById(R.id.settings_LinearLayout_mainView);
		// parent1 sees seven switches, while the basic version below shows six.
		assertEquals(7, list.getChildCount());
		ImageButton notices = (ImageButton) list.getChildAt(0).findViewById(R.id.toggerBtn);
		// switch1 marks a switch as on. A tap writes NoticeFlag -1 to the server and the icon
		// becomes switch0 once the reply arrives; a second tap restores 0 and switch1.
		assertEquals(R.drawable.btn_switch1, shadowOf(notices.getDrawable()).getCreatedFromResId());
		notices.performClick();
		waitFor(() -> "-1".equals(SchoolServer.get("parent1", "NoticeFlag")));
		waitFor(() -> shadowOf(notices.getDrawable()).getCreatedFromResId() == R.drawable.btn_switch0);
		notices.performClick();
		waitFor(() -> shadowOf(notices.getDrawable()).getCreatedFromResId() == R.drawable.btn_switch1);
		assertEquals("0", SchoolServer.get("parent1", "NoticeFlag"));
	}

	@Test
	public void basicVersionHasSixSwitches() {
		login("parent2", "pass3");
		SetNotificationActivity a = Robolectric.setupActivity(SetNotificationActivity.class);
		assertEquals(6, ((LinearLayout) a.findViewById(R.id.settings_LinearLayout_mainView)).getChildCount());
	}

	@Test
	public void aboutLoadsThePageAndGoesBack() {
		AboutActivity a = Robolectric.setupActivity(AboutActivity.class);
		// Only the scheme of the loaded url is checked.
		assertTrue(shadowOf((WebView) a.findViewById(R.id.news_WebView1)).getLastLoadedUrl().startsWith("http://"));
		a.clickback(null);
		assertTrue(next(a) instanceof SettingsActivity);
	}

	static View row(AccountActivity a, int i) {
		return ((LinearLayout) a.findViewById(R.id.account_LinearLayout_mainView)).getChildAt(i);
	}

	static String name(AccountActivity a, int i) {
		return ((TextView) row(a, i).findViewById(R.id.accountitem_TextView_text)).getText().toString();
	}

	static void remove(AccountActivity a, int i) {
		row(a, i).findViewById(R.id.accountitem_ImageButton_remove).performClick();
		// The removal is confirmed with the dialog's negative button, and the looper is idled so
		// its handler runs.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void accountListSwitchesAndRemovesAccounts() {
		login("parent1", "pass1");
		String parent = app().MName;
		// The second login makes teacher1 the current account, listed first, with parent1 after
		// it.
		login("teacher1", "pass2");
		AccountActivity a = Robolectric.setupActivity(AccountActivity.class);
		assertEquals(app().MName, name(a, 0));
		assertEquals(parent, name(a, 1));
		// Tapping the parent row switches accounts in the background, after which the list shows
		// the parent first.
		row(a, 1).findViewById(R.id.accountitem_TextView_text).performClick();
		waitFor(() -> "parent1".equals(app().UID) && name(a, 0).equals(parent));

		// The current account's saved login file, which has to go when that account is removed.
		File saved = new File(School.ALBUM_PATH + School.datapage + app().MID + "/" + School.datapage, "login.txt");
		assertTrue(saved.exists());
		// Removing the current parent account falls back to teacher1 and rebuilds the list with a
		// single row.
		remove(a, 0);
		waitFor(() -> "teacher1".equals(app().UID) && a.findViewById(R.id.account_LinearLayout_mainView) != null
				&& ((LinearLayout) a.findViewById(R.id.account_LinearLayout_mainView)).getChildCount() == 1);
		assertFalse(saved.exists());
		// Removing the last account leads to the login screen.
		remove(a, 0);
		assertTrue(next(a) instanceof LoginActivity);
	}

	@Test
	public void accountStoreDeletesAfterItsFirstInsert() {
		AcountDBHelper h = new AcountDBHelper(app());
		ContentValues v = new ContentValues();
		v.put("uid", "7");
		h.insert(v);
		h.delbyuid("7");
		// After one insert and a delete by uid 7, the query finds no row for that uid.
		assertEquals(0, h.queryExits("7"));
	}

	@Test
	public void accountScreenAddsAnotherAndGoesBackToTheMenu() {
		login("teacher1", "pass2");
		AccountActivity a = Robolectric.setupActivity(AccountActivity.class);
		// Add opens the login screen for another account, and back from the list returns to the
		// staff menu because teacher1 is logged in.
		a.findViewById(R.id.account_Button_add).performClick();
		assertTrue(next(a) instanceof LoginOtherActivity);
		AccountActivity b = Robolectric.setupActivity(AccountActivity.class);
		b.clickback(null);
		assertTrue(next(b) instanceof MainMenuActivity);
	}
}
