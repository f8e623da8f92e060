/*
 * Builds an account from a server JSON object and turns it into the public KTUser, carrying over
 * id, nickname, avatar and gender but not the access token or username.
 */
package com.elmetia.model;

import com.elmetia.open.KTUser;

import org.json.JSONObject;

/**
 * A player's account as the server gives it, with the access token of a login.
 */
public class AccountToken {

    public String userId;
    public String accessToken;
    public String username;
    public String nickname;
    public String avatar;
    public int gender;

    public static AccountToken parse(JSONObject json) {
        AccountToken token = new AccountToken();
        // Missing string fields stay null rather than empty; a missing gender reads as 0.
        token.userId = json.optString("user_id", null);
        token.accessToken = json.optString("access_token", null);
        token.username = json.optString("username", null);
        token.nickname = json.optString("nickname", null);
        token.avatar = json.optString("avatar", null);
        token.gender = json.optInt("gender");
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public KTUser toUser() {
        KTUser user = new KTUser();
        user.userId = userId;
        user.nickname = nickname;
        user.avatar = avatar;
        user.gender = gender;
        return user;
    }
}
