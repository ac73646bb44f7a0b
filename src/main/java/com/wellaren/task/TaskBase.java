package com.wellaren.task;

import android.os.AsyncTask;

/**
 * A background task whose work takes no arguments.
 */
public abstract class TaskBase extends AsyncTask<Void, Void, Object> {

	protected abstract Object doInBackground();

	@Override
	protected final Object doInBackground(Void... params) {
		return doInBackground();
	}
}
