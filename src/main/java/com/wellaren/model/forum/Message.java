/*
 * Built by ForumManager from the forum's JSON; recipients carry only user names, and sentDate
 * comes from epoch milliseconds.
 */
package com.wellaren.model.forum;

import java.util.Date;
import java.util.List;

/**
 * One message of a message box.
 */
public final class Message {
	public String id;
	public String fromUserName;
	public List<User> recipients;
	public String subject;
	public String shortContent;
	public String content;
	public String iconUrl;
	public Date sentDate;
}
