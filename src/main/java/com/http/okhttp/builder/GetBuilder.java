/*
 * Adds query parameters to the inherited params map, then builds a GET OtherRequest with no body
 * or content and returns its RequestCall.
 */
package com.http.okhttp.builder;

import com.http.okhttp.request.OtherRequest;
import com.http.okhttp.request.RequestCall;

import java.util.Map;

/**
 * GET request builder; params go into the query.
 */
public class GetBuilder extends OkHttpRequestBuilder implements HasParamsable {

    @Override
    public RequestCall build() {
        return new OtherRequest(null, null, "GET", url, tag, params, headers).build();
    }

    @Override
    public OkHttpRequestBuilder params(Map<String, String> params) {
        // putAll throws on a null map, and a key that is already present takes the new value.
        this.params.putAll(params);
        return this;
    }

    @Override
    public OkHttpRequestBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }
}
