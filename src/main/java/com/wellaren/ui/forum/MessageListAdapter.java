/*
 * Binds forum messages to list rows for a message box, inflating the layout the caller supplies
 * and reusing rows through a view holder. Each row shows the subject, a preview, a counterpart
 * name that depends on the box, a sent time or date, and an avatar loaded through the fragment's
 * image loader. Colours follow the configured dark or light theme on every bind. The adapter reads
 * the fragment's boxId, imageLoader and displayOptions, so these must be set before rows are
 * drawn.
 */
package com.wellaren.ui.forum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.Message;
import com.wellaren.util.DateUtils;
import com.wellaren.util.ErrorLogger;
import com.sex.education.R;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public final class MessageListAdapter extends ArrayAdapter<Message> {
	/**
	 * This is the same list given to ArrayAdapter, so pages appended through addAll show up when
	 * getView indexes it.
	 */
	private List<Message> messages;
	private int layoutResId;
	private ApplicationContext appContext;
	private LayoutInflater inflater;
	final ForumMessagesFragment fragment;

	public MessageListAdapter(ForumMessagesFragment forumMessagesFragment,
			Context context, List<Message> objects, int layoutResId) {
		// Rows are inflated from layoutResId in getView, not from the resource passed to super
		// here.
		super(context, R.layout.forum_message_box, objects);
		
		this.fragment = forumMessagesFragment;
		this.appContext = (ApplicationContext) context.getApplicationContext();
		this.messages = objects;
		this.layoutResId = layoutResId;
		this.inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		MessageViewHolder holder = null;

		try {

			if (row == null) {
				// Inflated without a parent; the new holder is stored as the row's tag so recycled
				// rows skip the findViewById calls.
				row = inflater.inflate(layoutResId, null, false);
				holder = new MessageViewHolder();

				holder.author = (TextView) row.findViewById(R.id.messageauthor);
				holder.time = (TextView) row.findViewById(R.id.messagetime);
				holder.title = (TextView) row.findViewById(R.id.messagetitle);
				holder.shortContent = (TextView) row
						.findViewById(R.id.shortcontent);
				holder.icon = (ImageView) row.findViewById(R.id.usericon);

				row.setTag(holder);
			} else {
				// Recycling works because every row comes from the same layoutResId and therefore
				// carries a MessageViewHolder.
				holder = (MessageViewHolder) row.getTag();
			}

			Message message = messages.get(position);

			// A missing or empty preview hides the preview view instead of showing a blank line.
			if (message.shortContent != null && message.shortContent.length() > 0) {
				holder.shortContent.setText(message.shortContent);
				holder.shortContent.setVisibility(View.VISIBLE);
			} else {
				holder.shortContent.setVisibility(View.GONE);
			}

			// A box named "INBOX", in any letter case, shows the sender first and falls back to
			// the first recipient; every other box does the reverse. For example, a message in a
			// box named SENT with two recipients shows the first recipient's name.
			if (fragment.boxId.equalsIgnoreCase("INBOX")) {
				if (message.fromUserName != null) {
					holder.author.setText(message.fromUserName);
				} else if (message.recipients != null && message.recipients.size() > 0) {
					holder.author.setText(message.recipients.get(0).userName);
				} else {
					holder.author.setText("");
				}
			} else {
				if (message.recipients != null && message.recipients.size() > 0) {
					holder.author.setText(message.recipients.get(0).userName);
				} else if (message.fromUserName != null) {
					holder.author.setText(message.fromUserName);
				} else {
					holder.author.setText("");
				}
			}

			// A message sent today shows only its time, and an older one shows only its date, both
			// in the device's default time zone.
			Date time = message.sentDate;
			if (time != null) {
				holder.time.setVisibility(View.VISIBLE);
				if (DateUtils.isSameDay(time, new Date()) == true) {
					holder.time
							.setText(DateUtils.formatTime(appContext, time, TimeZone.getDefault()));
				} else {
					holder.time
							.setText(DateUtils.formatDate(appContext, time, TimeZone.getDefault()));
				}
			} else {
				// A missing date clears the text but leaves the view visible.
				holder.time.setVisibility(View.VISIBLE);
				holder.time.setText("");
			}

			// Colours are set on every bind, so a recycled row always matches the current theme.
			if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
				holder.title.setTextColor(appContext.getResources().getColor(
						R.color.theme_dark_title));
				holder.time.setTextColor(appContext.getResources().getColor(
						R.color.theme_dark_footer));
				holder.author.setTextColor(appContext.getResources().getColor(
						R.color.theme_dark_footer));
				holder.shortContent.setTextColor(appContext.getResources()
						.getColor(R.color.theme_dark_footer));
			} else {
				holder.title.setTextColor(appContext.getResources().getColor(
						R.color.theme_light_title));
				holder.time.setTextColor(appContext.getResources().getColor(
						R.color.theme_light_footer));
				holder.author.setTextColor(appContext.getResources().getColor(
						R.color.theme_light_footer));
				holder.shortContent.setTextColor(appContext.getResources()
						.getColor(R.color.theme_light_footer));
			}

			if (message.subject != null && message.subject.length() > 0) {
				holder.title.setVisibility(View.VISIBLE);
				holder.title.setText(message.subject);
			} else {
				holder.title.setVisibility(View.GONE);
			}

			// An icon URL goes to the image loader; without one, a theme-specific default avatar
			// replaces whatever the recycled row showed before.
			if (message.iconUrl != null && message.iconUrl.length() > 0) {
				fragment.imageLoader.displayImage(message.iconUrl, holder.icon, fragment.displayOptions);
			} else {
				if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
					holder.icon.setImageResource(R.drawable.default_avatar_dark);
				} else {
					holder.icon.setImageResource(R.drawable.default_avatar_light);
				}

			}
		} catch (Exception ex) {
			// A binding error is logged, and the row is returned as it stands, which may be only
			// partly filled.
			ErrorLogger.log(ex);
		}

		return row;
	}
}
