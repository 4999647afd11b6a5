/*
 * Checks the menu's module buttons. A tap shows a progress dialog and fetches the module's list
 * from the server, then opens the module screen, finishes the menu and adds one level to
 * app().datapath. The failure paths (no network, a server error, a guest account) must leave the
 * menu in place and the path at one entry. shown and title read the module screen's list adapter
 * and title view.
 */
package com.brivevik.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The menu's module buttons: fetch the module's list and open its screen. */
public class ModuleTest extends AppTest {

	static List<String> shown(Activity screen) {
		// Items are read from the adapter rather than the visible rows, so off-screen items count
		// as well.
		ListAdapter a = ((ListView) screen.findViewById(R.id.module_list)).getAdapter();
		List<String> items = new ArrayList<>();
		for (int i = 0; i < a.getCount(); i++)
			items.add((String) a.getItem(i));
		return items;
	}

	static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.module_title)).getText().toString();
	}

	@Test
	public void moduleButtonOpensItsListAndBackReturnsToMenu() {
		PMainMenuActivity menu = login("parent1", "pass1");
		tap(menu, R.string.mbtnstr3);
		// The progress dialog shows right after the tap and is closed by the time the module
		// screen has started.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		MClassActivity screen = next(menu);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(menu.isFinishing());
		assertEquals(MClassActivity.class, screen.getClass());
		assertEquals(Arrays.asList("Class 1A board", "Class 1B board"), shown(screen));
		// Opening a module pushes a path: entry 1 is entry 0 plus the module's subfolder.
		assertEquals(app().datapath.get(0) + "messege/", app().datapath.get(1));
		tap(screen, R.string.back);
		assertTrue(next(screen) instanceof PMainMenuActivity);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void calendarShowsTheMonthAndBackKeyReturnsToStaffMenu() {
		MainMenuActivity menu = login("teacher1", "pass2");
		tap(menu, R.string.calender);
		CTitleActivity screen = next(menu);
		// The server answers with events of the current month, so the expected dates are built
		// from today's yyyy-MM.
		String m = new SimpleDateFormat("yyyy-MM").format(new Date());
		assertEquals(Arrays.asList(m + "-01 Flag day", m + "-15 Parents meeting", m + "-28 Birthday party"),
				shown(screen));
		// The title ends with the year and month held in app().iyear and app().imonth.
		assertTrue(title(screen).endsWith(app().iyear + "-" + app().imonth));
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// teacher1 is logged in, so the back key leads to the staff menu.
		assertEquals(MainMenuActivity.class, next(screen).getClass());
	}

	@Test
	public void photoWallShowsThePictures() {
		PMainMenuActivity menu = login("parent1", "pass1");
		tap(menu, R.string.photowall);
		PhototWallActivity screen = next(menu);
		ListView list = screen.findViewById(R.id.module_list);
		int n = list.getAdapter().getCount();
		assertEquals(3, n);
		// Pictures load in the background, so the wait ends only when all three rows exist and
		// each ImageView has a drawable.
		waitFor(() -> {
			if (list.getChildCount() < n)
				return false;
			for (int i = 0; i < n; i++)
				if (((ImageView) list.getChildAt(i)).getDrawable() == null)
					return false;
			return true;
		});
	}

	@Test
	public void schoolProfileShowsTheSchoolsLines() {
		PMainMenuActivity menu = login("parent2", "pass3");
		tap(menu, R.string.schoolprofile);
		SchoolProfileActivity screen = next(menu);
		assertEquals(Arrays.asList("River School", "9 River Lane, Riverton", "555-0200", "By the river since 1990."),
				shown(screen));
	}

	@Test
	public void offlineToastsAndRollsBackThePath() {
		PMainMenuActivity menu = login("parent1", "pass1");
		// After going offline the payment fetch fails: the dialog closes, a toast asks for a
		// connection, and datapath falls back to its one root entry.
		goOffline();
		tap(menu, R.string.payment);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(menu.getString(R.string.plscnint), ShadowToast.getTextOfLatestToast());
		assertEquals(1, app().datapath.size());
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void serverErrorShowsTheAlert() {
		PMainMenuActivity menu = login("parent1", "pass1");
		// An MRID of 0 makes the fetch end in the error alert, and again nothing opens.
		app().MRID = "0";
		tap(menu, R.string.cclass);
		waitFor(() -> menu.getString(R.string.cnerror).equals(alertMessage()));
		assertEquals(1, app().datapath.size());
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void guestModuleButtonsDoNothing() {
		PMainMenuActivity menu = login("guest1", "pass5");
		// A guest tap opens no dialog, so the latest dialog is still the same object as before.
		Dialog before = ShadowDialog.getLatestDialog();
		tap(menu, R.string.teachermanager);
		assertSame(before, ShadowDialog.getLatestDialog());
		assertEquals(1, app().datapath.size());
		assertNull(shadowOf(menu).getNextStartedActivity());
	}
}
