package com.drateno.sdk.adapter.callback;

/**
 * What a channel's UI adapter reports to the app's core.
 */
public interface ChannelSDKCallback {
    void onResult(int resultCode, int errorCode, String msg);
}
