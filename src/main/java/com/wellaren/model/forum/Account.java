/*
 * Shared per-module account state, changed in place by ForumManager.
 */
package com.wellaren.model.forum;

/**
 * The account of one forum module: the signed-in user and its token, and the forum's config.
 */
public final class Account {
	public User user;
	public ForumConfig forumConfig;
	public String token;

	public boolean isSignedIn() {
		// Only the token counts; signOut clears it together with the user.
		return token != null;
	}

	public boolean isMessageEnabled() {
		return forumConfig != null && "1".equals(forumConfig.messageEnabled);
	}

	public boolean isConversationEnabled() {
		return forumConfig != null && "1".equals(forumConfig.conversationEnabled);
	}
}
