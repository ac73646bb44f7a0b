/*
 * Keeps, in a static field, the last activity passed to onActivityResumed.
 */
package com.wellaren.manager;

import android.app.Activity;

/**
 * Remembers the activity that was resumed last.
 */
public final class SessionManager {
	public static Activity currentActivity;

	public static void onActivityResumed(Activity activity) {
		currentActivity = activity;
	}
}
