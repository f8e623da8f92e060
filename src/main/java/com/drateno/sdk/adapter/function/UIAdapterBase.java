package com.drateno.sdk.adapter.function;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.drateno.sdk.adapter.callback.ChannelSDKCallback;
import com.elmetia.sdk.R;

/**
 * A channel's UI plug-in. Its default exit asks the player, reports the answer (1 leave, 2 stay)
 * and finishes the Activity when the player leaves.
 */
public abstract class UIAdapterBase {

    public void exit(final Activity activity, final ChannelSDKCallback callback) {
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean leave = which == DialogInterface.BUTTON_POSITIVE;
                if (callback != null) {
                    callback.onResult(leave ? 1 : 2, 0, "");
                }
                if (leave) {
                    activity.finish();
                }
            }
        };
        new AlertDialog.Builder(activity).setMessage(R.string.kt_exit_game).setPositiveButton(android.R.string.ok, answer)
                .setNegativeButton(android.R.string.cancel, answer).show();
    }
}
