package com.tendcloud.tenddata.game;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.tendcloud.tenddata.TalkingDataGA;

import org.json.JSONObject;

/**
 * Shows a message to the player. An in-app message is its downloaded page, shown over the game's
 * Activity, and its showing is reported (MessageEvent INAPP_SHOW).
 */
final class PushSender {

    static final int IN_APP_TYPE = 1;

    private static final Handler main = new Handler(Looper.getMainLooper());

    static void send(int type, final JSONObject msg, boolean report) {
        final Activity activity = TalkingDataGA.getActivity();
        if (type != IN_APP_TYPE || activity == null) {
            return;
        }
        final String url = msg.optString("url");
        main.post(new Runnable() {
            @Override
            public void run() {
                WebView page = new WebView(activity);
                page.loadUrl(url);
                Dialog dialog = new Dialog(activity);
                dialog.setContentView(page);
                dialog.show();
            }
        });
        if (report) {
            Collector.send(new MessageEvent(msg.optString("sign"), url, MessageEvent.MessageAction.INAPP_SHOW));
        }
    }
}
