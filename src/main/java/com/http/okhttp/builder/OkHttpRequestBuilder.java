/*
 * Subclasses fill these fields through chained calls and pass them on in build. The LinkedHashMaps
 * keep insertion order, so headers and query parameters go out in the order they were added.
 */
package com.http.okhttp.builder;

import com.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What every request builder gathers: url, tag, headers and params.
 */
public abstract class OkHttpRequestBuilder {

    protected String url;
    protected Object tag;
    protected Map<String, String> headers = new LinkedHashMap<>();
    protected Map<String, String> params = new LinkedHashMap<>();

    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public abstract RequestCall build();
}
