package com.brarofen.pluginframework;

import android.content.Context;
import android.content.res.Resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the games platform's plugin loader, which can't be had here; not part of the SDK.
 * A plugin "loaded" here is the app itself: its resources are the app's.
 */
public class PluginManager {

    /** A loaded plugin apk. */
    public static class Plugin {
        public final Resources resources;

        Plugin(Resources resources) {
            this.resources = resources;
        }
    }

    private static final PluginManager instance = new PluginManager();

    private final Map<String, Plugin> plugins = new ConcurrentHashMap<String, Plugin>();

    public static PluginManager getInstance() {
        return instance;
    }

    public void load(Context context, String apkName) {
        plugins.put(apkName, new Plugin(context.getResources()));
    }

    /** Null for an apk not loaded. */
    public Plugin getPlugin(String apkName) {
        return plugins.get(apkName);
    }
}
