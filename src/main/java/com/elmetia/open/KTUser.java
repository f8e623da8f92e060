package com.elmetia.open;

/**
 * A player, as the server gives it: id, nickname, avatar URL and gender; in a leaderboard's rows
 * also the rank and score.
 */
public class KTUser {
    public String userId;
    public String nickname;
    public String avatar;
    public int gender;
    public int rank;
    public long score;
}
