package com.elmetia.core.api;

import com.lanvotec.net.KTNetRequestAdapter;

/**
 * The community server's calls for the SDK's own state.
 */
public class CommunityApi {

    /** The success object is the app's config as JSON. */
    public static void fetchConfig(KTNetRequestAdapter adapter) {
        new ApiRequest("config", "config", null).send(adapter);
    }

    /** Reports this device to the server and gets its state there. */
    public static void fetchState(KTNetRequestAdapter adapter) {
        new ApiRequest("state", "state", null).send(adapter);
    }

    /** Marks the player's message read on the server. */
    public static void markRead(String messageId, KTNetRequestAdapter adapter) {
        ApiRequest request = new ApiRequest("messages/read", null, null);
        request.addParam("message_id", messageId);
        request.send(adapter);
    }

    /** Reports that the player opened what the message links to. */
    public static void reportOpened(String messageId, KTNetRequestAdapter adapter) {
        ApiRequest request = new ApiRequest("messages/opened", null, null);
        request.addParam("message_id", messageId);
        request.send(adapter);
    }
}
