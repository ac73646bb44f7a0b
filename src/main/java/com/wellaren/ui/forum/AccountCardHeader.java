/*
 * Builds the card header view. Without an avatar URL, the superclass's view is returned as is.
 * Otherwise that view sits to the right of a 96 by 96 pixel avatar in a horizontal LinearLayout.
 */
package com.wellaren.ui.forum;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import it.gmariotti.cardslib.library.a.e;

/**
 * The account card's header: the title, with the user's avatar beside it when there is one.
 */
final class AccountCardHeader extends e {
	String avatarUrl;

	AccountCardHeader(Context context) {
		super(context);
	}

	@Override
	public View a() {
		View title = super.a();
		if (TextUtils.isEmpty(avatarUrl)) {
			return title;
		}
		LinearLayout header = new LinearLayout(v);
		ImageView avatar = new ImageView(v);
		header.addView(avatar, 96, 96);
		header.addView(title);
		// Loads asynchronously through the ImageLoader set up at application start.
		ImageLoader.getInstance().displayImage(avatarUrl, avatar);
		return header;
	}
}
