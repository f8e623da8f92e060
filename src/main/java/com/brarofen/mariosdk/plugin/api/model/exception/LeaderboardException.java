package com.brarofen.mariosdk.plugin.api.model.exception;

/**
 * A leaderboard could not be read.
 */
public class LeaderboardException extends Exception {

    public LeaderboardException(String message) {
        super(message);
    }
}
