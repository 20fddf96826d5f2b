package com.telvolio.webapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The connection the device is on, in the page's terms.
 */
@SuppressWarnings("deprecation")
public class NetworkUtils {

    /** 0 no network, 1 wifi, 2 2G, 3 3G, 4 4G, 5 anything else (5G, ethernet, unknown mobile). */
    public static int getNetworkStatus(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that exists but is not connected counts as no network.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Any type that is neither wifi nor mobile, such as ethernet, gives 5 without its subtype
        // being checked.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 5;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN, mobile data carried over wifi, is counted as 4G here.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return 4;
            // NR and any subtype not listed above, including NETWORK_TYPE_UNKNOWN, give 5.
            default:
                return 5;
        }
    }

    static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager the result is null, which getNetworkStatus reports as 0.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
