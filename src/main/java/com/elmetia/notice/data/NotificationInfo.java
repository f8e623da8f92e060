package com.elmetia.notice.data;

import com.elmetia.model.JsonModel;

import java.util.ArrayList;

/**
 * New messages for the player, as a poll found them.
 */
public class NotificationInfo {

    private final ArrayList<JsonModel> messages;

    public NotificationInfo(ArrayList<JsonModel> messages) {
        this.messages = messages;
    }

    public ArrayList<JsonModel> getMessages() {
        return messages;
    }
}
