/*
 * Interstitial channel that serves ads through the Yodo1Advert helper. reloadInterstitialAdvert
 * requests an ad with adInstlListener, which sets isLoaded when the ad arrives.
 * showIntersititalAdvert then either displays the ad or reports an error, and clears the flag
 * either way. Listener events become numeric codes on the callback saved by the last show call,
 * and the lifecycle hooks other than onCreateApplication do nothing.
 */
package com.drateno.advert.interstitial.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.drateno.advert.helper.Yodo1Advert;
import com.drateno.advert.interfaces.AdListener;
import com.drateno.advert.interstitial.AdInterstitialAdapterBase;
import com.drateno.advert.interstitial.Yodo1InterstitialCallback;
import com.drateno.advert.plugin.api.AdvertCoreApi;
import com.drateno.sdk.kit.YLog;

public class AdvertAdapterAdview_Api  extends AdInterstitialAdapterBase
{

    /**
     * Set only by onReceivedAd and reset after every show attempt, so each loaded ad serves at
     * most one show.
     */
    private boolean isLoaded = false;
    private Yodo1InterstitialCallback callback;

    AdListener  adInstlListener = new AdListener() {

        @Override
        public void onClickAd() {
            YLog.i("advert  api  onClickAd");

            // callback is null until the first show call, so events from the first preload,
            // including the receive event, reach no one.
            if(callback!=null){
                callback.onEvent(2,getAdvertCode());
            }

        }

        @Override
        public void onDisplayAd() {

            YLog.i("advert  api  onDisplayAd");
            if(callback!=null){
                callback.onEvent(4,getAdvertCode());
            }

        }

        @Override
        public void onAdDismiss() {
            YLog.i("advert  api  onAdDismiss");
            if(callback!=null){
                callback.onEvent(0,getAdvertCode());
            }
        }

        @Override
        public void onReceivedAd() {

            if(callback!=null){
                callback.onEvent(3,getAdvertCode());
            }

            isLoaded = true;

            YLog.i("advert  api  onReceivedAd");

        }

        @Override
        public void onReceivedAdFailed(String s) {
            // A load failure is only logged: isLoaded keeps its value and the callback is not
            // told.
            YLog.e("advert  api  onReceivedAdFailed  "+s);
        }
    };

    @Override
    public String getAdvertCode() {
        return "Adview_Api";
    }

    @Override
    public void onCreateApplication(Application application) {
        AdvertCoreApi.getInstance().init(application);
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void showIntersititalAdvert(Activity activity, Yodo1InterstitialCallback callback) {

        this.callback = callback;
        if(isLoaded){
            Yodo1Advert.showInterstitialAd(activity);
        }else{

            // callback is used here without a null check, so callers must pass one.
            callback.onAdError(2,"未成功预加载",getAdvertCode());
        }

        // Cleared even after a successful show, so the next show fails with onAdError until
        // another reload reports onReceivedAd.
        isLoaded = false;
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity) {

        Yodo1Advert.requestInterstitialAd(activity, true, adInstlListener);

    }
}
