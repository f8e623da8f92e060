package com.drateno.advert.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.drateno.advert.interfaces.AdListener;

/**
 * Stand-in for the ad network's interstitial client, which can't be had here; not part of the
 * SDK. A request with an app id loads an ad at once (onReceivedAd), without one it fails; a show
 * of the loaded ad opens the plain ad view.
 */
public class AdViewInterAdapter {

    private static AdViewInterAdapter instance;

    private AdListener listener;
    private boolean loaded;

    public static synchronized AdViewInterAdapter getInstance() {
        if (instance == null) {
            instance = new AdViewInterAdapter();
        }
        return instance;
    }

    /** The display (delay in seconds to URL list, as JSON) and click (URL list) reports of the ads served from now on. */
    public void setReports(String displayReport, String clickReport) {
        AdView.displayReport = displayReport;
        AdView.clickReport = clickReport;
    }

    public void requestInterstitialAd(Activity activity, String appId, boolean isDisPlay, AdListener listener) {
        this.listener = listener;
        if (TextUtils.isEmpty(appId)) {
            loaded = false;
            listener.onReceivedAdFailed("no app id");
        } else {
            loaded = true;
            listener.onReceivedAd();
        }
    }

    public void showInterstitialAd(Activity activity) {
        if (loaded) {
            loaded = false;
            AdView.show(activity, false, listener);
        }
    }
}
