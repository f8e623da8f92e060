package com.brarofen.mariosdk.plugin.api.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Records an uncaught exception for the app (preferences "mario_crash": the app key, the time and
 * the stack trace of the last crash), then hands it on to the handler that was there before.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {

    private final Context context;
    private final String appKey;
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    public CrashReporter(Context context, String appKey, String securityKey) {
        this.context = context.getApplicationContext();
        this.appKey = appKey;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        StringWriter trace = new StringWriter();
        error.printStackTrace(new PrintWriter(trace));
        SharedPreferences prefs = context.getSharedPreferences("mario_crash", Context.MODE_PRIVATE);
        prefs.edit().putString("app_key", appKey).putLong("time", System.currentTimeMillis())
                .putString("trace", trace.toString()).commit();
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
