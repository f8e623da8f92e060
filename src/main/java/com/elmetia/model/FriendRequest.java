/*
 * Friend request record filled from JSON, identified by its request_id.
 */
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
    public void fromJSON(JSONObject jsonObj, String jsonStr) {
        // jsonObj must be non-null. Absent keys give "" for strings and 0 for numbers.
        requestId = jsonObj.optString("request_id");
        createAt = jsonObj.optString("create_at");
        requestCount = jsonObj.optInt("request_count");
        time = jsonObj.optLong("time");
        
        JSONObject userObject = jsonObj.optJSONObject("user");
        // user stays null when "user" is absent or not an object.
        if (userObject != null){
            user = AccountToken.parse(userObject);
        }
    }
}
