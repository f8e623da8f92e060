package com.elmetia.model;

import org.json.JSONObject;

/**
 * A picture or video of the community: its URL and kind ("image" or "video").
 */
public class Media implements JsonModel {
    public String url;
    public String type;

    @Override
    public void fromJSON(JSONObject jsonObj, String jsonStr) {
        if (jsonObj != null) {
            url = jsonObj.optString("url");
            type = jsonObj.optString("type", "image");
        }
    }
}
