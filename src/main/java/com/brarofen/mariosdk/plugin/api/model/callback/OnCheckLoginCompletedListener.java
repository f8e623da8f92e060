package com.brarofen.mariosdk.plugin.api.model.callback;

/**
 * Whether a player is logged in.
 */
public interface OnCheckLoginCompletedListener {
    void onCheckLoginCompleted(boolean loggedIn);
}
