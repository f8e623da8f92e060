/*
 * Adds or clears the keep-screen-on flag on the window of the shared context when that context is
 * an Activity; otherwise setActive does nothing, so no other context type is touched.
 */
package com.elmetia.tools;

import android.app.Activity;
import android.view.WindowManager;

import com.elmetia.core.AppContext;

/**
 * Keeps the game's screen on while the SDK window is active.
 */
public class ScreenHelper {

    public static void setActive(boolean active) {
        if (AppContext.getContext() instanceof Activity) {
            if (active) {
                ((Activity) AppContext.getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                ((Activity) AppContext.getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }
}
