package com.elmetia.core;

import com.elmetia.account.AccountManager;
import com.elmetia.core.api.ApiRequest;
import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestAdapter;

import org.json.JSONArray;

/**
 * Asks the server for the player's pending friend requests: the friend bit is on while any waits.
 */
class FriendQueryTask extends PollingTask {

    private static FriendQueryTask instance;

    static synchronized FriendQueryTask getInstance() {
        if (instance == null) {
            instance = new FriendQueryTask();
        }
        return instance;
    }

    @Override
    protected long getIntervalMillis() {
        return KtConfig.refreshInterval;
    }

    @Override
    protected void query() {
        new ApiRequest("friends/requests", "requests", null).send(new KTNetRequestAdapter() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean ok, Object success, Object failure) {
                if (ok) {
                    setFeatureEnabled(((JSONArray) success).length() > 0);
                }
                scheduleNext();
            }
        });
    }

    @Override
    protected boolean canQuery() {
        return AppConfigDefaults.friendsEnabled && AccountManager.isLoggedIn();
    }

    @Override
    protected int getFeatureId() {
        return 4;
    }

    @Override
    protected String getLogTag() {
        return "FriendQueryTask";
    }
}
