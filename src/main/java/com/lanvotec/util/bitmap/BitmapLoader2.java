/*
 * Loads bitmaps for image requests in the background on BitmapUtil thread pools, pool 0 for URLs
 * that don't start with "http" and pool 1 for the rest. Identical requests still waiting in a
 * queue are merged, so extra callbacks attach to the existing task. Each LoadTask posts message 1
 * (start) and message 2 (complete) to a main-looper Handler held in a static field. loadBitmap
 * tries, in order, the memory cache, the disk cache, a video thumbnail, a local file and finally
 * the network, filling the caches on the way and passing results through an optional processor.
 * release stops new submissions and destroys the memory cache.
 */
package com.lanvotec.util.bitmap;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lanvotec.cache.DiskCache;
import com.lanvotec.util.KTLog;

import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ThreadPoolExecutor;

@TargetApi(Build.VERSION_CODES.FROYO)
public class BitmapLoader2 {

    public static class ImageRequest {
        public String url;
        public int width;
        public int height;
        public boolean sized;

        /**
         * Two requests are equal when url, width, height and the sized flag all match. submitTask
         * relies on this to merge queued work.
         */
        @Override
        public boolean equals(Object object) {
            boolean ret = false;
            if (object == this) {
                ret = true;
            } else {
                if (object instanceof ImageRequest) {
                    ImageRequest request = (ImageRequest) object;
                    if (url.equals(request.url)
                            && height == request.height
                            && width == request.width
                            && sized == request.sized) {
                        ret = true;
                    }
                }
            }
            return ret;
        }

        /**
         * A sized request "a.png" at 100x80 gives "a.png_100x80", and an unsized one gives
         * "a.png". An empty or null url gives null.
         */
        public String getCacheKey() {
            String result = null;
            if (!TextUtils.isEmpty(url)) {
                if (sized) {
                    result = url + "_" + width + "x" + height;
                } else {
                    result = url;
                }
            }
            return result;
        }

    }

    public interface BitmapProcessor {
        Bitmap process(String url, Bitmap bitmap);
    }

    /**
     * Maps a request URL to the path that is actually loaded. It is static, so it is shared by
     * every loader, and a null result skips loading altogether.
     */
    public interface PathResolver {
        String resolve(String url);
    }

    /**
     * Carries one task's url, bitmap and callbacks from the worker thread to the main-thread
     * Handler.
     */
    private class TaskResult {
        private String url;
        private Bitmap bitmap;

        private Vector<LoadCallback> callbacks;
    }

    private static PathResolver pathResolver;
    /**
     * Shared by all loaders. The first constructor creates it, so every callback runs on the main
     * thread.
     */
    private static Handler mainHandler;

    class LoadTask implements Runnable {
        public ImageRequest request;
        public Vector<LoadCallback> callbacks = new Vector<LoadCallback>();
        /**
         * The submission time in milliseconds, which doubles as the task id returned to callers
         * and matched by cancelTask.
         */
        public long requestTime;

        @Override
        public void run() {

            String url = request.url;
            final TaskResult result = new TaskResult();
            result.callbacks = callbacks;
            result.url = url;
            // Start is announced before loading, so a callback passed through loadRequest gets
            // onStart twice: once on submission and once here.
            mainHandler.obtainMessage(1, result).sendToTarget();
            // A null or blank url still posts completion, with a null bitmap.
            if (url == null) {
                result.bitmap = null;
            } else if (url.trim().length() == 0) {
                result.bitmap = null;
            } else {
                result.bitmap = loadBitmap(this.request);
            }
            mainHandler.obtainMessage(2, result).sendToTarget();

            // Drops the task's reference; the completion message still holds the same vector
            // through the result.
            callbacks = null;
        }
    }

    private boolean released;
    private TwoLevelBitmapCache memoryCache;
    private BitmapProcessor processor;
    /**
     * Default size used by loadUrl, set through setSize.
     */
    private int width;
    private int height;
    private boolean networkEnabled = true;

