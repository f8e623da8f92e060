package com.elmetia.model;

import org.json.JSONObject;

/**
 * The KT server to return a general response model:<br/>
 * { "status": 1 }
 */
public class StatusModel implements JsonModel {
    public int status;

    @Override
    public void fromJSON(JSONObject jsonObj, String jsonStr) {
        // A null object leaves status unchanged, and a missing key gives 0.
        if (jsonObj != null)
            status = jsonObj.optInt("status");
    }
}
