/*
 * Parses one page of a paged JSON response. Counts, cursors and the end flag come from the top
 * level. The array under the caller-chosen key is turned into items, each a new itemClass instance
 * filled by its own fromJSON. Construct with key and class, call fromJSON, then read items,
 * getItems or getCount. Every parse also writes the object to the static lastJson, which all
 * instances share.
 */
package com.elmetia.model;

import com.lanvotec.util.KTLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * KT项目的分页辅助类，用于简化对分页数据的处理
 */
public class Paginator implements JsonModel {

    /**
     * 取最后一次取到的json数据
     */
    private static JSONObject lastJson;
    public int                total;
    public int                nextCursor;
    public int                previousCursor;
    public String             nextCursorStr;
    public String             previousCursorStr;
    public String             gameId;

    public long               time;
    
    /**
     * -10 means no "ended" value was seen, both before parsing and when the key is absent, since
     * optInt uses the same default.
     */
    public int                ended   = -10;
    
    /**
     * 取分页数据时返回的jsonarray的键名，例如topics
     */
    public String             key;

    /**
     * 分页数据解析后的列表
     */
    public ArrayList<JsonModel>     items;

    /**
     * 每一项的数据类型
     */
    public Class              itemClass;

    /**
     * clazz must implement JsonModel and have an accessible no-argument constructor. Otherwise no
     * items are built: a non-JsonModel class skips every element, and a failed instantiation is
     * logged and that element dropped.
     */
    public Paginator(String key, Class clazz) {
        this.key = key;
        this.itemClass = clazz;
    }

    @Override
    public void fromJSON(JSONObject jsonObj, String jsonStr) {
        if (jsonObj != null) {
            lastJson = jsonObj;
            total = jsonObj.optInt("total");
            time = jsonObj.optLong("time");
            previousCursor = jsonObj.optInt("previous_cursor");
            nextCursor = jsonObj.optInt("next_cursor");
            previousCursorStr = jsonObj.optString("previous_cursor_str");
            nextCursorStr = jsonObj.optString("next_cursor_str");
            gameId = jsonObj.optString("game_id");
            
            ended = jsonObj.optInt("ended", -10);

            JSONArray array = jsonObj.optJSONArray(key);
            int count = array == null ? 0 : array.length();
            // items is replaced on every parse, so a missing array gives an empty list and the
            // previous page is discarded.
            items = new ArrayList<JsonModel>();

            for (int i = 0; i < count; i++) {
                if (itemClass != null && JsonModel.class.isAssignableFrom(itemClass)) {
                    try {
                        JsonModel jsonModel = (JsonModel) itemClass.newInstance();
                        // Each item receives its own element but the whole response string. A
                        // non-object element passes null as the object.
                        jsonModel.fromJSON(array.optJSONObject(i), jsonStr);
                        items.add(jsonModel);
                    } catch (InstantiationException e) {
                        KTLog.d("KTPaginator", "", e);
                    } catch (IllegalAccessException e) {
                        KTLog.d("KTPaginator", "", e);
                    }
                }
            }
        }
    }

    public long getTime() {
        return time;
    }

    /**
     * 获取解析后的list
     * 
     * @return list 子项类型依赖于itemClass
     */
    public ArrayList<JsonModel> getItems() {
        return items;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Returns 0 before the first parse, while items is still null.
     */
    public int getCount() {
        return items == null ? 0 : items.size();
    }

}
