package com.brarofen.mariosdk.plugin.apk.api;

import android.content.Context;

import com.brarofen.pluginframework.PluginManager;

/**
 * Stand-in for the games platform's plugin apk, which can't be had here; not part of the SDK.
 * Building it loads the plugin into PluginManager.
 */
public class WandouGamesPlugin {

    public static class Builder {
        public Builder(Context context, long appKey, String securityKey) {
            PluginManager.getInstance().load(context, "mario-sdk-plugin.apk");
        }
    }
}
