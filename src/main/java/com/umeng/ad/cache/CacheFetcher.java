/*
 * Static helpers for getting ad content: opening a local file found for a URL, sending reports
 * asynchronously, fetching text synchronously, and loading a Drawable either straight from the web
 * or through a file cache under cacheDir. The stream and drawable methods catch their own
 * exceptions, log them and return null, and fetchString returns null when no response or data
 * arrives, so callers must handle null.
 */
package com.umeng.ad.cache;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.umeng.ad.AdConstants;
import com.umeng.ad.net.AdClient;
import com.umeng.ad.net.ReportRequest;
import com.umeng.ad.net.TextRequest;
import com.umeng.ad.net.TextResponse;
import com.umeng.common.b.g;
import com.umeng.common.net.f;
import com.umeng.common.net.i;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class CacheFetcher{
	/**
	 * Fixed folder used by loadDrawableCached; it is created with mkdirs on each call if it is
	 * missing.
	 */
	private static String cacheDir = "/sdcard/download/uyun_cache/";
	
	public static InputStream openLocalStream(String url, Context context) {
		FileInputStream fis = null;
		try {
			String path = i.a(context, url);//返回文件路径
			// The file is opened only when g.c(path) is false; otherwise null is returned with no
			// log entry.
			if (!g.c(path)) {
				fis = new FileInputStream(path);
			}
		} catch (Exception e) {
			Log.e(AdConstants.UYUN, "Load inputstream from web error : "
					+ e.getMessage());
		}
		return fis;
	}
	
	/**
	 * 异步发送请求
	 */
	public static void sendReport(String url){
		ReportRequest statusReq = new ReportRequest(url);
		f statusAgent = new f();
		// The null second argument gives no callback, so the outcome of the report is not
		// observed.
		statusAgent.sendAsync(statusReq, null);
	}
	
	/**
	 * 返回InputStream
	 * @return InputStream
	 */
	public static InputStream openFileStream(String url, Context context) {

		FileInputStream fis = null;
		try {
			// Same lookup as openLocalStream; only the log message differs.
			String path = i.a(context, url);//返回文件路径
			
			if (!g.c(path)) {
				fis = new FileInputStream(path);
			}
		} catch (Exception e) {
			Log.e("Uyun", " fetch image error : " + e.getMessage());
		}

		return fis;
	}

	public static String fetchString(String url) {

		TextResponse response = null;
		TextRequest statusReq = new TextRequest(url);
		AdClient statusAgent = new AdClient();
		String content = null;
		
		// Runs on the calling thread; content stays null when there is no response or its data is
		// null.
		response = statusAgent.execute(statusReq, TextResponse.class);
		if(response != null && response.data != null) {
			content = response.data.toString();
		}
		
		return content;
	}

	public static Drawable loadDrawableFromWeb(String url) {
		Drawable drawable = null;
		try {
			// Nothing is cached here, so each call downloads the image again.
			InputStream is = (InputStream)new URL(url).getContent();
			drawable = Drawable.createFromStream(is,"item link");
			is.close();

		} catch (Exception e) {
			Log.e(AdConstants.UYUN,"Load image from web error : " + e.getMessage());
		}

		return drawable;
	}
	
	/**
	 * The file name comes from g.a(imgURL) under cacheDir. An existing file is reused without
	 * downloading; a file appears only once its download has completed.
	 */
	public static Drawable loadDrawableCached(String imgURL) {
		Drawable drawable = null;
		try {
			String fn = g.a(imgURL);
			new File(cacheDir).mkdirs();
			File file = new File(cacheDir+fn);
			// An existing cache file is trusted as complete and opened without any network access.
			if (!file.exists()) {
				// Downloaded beside it first, so a failed or cut-short download leaves no file.
				File part = new File(cacheDir+fn+".part");
				part.createNewFile();
			
				InputStream is = (InputStream)new URL(imgURL).openConnection().getContent();
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(part);
					int len = -1;
					byte[] buf = new byte[4 * 1024]; // 4K buffer
					// Copies in 4 KB chunks until read returns -1 at end of stream.
					while ((len = is.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
					out.flush();
				} finally {
					is.close();
					if (out != null) {
						out.close();
					}
				}
				// The rename to the final name comes only after both streams are closed, so the
				// cached name points at a fully written file.
				part.renameTo(file);
			}
			
			// createFromPath gives null if the file cannot be decoded as an image, and that null
			// is returned.
			drawable = Drawable.createFromPath(file.getAbsolutePath());


		} catch (Exception e) {
			Log.e("Uyun", " fetch image error : " + e.getMessage());
		}

		return drawable;
	}
	
}
