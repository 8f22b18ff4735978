/*
 * DisplayImage records the latest URL for each view. It shows a memory hit at once or queues a
 * PhotosLoader on a five-thread pool. The loader reads the file cache or downloads into it, stores
 * the bitmap in memory and posts back to the main thread. There the view is updated only if its
 * recorded URL still matches. The URL map, both caches and the pool are shared by every request
 * made through one loader.
 */
package com.dornemex.signup.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片：先查内存缓存，再查文件缓存，最后下载到文件缓存；结果放入内存缓存后显示。
 * 列表复用ImageView时只显示该ImageView最后请求的图片。
 */
public class ImageLoader {

	private MemoryCache memoryCache = new MemoryCache();
	private AbstractFileCache fileCache;
	/**
	 * Weak keys let a discarded view drop out of the map; each value is the last URL requested for
	 * that view.
	 */
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	/**
	 * Bound to the main looper, so setImageBitmap always runs on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		fileCache = new FileCache(context);
	}

	public void DisplayImage(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
		if (url == null) {
			return;
		}
		// Recorded before the cache check, so an older pending load for this view sees a different
		// URL and is not shown.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			executorService.submit(new PhotosLoader(url, imageView));
		}
	}

	private Bitmap getBitmap(String url) {
		// An existing cache file is decoded directly without downloading again.
		File f = fileCache.getFile(url);
		if (!f.exists()) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(f);
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				out.close();
				in.close();
				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
				// The partial file is removed so a later request downloads afresh instead of
				// decoding a truncated image.
				f.delete();
				return null;
			}
		}
		// decodeFile returns null for an unreadable file, and run then skips caching and display.
		return BitmapFactory.decodeFile(f.getAbsolutePath());
	}

	private class PhotosLoader implements Runnable {
		private String url;
		private ImageView imageView;

		PhotosLoader(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			final Bitmap bitmap = getBitmap(url);
			if (bitmap == null) {
				return;
			}
			memoryCache.put(url, bitmap);
			handler.post(new Runnable() {
				@Override
				public void run() {
					// If the view was given another URL after this task was queued, the bitmap
					// stays in the memory cache but is not shown.
					if (url.equals(imageViews.get(imageView))) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}
	}
}
