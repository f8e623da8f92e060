/*
 * Polls "messages/new", sets the game notification bit from the unread count and parses each
 * returned message into a GameInform. When at least one message arrived, they are queued together
 * as one "kt.newnoti.received" notification with a NotificationInfo payload.
 */
package com.elmetia.core;

import com.elmetia.core.api.ApiRequest;
import com.elmetia.model.GameInform;
import com.elmetia.model.JsonModel;
import com.elmetia.notice.data.NotificationInfo;
import com.lanvotec.notify.Notification;
import com.lanvotec.notify.NotificationCenter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the server for the game's new informs for the player: new ones go out as
 * "kt.newnoti.received", and the game bit is on while any is unread.
 */
class GameQueryTask extends ServerQueryTask {

    private static GameQueryTask instance;

    static synchronized GameQueryTask getInstance() {
        if (instance == null) {
            instance = new GameQueryTask();
        }
        return instance;
    }

    @Override
    protected ApiRequest request() {
        return new ApiRequest("messages/new", null, null);
    }

    @Override
    protected void onAnswer(Object answer) {
        JSONObject json = (JSONObject) answer;
        // The bit follows the count alone: with an unread count of 0 it is cleared even if
        // messages came back.
        setFeatureEnabled(json.optInt("unread") > 0);
        JSONArray rows = json.optJSONArray("messages");
        ArrayList<JsonModel> informs = new ArrayList<JsonModel>();
        for (int i = 0; rows != null && i < rows.length(); i++) {
            GameInform inform = new GameInform();
            inform.fromJSON(rows.optJSONObject(i), null);
            informs.add(inform);
        }
        // An empty or missing list queues nothing.
        if (!informs.isEmpty()) {
            Notification notification = new Notification("kt.newnoti.received");
            notification.payload = new NotificationInfo(informs);
            NotificationCenter.queueNotification(notification);
        }
    }

    @Override
    protected boolean canQuery() {
        // No login or feature switch is checked, so this task queries on every turn.
        return true;
    }

    @Override
    protected int getFeatureId() {
        return QueryManager.NOTIFICATION_TYPE_GAME;
    }
}
