package com.drateno.plugin.account;

/**
 * What an account plug-in reports to the app's core.
 */
public interface AccountPluginCallback {
    void onResult(int resultCode, int errorCode, String msg);
}
