/*
 * Polls "friends/requests" and sets the friend-message notification bit while the returned array
 * is non-empty. It queries only when friends are enabled and the player is logged in.
 */
package com.elmetia.core;

import com.elmetia.account.AccountManager;
import com.elmetia.core.api.ApiRequest;

import org.json.JSONArray;

/**
 * Asks the server for the player's pending friend requests: the friend bit is on while any waits.
 */
class FriendQueryTask extends ServerQueryTask {

    private static FriendQueryTask instance;

    static synchronized FriendQueryTask getInstance() {
        if (instance == null) {
            instance = new FriendQueryTask();
        }
        return instance;
    }

    @Override
    protected ApiRequest request() {
        // The "requests" result key makes the answer a JSONArray, which onAnswer casts to.
        return new ApiRequest("friends/requests", "requests", null);
    }

    @Override
    protected void onAnswer(Object answer) {
        setFeatureEnabled(((JSONArray) answer).length() > 0);
    }

    @Override
    protected boolean canQuery() {
        return AppConfigDefaults.friendsEnabled && AccountManager.isLoggedIn();
    }

    @Override
    protected int getFeatureId() {
        return QueryManager.NOTIFICATION_FRIEND_MESSAGE;
    }
}
