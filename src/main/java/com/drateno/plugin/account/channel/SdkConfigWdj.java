package com.drateno.plugin.account.channel;

public class SdkConfigWdj {

    public static final String CHANNEL_CODE = "WANDOUJIA";// 渠道名字

    public static String KEY_WDJ_PUBLISH_KEY = "wdj_appId"; // 豌豆荚 publish
    // key key

    public static String WDJ_PUBLISH_KEY = ""; // 豌豆荚 publish key
    /**
     * Filled by SdkCoreWdj.atteInit from the config entry named by WDJ_SECURITY_KEY; it stays
     * empty until then.
     */
    public static String SECURITY_KEY = "";

    public static String WDJ_SECURITY_KEY = "wdj_secretKey";// 加密 key

    public static String NETWORKING = ""; // 网络模式
    public static String MODLE_NETWORKING = "mode_of_networking";// 网络模式

}
