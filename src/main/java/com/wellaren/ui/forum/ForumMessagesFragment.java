/*
 * Lists one message box of a module. onViewCreated wires the footer button and row clicks, then
 * refresh resets the paging state and runs a LoadMessagesTask handed this fragment; each footer
 * click runs another. A row click pushes a ForumMessageFragment for that message, and the options
 * menu reloads or opens ForumNewMessageActivity.
 */
package com.wellaren.ui.forum;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sex.education.R;
import com.wellaren.activity.forum.ForumNewMessageActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.ui.BaseFragment;

/**
 * One message box of a forum module, loaded page by page; the footer loads the next page.
 */
public final class ForumMessagesFragment extends BaseFragment {
	ApplicationContext appContext;
	Long moduleId;
	String boxId;
	int pageIndex;
	int pageSize = 20;
	boolean showFooter;

	ListView messageList;
	TextView statusView;
	Button footerView;
	MessageListAdapter adapter;
	final ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Icons stay in the memory cache, so rows scrolled back into view need no new download.
	 */
	final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).build();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (ApplicationContext) getActivity().getApplicationContext();
		moduleId = getArguments().getLong("ARG_MODULE_ID");
		boxId = getArguments().getString("ARG_BOX_ID");
		// Without this, onCreateOptionsMenu is never called.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.forum_message_box, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		statusView = (TextView) view.findViewById(R.id.status);
		messageList = (ListView) view.findViewById(R.id.message_list);
		footerView = new Button(getActivity());
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new LoadMessagesTask(ForumMessagesFragment.this).execute();
			}
		});
		messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle args = new Bundle();
				args.putLong("ARG_MODULE_ID", moduleId);
				args.putString("ARG_BOX_ID", boxId);
				args.putString("ARG_MESSAGE_ID", adapter.getItem(position).id);
				ForumMessageFragment fragment = new ForumMessageFragment();
				fragment.setArguments(args);
				showFragment(fragment);
			}
		});
		refresh();
	}

	/**
	 * Starts again from the first page, with the footer back.
	 */
	private void refresh() {
		// -1 and a null adapter are the starting state the next LoadMessagesTask begins from.
		pageIndex = -1;
		adapter = null;
		showFooter = true;
		// Removing before adding keeps a single footer when refresh runs more than once.
		messageList.removeFooterView(footerView);
		messageList.addFooterView(footerView);
		new LoadMessagesTask(this).execute();
	}

	void showProgress() {
		// Disabled while a page loads, so a second click cannot start a parallel request.
		footerView.setEnabled(false);
		footerView.setText(R.string.loading);
	}

	void updateLoadState() {
		footerView.setEnabled(true);
		footerView.setText(R.string.load_more);
	}

	void disableLoadMore() {
		// Only clears the flag; the footer view itself is left in the list.
		showFooter = false;
	}

	void updateMenuState() {
		// Makes the activity rebuild the options menu.
		getActivity().supportInvalidateOptionsMenu();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_message_option_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_refresh) {
			// Reloads from the first page, dropping the current adapter.
			refresh();
		} else if (item.getItemId() == R.id.menu_new_message) {
			Intent intent = new Intent(appContext, ForumNewMessageActivity.class);
			// Only the module id is passed, so the new message's subject and recipient start
			// empty.
			intent.putExtra("ARG_MODULE_ID", moduleId);
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}
}
