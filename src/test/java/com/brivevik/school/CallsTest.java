/*
 * Runs API calls directly against the seeded server and captures each reply Bundle that a call
 * posts to a main-looper handler. Most tests log in first, so app() holds the account, including
 * MRID, that the calls send. reply hands out replies in arrival order, and list runs the
 * message-list task to completion before reading its reply. The assertions fix the msg codes and
 * the row counts of the local SQLite stores.
 */
package com.brivevik.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivevik.school.data.User_comment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import stubs.school.SchoolServer;

/** The calls no screen makes yet, run as a caller runs them. */
public class CallsTest extends AppTest {
	/**
	 * Filled by handleMessage on the main looper, which waitFor idles, so replies arrive only
	 * while a test is waiting.
	 */
	final List<Bundle> replies = new ArrayList<>();
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			replies.add(msg.getData());
		}
	};

	Bundle reply() {
		waitFor(() -> !replies.isEmpty());
		// Replies are taken first in, first out, so a reply no test reads is what the next reply()
		// call gets.
		return replies.remove(0);
	}

	Bundle reply(Thread call) {
		// Each API call is a Thread, started here before waiting for its reply.
		call.start();
		return reply();
	}

	@Test
	public void updateCheckAsksTheEditionsVersion() {
		app().VersionName = "1.0";
		// With VersionName 1.0 the answer is 53 and UpdateUrl names the standard edition.
		// ForVersion "S" switches it to basic, and version 2.0 gets 54 with UpdateUrl cleared.
		assertEquals(53, reply(new API_CheckUpdate(handler, app())).getInt("msg"));
		assertTrue(app().UpdateUrl.startsWith("https://") && app().UpdateUrl.contains("standard"));
		app().ForVersion = "S";
		assertEquals(53, reply(new API_CheckUpdate(handler, app())).getInt("msg"));
		assertTrue(app().UpdateUrl.contains("basic"));
		app().VersionName = "2.0";
		assertEquals(54, reply(new API_CheckUpdate(handler, app())).getInt("msg"));
		assertEquals("", app().UpdateUrl);
	}

	@Test
	public void messageFlagTellsWhetherTheNoteStillExists() {
		login("parent1", "pass1");
		// The reply echoes data[2] as page, data[3] as select and data[4] as index. Here those are
		// "2", "1" and "4".
		String[] data = { app().MRID, "301", "2", "1", "4" };
		Bundle b = reply(new API_CheckMessageFlag(handler, app(), data));
		assertEquals(1011, b.getInt("msg"));
		assertEquals("4", b.getString("index"));
		assertEquals("2", b.getString("page"));
		assertEquals("1", b.getString("select"));
		// Once note 301 is gone the code becomes 1012, and index is still echoed.
		SchoolServer.deleteNote("301");
		b = reply(new API_CheckMessageFlag(handler, app(), data));
		assertEquals(1012, b.getInt("msg"));
		assertEquals("4", b.getString("index"));
	}

	@Test
	public void collectIsStoredForTheUser() {
		login("parent1", "pass1");
		Bundle b = reply(new API_CollectSchoole(handler, app(), "302"));
		assertEquals(11, b.getInt("msg"));
		assertEquals("Collected", b.getString("string"));
		// A second collect of the same note answers with a different string, and an unknown note
		// gets 100.
		assertEquals("Already collected", reply(new API_CollectSchoole(handler, app(), "302")).getString("string"));
		assertEquals(100, reply(new API_CollectSchoole(handler, app(), "999")).getInt("msg"));
	}

	@Test
	public void praiseIsStoredOnTheNote() {
		login("parent1", "pass1");
		assertEquals(12, reply(new API_SetEulogy(handler, app(), "303", 1)).getInt("msg"));
		// A praise kind of 7 is refused with 100, while kind 1 is accepted with 12.
		assertEquals(100, reply(new API_SetEulogy(handler, app(), "303", 7)).getInt("msg"));
		// stye 2 and a fresh "praise" store send the fetched notes there. Its first row is then
		// note 303, with show and phiz counts of 1.
		app().stye = 2;
		app().SQLitNoteManager = SQLitNoteManager.getInter(app(), "praise");
		reply(new API_GetSchooleNote(handler, app()));
		User_comment note = app().SQLitNoteManager.getArrayObjectAll().get(0);
		assertEquals("303", note.getFID());
		assertEquals(1, note.getShowNumb());
		assertEquals(1, note.getPhizNumb());
	}

	/**
	 * execute followed by get waits for the task's background work, so its reply is posted before
	 * reply() looks. The same manager is returned, so calls can be chained.
	 */
	SQLitManager list(SQLitManager mm, String id, String messageId, String operate, int code) throws Exception {
		API_GetMessageActualTimeList task = new API_GetMessageActualTimeList(handler, app(), id, messageId, operate, mm);
		task.execute();
		task.get();
		assertEquals(code, reply().getInt("msg"));
		return mm;
	}

	@Test
	public void chatPostsAreStoredAndListed() throws Exception {
		login("parent1", "pass1");
		app().stye = 1;
		// Index 4 holds the text. stye 1 posts to class 11, and the reply string is the new
		// message's ID, which the listing then stores.
		String[] text = { app().MRID, "11", "2", "", "Hello class", "", "", "" };
		Bundle b = reply(new API_UpChatComment(handler, app(), text));
		assertEquals(12, b.getInt("msg"));
		String id = b.getString("string");
		SQLitManager mm = list(new SQLitManager(app(), "class11"), "11", "", "", 15);
		assertEquals(1, mm.queryExits("MessageID", id));

		app().stye = 11;
		String[] person = { app().MRID, "1002", "2", "", "Hi teacher", "", "", "" };
		assertEquals(12, reply(new API_UpChatComment(handler, app(), person)).getInt("msg"));
		SQLitManager pm = list(new SQLitManager(app(), "person1002"), "1002", "", "", 15);
		// The listing of person 1002 fills its store with 4 rows.
		assertEquals(4, pm.getCout());
		// A post with empty text is refused with 100.
		String[] empty = { app().MRID, "1002", "2", "", "", "", "", "" };
		assertEquals(100, reply(new API_UpChatComment(handler, app(), empty)).getInt("msg"));
	}

	@Test
	public void messageListPagesAndWorksOffline() throws Exception {
		login("parent1", "pass1");
		app().stye = 1;
		SQLitManager mm = list(new SQLitManager(app(), "class11"), "11", "", "", 15);
		// The first page gives 15 and 5 rows without message 8. "up" from message 9 gives 14 and
		// brings the store to 13 rows, and "down" adds none.
		assertEquals(5, mm.getCout());
		assertEquals(0, mm.queryExits("MessageID", "8"));
		list(mm, "11", "9", "up", 14);
		assertEquals(13, mm.getCout());
		list(mm, "11", "", "down", 15);
		assertEquals(13, mm.getCout());
		goOffline();
		// Offline, the class 11 store already filled still answers 15, while class 12, never
		// listed, gets 99.
		list(mm, "11", "", "", 15);
		list(new SQLitManager(app(), "class12"), "12", "", "", 99);
	}
}
