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
		int hashCode = url.hashCode();
		String name = String.valueOf(hashCode);
		return getCacheDir() + name;
	}
}
