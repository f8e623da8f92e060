/*
 * Answers from ConnectivityManager's active network, TelephonyManager's operator fields and the
 * JVM's proxy property.
 */
package com.tendcloud.tenddata.game;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.json.JSONArray;

/**
 * The device's network. Nothing that needs the phone-state permission is read.
 */
final class NetworkUtil {

    static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A network that exists but is not connected counts as unavailable.
        return info != null && info.isConnected();
    }

    static JSONArray getImeis(Context context) {
        return new JSONArray();
    }

    private static TelephonyManager phone(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    static String getNetworkOperator(Context context) {
        // The numeric MCC plus MNC code of the network in use; getSimOperator gives the same for
        // the SIM.
        return phone(context).getNetworkOperator();
    }

    static String getSimOperator(Context context) {
        return phone(context).getSimOperator();
    }

    static String getCarrier(Context context) {
        return phone(context).getNetworkOperatorName();
    }

    /** "wifi", "mobile", "none" or the network's own name. */
    static String getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                // Other network types return their type name as the platform gives it.
                return info.getTypeName();
        }
    }

    static String getApnProxy() {
        String host = System.getProperty("http.proxyHost");
        // Empty when the http.proxyHost property is unset.
        return host != null ? host : "";
    }

    static JSONArray getNetworks(Context context) {
        // A one-element array; for example, ["wifi"].
        return new JSONArray().put(getNetworkType(context));
    }
}
