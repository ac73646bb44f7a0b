/*
 * Robolectric tests for the message screen a signed-in user reaches from the Messages list. They
 * cover loading the message into the WebView, replying, tinting the menu icons, handling links,
 * showing a load error, downloading files and showing fullscreen video. Every test starts from
 * open(), which relies on the shared activity, appContext and helpers from ForumTestBase. Any step
 * that starts background work is followed by finishTasks() before the test checks results.
 */
package com.wellaren.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.sex.education.R;
import com.wellaren.activity.forum.ForumNewMessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL;

import java.time.Duration;

public class MessageTest extends ForumTestBase {

	/** Bob opens his inbox's message at the position: 0 from carol, 1 from alice. */
	ForumMessageFragment open(int position) throws Exception {
		// The list is reached through the app's own navigation, so the list fragment returned here
		// is the one the user would see.
		signIn("bob", "bob-pw");
		click("Messages");
		ForumMessagesFragment list = fragment();
		// The row is clicked with a null view and id 0, so the fragment's item listener must work
		// from the position alone.
		list.messageList.performItemClick(null, position, 0);
		// The message fragment only replaces the list, and loads its content, once the queued work
		// has run, so fragment() must wait until then.
		finishTasks();
		return fragment();
	}

	@Test
	public void readsTheMessageIntoTheWebView() throws Exception {
		ForumMessageFragment fragment = open(1);
		assertEquals("Welcome", fragment.message.subject);
		// The message body is handed to the WebView as data with a fixed base URL, not loaded from
		// a URL.
		LoadDataWithBaseURL load = shadowOf(fragment.webView).getLastLoadDataWithBaseURL();
		assertEquals("http://wellaren_base", load.baseUrl);
		assertTrue(load.data.contains("Welcome to the forum, bob."));
		assertEquals(View.GONE, fragment.progressBar.getVisibility());
		// Leaving the screen must destroy the WebView, not just detach it.
		activity.onBackPressed();
		assertTrue(shadowOf(fragment.webView).wasDestroyCalled());
	}

