/*
 * Starts the app: tints the action bar from the configured color and, on first creation only, puts
 * an AccountFragment for the configured forum module into the content frame.
 */
package com.wellaren.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.sex.education.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.Config;
import com.wellaren.ui.forum.AccountFragment;

/**
 * The launcher: shows the account card of the configured forum module.
 */
public final class MainActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Config config = ((ApplicationContext) getApplicationContext()).configManager.config;
		// Color.parseColor throws IllegalArgumentException for a string it cannot read.
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(config.ActionBarBgColor)));
		// After recreation the fragment manager restores the old fragment itself; adding it again
		// would stack a second one.
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			args.putLong("ARG_MODULE_ID", config.ForumModuleId);
			AccountFragment fragment = new AccountFragment();
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.main_content_frame, fragment).commit();
		}
	}
}
