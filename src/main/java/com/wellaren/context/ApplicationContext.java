/*
 * Builds the managers once per process, when the application starts, and keeps them in public
 * fields that activities and fragments reach by casting getApplicationContext().
 */
package com.wellaren.context;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.wellaren.manager.ConfigManager;
import com.wellaren.manager.FileManager;
import com.wellaren.manager.ForumManager;
import com.wellaren.manager.PreferenceManager;

/**
 * The application: holds the managers that the screens share.
 */
public final class ApplicationContext extends Application {
	public ConfigManager configManager;
	public ForumManager forumManager;
	public FileManager fileManager;
	public PreferenceManager preferenceManager;
	public String userAgent;

	@Override
	public void onCreate() {
		super.onCreate();
		// Config comes first: ForumManager takes its forum URL from it, and MainActivity reads it
		// next.
		configManager = new ConfigManager(this);
		forumManager = new ForumManager(configManager.config.ForumUrl);
		fileManager = new FileManager(this);
		preferenceManager = new PreferenceManager(this);
		userAgent = System.getProperty("http.agent");
		// Must run before any ImageLoader.displayImage call, such as those for avatars and message
		// icons.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
