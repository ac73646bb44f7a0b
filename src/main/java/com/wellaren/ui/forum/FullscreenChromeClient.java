/*
 * Lets web content such as video take over the screen. onShowCustomView moves the supplied view
 * into the activity's custom frame, hides the main content frame and the action bar, and forces
 * landscape and fullscreen. onHideCustomView undoes each of those steps and tells the WebView that
 * the view is gone. customView records whether a view is currently shown, which keeps a show and a
 * hide paired; a second show while one is up is refused at once.
 */
package com.wellaren.ui.forum;

import android.content.pm.ActivityInfo;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.wellaren.context.ApplicationContext;
import com.sex.education.R;

final class FullscreenChromeClient extends WebChromeClient {

    /**
     * Fill-parent, centered parameters shared by every custom view added to the frame.
     */
    private final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
            Gravity.CENTER);

    private ActionBarActivity activity;
    /**
     * Non-null exactly while a custom view is displayed; both callbacks test it.
     */
    private View customView;
    private CustomViewCallback customViewCallback;
    private FrameLayout contentFrame;
    private FrameLayout customFrame;
    private ProgressBar progressBar;
    private ApplicationContext appContext;

    public FullscreenChromeClient(ActionBarActivity activity) {
        this.activity = activity;
        appContext = (ApplicationContext) this.activity.getApplicationContext();
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Created once with the application context and reused for every video load.
        if (progressBar == null) {
            progressBar = new ProgressBar(appContext);
        }
        return progressBar;
    }

    @Override
    public void onHideCustomView() {
        // A hide without a matching show does nothing, which also avoids using frames that were
        // never looked up.
        if (customView == null) {
            return;
        }

        // hide the custom view
        // remove old view
        customView.setVisibility(View.GONE);
        // Removing the view lets the frame take a new one on the next show.
        customFrame.removeView(customView);
        customView = null;
        customFrame.setVisibility(View.GONE);
        // The callback runs only after the view has left the hierarchy.
        customViewCallback.onCustomViewHidden();

        // re-show the original content, and show the action + status bar
        contentFrame.setVisibility(View.VISIBLE);
        // The content frame and action bar come back before orientation and fullscreen are
        // released.
        activity.getSupportActionBar().show();

        // Release the orientation and show the status bar
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // Unspecified orientation hands control back to the system; an orientation the activity
        // had requested before the show is not restored.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // The new callback is answered at once, so the WebView does not wait for a view that never
        // appears.
        if (customView != null) {
            // A custom view is already shown: dismiss the new one
            callback.onCustomViewHidden();
        } else {
            // Find the content frame, hide it and add the custom frame
            contentFrame = (FrameLayout) activity.findViewById(R.id.main_content_frame);
            // Both frames are looked up on each show, so the activity's layout must contain
            // main_content_frame and main_custom_frame.
            customFrame = (FrameLayout) activity.findViewById(R.id.main_custom_frame);
            customFrame.addView(view, layoutParams);

            customView = view;
            customViewCallback = callback;

            // hide main, show custom
            contentFrame.setVisibility(View.GONE);
            // Hiding the action bar and, below, setting the fullscreen flag give the video the
            // whole screen.
            activity.getSupportActionBar().hide();

            // Switch to landscape and hide the status bar
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            customFrame.setVisibility(View.VISIBLE);
            // bringToFront makes the custom frame draw above its sibling views.
            customFrame.bringToFront();
        }
    }
}
