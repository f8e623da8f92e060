package com.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.http.okhttp.builder.GetBuilder;

import okhttp3.OkHttpClient;

/**
 * Entry to the request builders; holds the one OkHttpClient they send through and delivers
 * results on the main thread.
 */
public class OkHttpUtils {

    private static volatile OkHttpUtils instance;
    private final OkHttpClient okHttpClient;
    private final Handler delivery = new Handler(Looper.getMainLooper());

    private OkHttpUtils(OkHttpClient client) {
        okHttpClient = client != null ? client : new OkHttpClient();
    }

    /**
     * Sets the client every later request uses, replacing an earlier one.
     */
    public static synchronized OkHttpUtils initClient(OkHttpClient client) {
        instance = new OkHttpUtils(client);
        return instance;
    }

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils(null);
        }
        return instance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public void deliver(Runnable runnable) {
        delivery.post(runnable);
    }
}
