/*
 * Registers a push device token as a "G16" event. The channel and app ID are sent as plain
 * strings, and the token is nested in a JSON object under the key "dt". Getters expose the three
 * values.
 */
package com.tendcloud.tenddata.game;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PushTokenEvent extends GameEvent {
	String channel = null;
	String deviceToken = null;
	String appId = null;
	
	public PushTokenEvent(String appId, String deviceToken, String channel) {
        super("G16");
        this.appId = appId;
        this.deviceToken = deviceToken;
        this.channel = channel;
	}

    @Override
	protected void fillParams() {
		JSONObject jsonObj = new JSONObject();
        
        // If put fails, the error is logged and the object is still sent without the token.
        try {
        	jsonObj.put("dt", deviceToken);
        }
        catch(JSONException e) {
        	Log.e("TDGA EventPushToken", "deviceToken error");
        }
		put("channel", this.channel).
		put("appId", this.appId).
		put("deviceToken", jsonObj);
		
	}
	
	/**
	 * 获取DeviceToken.
	 * @return
	 */
	public String getDeviceToken() {
		return this.deviceToken;
	}
	
	/**
	 * 获取push的app_id.
	 * @return
	 */
	public String getAppId() {
		return this.appId;
	}
	
	/**
	 * 获取push channel.
	 * @return
	 */
	public String getChannel() {
		return this.channel;
	}
}
