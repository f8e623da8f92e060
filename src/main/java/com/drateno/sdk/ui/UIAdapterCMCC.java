/*
 * Forwards exit to CmccIniter.exit with the caller's activity and callback. The exit is logged
 * first at error level.
 */
package com.drateno.sdk.ui;

import android.app.Activity;

import com.drateno.sdk.adapter.callback.ChannelSDKCallback;
import com.drateno.sdk.adapter.function.UIAdapterBase;
import com.drateno.sdk.basic.CmccIniter;
import com.drateno.sdk.kit.YLog;

public class UIAdapterCMCC extends UIAdapterBase {

    @Override
    public void exit(Activity activity,
                     final ChannelSDKCallback callback) {
        YLog.e("cmcc   exit");
        // The callback is passed through; nothing in this class calls it.
        CmccIniter.exit(activity,callback);

    }

}
