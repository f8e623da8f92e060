package com.brarofen.mariosdk.plugin.api.model.model;

/**
 * A logged-in player as the platform reports it, before the game's server verifies the token.
 */
public class UnverifiedPlayer {

    private final String id;
    private final String token;

    public UnverifiedPlayer(String id, String token) {
        this.id = id;
        this.token = token;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }
}
