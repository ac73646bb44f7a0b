/*
 * Reads the wifi-only download setting from the default shared preferences on every call, so a
 * change shows at once; unset means false.
 */
package com.wellaren.manager;

import android.content.Context;

/**
 * The user's preferences, in the default shared preferences.
 */
public final class PreferenceManager {
	public static final String DOWNLOAD_ON_WIFI_ONLY = "download_on_wifi_only";
	private final Context context;

	public PreferenceManager(Context context) {
		this.context = context;
	}

	public boolean isDownloadOnWifiOnly() {
		return android.preference.PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(DOWNLOAD_ON_WIFI_ONLY, false);
	}
}
