/*
 * Holds the five views of one message list row.
 */
package com.wellaren.ui.forum;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one message row.
 */
final class MessageViewHolder {
	TextView author;
	TextView time;
	TextView title;
	TextView shortContent;
	ImageView icon;
}
