/*
 * Keeps a process-wide registry of plugin instances, keyed by the name each plugin reports, and
 * answers lookups by name or by category. Call setClassNames before init, because init runs only
 * once. Init resolves the configured class names, or the built-in default list, then creates each
 * plugin with its no-argument constructor, calls onCreate and registers it. Until init has run,
 * lookups find an empty registry.
 */
package com.lanvotec.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanvotec.util.KTLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

public class PluginCenter {

    private static final String TAG = "KTPluginCenter";

    /**
     * Insertion-ordered, so plugins come back in registration order, and equal priorities keep
     * that order after the stable sort. A later plugin reporting the same name replaces the
     * earlier one.
     */
    private static Map<String, KTPlugin> plugins = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final String[] defaultClassNames = new String[]{
            "KTPluginSnsBase"
    };
    private static ArrayList<String> classNames;
    private static boolean initialized = false;

    public final static synchronized boolean isInitialized() {
        return initialized;
    }

    public final static void setClassNames(ArrayList<String> names) {
        classNames = names;
    }

    public final static synchronized void init(final Context context) {
        if (!initialized) {
            // The flag is set before loading, so if init fails partway the center still counts as
            // initialized and later calls do not retry.
            initialized = true;

            ArrayList<Class<KTPlugin>> list = findPluginClasses(context);
            if (list != null) {
                for (Class<KTPlugin> clazz : list) {
                    try {
                        KTPlugin plugin = clazz.newInstance();
                        plugin.onCreate(context);
                        String pluginName = plugin.getName(context);
                        // A plugin with an empty or null name is still created and gets onCreate,
                        // but it is never registered.
                        if (!TextUtils.isEmpty(pluginName)) {
                            plugins.put(pluginName, plugin);
                            KTLog.d(TAG, "Initialized plugin: " + plugin.getName(context) + ", v" + plugin.getVersion(context));
                        }
                    } catch (Exception e) {
                        // One failing plugin is logged and skipped while the others keep loading.
                        KTLog.e(TAG, "", e);
                    }
                }
            }
        }
    }

    private static ArrayList<Class<KTPlugin>> findPluginClasses(Context context) {
        ArrayList<String> list = classNames != null ? classNames : new ArrayList<>(Arrays.asList(defaultClassNames));
        return readClasses(list);
    }

    // Loads each named class and keeps those that are KTPlugin subclasses; unloadable names are skipped.
    private static ArrayList<Class<KTPlugin>> readClasses(ArrayList<String> classList) {
        ArrayList<Class<KTPlugin>> list = new ArrayList<>();
        for (String name : classList) {
            // A slash-separated name such as a/b/C becomes a.b.C, the form Class.forName expects.
            String className = name.replace('/', '.');
            try {
                Log.v(TAG, "KTPlugin detect class:" + className);
                Class foundClass = null;
                try {
                    foundClass = Class.forName(className);
                } catch (Exception e) {
                }
                // The base type itself is excluded, and the assignability check is what justifies
                // the unchecked add below.
                if (foundClass != null && foundClass != KTPlugin.class && KTPlugin.class.isAssignableFrom(foundClass)) {
                    Log.v(TAG, "KTPlugin find class:" + className);
                    list.add(foundClass);
                }
            } catch (Exception e) {
                KTLog.e(TAG, "", e);
            }
        }
        return list;
    }

    public final static KTPlugin getPlugin(String pluginName) {
        return plugins.get(pluginName);
    }

    public final static KTPlugin getFirstPluginByCategory(final Context context, String category) {
        ArrayList<KTPlugin> list = getPluginsByCategory(context, category);
        if (list != null && !list.isEmpty()) {
            // After sorting, index 0 holds the highest-priority match.
            return list.get(0);
        }
        return null;
    }

    public final static ArrayList<KTPlugin> getPluginsByCategory(final Context context, String category) {
        if (!TextUtils.isEmpty(category)) {
            ArrayList<KTPlugin> list = new ArrayList<>();
            for (KTPlugin plugin : plugins.values()) {
                // Categories match ignoring case, and a plugin that reports a null category never
                // matches.
                if (category.equalsIgnoreCase(plugin.getCategory(context))) {
                    list.add(plugin);
                }
            }

            // Higher priority first
            Collections.sort(list, new Comparator<KTPlugin>() {
                @Override
                public int compare(KTPlugin p1, KTPlugin p2) {
                    int p2Priority = p2.getPriority(context);
                    int p1Priority = p1.getPriority(context);
                    if (p2Priority == p1Priority) {
                        return 0;
                    } else {
                        // With p1 at priority 3 and p2 at priority 5, this returns 1, so the
                        // plugin with 5 sorts first.
                        return p2Priority < p1Priority ? -1 : 1;
                    }
                }
            });
            return list;
        }
        // An empty or null category gives null, not an empty list, which getFirstPluginByCategory
        // checks for.
        return null;
    }

    public final static Collection<KTPlugin> getAllPlugins(final Context context) {
        // Returns the synchronized map's live values view rather than a copy, so plugins
        // registered later show up through it.
        return plugins != null ? plugins.values() : null;
    }

}
