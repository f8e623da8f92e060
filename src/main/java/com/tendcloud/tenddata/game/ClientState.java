package com.tendcloud.tenddata.game;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the SDK knows of its own state, by name (such as "Client-Inited").
 */
final class ClientState {

    private static final Map<String, String> state = new ConcurrentHashMap<String, String>();

    static void put(String key, String value) {
        state.put(key, value);
    }

    static String get(String key) {
        return state.get(key);
    }
}
