package com.elmetia.model;

import org.json.JSONObject;

/**
 * An item of the community listed by id and title.
 */
public class ElmeTiaItem implements JsonModel {
    public long id;
    public String title;

    @Override
    public void fromJSON(JSONObject jsonObj, String jsonStr) {
        if (jsonObj != null) {
            id = jsonObj.optLong("id");
            title = jsonObj.optString("title");
        }
    }
}
