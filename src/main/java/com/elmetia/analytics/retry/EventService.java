/*
 * Queues analytics events and posts them to the "events" API in batches, with only one request in
 * flight at a time. trackEvent copies the current app, channel, secondary key and time into each
 * event, appends it to the shared pending queue and calls upload. upload picks a batch under the
 * lock and sends it. The completion handler runs on the main looper: it drops a sent batch or
 * counts the failure, then may schedule the next upload.
 */
package com.elmetia.analytics.retry;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elmetia.core.api.ApiRequest;
import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestAdapter;
import com.lanvotec.net.KTNetRequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends tracked events to the server at once. Those that fail wait, at most maxRecordCount of
 * them, and are sent again after a delay that grows with each failure up to the policy's maximum,
 * retryCount times, at most minBatchSize a request.
 */
public class EventService {

    private final RetryPolicy policy = new RetryPolicy();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<JSONObject> pending = new LinkedList<JSONObject>();
    private boolean enabled = true;
    private String channel;
    private String appKey;
    private String secondaryAppKey;
    private boolean sending;
    private int failures;

    public synchronized void setEnabled(Context context, HashMap<String, Object> params, KTNetRequestListener callback) {
        // Only an explicit Boolean false turns tracking off. A missing key, null or any other
        // value turns it back on, and while it is off trackEvent drops events without queuing
        // them.
        enabled = !Boolean.FALSE.equals(params.get("enabled"));
    }

    public synchronized void setChannel(Context context, HashMap<String, Object> params, KTNetRequestListener callback) {
        channel = (String) params.get("channel");
    }

    public synchronized void setAppKey(Context context, HashMap<String, Object> params, KTNetRequestListener callback) {
        appKey = (String) params.get("appKey");
    }

    public synchronized void setSecondaryAppKey(Context context, HashMap<String, Object> params, KTNetRequestListener callback) {
        secondaryAppKey = (String) params.get("appKey");
    }

    /** params: "appKey" (the app the event is counted for), "eventId" and "params". */
    public void trackEvent(Context context, HashMap<String, Object> params, KTNetRequestListener callback) {
        synchronized (this) {
            if (!enabled) {
                return;
            }
            JSONObject event = new JSONObject();
            try {
                Object key = params.get("appKey");
                event.put("app", key != null ? key : appKey);
                event.put("id", params.get("eventId"));
                event.put("channel", channel);
                event.put("secondary_app", secondaryAppKey);
                event.put("time", System.currentTimeMillis());
                Object values = params.get("params");
                event.put("params", values instanceof Map ? new JSONObject((Map<?, ?>) values) : new JSONObject());
            } catch (Exception e) {
                return;
            }
            pending.add(event);
            // Caps the queue at maxRecordCount by dropping the oldest events first. With a cap of
            // 3 and four events queued, the first one tracked is lost.
            while (pending.size() > policy.maxRecordCount) {
                pending.removeFirst();
            }
        }
        // This call sits outside the lock because upload takes the lock itself. The callback only
        // hears back if this call starts a request; when a request is already in flight or the
        // queue is empty, it is never called.
        upload(callback);
    }

    private void upload(final KTNetRequestListener callback) {
        final List<JSONObject> batch = new ArrayList<JSONObject>();
        synchronized (this) {
            // The sending flag keeps to a single request. A trackEvent made meanwhile leaves its
            // event queued for a later upload.
            if (sending || pending.isEmpty()) {
                return;
            }
            for (JSONObject event : pending) {
                // Takes events in queue order that share the oldest event's app, up to
                // minBatchSize of them; events of other apps stay queued. With apps A, B, A, A and
                // a size of 2, the first and third events are sent.
                if (batch.size() < policy.minBatchSize && Objects.equals(event.opt("app"), pending.getFirst().opt("app"))) {
                    batch.add(event);
                }
            }
            sending = true;
        }
        ApiRequest request = new ApiRequest("events", null, null);
        request.addParam("app_key", batch.get(0).opt("app"));
        request.addParam("events", new JSONArray(batch).toString());
        request.send(new KTNetRequestAdapter() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean ok, Object success, Object failure) {
                // A value of -1 schedules nothing. A value of 0 sends the next batch right after a
                // success.
                long delay = -1;
                synchronized (EventService.this) {
                    sending = false;
                    if (ok) {
                        pending.removeAll(batch);
                        failures = 0;
                        delay = 0;
                    } else if (++failures <= policy.retryCount) {
                        // The wait grows with the failure count and is capped. With retryDelayMs
                        // 1000 and retryMaxDelayMs 2500, the waits are 1000, 2000, then 2500. Only
                        // a success resets the count, so once it passes retryCount no failure
                        // schedules anything until a send succeeds.
                        delay = Math.min(policy.retryDelayMs * failures, policy.retryMaxDelayMs);
                    }
                }
                if (callback != null) {
                    callback.onNetRequestComplete(request, ok, success, failure);
                }
                if (delay >= 0) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            upload(null);
                        }
                    }, delay);
                }
            }
        });
    }
}
