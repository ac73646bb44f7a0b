/*
 * Shows a single forum message inside a WebView that the fragment builds and rebuilds itself.
 * onCreate reads the module, box and message ids from the arguments and looks up the account.
 * onViewCreated destroys any earlier WebView and calls setupWebView, which configures a new one,
 * puts it in the content frame and starts a ContentLoadTask on it. The refresh menu item repeats
 * that teardown and rebuild. The resume, save-state and destroy callbacks are forwarded to
 * whichever WebView is current, each guarded against null.
 */
package com.wellaren.ui.forum;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.forum.ForumNewMessageActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.SessionManager;
import com.wellaren.model.forum.Account;
import com.wellaren.model.forum.Message;
import com.wellaren.ui.BaseFragment;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.sex.education.R;

import java.io.File;

public final class ForumMessageFragment extends BaseFragment {
	// Data
	ApplicationContext appContext;
	/**
	 * moduleId, boxId and messageId are filled from the fragment arguments in onCreate and read by
	 * the load task and the new-message action.
	 */
	Long moduleId;
	String boxId;
	String messageId;

	// UI
	private ContentLoadTask loadTask;
	private Account account;
	/**
	 * Replaced on every setupWebView call; callers stop and destroy the previous instance before
	 * that happens.
	 */
	WebView webView;

	TextView errorView;
    private FrameLayout contentFrame;
    String baseUrl = "http://wellaren_base";

    private String imageTag = "IMG_WELLAREN";
    /**
     * Read by the new-message action; while it is null or has no sender name, that action does
     * nothing.
     */
    Message message;

    ProgressBar progressBar;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onViewCreated, so the state is restored into the WebView that was just built
		// there.
		super.onActivityCreated(savedInstanceState);

		// Restore saved instance
		if (savedInstanceState != null) {
			try {
				if (webView != null) {
					webView.restoreState(savedInstanceState);
				}
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
	}

	/**
	 * Setup WebView
	 */
	private void setupWebView() {

		// Requires errorView and contentFrame to have been found already, which onViewCreated does
		// before calling this method.
		webView = new WebView(getActivity());
		if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
			webView.setBackgroundColor(getResources().getColor(R.color.main_background_dark));
			errorView.setTextColor(getResources().getColor(R.color.main_text_dark));
		} else {
			webView.setBackgroundColor(getResources().getColor(R.color.main_background_light));
			errorView.setTextColor(getResources().getColor(R.color.main_text_light));
		}

		webView.setFocusableInTouchMode(true);
		webView.setFocusable(true);
		webView.setVerticalScrollBarEnabled(false);

		// The touch listener receives the fragment itself.
		webView.setOnTouchListener(new WebViewTouchListener(this));

		/*
		 * HTML5 support
		 */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
			// DOM storage is switched on only for API 7 and above.
			webView.getSettings().setDomStorageEnabled(true);
		}
		webView.setHorizontalScrollBarEnabled(false);
		webView.setWebChromeClient(new FullscreenChromeClient((ActionBarActivity) getActivity()));
		webView.setWebViewClient(new ForumWebViewClient((ActionBarActivity) getActivity()));

