/*
 * The avatar URL is set only for the signed-in user.
 */
package com.wellaren.model.forum;

/**
 * A forum user: the signed-in one, or a recipient of a message.
 */
public final class User {
	public String userName;
	public String avatarUrl;
}
