package com.hd.pp;

/**
 * Part of the stand-in for a third-party interval ad SDK (not part of the SDK): what it reports
 * to its host.
 */
public interface Listener {
    void onAdInitSucessed(String s);

    void onAdInitFailed(String s);

    void onAdPresent(String s);

    void onAdClosed(String s);

    void onAdFailed(String s);

    void onAdNoAd(String s);

    void onAdClick(String s);
}
