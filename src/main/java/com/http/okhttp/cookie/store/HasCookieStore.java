package com.http.okhttp.cookie.store;

/**
 * @描述 配置HttpMessage如何持久化Cookie
 */

public interface HasCookieStore {

    /**
     * 持久化存储 Cookie
     */
    CookieStore getCookieStore();
}
