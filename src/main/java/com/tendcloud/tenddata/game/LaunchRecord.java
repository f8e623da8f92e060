package com.tendcloud.tenddata.game;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The time the game first started with the SDK, kept from that start on.
 */
final class LaunchRecord {

    static long getFirstLaunchTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(InAppMessageManager.PREFS_NAME, Context.MODE_PRIVATE);
        long first = prefs.getLong("firstlaunch", 0);
        if (first == 0) {
            first = System.currentTimeMillis();
            prefs.edit().putLong("firstlaunch", first).apply();
        }
        return first;
    }
}
