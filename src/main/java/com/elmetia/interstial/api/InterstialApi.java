package com.elmetia.interstial.api;

import com.elmetia.core.api.ApiRequest;
import com.elmetia.model.InterstitialNotification;
import com.lanvotec.net.KTNetRequestAdapter;

/**
 * The app's interstitials on the server, by key.
 */
public class InterstialApi {

    /** The success object is an InterstitialNotification. */
    public static void fetch(String key, KTNetRequestAdapter adapter) {
        ApiRequest request = new ApiRequest("interstitials/get", null, InterstitialNotification.class);
        request.addParam("key", key);
        request.send(adapter);
    }
}
