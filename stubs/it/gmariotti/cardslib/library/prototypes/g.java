package it.gmariotti.cardslib.library.prototypes;

import android.view.View;

/**
 * Stand-in for the cards library's list item: a row of a card, told when it is clicked.
 */
public abstract class g implements View.OnClickListener {

	public g(a_2 parent) {
	}
}
