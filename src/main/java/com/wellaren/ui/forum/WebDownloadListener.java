package com.wellaren.ui.forum;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.DownloadListener;
import android.widget.Toast;

import com.sex.education.R;

/**
 * Handles a file download started from the message WebView. Below API 9 it passes the URL to any
 * app that can view it. Otherwise it prepares the download directory, names the file through the
 * app's file manager, and enqueues a DownloadManager request with notification and network
 * settings. It then shows a toast with the file name.
 */
final class WebDownloadListener implements DownloadListener {

	final ForumMessageFragment fragment;
	
	WebDownloadListener(ForumMessageFragment forumMessageFragment) {
		this.fragment = forumMessageFragment;
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		// DownloadManager needs API 9, so older devices hand the URL to an external viewer and
		// stop here.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
	        intent.setData(Uri.parse(url));
	        fragment.startActivity(intent);
	        return;
		}
		
	    // The directory is prepared before the destination URI that points into it is built.
	    fragment.appContext.fileManager.prepareDownloadDirectory();

	    DownloadManager dm = (DownloadManager) fragment.appContext.getSystemService(Context.DOWNLOAD_SERVICE);
		Request request = new Request(Uri.parse(url));
		
		//First add a nicer name
		String filename = fragment.appContext.fileManager.getFileName(null, url, mimetype);
		// The file name comes from the URL and the MIME type; no content-disposition is passed.
		request.setDestinationUri(fragment.appContext.fileManager.getDownloadUri(filename));
		
		// API 11 and above keep the notification after completion; older versions show it only
		// while the download runs.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    	request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
	    } else {
	    	request.setShowRunningNotification(true);
	    }
		
		//choose the allowed network types
	    if (fragment.appContext.preferenceManager.isDownloadOnWifiOnly()) {
	    	//wifi only
	    	request.setAllowedNetworkTypes(Request.NETWORK_WIFI);
	    } else {
	    	// Without the wifi-only preference, both wifi and mobile data are allowed.
	    	request.setAllowedNetworkTypes(Request.NETWORK_WIFI | Request.NETWORK_MOBILE);
	    }
	    
		// Roaming is never allowed, whatever the preference says.
		request.setAllowedOverRoaming(false);
		request.setTitle(filename);
		request.setDescription(url);
		request.setMimeType(mimetype);
		
		// The id returned by enqueue is not kept, so the download is not tracked after this point.
		dm.enqueue(request);
		
		// The toast appears when the download is queued, not when it finishes.
		Toast.makeText(fragment.appContext, fragment.getString(R.string.downloading) + ": " + filename, 
                Toast.LENGTH_LONG).show();
	}
}
