package com.drateno.advert.plugin.api;

import android.app.Application;

import com.drateno.advert.helper.Yodo1Advert;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;

/**
 * The ad core's start: sets up the ads with the app id of the basic config ("adview_appId").
 */
public class AdvertCoreApi {

    private static AdvertCoreApi instance;

    public static synchronized AdvertCoreApi getInstance() {
        if (instance == null) {
            instance = new AdvertCoreApi();
        }
        return instance;
    }

    public void init(Application application) {
        Yodo1Advert.init(application, Yodo1PropertiesUtils.getInstance().getBasicConfigValue("adview_appId"));
    }
}
