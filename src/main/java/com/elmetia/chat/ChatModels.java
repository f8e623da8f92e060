/*
 * Holds chat JSON models; ChatParticipants reads receiver_id and sender_id, and leaves both null
 * when given a null object.
 */
package com.elmetia.chat;

import com.elmetia.model.JsonModel;

import org.json.JSONObject;

public class ChatModels {
	public static class ChatParticipants implements JsonModel {
		public String receiverId;
		public String senderId;
		
		@Override
		public void fromJSON(JSONObject jsonObj, String jsonStr) {
			if(jsonObj!=null){
				receiverId = jsonObj.optString("receiver_id");
				senderId = jsonObj.optString("sender_id");
			}
		}
    }
}
