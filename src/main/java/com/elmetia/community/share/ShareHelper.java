package com.elmetia.community.share;

import android.app.Activity;

import com.elmetia.core.AppContext;
import com.elmetia.core.ui.Navigator;
import com.elmetia.tools.Tools;

/**
 * Shares to the community: opens the posting page with the media, title and text filled in.
 */
public class ShareHelper {

    /** Shares what the game's screen shows now. */
    public static void shareScreenshot(String title, String content) {
        String path = Tools.captureScreen((Activity) AppContext.getContext());
        if (path != null) {
            shareImage(path, title, content);
        }
    }

    public static void shareImage(String path, String title, String content) {
        open(path, "image", title, content);
    }

    public static void shareVideo(String path, String title, String content) {
        open(path, "video", title, content);
    }

    private static void open(String path, String type, String title, String content) {
        Navigator.getInstance().showPage(AppContext.getContext(),
                new PostPage(AppContext.getContext(), path, type, title, content), null, null);
    }
}
