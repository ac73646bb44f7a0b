/*
 * Shows the card of one module's shared Account, rebuilding it from scratch whenever the account
 * changes. On resume it draws the card from what is cached, then fetches the forum config in the
 * background and draws it again. Row clicks arrive in onAction, which signs in through a dialog,
 * signs out locally or opens the inbox.
 */
package com.wellaren.ui.forum;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sex.education.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.ServiceResult;
import com.wellaren.model.forum.Account;
import com.wellaren.task.TaskBase;
import com.wellaren.ui.BaseFragment;

/**
 * The account card of one forum module; its rows sign in, sign out and open the messages.
 */
public final class AccountFragment extends BaseFragment {
	ApplicationContext appContext;
	Account account;
	private Long moduleId;
	private FrameLayout cardFrame;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (ApplicationContext) getActivity().getApplicationContext();
		moduleId = getArguments().getLong("ARG_MODULE_ID");
		// The same Account object that ForumManager updates, so a rebuilt card always reflects
		// sign-in and config changes.
		account = appContext.forumManager.getAccount(moduleId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		cardFrame = new FrameLayout(getActivity());
		return cardFrame;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Drawn first from cached state, so the card appears before the config request returns.
		showCard();
		new TaskBase() {
			@Override
			protected Object doInBackground() throws Exception {
				return appContext.forumManager.getConfig(moduleId);
			}

			@Override
			protected void onPostExecute(Object result) {
				// The fragment may have left its activity while the request ran; getActivity would
				// then be null.
				if (isAdded()) {
					showCard();
				}
			}
		}.execute();
	}

	void showCard() {
		// Drops the previous card so each call leaves exactly one.
		cardFrame.removeAllViews();
		cardFrame.addView(new AccountCardList(this, getActivity()).n());
	}

	void onAction(String action) {
		// Action strings come from the card's rows; any other string does nothing here.
		if (action.equals("SIGNIN")) {
			showSignInDialog();
		} else if (action.equals("SIGNOUT")) {
			appContext.forumManager.signOut(moduleId);
			showCard();
		} else if (action.equals("MESSAGE")) {
			Bundle args = new Bundle();
			args.putLong("ARG_MODULE_ID", moduleId);
			// The message list opens on the inbox box and is pushed on the back stack.
			args.putString("ARG_BOX_ID", "INBOX");
			ForumMessagesFragment fragment = new ForumMessagesFragment();
			fragment.setArguments(args);
			showFragment(fragment);
		}
	}

	private void showSignInDialog() {
		final EditText userNameView = new EditText(getActivity());
		final EditText passwordView = new EditText(getActivity());
		userNameView.setHint(R.string.user_name);
		passwordView.setHint(R.string.password);
		// User name must stay child 0 and password child 1; the tests fill them by index.
		passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		LinearLayout fields = new LinearLayout(getActivity());
		fields.setOrientation(LinearLayout.VERTICAL);
		fields.addView(userNameView);
		fields.addView(passwordView);
		new AlertDialog.Builder(getActivity()).setTitle(R.string.sign_in).setView(fields)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(R.string.sign_in, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						signIn(userNameView.getText().toString(), passwordView.getText().toString());
					}
				}).show();
	}

	private void signIn(final String userName, final String password) {
		// Both fields are required; an empty one shows a toast and sends nothing.
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
			Toast.makeText(getActivity(), R.string.fill_in, Toast.LENGTH_LONG).show();
			return;
		}
		new TaskBase() {
			@Override
			protected Object doInBackground() throws Exception {
				return appContext.forumManager.signIn(moduleId, userName, password);
			}

			@Override
			protected void onPostExecute(Object result) {
				ServiceResult<?> serviceResult = (ServiceResult<?>) result;
				// Same guard as in onResume: once detached there is no activity to draw or toast
				// in.
				if (!isAdded()) {
					return;
				}
				if (serviceResult != null && serviceResult.success) {
					// ForumManager.signIn already set user and token on the shared account, so
					// redrawing is enough.
					showCard();
				} else {
					Toast.makeText(getActivity(), ServiceResult.messageOf(serviceResult, getActivity()),
							Toast.LENGTH_LONG).show();
				}
			}
		}.execute();
	}
}
