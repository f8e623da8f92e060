package com.elmetia.core;

import com.elmetia.account.AccountManager;
import com.elmetia.core.api.ApiRequest;
import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestAdapter;

import org.json.JSONObject;

/**
 * Asks the server for the community's news of the player (replies to the player's topics): the
 * comment bit is on while any is unread.
 */
class CommunityQueryTask extends PollingTask {

    private static CommunityQueryTask instance;

    static synchronized CommunityQueryTask getInstance() {
        if (instance == null) {
            instance = new CommunityQueryTask();
        }
        return instance;
    }

    @Override
    protected long getIntervalMillis() {
        return KtConfig.refreshInterval;
    }

    @Override
    protected void query() {
        new ApiRequest("messages/community_state", null, null).send(new KTNetRequestAdapter() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean ok, Object success, Object failure) {
                if (ok) {
                    setFeatureEnabled(((JSONObject) success).optInt("unread") > 0);
                }
                scheduleNext();
            }
        });
    }

    @Override
    protected boolean canQuery() {
        return AppConfigDefaults.communityEnabled && AccountManager.isLoggedIn();
    }

    @Override
    protected int getFeatureId() {
        return 8;
    }

    @Override
    protected String getLogTag() {
        return "CommunityQueryTask";
    }
}
