package com.http.okhttp.builder;

import java.util.Map;

/**
 * @描述 提交参数设置
 */

public interface HasParamsable {

    /**
     * 添加提交参数(Map)
     */
    OkHttpRequestBuilder params(Map<String, String> params);

    /**
     * 添加提交参数(Key-Value对)
     */
    OkHttpRequestBuilder addParams(String key, String val);
}
