/*
 * Wraps a plugin. Its identifier is the plugin's name read with the app context, so plugin must be
 * set first.
 */
package com.elmetia.model;

import com.lanvotec.plugin.KTPlugin;
import com.elmetia.core.AppContext;
import com.elmetia.core.Identifiable;

public class PluginInfo implements Identifiable {

    public KTPlugin plugin;

    @Override
    public String getIdentifier() {
        return plugin.getName(AppContext.getContext());
    }
}
