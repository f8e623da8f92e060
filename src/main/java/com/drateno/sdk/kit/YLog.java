/*
 * Thin wrappers over android.util.Log at info, debug and error level, each writing under the fixed
 * tag below.
 */
package com.drateno.sdk.kit;

import android.util.Log;

/**
 * The adapters' log, under one tag.
 */
public class YLog {

    private static final String TAG = "drateno";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
