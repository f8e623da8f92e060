/*
 * Collects device identity, hardware, locale and network details for upload. The constructor reads
 * the stable values once through DeviceIdUtil and DeviceUtil. toJson adds those values, then calls
 * putNetworkFields, which queries operator, carrier, network type, proxy, accounts, locations and
 * networks afresh on every call. Those entries therefore reflect the moment of serialisation, not
 * of construction. Every lookup uses TalkingDataGA.getContext().
 */
package com.tendcloud.tenddata.game;

import android.content.Context;
import android.os.Build;

import com.tendcloud.tenddata.TalkingDataGA;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

// 设备信息.
public class DeviceInfo {
    public String       deviceId  = "";
    public String       mobileModel      = "";
    public int    osSdkVersion;
    public String       pixel = "";
    public String       country = "";
    public String       language = "";
    /**
     * The initial 8 is replaced by DeviceUtil.getTimezone() in the constructor.
     */
    public int    timezone = 8;
    public String       osVersion = "";
    public String       manufacture = "";
    public String       tdudid = "";
    String imeis = "";
    String serialNo = "";
    
    static final private String DEVICE_ID_KEY = "deviceId";
    static final private String MOBILE_MODEL_KEY = "mobileModel";
    static final private String OS_SDK_VERSION_KEY = "osSdkVersion";
    static final private String PIXEL_KEY = "pixel";
    static final private String COUNTRY_KEY = "country";
    static final private String LANGUAGE_KEY = "language";
    static final private String TIMEZONE_KEY = "timezone";
    static final private String OS_VERSION_KEY = "osVersion";
    static final private String MANUFACTURE_KEY = "manufacture";
    static final private String NETWORK_OPERATOR_KEY = "networkOperator";
    static final private String SIM_OPERATOR_KEY = "simOperator";
    static final private String CARRIER_KEY = "carrier";
    static final private String NETWORK_TYPE_KEY = "networkType";
    static final private String APN_PROXY_KEY = "apnProxy";
    static final private String ACCOUNTS_KEY = "accounts";
    static final private String IMEIS_KEY = "imeis";
    static final private String SERIAL_NO_KEY = "serialNO";
    static final private String NETWORKS_KEY = "networks";
    static final private String LOCS_KEY = "locs";
    static final private String TDUDID_KEY = "tdudid";
    public DeviceInfo(){
        Context context = TalkingDataGA.getContext();
        deviceId = DeviceIdUtil.getDeviceId(context);
        mobileModel = DeviceUtil.getMobileModel();
        osSdkVersion = DeviceUtil.getOsSdkVersion();
        pixel = DeviceUtil.getPixel(context);
        country = DeviceUtil.getCountry();
        language = DeviceUtil.getLanguage();
        timezone = DeviceUtil.getTimezone();
        osVersion = DeviceUtil.getOsVersion();
        // manufacture is read straight from Build.MANUFACTURER rather than through a utility.
        manufacture = Build.MANUFACTURER;
        // Unlike the imeis and tdudid lookups below, this call has no try block, so an exception
        // from it propagates out of the constructor.
        serialNo = DeviceIdUtil.getSerialNo();
        // The IMEI and tdudid lookups are wrapped, so a failure leaves the empty-string default
        // instead of aborting construction. Any exception is swallowed, including one thrown when
        // getImeis returns null and toString() is called on it.
        try {
            imeis = NetworkUtil.getImeis(context).toString();
        } catch (Exception e) {
        }
        try {
            tdudid = DeviceIdUtil.getTdudid(context);
        } catch (Exception e) {
        }
    }
    
    /**
     * Adds eight entries to the caller's map, each fetched live through NetworkUtil or
     * AccountLocationUtil.
     */
    private void putNetworkFields(Map<String, Object> map) {
        Context context = TalkingDataGA.getContext();
        map.put(NETWORK_OPERATOR_KEY, NetworkUtil.getNetworkOperator(context));
        map.put(SIM_OPERATOR_KEY, NetworkUtil.getSimOperator(context));
        map.put(CARRIER_KEY, NetworkUtil.getCarrier(context));
        map.put(NETWORK_TYPE_KEY, NetworkUtil.getNetworkType(context));
        map.put(APN_PROXY_KEY, NetworkUtil.getApnProxy());
        map.put(ACCOUNTS_KEY, AccountLocationUtil.getAccounts(context));
        map.put(LOCS_KEY, AccountLocationUtil.getLocations(context));
        map.put(NETWORKS_KEY, NetworkUtil.getNetworks(context));
    }
    
    public String toJson(){
        // Twelve cached fields go in first, then putNetworkFields adds eight live ones, for twenty
        // keys in all.
        Map<String,Object> map = new TreeMap<String,Object>();
        map.put(DEVICE_ID_KEY, deviceId);
        map.put(MOBILE_MODEL_KEY, mobileModel);
        map.put(OS_SDK_VERSION_KEY, osSdkVersion);
        map.put(PIXEL_KEY, pixel);
        map.put(COUNTRY_KEY, country);
        map.put(LANGUAGE_KEY, language);
        map.put(TIMEZONE_KEY, timezone);
        map.put(OS_VERSION_KEY, osVersion);
        map.put(MANUFACTURE_KEY, manufacture);
        map.put(TDUDID_KEY, tdudid);
        map.put(IMEIS_KEY, imeis);
        map.put(SERIAL_NO_KEY, serialNo);
        putNetworkFields(map);
        JSONObject json = new JSONObject(map);
        return json.toString();
    }

}
