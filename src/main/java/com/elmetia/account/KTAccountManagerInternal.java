/*
 * Looks up any user's profile by id on the server, whoever is logged in, and hands it to the
 * listener as a KTUser. Only an ok answer with a JSONObject body counts as found; otherwise the
 * user is null and the failure object is passed on as the KTError.
 */
package com.elmetia.account;

import com.elmetia.core.api.ApiRequest;
import com.elmetia.model.AccountToken;
import com.elmetia.open.KTAccountManager;
import com.elmetia.open.KTError;
import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestAdapter;

import org.json.JSONObject;

/**
 * Account calls behind KTAccountManager that need no login state.
 */
public class KTAccountManagerInternal {

    public static void userProfile(final String userId, final KTAccountManager.OnGetUserInfoListener listener) {
        ApiRequest request = new ApiRequest("account/user", "user", null);
        request.addParam("user_id", userId);
        request.send(new KTNetRequestAdapter() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean ok, Object success, Object failure) {
                if (listener != null) {
                    boolean found = ok && success instanceof JSONObject;
                    listener.onGetUserInfoResult(found, userId,
                            found ? AccountToken.parse((JSONObject) success).toUser() : null,
                            found ? null : (KTError) failure);
                }
            }
        });
    }
}
