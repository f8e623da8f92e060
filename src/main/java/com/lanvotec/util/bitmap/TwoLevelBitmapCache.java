/*
 * The hard level is an LruCache counted in bytes. What it evicts for space moves into a
 * soft-reference map. A get that misses the hard level takes the entry out of that map and puts it
 * back in the hard level, so a key lives in one level at a time.
 */
package com.lanvotec.util.bitmap;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Memory cache of bitmaps: recent ones are held strongly, up to a byte budget; those pushed out
 * stay reachable through soft references until the VM needs the memory.
 */
public class TwoLevelBitmapCache {

	private final Map<String, SoftReference<Bitmap>> softCache = new HashMap<String, SoftReference<Bitmap>>();
	private final LruCache<String, Bitmap> hardCache;

	public TwoLevelBitmapCache() {
		// The default budget is an eighth of the heap limit; for example, a 256 MB limit gives 32
		// MB.
		this((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE));
	}

	public TwoLevelBitmapCache(int maxBytes) {
		hardCache = new LruCache<String, Bitmap>(maxBytes) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// At least 1, so that even an empty bitmap counts towards the budget.
				return Math.max(1, value.getByteCount());
			}

			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
				if (evicted) {
					synchronized (softCache) {
						softCache.put(key, new SoftReference<Bitmap>(oldValue));
					}
				}
			}
		};
	}

	public void put(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			hardCache.put(key, bitmap);
		}
	}

	public Bitmap get(String key) {
		if (key == null) {
			return null;
		}
		Bitmap bitmap = hardCache.get(key);
		if (bitmap == null) {
			synchronized (softCache) {
				SoftReference<Bitmap> ref = softCache.remove(key);
				bitmap = ref != null ? ref.get() : null;
			}
			if (bitmap != null) {
				hardCache.put(key, bitmap);
			}
		}
		return bitmap;
	}

	public void destroy() {
		// evictAll reports each entry as evicted, which moves it into the soft map, so that map
		// must be cleared afterwards.
		hardCache.evictAll();
		synchronized (softCache) {
			softCache.clear();
		}
	}
}
