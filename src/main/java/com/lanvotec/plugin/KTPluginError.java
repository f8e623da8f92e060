/*
 * Defines the plugin layer's error codes and builds LanvotecError objects that carry them. The
 * codes are consecutive from 10001. The not-ready error is one shared constant, while the other
 * errors are built per call so each can carry its own context object.
 */
package com.lanvotec.plugin;

import com.lanvotec.error.LanvotecError;

public class KTPluginError extends LanvotecError {

    public static final int CODE_REQUIRED_PARAMS_MISSED = 10001;
    /**
     * Offsets from the base give 10002, 10003 and 10004, so changing an offset renumbers the code
     * that callers compare against.
     */
    public static final int CODE_PLUGIN_NOT_FOUND = CODE_REQUIRED_PARAMS_MISSED + 1;
    public static final int CODE_ACTION_NOT_FOUND = CODE_REQUIRED_PARAMS_MISSED + 2;
    public static final int CODE_PLUGINCENTER_NOT_READY = CODE_REQUIRED_PARAMS_MISSED + 3;

    /**
     * One shared instance with a null context, so callers cannot attach their own details to it.
     */
    public static final KTPluginError PLUGINCENTER_NOT_READY = new KTPluginError(CODE_PLUGINCENTER_NOT_READY, "Plugin center not ready", "", "", null);

    public static final KTPluginError pluginNotFoundError(Object context) {
        return new KTPluginError(CODE_PLUGIN_NOT_FOUND, "Plugin not found", "", "", context);
    }

    public static final KTPluginError actionNotFoundError(Object context) {
        return new KTPluginError(CODE_ACTION_NOT_FOUND, "Action not found", "", "", context);
    }

    public static final KTPluginError requiredParamsMissedError(Object context) {
        return new KTPluginError(CODE_REQUIRED_PARAMS_MISSED, "Required parameters missed", "", "", context);
    }

    /**
     * Assigns the inherited fields directly after the no-argument super constructor; every factory
     * here passes empty strings for the reason and suggestion.
     */
    public KTPluginError(int code, String description, String failureReason, String recoverySuggestion, Object context) {
        super();
        this.code = code;
        this.description = description;
        this.failureReason = failureReason;
        this.recoverySuggestion = recoverySuggestion;
        this.context = context;
    }

}
