/*
 * Loads the four settings from the config.json asset into a Config once, when constructed.
 */
package com.wellaren.manager;

import android.content.Context;

import com.wellaren.model.Config;

import org.json.JSONObject;

import java.util.Scanner;

/**
 * Reads the app's settings from assets/config.json.
 */
public final class ConfigManager {
	public final Config config = new Config();

	public ConfigManager(Context context) {
		try {
			// The \A delimiter makes next() return the whole stream as one string.
			JSONObject json = new JSONObject(
					new Scanner(context.getAssets().open("config.json"), "UTF-8").useDelimiter("\\A").next());
			config.PrimaryBgColor = json.getString("PrimaryBgColor");
			config.ActionBarBgColor = json.getString("ActionBarBgColor");
			config.ForumUrl = json.getString("ForumUrl");
			config.ForumModuleId = json.getLong("ForumModuleId");
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
}
