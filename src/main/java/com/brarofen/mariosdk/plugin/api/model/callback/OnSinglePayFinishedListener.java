package com.brarofen.mariosdk.plugin.api.model.callback;

/**
 * The end of a single payment that did not go through.
 */
public interface OnSinglePayFinishedListener {
    void onSinglePayFail(String reason);
}
