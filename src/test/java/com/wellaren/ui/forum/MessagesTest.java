/*
 * Robolectric tests for the message list fragment: listing the inbox, paging through the sent box,
 * and the status shown for an empty box or a failed load. openBox() skips the app's navigation by
 * giving the fragment a module id and box id as arguments and placing it in the main content
 * frame.
 */
package com.wellaren.ui.forum;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.sex.education.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class MessagesTest extends ForumTestBase {

	ForumMessagesFragment openBox(String boxId) throws Exception {
		Bundle args = new Bundle();
		args.putLong("ARG_MODULE_ID", 1L);
		args.putString("ARG_BOX_ID", boxId);
		ForumMessagesFragment fragment = new ForumMessagesFragment();
		fragment.setArguments(args);
		// The fragment is used only after finishTasks(), as after every asynchronous step in these
		// tests.
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_content_frame, fragment).commit();
		finishTasks();
		return fragment;
	}

	@Test
	public void inboxListsTheMessages() throws Exception {
		signIn("bob", "bob-pw");
		click("Messages");
		ForumMessagesFragment fragment = fragment();
		assertEquals(2, fragment.adapter.getCount());
		assertTrue(texts(fragment.adapter.getView(0, null, fragment.messageList)).containsAll(asList("carol", "Meeting")));
		assertTrue(texts(fragment.adapter.getView(1, null, fragment.messageList)).containsAll(asList("alice", "Welcome")));
	}

	@Test
	public void sentBoxPagesUntilAShortPage() throws Exception {
		signIn("dave", "dave-pw");
		for (String subject : asList("One", "Two", "Three")) {
			appContext.forumManager.sendMessage(1L, "carol", subject, "Hello");
		}
		ForumMessagesFragment fragment = openBox("SENT");
		// Worked example: dave has sent 3 messages, so a refresh with page size 2 loads 2 rows. A
		// full page keeps the footer, and clicking it loads 1 more row. That page is shorter than
		// 2, so the footer is removed.
		fragment.pageSize = 2;
		fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh));
		finishTasks();
		assertEquals(2, fragment.adapter.getCount());
		assertEquals(1, fragment.messageList.getFooterViewsCount());
		List<String> row = texts(fragment.adapter.getView(0, null, fragment.messageList));
		// Rows are newest first, so row 0 is Three. Its texts are the recipient, a time, the
		// subject and the body.
		assertEquals(asList("carol", "Three", "Hello"), asList(row.get(0), row.get(2), row.get(3)));
		assertTrue(row.get(1).contains(":"));
		fragment.footerView.performClick();
		finishTasks();
		assertEquals(3, fragment.adapter.getCount());
		assertEquals(0, fragment.messageList.getFooterViewsCount());
	}

	@Test
	public void emptyBoxAndErrorShowTheStatus() throws Exception {
		signIn("dave", "dave-pw");
		ForumMessagesFragment fragment = openBox("INBOX");
		// An empty box hides the list and shows the status view in its place.
		assertEquals(0, fragment.adapter.getCount());
		assertEquals(View.GONE, fragment.messageList.getVisibility());
		assertEquals(View.VISIBLE, fragment.statusView.getVisibility());

		// After sign-out, the refresh fails and a toast is shown, while the status view stays
		// visible.
		appContext.forumManager.signOut(1L);
		fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh));
		finishTasks();
		assertEquals("Please sign in", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, fragment.statusView.getVisibility());
	}
}
