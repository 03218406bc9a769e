package com.rentarix.icall.consult.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded pictures by url, up to an eighth of the heap.
 */
public class MemoryCache {

	private static MemoryCache instance = null;

	private final LruCache<String, Bitmap> mCache;

	private MemoryCache() {
		int size = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
		mCache = new LruCache<String, Bitmap>(size) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static synchronized MemoryCache getInstance() {
		if (instance == null) {
			instance = new MemoryCache();
		}
		return instance;
	}

	public boolean contains(String url) {
		return url != null && mCache.get(url) != null;
	}

	public Bitmap get(String url) {
		return url == null ? null : mCache.get(url);
	}

	public void put(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			mCache.put(url, bitmap);
		}
	}
}
