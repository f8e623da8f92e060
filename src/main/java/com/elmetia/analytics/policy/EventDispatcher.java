/*
 * Singleton queue of the SDK's session and other events, each with id, time and params.
 * dispatchEvent queues an event and trims the oldest past maxRecordCount. It then either uploads
 * at once or schedules one upload on the main-thread Handler after maxIntervalMs. upload cancels
 * that timer, takes the whole queue and posts it to "events", putting the batch back at the front
 * if the request fails. endSession queues the session's length and uploads straight away.
 */
package com.elmetia.analytics.policy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.elmetia.core.api.ApiRequest;
import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Collects the SDK's own events and sessions and uploads them in batches: at once when
 * maxQueueSize wait, when minBatchSize wait and minIntervalMs passed since the last upload, at
 * the latest maxIntervalMs after an event, and at each session's end. At most maxRecordCount are
 * kept; the oldest go first.
 */
public class EventDispatcher {

    private static EventDispatcher instance;

    private final UploadPolicy policy = new UploadPolicy();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<JSONObject> queue = new LinkedList<JSONObject>();
    private long lastUpload;
    /**
     * Set by startSession; an endSession without a start reports the time since boot as the
     * duration.
     */
    private long sessionStart;
    /**
     * True while uploadTask is posted, so only one timer is pending at a time; upload clears it.
     */
    private boolean scheduled;
    private final Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            upload();
        }
    };

    public static synchronized EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public void startSession(Context context) {
        sessionStart = SystemClock.elapsedRealtime();
        dispatchEvent(context, "session_start", null);
    }

    public void endSession(Context context) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("duration", SystemClock.elapsedRealtime() - sessionStart);
        dispatchEvent(context, "session_end", params);
        upload();
    }

    public void dispatchEvent(Context context, String eventId, Map<String, Object> parameters) {
        boolean now;
        synchronized (this) {
            JSONObject event = new JSONObject();
            try {
                event.put("id", eventId);
                event.put("time", System.currentTimeMillis());
                event.put("params", parameters != null ? new JSONObject(parameters) : new JSONObject());
            } catch (Exception e) {
                return;
            }
            queue.add(event);
            while (queue.size() > policy.maxRecordCount) {
                queue.removeFirst();
            }
            // For example, with minBatchSize 5 the 5th event uploads at once only if minIntervalMs
            // has passed since lastUpload; otherwise the pending timer covers it.
            now = queue.size() >= policy.maxQueueSize || (queue.size() >= policy.minBatchSize
                    && SystemClock.elapsedRealtime() - lastUpload >= policy.minIntervalMs);
        }
        if (now) {
            upload();
        } else if (!scheduled) {
            scheduled = true;
            handler.postDelayed(uploadTask, policy.maxIntervalMs);
        }
    }

    private void upload() {
        // Cancelling here means an immediate upload also ends the pending timer, which would
        // otherwise fire later for events this upload already takes.
        handler.removeCallbacks(uploadTask);
        scheduled = false;
        final List<JSONObject> batch;
        synchronized (this) {
            if (queue.isEmpty()) {
                return;
            }
            batch = new ArrayList<JSONObject>(queue);
            queue.clear();
            // Marks when the batch leaves, not when it succeeds, so a failed upload still delays
            // the next interval-based one.
            lastUpload = SystemClock.elapsedRealtime();
        }
        ApiRequest request = new ApiRequest("events", null, null);
        request.addParam("events", new JSONArray(batch).toString());
        request.send(new KTNetRequestAdapter() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean ok, Object success, Object failure) {
                if (!ok) {
                    synchronized (EventDispatcher.this) {
                        // Failed events go back at the front, and the same trim then drops the
                        // oldest, which may be these returned events.
                        queue.addAll(0, batch);
                        while (queue.size() > policy.maxRecordCount) {
                            queue.removeFirst();
                        }
                    }
                }
            }
        });
    }
}
