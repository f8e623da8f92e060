package com.drateno.advert.interstitial;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * An interstitial channel plug-in, which the app's ad core creates by its code and drives
 * through the app's and the Activity's lifecycle. Each method does nothing unless overridden.
 */
public abstract class AdInterstitialAdapterBase {

    public abstract String getAdvertCode();

    public void onCreateApplication(Application application) {
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void showIntersititalAdvert(Activity activity, Yodo1InterstitialCallback callback) {
    }

    public void reloadInterstitialAdvert(Activity activity) {
    }
}
