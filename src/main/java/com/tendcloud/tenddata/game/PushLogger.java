/*
 * Writes in-app message logs under the "TDGA push" tag: info lines only while the static debug
 * flag is set, and error lines always.
 */
package com.tendcloud.tenddata.game;

import android.util.Log;

/**
 * The log of the in-app messages.
 */
final class PushLogger {

    static boolean debug = false;

    static void info(String msg) {
        if (debug) {
            Log.i("TDGA push", msg);
        }
    }

    static void error(String msg) {
        Log.e("TDGA push", msg);
    }
}
