/*
 * Stand-in for the ad SDK: a(context, url) downloads url once into the app's cache directory,
 * under the MD5 of the url, and gives the file's path; null if the download fails.
 */
package com.umeng.common.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import android.content.Context;
import android.util.Log;

import com.umeng.common.b.g;

public class i {

	public static String a(Context context, String url) {
		File file = new File(context.getCacheDir(), g.a(url));
		if (!file.exists()) {
			try {
				InputStream in = new URL(url).openStream();
				FileOutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[4 * 1024];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				out.close();
				in.close();
			} catch (Exception e) {
				Log.e("Uyun", "download " + url + " failed: " + e.getMessage());
				file.delete();
				return null;
			}
		}
		return file.getAbsolutePath();
	}
}