	@Test
	public void repliesToTheSender() throws Exception {
		ForumMessageFragment fragment = open(0);
		fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_new_message));
		// The reply menu item starts a new-message activity, and that activity gets its starting
		// values only from this intent.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Building the activity from the captured intent shows that the reply is prefilled from
		// message 0: recipient carol, subject Meeting.
		ForumNewMessageActivity reply = Robolectric.buildActivity(ForumNewMessageActivity.class, intent).setup().get();
		assertEquals("carol", ((EditText) reply.findViewById(R.id.recipient)).getText().toString());
		assertEquals("Meeting", ((EditText) reply.findViewById(R.id.subject)).getText().toString());
		// With the body still empty, sending is refused with a toast and the activity stays open.
		reply.findViewById(R.id.send).performClick();
		assertEquals("Please fill in every field", ShadowToast.getTextOfLatestToast());

		((EditText) reply.findViewById(R.id.body)).setText("Friday suits me");
		reply.findViewById(R.id.send).performClick();
		finishTasks();
		assertTrue(reply.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());
		// The reply is checked through the manager's SENT box for module 1, whose first entry must
		// hold the body just sent.
		assertEquals("Friday suits me", appContext.forumManager.getMessages(1L, "SENT", 0, 1).data.get(0).content);
	}

	@Test
	public void menuIconsContrastWithTheActionBar() throws Exception {
		open(0);
		assertEquals(Color.WHITE, iconColor());
		// Only the config is changed here; the icons change because iconColor() rebuilds the menu.
		appContext.configManager.config.ActionBarBgColor = "#ffeb3b";
		assertEquals(Color.BLACK, iconColor());
	}

	/**
	 * Rebuilds the options menu and runs the main looper so the menu callbacks apply the current
	 * tint, then samples pixel (12, 12) of the refresh icon. This needs a BitmapDrawable icon at
	 * least 13 pixels on each side.
	 */
	int iconColor() {
		activity.supportInvalidateOptionsMenu();
		shadowOf(Looper.getMainLooper()).idle();
		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.action_bar);
		return ((BitmapDrawable) toolbar.getMenu().findItem(R.id.menu_refresh).getIcon()).getBitmap().getPixel(12, 12);
	}

	@Test
	public void linksOpenInAnAppThatCanOpenThem() throws Exception {
		ForumMessageFragment fragment = open(1);
		String url = "forum://thread/7";
		WebViewClient client = shadowOf(fragment.webView).getWebViewClient();
		// While no app can open the URL, the client returns false and leaves the link to the
		// WebView.
		assertFalse(client.shouldOverrideUrlLoading(fragment.webView, url));
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Registering a ResolveInfo for the same ACTION_VIEW intent makes the link resolvable, so
		// the client takes it over and starts that intent.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, new ResolveInfo());
		assertTrue(client.shouldOverrideUrlLoading(fragment.webView, url));
		assertEquals(url, shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void failedLoadShowsTheError() throws Exception {
		ForumMessageFragment fragment = open(1);
		// The id is changed on the open fragment so that the next refresh fails with a not-found
		// error.
		fragment.messageId = "404";
		// The current WebView is kept because the refresh may replace the field, and the old view
		// is the one that must be destroyed.
		WebView shown = fragment.webView;
		fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh));
		finishTasks();
		assertTrue(shadowOf(shown).wasDestroyCalled());
		assertEquals(View.VISIBLE, fragment.errorView.getVisibility());
		assertEquals("Message not found", fragment.errorView.getText().toString());
	}

	@Test
	public void downloadsIntoTheAppFolder() throws Exception {
		ForumMessageFragment fragment = open(1);
		String url = "http://127.0.0.1:8765/files/rules.pdf";
		DownloadListener listener = shadowOf(fragment.webView).getDownloadListener();
		// The first download runs with default preferences, which allow both Wi-Fi and mobile
		// networks.
		listener.onDownloadStart(url, "agent", "", "application/pdf", 10);
		// commit() writes the preference synchronously, so the second download below already sees
		// the Wi-Fi-only setting.
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putBoolean(com.wellaren.manager.PreferenceManager.DOWNLOAD_ON_WIFI_ONLY, true).commit();
		listener.onDownloadStart(url, "agent", "", "application/pdf", 10);
		// The content disposition is empty, and the expected name is the URL's last segment,
		// rules.pdf.
		assertEquals("Downloading: rules.pdf", ShadowToast.getTextOfLatestToast());

		DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowRequest first = shadowOf(shadowOf(downloads).getRequest(0));
		assertEquals("rules.pdf", first.getTitle());
		assertEquals(appContext.fileManager.getDownloadUri("rules.pdf"), first.getDestination());
		assertEquals(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE,
				first.getAllowedNetworkTypes());
		assertEquals(DownloadManager.Request.NETWORK_WIFI,
				shadowOf(shadowOf(downloads).getRequest(1)).getAllowedNetworkTypes());
	}

	@Test
	public void fullscreenVideoHidesAndRestoresTheScreen() throws Exception {
		ForumMessageFragment fragment = open(1);
		WebChromeClient chrome = shadowOf(fragment.webView).getWebChromeClient();
		// Counts how many times each custom view's hide callback is called: slot 0 for the first
		// video, slot 1 for the second.
		final int[] hidden = new int[2];
		View video = new View(activity);
		chrome.onShowCustomView(video, () -> hidden[0]++);
		// A second show request while a video is up must be turned down by calling its own
		// callback once, leaving the first video in place.
		chrome.onShowCustomView(new View(activity), () -> hidden[1]++);
		// The checks below run only after the work posted to the main looper within a second has
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, hidden[1]);
		assertSame(activity.findViewById(R.id.main_custom_frame), video.getParent());
		assertEquals(View.GONE, visibility(R.id.main_content_frame));
		assertFalse(activity.getSupportActionBar().isShowing());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		// The masked flags equal FLAG_FULLSCREEN only when that bit is set.
		assertEquals(FLAG_FULLSCREEN, activity.getWindow().getAttributes().flags & FLAG_FULLSCREEN);

		// Hiding must call the first video's callback once and undo every screen change made on
		// show.
		chrome.onHideCustomView();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, hidden[0]);
		assertEquals(View.GONE, visibility(R.id.main_custom_frame));
		assertEquals(View.VISIBLE, visibility(R.id.main_content_frame));
		assertTrue(activity.getSupportActionBar().isShowing());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
		assertEquals(0, activity.getWindow().getAttributes().flags & FLAG_FULLSCREEN);
		// The loading view is created once and reused, so repeated calls return the same instance.
		assertSame(chrome.getVideoLoadingProgressView(), chrome.getVideoLoadingProgressView());
	}

	int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}
}
