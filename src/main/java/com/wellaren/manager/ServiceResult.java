/*
 * Holds one forum call's outcome; ForumManager fills it from the answer's success, message and
 * data keys and swaps data for model objects on success.
 */
package com.wellaren.manager;

import android.content.Context;

import com.sex.education.R;

/**
 * The answer of a forum call.
 */
public final class ServiceResult<T> {
	public boolean success;
	public T data;
	public String message;

	/** The forum's message, or the generic error when there is none or the call threw (null). */
	public static String messageOf(ServiceResult<?> result, Context context) {
		return (result != null && result.message != null && result.message.length() > 0) ? result.message
				: context.getString(R.string.standard_error_message);
	}
}
