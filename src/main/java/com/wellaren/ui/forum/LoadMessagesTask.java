/*
 * Loads the next page of a message box in the background and merges it into a fragment's list.
 * doInBackground asks the forum manager for page pageIndex + 1, using the fragment's module id,
 * box id and page size. onPostExecute then advances pageIndex, creates or extends the adapter,
 * turns off loading more after a short page, and switches between the list and the status view.
 * All paging state lives on the fragment; the task holds only a reference to it.
 */
package com.wellaren.ui.forum;

import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.wellaren.manager.ServiceResult;
import com.wellaren.model.forum.Message;
import com.wellaren.task.TaskBase;
import com.wellaren.util.ErrorLogger;
import com.sex.education.R;

import java.util.List;

final class LoadMessagesTask extends TaskBase {
	final ForumMessagesFragment fragment;

	LoadMessagesTask(ForumMessagesFragment fragment) {
		this.fragment = fragment;
	}

	private ServiceResult<List<Message>> fetchMessages() {
		ServiceResult<List<Message>> result = null;
		try {
			// pageIndex is not advanced here but only after a successful result, so a failed load
			// asks for the same page again: pageIndex 0 requests page 1 and becomes 1 on success.
			int pageIndex = fragment.pageIndex + 1;
			result = fragment.appContext.forumManager.getMessages(fragment.moduleId,
                    fragment.boxId, pageIndex, fragment.pageSize);
		} catch (Exception ex) {
			// Exceptions are logged and yield null, which onPostExecute handles as a failure.
			ErrorLogger.log(ex);
		}

		return result;
	}

	@Override
	protected void onPreExecute() {
		fragment.statusView.setVisibility(View.GONE);
		fragment.showProgress();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		ServiceResult<List<Message>> serviceResult = (ServiceResult<List<Message>>) result;

		// A fragment that is no longer attached gets no UI updates.
		if (fragment.isAdded() == false) {
			return;
		}

		// An empty page still counts as success and advances pageIndex.
		if (serviceResult != null && serviceResult.success
				&& serviceResult.data.size() >= 0) {
			fragment.pageIndex++;

			// Add the messages
			if (fragment.adapter == null) {
				// The first successful page creates the adapter with the layout for the current
				// theme; later pages append to it.
				if (fragment.appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
					fragment.adapter = new MessageListAdapter(fragment,
                        fragment.appContext, serviceResult.data,
							R.layout.forum_message_box_card_dark);
				} else {
					fragment.adapter = new MessageListAdapter(fragment,
                        fragment.appContext, serviceResult.data,
							R.layout.forum_message_box_card_light);
				}
				fragment.messageList
						.setAdapter(fragment.adapter);
			} else {
				fragment.adapter.addAll(serviceResult.data);

				// Reattaches the adapter if the list view has none, for example after the view was
				// recreated.
				if (fragment.messageList.getAdapter() == null) {
					fragment.messageList
							.setAdapter(fragment.adapter);
				}
			}

			// A page shorter than the page size marks the end, for example 12 messages when
			// pageSize is 20.
			if (serviceResult.data.size() < fragment.pageSize) {
				fragment.disableLoadMore();
			}

			// showFooter is a fragment flag; when it is false, the loading footer is taken off the
			// list.
			if (fragment.showFooter == false) {
				fragment.messageList
						.removeFooterView(fragment.footerView);
			}

			if (fragment.adapter == null || fragment.adapter.getCount() == 0) {
				fragment.messageList.setVisibility(ListView.GONE);
				fragment.statusView.setVisibility(View.VISIBLE);
			} else {
				fragment.messageList.setVisibility(ListView.VISIBLE);
				fragment.statusView.setVisibility(View.GONE);
			}

			// pageIndex was just incremented, so this holds only when it started at -1, and the
			// list then scrolls to the top on that first page.
			if (fragment.pageIndex == 0) {
				fragment.messageList.setSelectionAfterHeaderView();
			}

			fragment.updateLoadState();
			fragment.updateMenuState();
		} else {
			fragment.messageList.setVisibility(ListView.GONE);
			fragment.statusView.setVisibility(View.VISIBLE);

			// Falls back to the standard error text when the result is null or its message is
			// empty.
			String msg = (serviceResult != null && serviceResult.message != null && serviceResult.message
					.length() > 0) ? serviceResult.message : fragment
					.getString(R.string.standard_error_message);
			Toast.makeText(fragment.getActivity(), msg, Toast.LENGTH_LONG)
					.show();
		}

		// Runs for both outcomes, so on success updateMenuState is called twice.
		fragment.updateMenuState();
	}

	/**
	 * Cancellation leaves the fragment untouched.
	 */
	@Override
	protected void onCancelled() {
	}

	@Override
	protected Object doInBackground() {
		return fetchMessages();
	}
}
