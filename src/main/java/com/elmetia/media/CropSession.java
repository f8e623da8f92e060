package com.elmetia.media;

import com.lanvotec.util.bitmap.BitmapLoader2;
import com.lanvotec.util.bitmap.LoadCallback;
import com.lanvotec.util.bitmap.TwoLevelBitmapCache;

/**
 * The SDK window's image session: one BitmapLoader2 with its memory cache, from the first image
 * the window loads until the window closes or an image crop ends.
 */
public class CropSession {

    private static CropSession instance;

    private final BitmapLoader2 loader = new BitmapLoader2();
    private final TwoLevelBitmapCache cache = new TwoLevelBitmapCache();

    private CropSession() {
        loader.setMemoryCache(cache);
    }

    public static synchronized void ensureInitialized() {
        if (instance == null) {
            instance = new CropSession();
        }
    }

    public static synchronized CropSession getInstance() {
        return instance;
    }

    public long load(String url, LoadCallback callback) {
        return loader.loadUrl(url, callback);
    }

    /** Drops the images held in memory; the session goes on. */
    public static synchronized void clearImage() {
        if (instance != null) {
            instance.cache.destroy();
        }
    }

    /** Releases the loader; the next image starts a new session. */
    public static synchronized void release() {
        if (instance != null) {
            instance.loader.release();
            instance = null;
        }
    }

    public static void end() {
        release();
    }
}
