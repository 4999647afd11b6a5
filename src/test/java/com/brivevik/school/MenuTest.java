/*
 * Exercises the main menus after login: the user header and badges, the periodic poll that
 * refreshes counts and turns the banner pager, the endless pager and the single-banner button, the
 * logo overlay, and navigation to the web, settings and account screens. Most tests log in with
 * the AppTest helpers and then act on the menu that comes back. Polling is driven by advancing
 * Robolectric's main looper by whole multiples of app().Rtime seconds. parent1 has the full layout
 * with three banners, and parent2 has the basic layout with one.
 */
package com.brivevik.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivevik.school.data.ItemUrl;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.school.SchoolServer;

/** The main menu: badges, polling, banners, logo overlay, web screens, settings, exit. */
public class MenuTest extends AppTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Only VISIBLE counts as shown, so INVISIBLE and GONE both read as false.
	 */
	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void menuShowsUserAndBadgesByTheRules() {
		Robolectric.setupActivity(LoadingActivity.class);
		Activity m = login("parent1", "pass1");
		assertEquals("parent1", text(m, R.id.pmainmenu_TextView_id));
		assertEquals(app().MName, text(m, R.id.pmainmenu_TextView_name));
		assertEquals("VER:1.0", text(m, R.id.VersionNumber_text));
		assertTrue(app().MPhotoBitmap != null);
		// The badge texts follow parent1's server data: plain counts for tz and dt, a dotted text
		// for cd, and a hidden kt badge.
		assertEquals("3", text(m, R.id.pmainmenu_ImageView_tz));
		assertEquals("12", text(m, R.id.pmainmenu_ImageView_dt));
		assertFalse(shown(m, R.id.pmainmenu_ImageView_kt));
		assertEquals("···", text(m, R.id.pmainmenu_ImageView_cd));
		assertTrue(shown(m, R.id.pmainmenu_ImageView_lt));
		assertTrue(shown(m, R.id.pmainmenu_setting_new));
	}

	@Test
	public void basicLayoutHasNoChatBadge() {
		Activity m = login("parent2", "pass3");
		// The basic layout has no chat badge view at all, so findViewById returns null rather than
		// a hidden view.
		assertNull(m.findViewById(R.id.pmainmenu_ImageView_lt));
		assertEquals(View.INVISIBLE, m.findViewById(R.id.pmainmenu_setting_new).getVisibility());
	}

	@Test
	public void pollingFollowsServerCountsTurnsBannersAndStopsOnStop() {
		Intent menu = started(typeLogin("parent1", "pass1"));
		// A second menu is built from the started intent through a controller, so that pause and
		// stop can be driven by hand.
		ActivityController<PMainMenuActivity> c = Robolectric.buildActivity(PMainMenuActivity.class, menu).setup();
		PMainMenuActivity m = c.get();
		ViewPager pager = (ViewPager) m.findViewById(R.id.pmainmenu_viewpager_btn);
		int page = pager.getCurrentItem();
		// The server count is changed before the looper moves, so the next poll has to pick up 7.
		SchoolServer.set("parent1", "TongZhiFlag", "7");
		// the first layout's scroll restarts the count: the page turns on the second tick after it
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2 * app().Rtime));
		waitFor(() -> text(m, R.id.pmainmenu_ImageView_tz).equals("7"));
		// Exactly one page turn happened in those two periods.
		assertEquals(page + 1, pager.getCurrentItem());
		// After stop no more polls run: three more periods pass and the flag stays at 7 even
		// though the server now says 8.
		c.pause().stop();
		SchoolServer.set("parent1", "TongZhiFlag", "8");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3 * app().Rtime));
		assertEquals("7", app().TongZhiFlag);
	}

	@Test
	public void bannerPagerIsEndlessAndOpensTheLink() {
		Activity m = login("parent1", "pass1");
		ViewPager pager = (ViewPager) m.findViewById(R.id.pmainmenu_viewpager_btn);
		assertTrue(shown(m, R.id.pmainmenu_viewpager_btn));
		assertFalse(shown(m, R.id.pmainmenu_photowebview));
		// The pager starts at a multiple of 6, so its item maps to banner 0 through n % 3.
		assertEquals(0, pager.getCurrentItem() % 6);
		// Seven steps walk through more than two cycles of three banners. Each time exactly three
		// pages must be live, the previous, the current and the next, found by their ItemUrl tags;
		// for n = 6 these are banners 2, 0 and 1.
		for (int step = 0; step < 7; step++) {
			int n = pager.getCurrentItem();
			Set<Object> live = new HashSet<>();
			for (int i = 0; i < pager.getChildCount(); i++)
				live.add(pager.getChildAt(i).getTag());
			assertEquals(3, pager.getChildCount());
			for (int k = n - 1; k <= n + 1; k++)
				assertTrue(live.contains(app().listurl.get(k % 3)));
			// Jumps without animation, then idles the looper so the pager lays out the new
			// neighbours before the next check.
			pager.setCurrentItem(n + 1, false);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View page = page(pager);
		page.performClick();
		WebButton_NewActivity web = next(m);
		assertEquals(((ItemUrl) page.getTag()).getLink(), web.getIntent().getStringExtra("url"));
	}

	/** The page the pager shows now. */
	static View page(ViewPager p) {
		// Matching is by identity: the page's tag must be the very ItemUrl at currentItem % 3.
		for (int i = 0; i < p.getChildCount(); i++)
			if (p.getChildAt(i).getTag() == app().listurl.get(p.getCurrentItem() % 3))
				return p.getChildAt(i);
		throw new AssertionError("no current page");
	}

	@Test
	public void oneBannerShowsTheSingleButton() {
		Activity m = login("parent2", "pass3");
		assertFalse(shown(m, R.id.pmainmenu_viewpager_btn));
		// With a single banner the pager is hidden and the photo button is shown in its place.
		assertTrue(shown(m, R.id.pmainmenu_photowebview));
		m.findViewById(R.id.pmainmenu_photowebview).performClick();
		WebButton_NewActivity web = next(m);
		assertEquals(app().listurl.get(0).getLink(), web.getIntent().getStringExtra("url"));
	}

	@Test
	public void logoOverlayOpensLinkOrCloses() {
		Robolectric.setupActivity(LoadingActivity.class);
		// The logo entry must already be loaded before login, or no overlay would be shown.
		waitFor(() -> app().logourl != null);
		String link = app().logourl.getLink();
		PMainMenuActivity m = login("parent1", "pass1");
		assertTrue(shown(m, R.id.logobig_layout));
		// Tapping the logo starts a VIEW intent for its link and clears app().logourl.
		m.Logoclick(null);
		Intent view = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(link, view.getDataString());
		assertNull(app().logourl);
		m.cannelLogoclick(null);
		assertFalse(shown(m, R.id.logobig_layout));
	}

	@Test
	public void healthLinkShowsWebPageAndGoesBack() {
		PMainMenuActivity m = login("parent1", "pass1");
		m.mbtn6click(null);
		WebButton_New2Activity web = next(m);
		String url = web.getIntent().getStringExtra("url");
		// The web screen loads exactly the url it was handed as an extra.
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webbutton_WebView)).getLastLoadedUrl());
		web.clickback(null);
		assertTrue(next(web) instanceof PMainMenuActivity);
	}

	@Test
	public void settingsAndAccountButtons() {
		PMainMenuActivity m = login("parent1", "pass1");
		m.settingsClick(null);
		// Each sub-screen's back leads to SettingsActivity, and the back key on settings leads to
		// the menu.
		SettingsActivity s = next(m);
		s.setAccountClick(null);
		SetAccountActivity account = next(s);
		account.clickback(null);
		s = next(account);
		s.setNotificationClick(null);
		SetNotificationActivity notification = next(s);
		notification.clickback(null);
		s = next(notification);
		s.aboutClick(null);
		AboutActivity about = next(s);
		about.clickback(null);
		s = next(about);
		s.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		m = next(s);
		m.mbtnAccountclick(null);
		assertTrue(next(m) instanceof AccountActivity);
	}

	@Test
	public void backAsksBeforeLeaving() {
		PMainMenuActivity m = login("parent1", "pass1");
		m.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button keeps the menu and the positive one finishes it; the looper is idled
		// so the dialog's click handlers run.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(m.isFinishing());
		m.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(m.isFinishing());
	}
}
