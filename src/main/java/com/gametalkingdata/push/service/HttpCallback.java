package com.gametalkingdata.push.service;

/**
 * The answer of an HTTP request: its body, or the error.
 */
public interface HttpCallback {
    void requestSuccess(String body);

    void requestError(int code, Exception e);
}