    private boolean resolverDisabled;


    public void setSize(int w, int h) {
        width = w;
        height = h;
    }

    public BitmapLoader2() {

        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.obj != null) {
                        switch (msg.what) {
                            case 1: {
                                TaskResult result = (TaskResult) msg.obj;
                                if (result.callbacks != null) {
                                    Iterator<LoadCallback> iter = result.callbacks.iterator();
                                    while (iter.hasNext()) {
                                        LoadCallback callback = iter.next();
                                        callback.onStart(result.url);
                                    }
                                }
                                break;
                            }
                            case 2: {
                                TaskResult result = (TaskResult) msg.obj;

                                if (result.callbacks != null) {
                                    Iterator<LoadCallback> iter = result.callbacks.iterator();
                                    while (iter.hasNext()) {
                                        LoadCallback callback = iter.next();
                                        callback.onComplete(result.url, result.bitmap);
                                    }

                                    // Clears the list after every callback has run, so no callback
                                    // is called a second time.
                                    result.callbacks.clear();
                                    result.callbacks = null;
                                }
                                break;
                            }
                        }
                    }
                    return false;
                }
            });

        }
    }

    public static void setPathResolver(PathResolver resolver) {
        pathResolver = resolver;
    }

    public void setResolverDisabled(boolean disabled) {
        resolverDisabled = disabled;
    }

    private Bitmap loadBitmap(ImageRequest request) {

        String url = request.url;
        final int width = request.width;
        final int height = request.height;
        // release() may clear the field meanwhile; this load keeps the cache it began with.
        final TwoLevelBitmapCache memoryCache = this.memoryCache;

        String resolvedPath = url;

        if (pathResolver != null && !resolverDisabled) {
            resolvedPath = pathResolver.resolve(url);
        }
        Bitmap result = null;

        if (resolvedPath != null) {
            // The cache key comes from the request, not from the resolved path. Memory entries use
            // the hashed key, matching the hashing inside getCachedBitmap, while the disk cache
            // gets the plain key.
            final String cacheKey = request.getCacheKey();
            // search cache first
            result = getCachedBitmap(cacheKey);
            if (result == null) {

                String hashedKey = BitmapUtil.generateKey(cacheKey);
                result = DiskCache.load(cacheKey, width, height);
                if (result != null) {
                    if (memoryCache != null) {
                        memoryCache.put(hashedKey, result);
                    }
                    // The processor runs after caching, so the caches keep the unprocessed bitmap.
                    // A memory hit is processed again on every load.
                    if (processor != null) {
                        result = processor.process(resolvedPath, result);
                    }
                } else {

                    // A "videothumbnail:" prefix makes the loader build a mini thumbnail from the
                    // video file after the prefix.
                    if (resolvedPath.startsWith("videothumbnail:")) {
                        String videoPath = resolvedPath.substring("videothumbnail:".length());
                        result = ThumbnailUtils.createVideoThumbnail(videoPath,
                                MediaStore.Video.Thumbnails.MINI_KIND);
                        if (result != null) {
                            if (memoryCache != null) {
                                memoryCache.put(hashedKey, result);
                            }
                            if (processor != null) {
                                result = processor.process(resolvedPath, result);
                            }
                            return result;
                        }
                    } else if (!resolvedPath.startsWith("http")) {
                        Bitmap original = BitmapUtil.optimizeBitmap(resolvedPath, width, height);
                        if (original != null) {
                            if (memoryCache != null) {
                                memoryCache.put(hashedKey, original);
                            }
                            if (processor != null) {
                                original = processor.process(resolvedPath, original);
                            }
                            return original;
                        }
                    }

                    if (!networkEnabled) {
                        result = null;
                    } else {
                        // The network fetch uses the original request url, not the resolved path.
                        // Only network results are saved to the disk cache.
                        result = BitmapUtil.getBitmapFromUrl(request.url, request.sized, width, height);
                        if (result != null) {
                            if (memoryCache != null) {
                                memoryCache.put(hashedKey, result);

                            }
                            DiskCache.save(cacheKey, result, true);
                            if (processor != null) {
                                result = processor.process(resolvedPath, result);
                            }
                        }
                    }

                }
            } else if (processor != null) {
                result = processor.process(resolvedPath, result);
            }
        }
        return result;

    }

    public Bitmap getCachedBitmap(String url) {
        // Hashes the key itself, so callers pass the plain cache key.
        url = BitmapUtil.generateKey(url);
        final TwoLevelBitmapCache memoryCache = this.memoryCache;
        if (!TextUtils.isEmpty(url) && memoryCache != null) {
            Bitmap b = memoryCache.get(url);
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    // release resources. after release, will not accept any request
    public synchronized void release() {
        released = true;
        this.notifyAll();
        if (memoryCache != null) {
            memoryCache.destroy();
            memoryCache = null;
        }
    }

    /**
     * Searches only pool 1, the http queue, and only tasks not yet started. It removes the first
     * task whose timestamp matches, so tasks submitted in the same millisecond share an id.
     */
    public synchronized void cancelTask(long taskId) {
        KTLog.v("", "CanceledTask,id=" + taskId);
        boolean canceled = false;
        ThreadPoolExecutor exec = BitmapUtil.getThreadPool(1);
        Iterator<Runnable> iter = exec.getQueue().iterator();
        while (iter.hasNext()) {
            LoadTask task = (LoadTask) iter.next();
            if (task.requestTime == taskId) {
                exec.remove(task);
                KTLog.v("", "CanceledTask,cancel=" + taskId);
                canceled = true;
                break;
            }
        }
        if (!canceled) {
            KTLog.v("", "CanceledTask,not found");
        }
    }

    /**
     * Returns the task id, or 0 when the loader is released or submission throws. For example, a
     * null url fails at startsWith and returns 0.
     */
    private synchronized long submitTask(ImageRequest request, LoadCallback callback) {
        if (this.released) {
            // released loaders drop every new request
            return 0;
        }
        try {

            String url = request.url;
            ThreadPoolExecutor exec = null;

            if (!url.startsWith("http")) {
                exec = BitmapUtil.getThreadPool(0);
            } else {
                exec = BitmapUtil.getThreadPool(1);
            }
            Iterator<Runnable> iter = exec.getQueue().iterator();
            // Only queued tasks are matched. A running task is no longer in the queue, so a repeat
            // request starts a new task.
            while (iter.hasNext()) {
                LoadTask task = (LoadTask) iter.next();
                if (task.request.equals(request)) {
                    if (callback != null) {
                        task.callbacks.add(callback);
                    }
                    return task.requestTime;
                }
            }
            LoadTask task = new LoadTask();
            task.request = request;
            if (callback != null) {
                task.callbacks.add(callback);
            }
            task.requestTime = System.currentTimeMillis();
            exec.execute(task);
            return task.requestTime;
        } catch (Exception e) {
            return 0;
        }
    }

    public void setMemoryCache(TwoLevelBitmapCache cache) {
        memoryCache = cache;
    }

    public long loadRequest(ImageRequest request, LoadCallback callback) {
        if (callback != null) {
            callback.onStart(request.url);
        }
        return this.submitTask(request, callback);

    }

    public long loadUrl(String url, LoadCallback callback) {
        return loadUrlSized(url, width, height, callback);
    }

    /**
     * Leaves the sized flag false, so the cache key is the bare url whatever width and height are
     * given.
     */
    public long loadUrlSized(String url, int width, int height, LoadCallback callback) {
        final ImageRequest request = new ImageRequest();
        request.url = url;
        request.width = width;
        request.height = height;
        return this.loadRequest(request, callback);
    }
}
