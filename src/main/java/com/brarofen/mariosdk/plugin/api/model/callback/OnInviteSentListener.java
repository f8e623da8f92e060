package com.brarofen.mariosdk.plugin.api.model.callback;

/**
 * A callback of the games platform; the platform calls nothing on it here.
 */
public interface OnInviteSentListener {
}
