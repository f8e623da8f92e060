/*
 * Holds a screenshot directory path and exposes CommunityManager's pending update flag.
 */
package com.elmetia.core;

public class LanvotecInternal {

    private static String screenshotDir = null;
    
    public static boolean queryScreenshotState() {
        // Reads and clears the flag, so it returns true at most once per requestUpdate.
        return CommunityManager.consumeUpdateRequest();
    }

    public static void setScreenshotDir(String dir) {
        screenshotDir = dir;
    }

    public static String getScreenshotDir() {
        return screenshotDir;
    }
}
