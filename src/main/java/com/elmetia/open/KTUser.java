package com.elmetia.open;

/**
 * A player, as the server gives it: id, nickname, avatar URL and gender.
 */
public class KTUser {
    public String userId;
    public String nickname;
    public String avatar;
    public int gender;
}
