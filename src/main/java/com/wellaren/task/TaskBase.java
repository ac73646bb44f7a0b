/*
 * Runs a subclass's no-argument doInBackground on AsyncTask's worker, logs any Exception and
 * passes null to onPostExecute, so every caller treats null as failure.
 */
package com.wellaren.task;

import android.os.AsyncTask;

import com.wellaren.util.ErrorLogger;

/**
 * A background task whose work takes no arguments; a failure is logged and gives null.
 */
public abstract class TaskBase extends AsyncTask<Void, Void, Object> {

	protected abstract Object doInBackground() throws Exception;

	@Override
	protected final Object doInBackground(Void... params) {
		try {
			return doInBackground();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return null;
		}
	}
}
