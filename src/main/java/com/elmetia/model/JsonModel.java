package com.elmetia.model;

import org.json.JSONObject;

/**
 * Json body in the project corresponding to the model's interface, the model corresponding to the body of the json need to implement the interface and implementation of this defined method to facilitate the parsing of request return data.
 */
public interface JsonModel {

    /**
     * Serializing a json string to a specific model.
     * 
     * @param jsonObj JSONObject
     * @param jsonStr the original json string
     */
    public void fromJSON(JSONObject jsonObj, String jsonStr);
}
