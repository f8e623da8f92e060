/*
 * Logs to logcat: plain messages at debug level, and messages with a throwable at error level.
 */
package com.tendcloud.tenddata.game;

import android.util.Log;

final class LogUtil {

    static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    static void log(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
