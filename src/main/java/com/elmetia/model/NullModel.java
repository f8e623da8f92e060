/*
 * JsonModel whose fromJSON reads nothing and stores nothing.
 */
package com.elmetia.model;

import org.json.JSONObject;

public class NullModel implements JsonModel {
    @Override
    public void fromJSON(JSONObject jsonObj, String jsonStr) {
        // empty method
    }
}
