/*
 * Builds the tip list from the "tips" array of plain strings, wrapping each non-empty one as a
 * type-2 TipItem.
 */
package com.elmetia.model;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TipList implements JsonModel {
    
    public ArrayList<TipItem> tips;
    
    @Override
    public void fromJSON(JSONObject jsonObj, String jsonStr) {
        try {
            // A missing or non-array "tips" throws here before tips is replaced, so the old list
            // (null at first) survives and the error is only printed.
            JSONArray tipsAry = jsonObj.getJSONArray("tips");
            tips = new ArrayList<TipItem>();
            for (int i = 0, len = tipsAry.length(); i < len; i++) {
                // Elements are cast directly to String. An element such as 7 raises
                // ClassCastException, which this catch does not handle.
                String tip = (String) tipsAry.get(i);
                if(!TextUtils.isEmpty(tip)){
                    TipItem item = new TipItem();
                    item.type = 2;
                    item.text = tip;
                    tips.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
    }
}
