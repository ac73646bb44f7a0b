/*
 * Moves focus to the fragment's WebView on touch, then returns false so the WebView still handles
 * the touch itself, for scrolling and clicks.
 */
package com.wellaren.ui.forum;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gives the message's WebView the focus when it is touched, so its fields take input.
 */
final class WebViewTouchListener implements View.OnTouchListener {
	final ForumMessageFragment fragment;

	WebViewTouchListener(ForumMessageFragment forumMessageFragment) {
		this.fragment = forumMessageFragment;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (!fragment.webView.hasFocus()) {
			fragment.webView.requestFocus();
		}
		return false;
	}
}
