package com.elmetia.tools;

import com.elmetia.chat.KTChatNotification;
import com.elmetia.core.api.ApiRequest;
import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestAdapter;
import com.lanvotec.notify.NotificationCenter;

/**
 * The chat session of the logged-in player: signIn signs the player into chat and posts
 * "kt.chat.user.login.success" or ".failed". It is tried once until reset, which a new login or
 * the chat host's release does.
 */
public class SessionHelper {

    /** 0 not tried, 1 signing in, 2 signed in, 3 failed. */
    private static int state;

    public static synchronized boolean isSignedIn() {
        return state == 2;
    }

    public static synchronized boolean hasFailed() {
        return state == 3;
    }

    public static synchronized void signIn() {
        if (state != 0) {
            return;
        }
        state = 1;
        new ApiRequest("chat/login", "chat", null).send(new KTNetRequestAdapter() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean ok, Object success, Object failure) {
                synchronized (SessionHelper.class) {
                    state = ok ? 2 : 3;
                }
                NotificationCenter.postNotification(ok ? KTChatNotification.USER_LOGIN_SUCCESS
                        : KTChatNotification.USER_LOGIN_FAILED);
            }
        });
    }

    public static synchronized void reset() {
        state = 0;
    }
}
