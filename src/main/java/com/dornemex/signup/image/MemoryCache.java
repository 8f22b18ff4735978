package com.dornemex.signup.image;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds bitmaps in memory under a byte budget. The map is access-ordered, so iteration starts at
 * the least recently read or written entry, and eviction removes entries from that end first.
 */
public class MemoryCache {

	private static final String TAG = "MemoryCache";
	/**
	 * Last argument true for LRU ordering
	 * 此处缓存的是Bitmap 不是SoftReference<Bitmap> 
	 */
	private Map<String, Bitmap> cache = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(
			10, 1.5f, true));
	// current allocated size
	private long size = 0;
	// max memory cache size in bytes
	private long limit = 1000000;

	/**
	 * 以可用内存的十分之一设为图片缓存的最大空间
	 */
	public MemoryCache() {
		// use 10% of available heap size
		setLimit(Runtime.getRuntime().maxMemory() / 10);
	}

	/**
	 * A new limit does not evict anything by itself. It is first checked on the next put. With a
	 * 64 MB maximum heap, the constructor sets about 6.4 MB.
	 */
	public void setLimit(long new_limit) {
		limit = new_limit;
		Log.i(TAG, "MemoryCache will use up to " + limit / 1024. / 1024. + "MB");
	}

	public synchronized Bitmap get(String id) {
		try {
			if (!cache.containsKey(id))
				return null;
			// NullPointerException sometimes happen here
			return cache.get(id);
		} catch (NullPointerException ex) {
			return null;
		}
	}

	public synchronized void put(String id, Bitmap bitmap) {
		try {
			
			/**
			 * 如果本身里面有这个图片 ，则首先减去此图片大小，然后重新放入并加上此图片大小
			 * 否则 直接放入，在后面加上此图片大小
			 * checkSize是看大小是否超出额定大小，超出则清除之前的缓存，
			 */
			if (cache.containsKey(id))
				size -= getSizeInBytes(cache.get(id));
			cache.put(id, bitmap);
			// The old bitmap for the same id was subtracted above, so replacing an entry counts
			// only the new one.
			size += getSizeInBytes(bitmap);
			checkSize();
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

	private void checkSize() {

		Log.i(TAG, "cache size=" + size + " length=" + cache.size());
		/**
		 * 当增加的缓存使得size>limit的时候，去除之前的缓存，直到缓存大小不超过limit
		 */
		if (size > limit) {
			// 获取迭代器
			Iterator<Map.Entry<String, Bitmap>> iter = cache.entrySet().iterator(); // least
																				// recently
																				// accessed
																				// item
																				// will
																				// be
																				// the
																				// first
																				// one
																				// iterated
			while (iter.hasNext()) {
				Map.Entry<String, Bitmap> entry = iter.next();
				// Evicts until the total is at or under the limit. If one bitmap alone exceeds the
				// limit, every entry is removed, including the one just put, and size ends at 0.
				size -= getSizeInBytes(entry.getValue());
				/**
				 * 遍历时直接用map删除会导致：ConcurrentModificationException
				 * 解决办法是：iter进行删除 而不是用map进行删除
				 */
				iter.remove();
				if (size <= limit)
					break;
			}
			Log.i(TAG, "Clean cache. New size " + cache.size());
		}
	}

	public synchronized void clear() {
		// size is reset together with the map, so later puts start counting from zero.
		cache.clear();
		size = 0;
	}

	long getSizeInBytes(Bitmap bitmap) {
		if (bitmap == null)
			return 0;
		// the bitmap memory cost = rowBytes * heights
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
