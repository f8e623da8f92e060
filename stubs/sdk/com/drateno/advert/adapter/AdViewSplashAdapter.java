package com.drateno.advert.adapter;

import android.app.Activity;

import com.drateno.advert.interfaces.AdListener;

/**
 * Stand-in for the ad network's splash client, which can't be had here; not part of the SDK. It
 * loads an ad and shows it full screen in the plain ad view.
 */
public class AdViewSplashAdapter {

    private static AdViewSplashAdapter instance;

    public static synchronized AdViewSplashAdapter getInstance() {
        if (instance == null) {
            instance = new AdViewSplashAdapter();
        }
        return instance;
    }

    public void showSplashAd(Activity activity, AdListener listener) {
        listener.onReceivedAd();
        AdView.show(activity, true, listener);
    }
}
