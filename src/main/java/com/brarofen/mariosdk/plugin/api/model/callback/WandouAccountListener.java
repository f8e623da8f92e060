package com.brarofen.mariosdk.plugin.api.model.callback;

/**
 * Hears the platform's logins and logouts.
 */
public interface WandouAccountListener {
    void onLoginSuccess();

    void onLogoutSuccess();
}
