/*
 * Base of the forum screens; showFragment swaps screens inside the activity's main_content_frame,
 * which MainActivity's layout must provide.
 */
package com.wellaren.ui;

import android.support.v4.app.Fragment;

import com.sex.education.R;

/**
 * A screen of the app, shown in the main content frame.
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Shows the fragment in place of this one; Back returns here.
	 */
	protected void showFragment(Fragment fragment) {
		getFragmentManager().beginTransaction().replace(R.id.main_content_frame, fragment).addToBackStack(null)
				.commit();
	}
}
