package com.wellaren.ui.forum;

import android.view.View;

import it.gmariotti.cardslib.library.prototypes.a_2;
import it.gmariotti.cardslib.library.prototypes.g;

/**
 * One action row of the account card; a click hands its action to the fragment.
 */
final class AccountRow extends g {
	final AccountCardList outer;
	String label;
	String value;
	String action;
	int iconRes;

	AccountRow(AccountCardList accountCardList, a_2 parent) {
		super(parent);
		this.outer = accountCardList;
	}

	@Override
	public void onClick(View view) {
		outer.owner.onAction(action);
	}
}
