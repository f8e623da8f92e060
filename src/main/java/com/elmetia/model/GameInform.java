package com.elmetia.model;

import com.elmetia.core.Identifiable;

import org.json.JSONObject;

/**
 * A message the game sends its players. action is "gotopic" or "gocollection" with the id in
 * target, or anything else for a plain message.
 */
public class GameInform implements JsonModel, Identifiable {
    public String id;
    public String action;
    public String target;
    public String title;
    public String content;
    public String iconUrl;
    public boolean read;

    @Override
    public void fromJSON(JSONObject jsonObj, String jsonStr) {
        if (jsonObj != null) {
            id = jsonObj.optString("id");
            action = jsonObj.optString("action");
            target = jsonObj.optString("target");
            title = jsonObj.optString("title");
            content = jsonObj.optString("content");
            iconUrl = jsonObj.optString("icon_url");
            read = jsonObj.optBoolean("read");
        }
    }

    @Override
    public String getIdentifier() {
        return id;
    }
}
