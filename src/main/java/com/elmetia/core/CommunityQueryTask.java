package com.elmetia.core;

import com.elmetia.account.AccountManager;
import com.elmetia.core.api.ApiRequest;

import org.json.JSONObject;

/**
 * Asks the server for the community's news of the player (replies to the player's topics): the
 * comment bit is on while any is unread.
 */
class CommunityQueryTask extends ServerQueryTask {

    private static CommunityQueryTask instance;

    static synchronized CommunityQueryTask getInstance() {
        if (instance == null) {
            instance = new CommunityQueryTask();
        }
        return instance;
    }

    @Override
    protected ApiRequest request() {
        return new ApiRequest("messages/community_state", null, null);
    }

    @Override
    protected void onAnswer(Object answer) {
        setFeatureEnabled(((JSONObject) answer).optInt("unread") > 0);
    }

    @Override
    protected boolean canQuery() {
        return AppConfigDefaults.communityEnabled && AccountManager.isLoggedIn();
    }

    @Override
    protected int getFeatureId() {
        return QueryManager.NOTIFICATION_COMMENT;
    }
}
