/*
 * Holds one shared WandouGamesApi behind a lazily created singleton. atteInit reads the app id and
 * secret from the basic config into SdkConfigWdj and APPKEY, then calls initPlugin. sdkInit then
 * builds the API object from those same values. The two methods must therefore be called in that
 * order.
 */
package com.drateno.plugin.account.channel;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brarofen.mariosdk.plugin.api.api.WandouGamesApi;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;

public class SdkCoreWdj {

    private boolean isInit = false;

    public static long APPKEY = 0L;
    public static String SECURITY_KEY = "";

    private static WandouGamesApi wandouGamesApi;

    private SdkCoreWdj() {
    }

    private static SdkCoreWdj instance;

    public static SdkCoreWdj getInstance() {
        if (instance == null) {
            instance = new SdkCoreWdj();
        }
        return instance;
    }

    public WandouGamesApi getWandouGamesApi() {
        return wandouGamesApi;
    }

    public void atteInit(Context context) {

        SdkConfigWdj.WDJ_PUBLISH_KEY = Yodo1PropertiesUtils.getInstance().getBasicConfigValue(SdkConfigWdj.KEY_WDJ_PUBLISH_KEY);
        if (!TextUtils.isEmpty(SdkConfigWdj.WDJ_PUBLISH_KEY)) {
            // An empty config value leaves APPKEY at 0. A non-numeric value makes Long.parseLong
            // throw NumberFormatException before the secret is read.
            APPKEY = Long.parseLong(SdkConfigWdj.WDJ_PUBLISH_KEY);
        }
        SdkConfigWdj.SECURITY_KEY = Yodo1PropertiesUtils.getInstance().getBasicConfigValue(SdkConfigWdj.WDJ_SECURITY_KEY);

        Log.i("wdj", SdkConfigWdj.WDJ_PUBLISH_KEY);
        WandouGamesApi.initPlugin(context, APPKEY, SdkConfigWdj
                .SECURITY_KEY);

    }

    public void sdkInit(Application appContext) {
        // isInit turns every later call into a no-op, so a change to APPKEY after the first call
        // does not rebuild the API object.
        if (!isInit) {

            Log.i("wdj   APPKEY", "" + APPKEY);
            wandouGamesApi = new WandouGamesApi.Builder(appContext, APPKEY, SdkConfigWdj
                    .SECURITY_KEY).create();
            wandouGamesApi.setLogEnabled(true);
            isInit = true;

        }
    }

}
