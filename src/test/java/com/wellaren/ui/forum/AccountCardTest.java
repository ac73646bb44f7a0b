/*
 * Checks which rows the account card shows as the user signs in and out, as the forum config
 * changes, and when sign-in input is refused.
 */
package com.wellaren.ui.forum;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.sex.education.R;
import com.wellaren.model.forum.ForumConfig;
import com.wellaren.model.forum.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountCardTest extends ForumTestBase {

	@Test
	public void startShowsTheSignedOutCard() {
		assertEquals(asList("Account", "Sign in", "Sign up"), texts(card()));
	}

	@Test
	public void signInAndOutRebuildTheCard() throws Exception {
		signIn("alice", "alice-pw");
		assertEquals(asList("alice", "Messages", "Profile", "Sign out"), texts(card()));
		click("Sign out");
		assertEquals(asList("Account", "Sign in", "Sign up"), texts(card()));
	}

	@Test
	public void rowsFollowTheForumConfigAndUser() {
		AccountFragment fragment = fragment();
		// Only "1" turns a flag on, so "yes" hides Sign up just as a null config does.
		fragment.account.forumConfig.signUpEnabled = "yes";
		fragment.showCard();
		assertEquals(asList("Account", "Sign in"), texts(card()));
		fragment.account.forumConfig = null;
		fragment.showCard();
		assertEquals(asList("Account", "Sign in"), texts(card()));

		fragment.account.forumConfig = new ForumConfig();
		fragment.account.forumConfig.conversationEnabled = "1";
		fragment.account.user = new User();
		// An empty user name still yields the Account title, and texts skips empty views.
		fragment.account.user.userName = "";
		fragment.account.token = "token";
		fragment.showCard();
		assertEquals(asList("Account", "Conversations", "Profile", "Sign out"), texts(card()));

		// The expected item layout switches from light to dark once PrimaryBgColor is DARK, with a
		// new card list built each time.
		assertEquals(R.layout.forum_account_cardwithlist_item_light, new AccountCardList(fragment, activity).d());
		appContext.configManager.config.PrimaryBgColor = "DARK";
		assertEquals(R.layout.forum_account_cardwithlist_item_dark, new AccountCardList(fragment, activity).d());
	}

	@Test
	public void signInRefusesEmptyFieldsAndWrongPasswords() throws Exception {
		signIn("alice", "");
		assertEquals("Please fill in every field", ShadowToast.getTextOfLatestToast());
		// A wrong password shows the forum's own message, and the card stays signed out.
		signIn("alice", "bob-pw");
		assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
		assertEquals(asList("Account", "Sign in", "Sign up"), texts(card()));
	}
}
