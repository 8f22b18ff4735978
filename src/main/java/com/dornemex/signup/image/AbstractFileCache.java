/*
 * Base for a disk cache: a subclass supplies the directory and the path for each key, the
 * constructor creates that directory, and clear deletes it.
 */
package com.dornemex.signup.image;

import android.content.Context;
import android.util.Log;

import java.io.File;

public abstract class AbstractFileCache {
	/**
	 * Set before the subclass constructor runs, so getCacheDir must not rely on subclass fields.
	 */
	private String dirString = getCacheDir();

	public AbstractFileCache(Context context) {
		boolean createDirectory = FileHelper.createDirectory(dirString);
		Log.e("","FileHelper.createDirectory:" + dirString + ", ret = " + createDirectory);
	}

	public abstract String getCacheDir();

	public abstract String getSavePath(String url);

	public void clear() {
		FileHelper.deleteDirectory(dirString);
	}

	public File getFile(String key) {
		return new File(getSavePath(key));
	}
}
