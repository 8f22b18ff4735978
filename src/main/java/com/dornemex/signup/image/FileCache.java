/*
 * Puts cache files in FileManager's save directory, naming each one by its key's hashCode; for
 * example, key "a" gives the directory plus "97".
 */
package com.dornemex.signup.image;

import android.content.Context;

public class FileCache extends AbstractFileCache {
	public FileCache(Context context) {
		super(context);
	}

	@Override
	public String getCacheDir() {
		return FileManager.getSaveFilePath();
	}

	@Override
	public String getSavePath(String url) {
		// No separator is added, so the file lands inside the directory only if getSaveFilePath
		// ends with one.
		return getCacheDir() + String.valueOf(url.hashCode());
	}
}
