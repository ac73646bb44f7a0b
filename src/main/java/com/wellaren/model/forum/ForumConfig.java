/*
 * Filled by ForumManager.getConfig; a missing flag stays null and counts as off.
 */
package com.wellaren.model.forum;

/**
 * The forum's feature flags, as the strings that the forum sends ("1" is on).
 */
public final class ForumConfig {
	public String signUpEnabled;
	public String messageEnabled;
	public String conversationEnabled;
}
