/*
 * Each event is filled and offered to InAppMessageManager even when it will not be sent; only
 * events passing shouldSend join the shared queue. Every send schedules a drain task through
 * TaskExecutor. The drain holds the queue's lock, so drains run one at a time and a later one may
 * find the queue already empty. upload finds a server, builds one JSON payload per event and posts
 * it with HttpRequest, whose error callback drops the cached server.
 */
package com.tendcloud.tenddata.game;

import android.content.Context;

import com.gametalkingdata.push.service.HttpCallback;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the game's events: each is checked against the in-app message rules, and sent with the
 * app's and the device's info to the collector that ServerInfoFetcher names (POST /g/d, form
 * field "data").
 */
public final class Collector {

    /**
     * Cached between uploads; fetched again when it is null or invalid.
     */
    private static ServerInfoFetcher.ServerInfo server;
    /** Events go out in the order they happened. */
    private static final Queue<GameEvent> queue = new ConcurrentLinkedQueue<GameEvent>();

    public static void send(GameEvent event) {
        // Parameters are filled on the caller's thread, so the session, account and mission read
        // are those at the moment of the call.
        event.fillParams();
        InAppMessageManager.postEvent(event);
        if (!event.shouldSend()) {
            return;
        }
        queue.add(event);
        final Context context = TalkingDataGA.getContext();
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (queue) {
                    GameEvent next;
                    while ((next = queue.poll()) != null) {
                        upload(context, next);
                    }
                }
            }
        });
    }

    private static void upload(Context context, GameEvent event) {
        try {
            if (server == null || !server.isValid()) {
                server = ServerInfoFetcher.fetch(context);
            }
            // With no valid server the event is logged and dropped, not put back in the queue.
            if (!server.isValid()) {
                LogUtil.log("Collector", "no collector for " + event.getEventId());
                return;
            }
            JSONObject params = new JSONObject();
            for (Map.Entry<String, Object> param : event.getParams().entrySet()) {
                // JSONObject.put with a null value would remove the key, so a null becomes
                // JSONObject.NULL and the key stays in the payload.
                params.put(param.getKey(), param.getValue() != null ? param.getValue() : JSONObject.NULL);
            }
            JSONObject data = new JSONObject();
            data.put("app", new JSONObject(new AppInfo().toJson()));
            data.put("device", new JSONObject(new DeviceInfo().toJson()));
            // Each request carries a single event in the events array.
            data.put("events", new JSONArray().put(new JSONObject().put("id", event.getEventId())
                    .put("time", event.time).put("params", params)));
            List<RequestParam> form = new ArrayList<RequestParam>();
            form.add(new RequestParam("data", data.toString()));
            new HttpRequest("http://" + server + "/g/d", form, new HttpCallback() {
                @Override
                public void requestSuccess(String body) {
                }

                @Override
                public void requestError(int code, Exception e) {
                    LogUtil.log("Collector", "event not sent", e);
                    // Runs before execute returns, so the next upload fetches the server anew.
                    server = null;
                }
            }).execute();
        } catch (Exception e) {
            LogUtil.log("Collector", "event not sent", e);
        }
    }
}
