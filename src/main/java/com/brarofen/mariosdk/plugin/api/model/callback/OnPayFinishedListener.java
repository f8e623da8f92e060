package com.brarofen.mariosdk.plugin.api.model.callback;

/**
 * The end of a payment that did not go through.
 */
public interface OnPayFinishedListener {
    void onPayFail(String reason);
}
