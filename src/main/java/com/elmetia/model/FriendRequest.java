package com.elmetia.model;

import com.elmetia.core.Identifiable;

import org.json.JSONObject;

public class FriendRequest implements Identifiable, JsonModel {
    public String requestId;
    public String createAt;
    public int requestCount;
    public AccountToken user;
    public long time;

    @Override
    public String getIdentifier() {
        return requestId;
    }

    @Override
    public void fromJSON(JSONObject d, String jsonStr) {
        requestId = d.optString("request_id");
        createAt = d.optString("create_at");
        requestCount = d.optInt("request_count");
        time = d.optLong("time");
        
        // user is assigned only when a "user" object is present. The other fields fall back to
        // empty or zero.
        JSONObject userObject = d.optJSONObject("user");
        if (userObject != null){
            user = AccountToken.parse(userObject);
        }
    }
}
