/*
 * Serves as the shared base for analytics plug-ins. A subclass must supply getAnalyzeCode and
 * overrides only the hooks it uses; any other hook called on it does nothing. ExampleGameActivity
 * calls onCreateApplication and then init while it is created, and forwards onResume and onPause
 * as its lifecycle runs.
 */
package com.drateno.android.dmp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/**
 * An analytics plug-in, which the app's core creates by its code and drives. Each method does
 * nothing unless overridden.
 */
public abstract class AdapterAnalyzeBase {

    /**
     * The one method that each plug-in must implement.
     */
    public abstract String getAnalyzeCode();

    public void init(Context context) {
    }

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

    public void onEvent(Context context, String eventCode, HashMap<String, Object> map) {
    }

    public void missionBegin(String missionId) {
    }

    public void missionCompleted(String missionId) {
    }

    public void missionFailed(String missionId, String cause) {
    }

    /**
     * The account arrives with -100 for a level or age that is not known, so an override that
     * reads those fields sees -100 until the game sets them.
     */
    public void setAccount(Yodo1DMPAccount account) {
    }

    public void setPlayerLevel(int level) {
    }

    public void onChargeRequest(Yodo1DMPPay pay) {
    }

    public void onChargeSuccess(Yodo1DMPPay pay) {
    }

    public void onReward(double virtualCurrencyAmount, int trigger, String reason) {
    }

    public void onPurchanse(String item, int itemNumber, double priceInVirtualCurrency) {
    }

    public void onUse(String item, int itemNumber, double priceInVirtualCurrency) {
    }
}
