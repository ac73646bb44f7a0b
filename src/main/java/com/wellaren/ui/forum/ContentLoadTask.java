/*
 * Fetches one message for a ForumMessageFragment and renders it. onPreExecute hides the error and
 * shows progress on the main thread. The fetch runs in the background with the fragment's module,
 * box and message ids. onPostExecute then either loads the content into the WebView or shows the
 * error text.
 */
package com.wellaren.ui.forum;

import android.view.View;
import android.webkit.WebView;

import com.wellaren.manager.ServiceResult;
import com.wellaren.model.forum.Message;
import com.wellaren.task.TaskBase;

/**
 * Loads the fragment's message and shows its HTML in the WebView, or the error view.
 */
final class ContentLoadTask extends TaskBase {
	final ForumMessageFragment fragment;
	private final WebView webView;

	ContentLoadTask(ForumMessageFragment forumMessageFragment, WebView webView) {
		this.fragment = forumMessageFragment;
		this.webView = webView;
	}

	@Override
	protected void onPreExecute() {
		fragment.errorView.setVisibility(View.GONE);
		fragment.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected Object doInBackground() throws Exception {
		return fragment.appContext.forumManager.getMessage(fragment.moduleId, fragment.boxId, fragment.messageId);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		// Skipped when the fragment is detached, since its views and activity are gone.
		if (fragment.isAdded() == false) {
			return;
		}
		fragment.progressBar.setVisibility(View.GONE);
		ServiceResult<Message> serviceResult = (ServiceResult<Message>) result;
		if (serviceResult != null && serviceResult.success) {
			fragment.message = serviceResult.data;
			// The fragment's baseUrl lets relative links and images in the HTML resolve.
			webView.loadDataWithBaseURL(fragment.baseUrl, fragment.message.content, "text/html", "UTF-8", null);
		} else {
			fragment.errorView.setText(ServiceResult.messageOf(serviceResult, fragment.getActivity()));
			fragment.errorView.setVisibility(View.VISIBLE);
		}
	}
}
