/*
 * Builds a HEAD request from the url, tag, params and headers inherited from GetBuilder, passing
 * null for the first two arguments.
 */
package com.http.okhttp.builder;

import com.http.okhttp.request.OtherRequest;
import com.http.okhttp.request.RequestCall;

/**
 * @描述 Head请求构造类
 */

public class HeadBuilder extends GetBuilder {

    @Override
    public RequestCall build() {
        return new OtherRequest(null, null, "HEAD", url, tag, params, headers).build();
    }
}
