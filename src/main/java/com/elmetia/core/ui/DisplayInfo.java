/*
 * Reads the system display metrics once, when the class loads, and keeps the screen's pixel width
 * and height in one shared Rect.
 */
package com.elmetia.core.ui;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * The device screen.
 */
public class DisplayInfo {

    /** The screen's size in pixels. */
    public static final Rect screen = new Rect();

    static {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        screen.set(0, 0, metrics.widthPixels, metrics.heightPixels);
    }
}
