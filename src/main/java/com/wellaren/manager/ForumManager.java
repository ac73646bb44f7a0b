/*
 * Sends each forum call as a UTF-8 form POST to the forum URL plus an action name. It turns the
 * JSON answer into a ServiceResult and swaps the raw data for model objects on success. One
 * Account per module id is kept here; getConfig and signIn fill it in, and the message calls send
 * its token.
 */
package com.wellaren.manager;

import com.wellaren.model.forum.Account;
import com.wellaren.model.forum.ForumConfig;
import com.wellaren.model.forum.Message;
import com.wellaren.model.forum.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Talks to the forum at the configured URL and keeps one account per forum module.
 */
public final class ForumManager {
	private final String forumUrl;
	private final Map<Long, Account> accounts = new HashMap<Long, Account>();

	public ForumManager(String forumUrl) {
		this.forumUrl = forumUrl;
	}

	/**
	 * Synchronized because background tasks and the main thread both reach the map; an unknown
	 * module id gets a new, signed-out Account, so this never returns null.
	 */
	public synchronized Account getAccount(Long moduleId) {
		Account account = accounts.get(moduleId);
		if (account == null) {
			account = new Account();
			accounts.put(moduleId, account);
		}
		return account;
	}

	public ServiceResult<ForumConfig> getConfig(Long moduleId) throws Exception {
		ServiceResult result = post("config");
		if (result.success) {
			JSONObject data = (JSONObject) result.data;
			ForumConfig config = new ForumConfig();
			// optString with a null default leaves a missing flag null, which Account reads as
			// off.
			config.signUpEnabled = data.optString("sign_up", null);
			config.messageEnabled = data.optString("message", null);
			config.conversationEnabled = data.optString("conversation", null);
			result.data = config;
			// Cached on the module's account, where Account's isMessageEnabled and
			// isConversationEnabled read it.
			getAccount(moduleId).forumConfig = config;
		}
		return result;
	}

	public ServiceResult<Account> signIn(Long moduleId, String userName, String password) throws Exception {
		ServiceResult result = post("login", "user", userName, "password", password);
		if (result.success) {
			JSONObject data = (JSONObject) result.data;
			Account account = getAccount(moduleId);
			account.user = new User();
			account.user.userName = data.getJSONObject("user").getString("name");
			// optString gives an empty string when there is no avatar, which AccountCardHeader
			// treats as none.
			account.user.avatarUrl = data.getJSONObject("user").optString("avatar");
			account.token = data.getString("token");
			result.data = account;
		}
		return result;
	}

	/**
	 * Only forgets the token and user locally; the forum is not told.
	 */
	public void signOut(Long moduleId) {
		Account account = getAccount(moduleId);
		account.token = null;
		account.user = null;
	}

	public ServiceResult<List<Message>> getMessages(Long moduleId, String boxId, int pageIndex, int pageSize)
			throws Exception {
		// Paging values go as decimal strings, e.g. page 0 and size 20 become page=0&size=20 in
		// the form.
		ServiceResult result = post("box", "token", getAccount(moduleId).token, "box", boxId, "page", "" + pageIndex,
				"size", "" + pageSize);
		if (result.success) {
			JSONArray data = (JSONArray) result.data;
			List<Message> messages = new ArrayList<Message>();
			for (int i = 0; i < data.length(); i++) {
				messages.add(toMessage(data.getJSONObject(i)));
			}
			result.data = messages;
		}
		return result;
	}

	public ServiceResult<Message> getMessage(Long moduleId, String boxId, String messageId) throws Exception {
		ServiceResult result = post("message", "token", getAccount(moduleId).token, "box", boxId, "id", messageId);
		if (result.success) {
			result.data = toMessage((JSONObject) result.data);
		}
		return result;
	}

	public ServiceResult<Object> sendMessage(Long moduleId, String userName, String subject, String body)
			throws Exception {
		return post("send", "token", getAccount(moduleId).token, "to", userName, "subject", subject, "body", body);
	}

	private static Message toMessage(JSONObject json) throws Exception {
		Message message = new Message();
		// The id, to and sent keys are required and throw when missing, with sent read as epoch
		// milliseconds; from falls back to null and the other strings to empty.
		message.id = json.getString("id");
		message.fromUserName = json.optString("from", null);
		message.recipients = new ArrayList<User>();
		JSONArray to = json.getJSONArray("to");
		for (int i = 0; i < to.length(); i++) {
			User user = new User();
			user.userName = to.getString(i);
			message.recipients.add(user);
		}
		message.subject = json.optString("subject");
		message.shortContent = json.optString("short");
		message.content = json.optString("content");
		message.iconUrl = json.optString("icon");
		message.sentDate = new Date(json.getLong("sent"));
		return message;
	}

	/**
	 * POSTs the form fields (name, value, ...) to the forum's action and reads its JSON answer.
	 */
	private ServiceResult<Object> post(String action, String... fields) throws Exception {
		StringBuilder form = new StringBuilder();
		// Fields must come in name/value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException. Example: user "a b" and password "x&y" give
		// user=a+b&password=x%26y, and names are not encoded.
		for (int i = 0; i < fields.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
					.append(URLEncoder.encode(String.valueOf(fields[i + 1]), "UTF-8"));
		}
		// The action is appended directly, so the forum URL must end where an action name can
		// follow.
		HttpURLConnection connection = (HttpURLConnection) new URL(forumUrl + action).openConnection();
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		JSONObject json = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
		ServiceResult<Object> result = new ServiceResult<Object>();
		// A missing success flag counts as failure, and a missing message becomes empty so
		// messageOf falls back to the generic text.
		result.success = json.optBoolean("success");
		result.message = json.optString("message");
		result.data = json.opt("data");
		return result;
	}
}
