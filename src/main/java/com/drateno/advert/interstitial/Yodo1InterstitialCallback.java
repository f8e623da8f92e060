package com.drateno.advert.interstitial;

/**
 * What an interstitial channel reports to the ad core. Event codes: 0 closed, 2 clicked, 3 loaded,
 * 4 shown.
 */
public interface Yodo1InterstitialCallback {

    void onEvent(int code, String advertCode);

    void onAdError(int code, String msg, String advertCode);
}
