package com.drateno.sdk.basic;

import android.app.Activity;

import com.drateno.sdk.adapter.callback.ChannelSDKCallback;

/**
 * Stand-in for the operator's channel SDK, which can't be had here; not part of the SDK. Its exit
 * answers at once that the player leaves (1), and finishes the game's Activity.
 */
public class CmccIniter {

    public static void exit(Activity activity, ChannelSDKCallback callback) {
        if (callback != null) {
            callback.onResult(1, 0, "exit");
        }
        activity.finish();
    }
}
