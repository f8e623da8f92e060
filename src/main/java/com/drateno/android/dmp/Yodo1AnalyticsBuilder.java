package com.drateno.android.dmp;

import com.drateno.sdk.kit.Yodo1PropertiesUtils;

/**
 * The analytics plug-ins' settings, from the basic config.
 */
public class Yodo1AnalyticsBuilder {

    private static Yodo1AnalyticsBuilder instance;

    /**
     * Synchronized, so when first calls race, only one instance is created.
     */
    public static synchronized Yodo1AnalyticsBuilder getInstance() {
        if (instance == null) {
            instance = new Yodo1AnalyticsBuilder();
        }
        return instance;
    }

    /**
     * Each getter reads the basic config again on every call, so nothing is cached here. Whatever
     * the config returns for a key, including a missing one, is passed on as it is.
     */
    public String getKey_talkingdata_appid() {
        return Yodo1PropertiesUtils.getInstance().getBasicConfigValue("talkingdata_appid");
    }

    public String getKey_talkingdata_channelid() {
        return Yodo1PropertiesUtils.getInstance().getBasicConfigValue("talkingdata_channelid");
    }
}
