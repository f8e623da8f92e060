package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.os.HandlerThread;

import com.tendcloud.tenddata.game.Collector;
import com.tendcloud.tenddata.game.InAppMessageManager;
import com.tendcloud.tenddata.game.InitEvent;
import com.tendcloud.tenddata.game.PushEventWithGroup;
import com.tendcloud.tenddata.game.SessionEndEvent;

import java.util.Map;
import java.util.UUID;

/**
 * The game analytics: started with the app's id and channel, it follows the game's sessions
 * (onResume to onPause) and sends the game's events.
 */
public class TalkingDataGA {

    public static Context context;
    public static String appId;
    private static String partnerId;
    /** 0 native; 1 cocos2d-x, 2 Unity, 3 AIR, 4 PhoneGap wrappers. */
    public static int sPlatformType = 0;
    /** The in-app messages' thread, running before InAppMessageManager first loads. */
    public static final HandlerThread pushThread = new HandlerThread("TDGA push");

    static {
        pushThread.start();
    }

    private static Activity activity;
    private static String sessionId;
    private static long sessionStart;

    public static void init(Context c, String appId, String channelId) {
        context = c.getApplicationContext();
        TalkingDataGA.appId = appId;
        partnerId = channelId;
        if (TDGAAccount.account == null) {
            TDGAAccount.account = new TDGAAccount(null);
        }
        Collector.send(new InitEvent());
        InAppMessageManager.requestRefresh();
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppId(Context c) {
        return appId;
    }

    /** The channel given to init. */
    public static String getPartnerId(Context c) {
        return partnerId;
    }

    /** The game's Activity in front, or null. */
    public static Activity getActivity() {
        return activity;
    }

    static String sessionId() {
        return sessionId;
    }

    static long sessionStart() {
        return sessionStart;
    }

    /** A session starts. */
    public static void onResume(Activity a) {
        activity = a;
        sessionId = UUID.randomUUID().toString();
        sessionStart = System.currentTimeMillis();
    }

    /** The session ends: its duration goes out. */
    public static void onPause(Activity a) {
        activity = null;
        if (sessionId != null) {
            Collector.send(new SessionEndEvent(sessionId, TDGAAccount.account, sessionStart,
                    System.currentTimeMillis() - sessionStart));
            sessionId = null;
        }
    }

    /** The game's own event; in-app message rules are checked against it. */
    public static void onEvent(String eventId, Map<String, Object> values) {
        Collector.send(new PushEventWithGroup(eventId, values));
    }
}
