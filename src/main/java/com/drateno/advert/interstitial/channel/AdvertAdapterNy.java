/*
 * Interstitial channel backed by the TTPK library: onCreate initializes it with the shared
 * listener, and showIntersititalAdvert saves the caller's callback and asks TTPK to show an ad.
 * The listener turns TTPK events into onEvent codes or onAdError calls on that saved callback. No
 * preload happens in this class, since reloadInterstitialAdvert and every lifecycle hook besides
 * onCreate are empty.
 */
package com.drateno.advert.interstitial.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.hd.pp.Listener;
import com.hd.pp.TTPK;
import com.drateno.advert.interstitial.AdInterstitialAdapterBase;
import com.drateno.advert.interstitial.Yodo1InterstitialCallback;
import com.drateno.sdk.kit.YLog;

public class AdvertAdapterNy extends AdInterstitialAdapterBase
{

    /**
     * Replaced on every show call, so events after a later show go to the newer callback.
     */
    private Yodo1InterstitialCallback interstitialCallback;
    private boolean isLoaded = false;


    /**
     * Every event is dropped while interstitialCallback is still null, which lasts until the first
     * show call.
     */
    private Listener listener = new Listener() {
        @Override
        public void onAdInitSucessed(String s) {
            // Init results are only logged; a failed init is not passed to any callback.
            YLog.i("ny  onAdInitSucessed : "+s);
        }

        @Override
        public void onAdInitFailed(String s) {
            YLog.e("ny  onAdInitFailed : "+s);
        }

        @Override
        public void onAdPresent(String s) {
            YLog.i("ny  onAdPresent : "+s);
            if(interstitialCallback!=null){
                interstitialCallback.onEvent(4,getAdvertCode());
            }
        }

        @Override
        public void onAdClosed(String s) {
            YLog.i("ny  onAdClosed : "+s);
            if(interstitialCallback!=null){
                interstitialCallback.onEvent(0,getAdvertCode());
            }
        }

        @Override
        public void onAdFailed(String error) {
            YLog.e("ny  onAdFailed : "+error);
            // onAdFailed and onAdNoAd both report the same error code and message, so the callback
            // cannot tell them apart.
            if(interstitialCallback!=null){
                interstitialCallback.onAdError(2,"未成功预加载",getAdvertCode());
            }
        }

        @Override
        public void onAdNoAd(String s) {
            YLog.e("ny  onAdNoAd");
            if(interstitialCallback!=null){
                interstitialCallback.onAdError(2,"未成功预加载",getAdvertCode());
            }
        }

        @Override
        public void onAdClick(String s) {
            YLog.i("ny  onAdClick : "+s);
            if(interstitialCallback!=null){
                interstitialCallback.onEvent(2,getAdvertCode());
            }
        }
    };

    @Override
    public String getAdvertCode() {
        return "Ny";
    }

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {
        // Registers the listener with TTPK along with the activity; this is the only place where
        // this class hands the listener over.
        TTPK.adIntervalInit(activity, listener);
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
            // The callback is stored before the show request, so events TTPK raises during or
            // after adIntervalShow reach this caller.
            interstitialCallback = callback;
            YLog.i("展示插屏广告");
            TTPK.adIntervalShow(activity,0);

    }

    @Override
    public void reloadInterstitialAdvert(Activity activity) {

    }
}
