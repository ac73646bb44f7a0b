/*
 * Plain holder for the four config.json settings, filled by ConfigManager.
 */
package com.wellaren.model;

/**
 * The app's settings, read from assets/config.json.
 */
public final class Config {
	public String PrimaryBgColor;
	public String ActionBarBgColor;
	public String ForumUrl;
	public Long ForumModuleId;
}
