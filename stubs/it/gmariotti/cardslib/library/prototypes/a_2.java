package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.a.e;

import java.util.List;

/**
 * Stand-in for the cards library's card with a list: a header, then one row view per list item.
 */
public abstract class a_2 {
	protected Context v;
	private LinearLayout card;

	public a_2(Context context) {
		v = context;
	}

	protected abstract e a();

	protected abstract void b();

	protected abstract List<g> c();

	public abstract int d();

	public abstract View a(g card, View convertView);

	public View n() {
		card = new LinearLayout(v);
		card.setOrientation(LinearLayout.VERTICAL);
		card.addView(a().a());
		b();
		return card;
	}

	protected void o() {
		for (g row : c()) {
			View view = a(row, LayoutInflater.from(v).inflate(d(), card, false));
			view.setOnClickListener(row);
			card.addView(view);
		}
	}
}
