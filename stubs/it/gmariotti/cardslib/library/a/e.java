package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the cards library's card header: its title A.
 */
public class e {
	protected final Context v;
	public String A;

	public e(Context context) {
		v = context;
	}

	/** Builds the header's view. */
	public View a() {
		TextView title = new TextView(v);
		title.setText(A);
		title.setTextSize(20);
		return title;
	}
}
