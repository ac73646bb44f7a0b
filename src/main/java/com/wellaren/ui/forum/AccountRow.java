/*
 * A row of the account card whose click passes its action string to the owning fragment's
 * onAction, which matches SIGNIN, SIGNOUT and MESSAGE.
 */
package com.wellaren.ui.forum;

import android.view.View;

import it.gmariotti.cardslib.library.prototypes.g;

/**
 * One action row of the account card; a click hands its action to the fragment.
 */
final class AccountRow extends g {
	final AccountCardList cardList;
	String label;
	String value;
	String action;
	int iconRes;

	AccountRow(AccountCardList cardList) {
		super(cardList);
		this.cardList = cardList;
	}

	@Override
	public void onClick(View view) {
		cardList.owner.onAction(action);
	}
}