		// fire up the download manager
		webView.setDownloadListener(new WebDownloadListener(this));

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		WebSettings webSettings = webView.getSettings();
		// Form data and passwords are not stored, plugins and geolocation are off, and script may
		// not open new windows.
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		webSettings.setUserAgentString(appContext.userAgent);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.OFF);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setSupportZoom(false);
		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(false);
		webSettings.setGeolocationEnabled(false);

		try {
			// Uses the external cache directory and falls back to internal storage when it is
			// unavailable; the cache lives in an "http" subfolder.
			File parentDir = getActivity().getApplicationContext().getExternalCacheDir();
			if (parentDir == null) {
				parentDir = getActivity().getApplicationContext().getCacheDir();
			}
			String cachePath = new File(parentDir, "http").getAbsolutePath();
			webSettings.setAppCachePath(cachePath);
			// 100 * 1024 * 1024 = 104,857,600 bytes, which is 100 MiB.
			webSettings.setAppCacheMaxSize(100 * 1024 * 1024);
			webSettings.setAppCacheEnabled(true);
			webSettings.setAllowFileAccess(true);
		} catch (Exception ex) {
			// If any cache step throws, the app cache is turned off and the WebView keeps working
			// without it.
			webSettings.setAppCacheEnabled(false);
			ErrorLogger.log(ex);
		}

		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		// Clearing the frame first leaves exactly one WebView in it after a rebuild.
		contentFrame.removeAllViews();
		contentFrame.addView(webView);

		// Load Content
		loadTask = new ContentLoadTask(this, webView);
		// The load starts only after the WebView is fully configured and attached to the frame.
		loadTask.execute();
	}

    /**
     * Checks if any installed app can handle the given url
     *
     * @param context context to get the pakage manager
     * @param url     target url to check
     * @return true if we can handle the url
     */
    public static boolean canOpenUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Passing 0 flags means any matching activity counts, not only the default handler.
        if (context.getPackageManager().resolveActivity(intent, 0) != null) {
            return true;
        }
        return false;
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before any other step because both argument parsing and menu setup depend on
		// appContext.
		appContext = (ApplicationContext) getActivity().getApplicationContext();

		setHasOptionsMenu(true);

		try {
			// Get arguments
			Bundle args = getArguments();
			// When the key is missing, getLong returns 0, so moduleId becomes 0 rather than null;
			// a missing bundle throws and is only logged, leaving every id unset.
			this.moduleId = args.getLong("ARG_MODULE_ID");
			this.boxId = args.getString("ARG_BOX_ID");
			this.messageId = args.getString("ARG_MESSAGE_ID");
			this.account = appContext.forumManager.getAccount(this.moduleId);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_message_option_menu, menu);
		try {
			MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
			MenuItem newMessageItem = menu.findItem(R.id.menu_new_message);
			// Icons are chosen to contrast with the action bar colour; if that colour string
			// cannot be parsed, the error is logged and the icons from the menu resource stay.
			int textColor = ColorUtils.getContrastColor(Color.parseColor(appContext.configManager.config.ActionBarBgColor));
			if (textColor == Color.WHITE) {
				refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
				newMessageItem.setIcon(R.drawable.ic_mode_edit_white_24dp);
			} else {
				refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
				newMessageItem.setIcon(R.drawable.ic_mode_edit_black_24dp);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflate
		return inflater.inflate(R.layout.forum_message, null);
	}

	@Override
	public void onDestroy() {
		// Releases the WebView's native resources when the fragment goes away.
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// Refresh stops the load, destroys the WebView and rebuilds both from scratch.
			loadTask.cancel(true);
			// Loading is stopped before destroy so that no callbacks reach a WebView that is being
			// torn down.
			webView.stopLoading();
			webView.destroy();
			this.setupWebView();
			break;
		case R.id.menu_new_message:
			// Opens the composer addressed to the message's sender with its subject; request code
			// 5 comes back to onActivityResult, which only forwards to super.
			if (message != null && !TextUtils.isEmpty(message.fromUserName)) {
				Intent intent = new Intent(appContext, ForumNewMessageActivity.class);
				intent.putExtra("ARG_MODULE_ID", moduleId);
				intent.putExtra("ARG_USER_NAME", message.fromUserName);
				intent.putExtra("ARG_SUBJECT", message.subject);
				startActivityForResult(intent, 5);
			}
			break;
		default:
			break;
		}
		// Returns the superclass result even for items handled above.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Refresh is always enabled, whatever the loading state.
		menu.findItem(R.id.menu_refresh).setEnabled(true);
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		// The session manager is notified before the WebView resumes.
		SessionManager.onActivityResumed(getActivity());

		if (webView != null) {
			// On API 11 and above onResume is public; older releases reach the same method by
			// reflection, and a failure there is only printed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				webView.onResume();
			} else {
				try {
					Class.forName("android.webkit.WebView").getMethod("onResume", (Class[]) null).invoke(webView, (Object[]) null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (webView != null) {
			// The WebView's history is written after super so that onActivityCreated can restore
			// it later.
			webView.saveState(outState);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		try {

			// Get views
			errorView = (TextView) view.findViewById(R.id.error);

			// The error view starts hidden for every new view hierarchy.
			errorView.setVisibility(View.GONE);
			// A non-null webView here means the fragment instance survived while its view was
			// recreated; the old WebView is paused, stopped and destroyed before setupWebView
			// replaces it.
			if (webView != null) {
				// Remove and destroy previous webview
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					webView.onPause();
				} else {
					try {
						Class.forName("android.webkit.WebView")
								.getMethod("onPause", (Class[]) null)
								.invoke(webView, (Object[]) null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				webView.stopLoading();
				webView.destroy();
			}

            // progressBar and contentFrame must be assigned before setupWebView, which writes into
            // contentFrame.
            progressBar = (ProgressBar) view.findViewById(R.id.progress);
			contentFrame = (FrameLayout) view.findViewById(R.id.webview_content_frame);

			// Setup webview
			this.setupWebView();
		} catch (Exception ex) {
			// A failure anywhere above is logged and leaves the screen without a WebView.
			ErrorLogger.log(ex);
		}

		super.onViewCreated(view, savedInstanceState);
	}
}
