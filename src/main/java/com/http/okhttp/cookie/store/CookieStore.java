/*
 * Contract for keeping cookies per URL: add and look up by URL, list all, and remove one or all.
 */
package com.http.okhttp.cookie.store;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import java.util.List;

/**
 * @描述 缓存Cookie
 */
@SuppressWarnings("all")
public interface CookieStore {

    void add(HttpUrl uri, List<Cookie> cookies);

    List<Cookie> get(HttpUrl uri);

    List<Cookie> getCookies();

    boolean remove(HttpUrl uri, Cookie cookie);

    boolean removeAll();

}
