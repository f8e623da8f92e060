/*
 * Creates the folder and streams the URL's body into index.html there, replacing any earlier file.
 * onDone runs only after both streams have closed. Any failure is logged through PushLogger, and
 * onDone is then skipped.
 */
package com.tendcloud.tenddata.game;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an in-app message's page into its folder as index.html, on the calling thread.
 */
final class PageDownloadTask {

    private final Context context;
    private final Runnable onDone;

    PageDownloadTask(Context context, Runnable onDone) {
        this.context = context;
        this.onDone = onDone;
    }

    /** args: the page URL and the folder. */
    void execute(String... args) {
        HttpURLConnection conn = null;
        try {
            File folder = new File(args[1]);
            // The result is ignored; a folder that can't be made makes the FileOutputStream throw
            // into the catch.
            folder.mkdirs();
            conn = (HttpURLConnection) new URL(args[0]).openConnection();
            // No status is checked, but getInputStream is opened first. An error status makes it
            // throw, so the failure comes before index.html is opened or truncated.
            try (InputStream in = conn.getInputStream();
                    FileOutputStream out = new FileOutputStream(new File(folder, "index.html"))) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            if (onDone != null) {
                onDone.run();
            }
        } catch (Exception e) {
            PushLogger.error("page download failed: " + args[0] + " " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
