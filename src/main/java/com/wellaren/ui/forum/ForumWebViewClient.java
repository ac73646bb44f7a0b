/*
 * Decides for each link clicked in a message. When ForumMessageFragment.canOpenUrl accepts the
 * URL, it starts an ACTION_VIEW intent and returns true so the WebView does not load it; otherwise
 * false lets the WebView load it itself.
 */
package com.wellaren.ui.forum;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands a link of a message to an installed app that can open it; other links stay in the WebView.
 */
final class ForumWebViewClient extends WebViewClient {
	private final ActionBarActivity activity;

	ForumWebViewClient(ActionBarActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (ForumMessageFragment.canOpenUrl(activity, url)) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		}
		return false;
	}
}
