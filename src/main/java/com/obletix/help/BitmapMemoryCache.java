package com.obletix.help;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * One in-memory cache of decoded thumbnails, shared by the meme, saved, sticker and upload lists.
 * Sized to an eighth of the heap, counted in kilobytes.
 */
public class BitmapMemoryCache {

	private static BitmapMemoryCache instance;

	private final LruCache<String, Bitmap> memoryCache;

	private BitmapMemoryCache() {
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		final int cacheSize = maxMemory / 8;
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public static synchronized BitmapMemoryCache getInstance() {
		if (instance == null) {
			instance = new BitmapMemoryCache();
		}
		return instance;
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return;
		}
		if (getBitmapFromMemCache(key) == null) {
			memoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		if (key == null) {
			return null;
		}
		Bitmap bitmap = memoryCache.get(key);
		if (bitmap != null && bitmap.isRecycled()) {
			memoryCache.remove(key);
			return null;
		}
		return bitmap;
	}
}
