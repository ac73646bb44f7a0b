/*
 * Builds a card for the account screen: a header titled with the signed-in user's name, and a list
 * of action rows whose set depends on sign-in state and on which forum features are enabled. c()
 * creates the rows as AccountRow objects, each carrying a label, an action string and an icon.
 * a(...) binds one row into its item view, and d() picks the item layout from the configured
 * background theme. Every decision reads the owning fragment's account and configuration at the
 * moment the method runs, so a rebuilt card reflects the current state.
 */
package com.wellaren.ui.forum;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sex.education.R;

import java.util.ArrayList;
import java.util.List;

import it.gmariotti.cardslib.library.a.e;
import it.gmariotti.cardslib.library.prototypes.a_2;
import it.gmariotti.cardslib.library.prototypes.g;

public final class AccountCardList extends a_2 {

	/**
	 * Replaced by a fresh list on every c() call rather than cleared, so a list handed out earlier
	 * is never mutated afterwards.
	 */
	private List<g> cards;
	final AccountFragment owner;

	public AccountCardList(AccountFragment accountFragment, Context context) {
		super(context);
		
		this.owner = accountFragment;
	}

	@Override
	public View a(g card, View convertView) {
		TextView labelView = (TextView) convertView.findViewById(R.id.row_label);
		TextView valueView = (TextView) convertView.findViewById(R.id.row_value);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.icon);

		// The cast holds for every row c() creates; a card of any other type would throw
		// ClassCastException here.
		AccountRow row = (AccountRow) card;
		labelView.setText(row.label);
		valueView.setText(row.value);
		imageView.setImageResource(row.iconRes);
		// Alpha is 200 of 255, so the tint is about 78% opaque over the grey icon.
		imageView.setColorFilter(Color.argb(200, 60, 178, 239)); // Set a blue color

		return convertView;
	}

	@Override
	protected e a() {
		AccountCardHeader header = new AccountCardHeader(v);
		// The user's name is used only when the account is signed in and the name is non-empty;
		// otherwise the localized generic title is used and no avatar URL is set.
		if (owner.account.isSignedIn() && !TextUtils.isEmpty(owner.account.user.userName)) {
			header.A = owner.account.user.userName;
			header.avatarUrl = owner.account.user.avatarUrl;
		} else {
			header.A = owner.getString(R.string.account);
		}

		return header;
	}

	@Override
	protected void b() {
		o();
	}

	@Override
	protected List<g> c() {
		// Worked example: a signed-out user gets Sign in, plus Sign up when enabled; a signed-in
		// user with both messaging features gets Messages, Conversations, Profile and Sign out,
		// which is four rows.
		cards = new ArrayList<g>();

		// Sign in
		if (owner.account.isSignedIn() == false) {
			AccountRow card = new AccountRow(this);
			card.label = owner.getString(R.string.sign_in);
			card.action = "SIGNIN";
			card.iconRes = R.drawable.ic_person_grey600_18dp;
			cards.add(card);
		}

		// Sign up
		if (owner.account.isSignedIn() == false) {
			boolean isEnabled = false;
			// Sign-up shows only when the forum config exists and signUpEnabled is exactly the
			// string "1", so values such as "true" or " 1" hide the row.
			if (owner.account.forumConfig != null && owner.account.forumConfig.signUpEnabled != null && owner.account.forumConfig.signUpEnabled.equals("1")) {
				isEnabled = true;
			}

			if (isEnabled) {
				AccountRow card = new AccountRow(this);
				card.label = owner.getString(R.string.sign_up);
				card.action = "SIGNUP";
				card.iconRes = R.drawable.ic_person_grey600_18dp;
				cards.add(card);
			}
		}

		// Messages
		if (owner.account.isSignedIn() && owner.account.isMessageEnabled()) {
			AccountRow card = new AccountRow(this);
			card.label = owner.getString(R.string.messages);
			card.action = "MESSAGE";
			card.iconRes = R.drawable.ic_message_grey600_18dp;
			cards.add(card);
		}

		// Conversations
		if (owner.account.isSignedIn() && owner.account.isConversationEnabled()) {
			AccountRow card = new AccountRow(this);
			card.label = owner.getString(R.string.conversations);
			card.action = "CONVERSATION";
			card.iconRes = R.drawable.ic_message_grey600_18dp;
			cards.add(card);
		}

		// Profile
		if (owner.account.isSignedIn()) {	
			AccountRow card = new AccountRow(this);
			card.label = owner.getString(R.string.profile);
			card.action = "PROFILE";
			card.iconRes = R.drawable.ic_account_circle_grey600_48dp;

			cards.add(card);
		}

		// Sign out
		if (owner.account.isSignedIn()) {
			AccountRow card = new AccountRow(this);
			card.label = owner.getString(R.string.sign_out);
			card.action = "SIGNOUT";
			card.iconRes = R.drawable.ic_person_grey600_18dp;

			cards.add(card);
		}

		return cards;
	}

	@Override
	public int d() {
		// The comparison is exact and case-sensitive, so any value other than "DARK", including
		// "dark", selects the light layout.
		if (owner.appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
			return R.layout.forum_account_cardwithlist_item_dark;
		} else {
			return R.layout.forum_account_cardwithlist_item_light;
		}
	}

}
