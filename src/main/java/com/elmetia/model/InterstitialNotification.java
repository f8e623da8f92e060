/*
 * Reads an interstitial notification from the object under "intersitial", after passing both
 * arguments through JsonHelper.resolve. A null result, or a missing "intersitial" object, leaves
 * every field as it was. The identifier is intersitial_id. stopOnClick comes from the nested
 * "show_options" object.
 */
package com.elmetia.model;

import com.lanvotec.util.JsonHelper;
import com.elmetia.core.Identifiable;

import org.json.JSONObject;

/**
 * 代表一条插屏通知
 */
public class InterstitialNotification implements Identifiable, JsonModel {
    public String        intersitialId;
    public int           action;
    public long          startTime;
    public long          endTime;       // 毫秒时间戳
    public String        title;
    public String        content;
    public String        actionValue;
    public String        iconUrl;
    public String        buttonTitle;
    /**
     * Read from show_limit, and 0 when the key is absent.
     */
    public int           showLimit;     // 最大可显示次数
    public int           stopOnClick;   // 不在显示
    public long          showDelay;     // 毫秒
    /**
     * extraCount through key are never assigned by fromJSON and keep their initial values unless
     * set by other code.
     */
    public int           extraCount;
    public String        extraText;
    public long          extraLong;
    public int           extraInt;
    public boolean       extraFlag = false;
    public String        key;

    @Override
    public String getIdentifier() {
        return intersitialId;
    }

    @Override
    public void fromJSON(JSONObject jsonObj, String jsonStr) {

        jsonObj = JsonHelper.resolve(jsonStr, jsonObj);

        // Returning here keeps earlier values, so reusing an instance with bad input does not
        // clear it.
        if(jsonObj == null){
            return;
        }
        JSONObject notifi = jsonObj.optJSONObject("intersitial");

        if (notifi != null) {
            intersitialId = notifi.optString("intersitial_id");
            action = notifi.optInt("action");
            startTime = notifi.optLong("start_time") * 1000;
            title = notifi.optString("title");
            content = notifi.optString("content");
            actionValue = notifi.optString("action_value");
            iconUrl = notifi.optString("icon_url");
            buttonTitle = notifi.optString("button_title");
            // start_time, end_time and show_delay are multiplied by 1000, e.g. show_delay 3 becomes
            // 3000 ms.
            endTime = notifi.optLong("end_time") * 1000;
            showDelay = notifi.optLong("show_delay") * 1000;
            showLimit = notifi.optInt("show_limit");

            JSONObject showOptions = notifi.optJSONObject("show_options");
            // Without show_options, stopOnClick keeps its previous value, which is 0 on a new
            // object.
            if (showOptions != null) {
                stopOnClick = showOptions.optInt("stop_on_click");
            }
        }
    }
}
