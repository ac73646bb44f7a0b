/*
 * Works out download file names and their file URIs inside the app-specific external Downloads
 * directory, which prepareDownloadDirectory creates beforehand.
 */
package com.wellaren.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

import java.io.File;

/**
 * Names downloads and places them in the app's external Downloads folder.
 */
public final class FileManager {
	private final Context context;

	public FileManager(Context context) {
		this.context = context;
	}

	private File getDownloadDirectory() {
		return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
	}

	public void prepareDownloadDirectory() {
		// mkdirs does nothing when the directory already exists.
		getDownloadDirectory().mkdirs();
	}

	public String getFileName(String name, String url, String mimeType) {
		// A given name wins; otherwise URLUtil guesses one from the URL and MIME type.
		return name != null ? name : URLUtil.guessFileName(url, null, mimeType);
	}

	public Uri getDownloadUri(String fileName) {
		return Uri.fromFile(new File(getDownloadDirectory(), fileName));
	}
}
