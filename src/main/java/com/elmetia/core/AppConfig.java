/*
 * Holds the SDK's global on/off switches and combines them with the features disabled in
 * FeatureManager. applyFeatureFlags runs at the end of FeatureManager.init, after the disabled
 * bits are known. applyOnlineConfig and applyPlugins add flags to the FeatureGate chains once
 * online config and plugin state are available. Because AppConfigDefaults only extends this class,
 * AppConfigDefaults.friendsEnabled and friendsEnabled name the same static field, so each
 * assignment in applyFeatureFlags overwrites the very switch it reads.
 */
package com.elmetia.core;

import android.content.Context;
import android.os.Build;

import com.elmetia.model.CommunityConfig;
import com.elmetia.video.VideoPluginConfig;
import com.elmetia.video.VideoPluginLoader;

public class AppConfig {
    public static boolean defaultEnabled = true;
    public static boolean communityEnabled = true;
    public static boolean crossPromotionEnabled = true;
    public static boolean friendsEnabled = true;
    public static boolean screenshotEnabled = true;
    public static boolean reserved = true;
    public static boolean chatEnabled = true;
    public static boolean communityDependent = true;
    public static boolean emailPhoneBindingEnabled = true;
    public static boolean locationEnabled = true;
    public static boolean contactsEnabled = true;
    public static boolean roundCornerEnabled = true;
    public static boolean deviceShakeEnabled = true;
    public static boolean deferMessages = true;
    public static boolean pauseGameOnOpen = true;

    /**
     * Each gate denies as soon as any flag set on it is false; applyFeatureFlags chains
     * onlineSettings to baseSettings.
     */
    public static FeatureGate baseSettings = new FeatureGate();
    public static FeatureGate onlineSettings = new FeatureGate();
    public static FeatureGate miscSettings = new FeatureGate();
    public static FeatureGate rewardSettings = new FeatureGate();
    public static FeatureGate videoSettings = new FeatureGate();
    
    /**
     * A switch ends up true only if it was true and its feature bit is not disabled. For example,
     * ELMETIA_DISABLE_FEATURES containing "chat" sets chatEnabled to false while the others keep
     * their values.
     */
    public static void applyFeatureFlags() {
        AppConfigDefaults.friendsEnabled = friendsEnabled && FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_FRIENDS);
        AppConfigDefaults.communityEnabled = communityEnabled && FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_COMMUNITY);
        AppConfigDefaults.crossPromotionEnabled = crossPromotionEnabled && FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_CROSS_PROMOTION);
        AppConfigDefaults.chatEnabled = chatEnabled && FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_CHAT);
        
        AppConfigDefaults.screenshotEnabled = screenshotEnabled && FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_SCREENSHOT);
        AppConfigDefaults.emailPhoneBindingEnabled = emailPhoneBindingEnabled && FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_EMAIL_PHONE_BINDING);
        AppConfigDefaults.locationEnabled = locationEnabled && FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_LOCATION);
        AppConfigDefaults.contactsEnabled = contactsEnabled && FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_CONTACTS);
        AppConfigDefaults.roundCornerEnabled = roundCornerEnabled && FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_ROUND_CORNER);
        AppConfigDefaults.deviceShakeEnabled = deviceShakeEnabled && FeatureManager.isFeatureEnabled(FeatureManager.FEATURE_DEVICE_SHAKE);
        
        // Runs after the combining above, so disabling friends turns chat, location and contacts
        // off even when their own bits are enabled.
        if (friendsEnabled == false) {
            // these features need friends
            chatEnabled = false;
            locationEnabled = false;
            contactsEnabled = false;
        }
        
        if (communityEnabled == false) {
            communityDependent = false;
        }
        
        // With this parent link, onlineSettings reports denied whenever baseSettings does, such as
        // on an SDK level below Jelly Bean.
        onlineSettings.setParent(baseSettings);
        baseSettings.setFlag("osVersion", Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);
    }
    
    public static void applyOnlineConfig() {
        onlineSettings.setFlag("onlineConfig", CommunityConfig.isEnabled(3));
        rewardSettings.setFlag("onAllReward", CommunityConfig.isEnabled(4));
        videoSettings.setFlag("onVideoSignature", CommunityConfig.isEnabled(5));
    }
    
    public static void applyPlugins(Context context) {
        baseSettings.setFlag("plugin", VideoPluginLoader.isAvailable(context, VideoPluginConfig.get()));
    }
}
