package com.tendcloud.tenddata.game;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the in-app message work on the push thread: rule fetches and event checks, in order.
 */
final class RuleHandler extends Handler {

    RuleHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case InAppMessageManager.MSG_FETCH:
                InAppMessageManager.fetchRules();
                break;
            case InAppMessageManager.MSG_EVENT:
                InAppMessageManager.handleEvent((GameEvent) msg.obj);
                break;
            default:
                break;
        }
    }
}
