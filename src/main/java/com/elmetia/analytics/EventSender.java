/*
 * Static queue of game events. start must run first to set the event settings, the fallback user
 * id and the device id; until then send refuses everything. Each send builds a JSON event with id,
 * user, device, time and params and queues it. Once the queue reaches the batch size, send calls
 * flush, which takes the whole queue and posts it as one JSON array to "events". A failed upload
 * puts its events back at the head of the queue, and the named helpers turn key-value pairs into
 * params tagged with the account manager's user id.
 */
package com.elmetia.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.elmetia.account.AccountManager;
import com.elmetia.core.AppContext;
import com.elmetia.core.api.ApiRequest;
import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The game's own events (charges, stages, levels, profile values): queued once started with the
 * config's event settings, and uploaded to the server when the batch is full or on flush.
 */
public class EventSender {

    /**
     * Guarded by the class lock wherever it is read or changed.
     */
    private static final List<JSONObject> queue = new ArrayList<JSONObject>();
    private static JSONObject settings;
    /**
     * Used whenever send gets a null userId.
     */
    private static String defaultUserId;
    private static String deviceId;
    private static boolean started;

    /**
     * settings: "enabled" (default true) and "batch", the queue size that starts an upload
     * (default 20).
     */
    public static synchronized void start(Context context, JSONObject eventSettings, String userId, String deviceId) {
        settings = eventSettings != null ? eventSettings : new JSONObject();
        defaultUserId = userId;
        EventSender.deviceId = deviceId;
        started = true;
    }

    /** False, and nothing queued, before start, without an app key, or with events switched off. */
    public static boolean send(Context context, String eventId, String userId, Map<String, Object> params) {
        JSONObject event = new JSONObject();
        synchronized (EventSender.class) {
            // The app key is read on every send, so events are refused until it is set, even after
            // start.
            if (!started || TextUtils.isEmpty(AppContext.getAppKey()) || TextUtils.isEmpty(eventId)
                    || !settings.optBoolean("enabled", true)) {
                return false;
            }
            try {
                event.put("id", eventId);
                event.put("user", userId != null ? userId : defaultUserId);
                event.put("device", deviceId);
                event.put("time", System.currentTimeMillis());
                event.put("params", params != null ? new JSONObject(params) : new JSONObject());
            } catch (Exception e) {
                return false;
            }
            queue.add(event);
            // With the default batch of 20, the 20th queued event triggers a flush; a batch of 1
            // or less flushes on every event.
            if (queue.size() < settings.optInt("batch", 20)) {
                return true;
            }
        }
        // flush runs after the lock is released and takes the lock again itself.
        flush(context);
        return true;
    }

    /** Uploads every queued event; those of a failed upload are queued again. */
    public static void flush(Context context) {
        final List<JSONObject> batch;
        synchronized (EventSender.class) {
            if (queue.isEmpty()) {
                return;
            }
            // Copy then clear, so sends made while the upload is in flight queue fresh events.
            batch = new ArrayList<JSONObject>(queue);
            queue.clear();
        }
        ApiRequest request = new ApiRequest("events", null, null);
        request.addParam("events", new JSONArray(batch).toString());
        request.send(new KTNetRequestAdapter() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean ok, Object success, Object failure) {
                if (!ok) {
                    synchronized (EventSender.class) {
                        // Index 0 puts the failed events back ahead of those queued in the
                        // meantime, keeping their order.
                        queue.addAll(0, batch);
                    }
                }
            }
        });
    }

    private static boolean sendGameEvent(Context context, String eventId, Object... keyValues) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Pairs are read in order and an odd trailing key is dropped; for example ("stage", 3,
        // "passed") gives {stage: 3}.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        // The account manager's id may be null, and then send falls back to the id given to start.
        return send(context, eventId, AccountManager.getUserId(), params);
    }

    public static boolean onChargeRequest(Context context, String orderId, String currencyType, double amount,
            String productId, long productAmount, String channel) {
        return sendGameEvent(context, "charge_request", "order_id", orderId, "currency_type", currencyType,
                "amount", amount, "product_id", productId, "product_amount", productAmount, "channel", channel);
    }

    public static boolean onChargeSuccess(Context context, String orderId) {
        return sendGameEvent(context, "charge_success", "order_id", orderId);
    }

    public static boolean onStageStart(Context context, int stage) {
        return sendGameEvent(context, "stage_start", "stage", stage);
    }

    /** passed is 1 for a pass and 0 for a failure. */
    public static boolean onStageEnd(Context context, int stage, int passed, long duration) {
        return sendGameEvent(context, "stage_end", "stage", stage, "passed", passed, "duration", duration);
    }

    public static boolean onLevelUp(Context context, int level, long duration) {
        return sendGameEvent(context, "level_up", "level", level, "duration", duration);
    }

    public static boolean setUserProfile(Context context, String name, int age, int gender) {
        return sendGameEvent(context, "user_profile", "name", name, "age", age, "gender", gender);
    }

    public static boolean setValue(Context context, String key, String value) {
        return sendGameEvent(context, "user_value", "key", key, "value", value);
    }

    public static boolean setNumericalValue(Context context, String key, long value) {
        return sendGameEvent(context, "user_number", "key", key, "value", value);
    }
}
