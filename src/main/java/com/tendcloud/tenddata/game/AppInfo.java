/*
 * Gathers application metadata for upload. Field initialisers read the partner and app IDs, and
 * the constructor fills package name, version, install time and display name through
 * PackageInfoUtil. The constructor also picks an SDK type label from the platform code. toJson
 * serialises a chosen subset of these fields. Every lookup goes through
 * TalkingDataGA.getContext(), so that context is read at construction time.
 */
package com.tendcloud.tenddata.game;

import com.tendcloud.tenddata.TalkingDataGA;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

// 应用信息.
public class AppInfo {
    static final private String SDK_VERSION_KEY = "sdkVersion";
    static final private String PARTNER_KEY = "partner";
    static final private String SEQUENCE_NUMBER_KEY = "sequenceNumber";//app id
    static final private String APP_PACKAGE_NAME_KEY = "appPackageName";
    static final private String APP_VERSION_NAME_KEY = "appVersionName";
    static final private String INSTALLATION_TIME_KEY = "installationTime";
    static final private String APP_DISPLAY_NAME_KEY = "appDisplayName";
    static final private String IS_CRACKED_KEY = "isCracked";
    static final private String PURCHASE_TIME_KEY = "purchaseTime";
    static final private String SDK_TYPE_KEY = "sdkType";
    public static String lastSequenceNumber = null;
    String appPackageName = "";
    String appVersionName = "";
    String appDisplayName = "";
    long firstLaunchTime = 0;
    long installationTime = 0;
    boolean isCracked = false;
    int purchaseCount = 0;
    String sdkVersion = "3.2.11 gp";
    /**
     * partnerId and sequenceNumber are read in field initialisers, which run before the
     * constructor body.
     */
    String partnerId = TalkingDataGA.getPartnerId(TalkingDataGA.getContext());
    String sdkType = "Android SDK";
    String sequenceNumber = TalkingDataGA.getAppId(TalkingDataGA.getContext());

    public AppInfo() {
        appPackageName = PackageInfoUtil.getInstance().getPackageName(TalkingDataGA.getContext());
        appVersionName = PackageInfoUtil.getInstance().getVersionName(TalkingDataGA.getContext());
        firstLaunchTime = LaunchRecord.getFirstLaunchTime(TalkingDataGA.getContext());
        installationTime = PackageInfoUtil.getInstance().getInstallationTime(TalkingDataGA.getContext());
        appDisplayName = PackageInfoUtil.getInstance().getAppDisplayName(TalkingDataGA.getContext());
        // Maps TalkingDataGA.sPlatformType to an sdkType label. Codes 1 to 4 select a wrapper
        // label, and any other value, including 0, falls back to "Android_Native_SDK", replacing
        // the "Android SDK" initial value.
        switch (TalkingDataGA.sPlatformType) {
            case 1:
                sdkType = "Android_cocos2d-x_SDK";
                break;
            case 2:
                sdkType = "Android_Unity_SDK";
                break;
            case 3:
                sdkType = "Android_AIR_SDK";
                break;
            case 4:
                sdkType = "Android_PhoneGap_SDK";
                break;
            default:
                sdkType = "Android_Native_SDK";
                break;
        }
    }
    
    public String toJson(){
        // Only these ten entries are serialised, and purchaseCount goes out under the key
        // "purchaseTime".
        Map<String,Object> map = new TreeMap<String,Object>();
        map.put(SEQUENCE_NUMBER_KEY, sequenceNumber);
        map.put(PARTNER_KEY, partnerId);
        map.put(APP_PACKAGE_NAME_KEY, appPackageName);
        map.put(APP_VERSION_NAME_KEY, appVersionName);
        map.put(APP_DISPLAY_NAME_KEY, appDisplayName);
        map.put(IS_CRACKED_KEY,isCracked);
        map.put(INSTALLATION_TIME_KEY, installationTime);
        map.put(PURCHASE_TIME_KEY, purchaseCount);
        map.put(SDK_VERSION_KEY, sdkVersion);
        map.put(SDK_TYPE_KEY, sdkType);
        JSONObject json = new JSONObject(map);
        return json.toString();
    }
}
