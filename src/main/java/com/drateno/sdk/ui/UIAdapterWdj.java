/*
 * Routes exit through the Wandou games API. If the API takes the game-exit path, the inherited
 * exit runs; if the channel handles the exit itself, the callback gets code 1.
 */
package com.drateno.sdk.ui;

import android.app.Activity;

import com.brarofen.mariosdk.plugin.api.api.WandouGamesApi;
import com.drateno.plugin.account.channel.SdkCoreWdj;
import com.drateno.sdk.adapter.callback.ChannelSDKCallback;
import com.drateno.sdk.adapter.function.UIAdapterBase;

public class UIAdapterWdj extends UIAdapterBase {

    @Override
    public void exit(final Activity activity,
                     final ChannelSDKCallback callback) {
        SdkCoreWdj.getInstance().getWandouGamesApi().exit(activity, new WandouGamesApi.ExitCallback() {
            @Override
            public void onGameExit() {
                // UIAdapterWdj.super reaches the base exit from inside the anonymous callback,
                // with the same activity and callback.
                UIAdapterWdj.super.exit(activity, callback);
            }

            @Override
            public void onChannelExit() {
                if (callback != null) {
                    // Reports code 1, 0 and an empty message, only when a callback was given.
                    callback.onResult(1, 0,  "");
                }
            }
        }, true);
        
    }

}
