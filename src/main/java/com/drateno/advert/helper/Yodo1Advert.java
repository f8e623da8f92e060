/*
 * Static entry point for the ad helpers: it holds the app id and a mode flag, configures the
 * shared OkHttp client, and routes interstitial and splash calls to the singleton adapters fetched
 * once in the static block. init should run before any request, because every interstitial request
 * passes the current APP_ID, which stays empty until then. showInterAd chains request and display
 * by wrapping the caller's listener.
 */
package com.drateno.advert.helper;

import android.app.Activity;
import android.content.Context;

import com.http.okhttp.OkHttpUtils;
import com.drateno.advert.adapter.AdViewInterAdapter;
import com.drateno.advert.adapter.AdViewSplashAdapter;
import com.drateno.advert.interfaces.AdListener;
import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * 处理广告整体业务
 *
 */
public class Yodo1Advert {

    private static AdViewInterAdapter interAdapter;
    private static AdViewSplashAdapter splashAdapter;

    /**
     * Starts as "0"; setTestModeule is the only code here that changes it, setting it to "1".
     */
    public static String MODEL = "0";
    public static String APP_ID = "";

    static {
        interAdapter = AdViewInterAdapter.getInstance();
        splashAdapter = AdViewSplashAdapter.getInstance();
    }

    public static void init(Context context, String id) {

        APP_ID = id;

        // Connect and read timeouts are both 10000 ms, that is 10 seconds; the client is installed
        // into OkHttpUtils so later requests made through that utility use it.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                        .readTimeout(10000L, TimeUnit.MILLISECONDS)
                        .build();

        OkHttpUtils.initClient(okHttpClient);
    }

    public static void setTestModeule() {
        MODEL = "1";
    }

    /**
     * 插屏广告，请求插屏广告
     *
     * @param activity
     */
    public static void requestInterstitialAd(Activity activity, boolean isDisPlay, AdListener listener) {

        interAdapter.requestInterstitialAd(activity, APP_ID, isDisPlay, listener);
    }

    /**
     * 插屏广告，显示已加载的插屏
     *
     * @param activity
     */
    public static void showInterstitialAd(Activity activity) {

        interAdapter.showInterstitialAd(activity);
    }

    /**
     * 开屏广告，请求开屏广告
     *
     * @param activity
     */
    public static void showSplashAd(Activity activity, AdListener listener) {

        splashAdapter.showSplashAd(activity, listener);
    }

    /**
     * 插屏广告，请求 填充 显示已加载的插屏
     *
     * @param activity
     */
    public static void showInterAd(final Activity activity, final AdListener listener) {
        // The activity is kept until the ad loads. The listener must not be null, because every
        // event below is forwarded to it without a check.
        interAdapter.requestInterstitialAd(activity, APP_ID, true, new AdListener() {
            @Override
            public void onClickAd() {
                listener.onClickAd();
            }

            @Override
            public void onDisplayAd() {
                listener.onDisplayAd();
            }

            @Override
            public void onAdDismiss() {
                listener.onAdDismiss();
            }

            @Override
            public void onReceivedAd() {
                listener.onReceivedAd();
                // Display starts right after the caller hears onReceivedAd, so on this path a load
                // leads straight to a show without a separate showInterstitialAd call.
                interAdapter.showInterstitialAd(activity);
            }

            @Override
            public void onReceivedAdFailed(String msg) {
                listener.onReceivedAdFailed(msg);
            }
        });

    }
}
