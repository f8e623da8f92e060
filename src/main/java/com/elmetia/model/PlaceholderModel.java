/*
 * JsonModel whose fromJSON ignores both arguments, so instances hold nothing.
 */
package com.elmetia.model;

import org.json.JSONObject;

/**
 * 占位符
 */
public class PlaceholderModel implements JsonModel {
    @Override
    public void fromJSON(JSONObject jsonObj, String jsonStr) {
        // do nothing
    }
}
