/*
 * Reports connectivity using ConnectivityManager and TelephonyManager: whether a network is
 * connected, whether it is Wi-Fi, mobile or other, the operator name, and a coarse 2g/3g/4g label.
 * Each static method fetches its system service from the given Context on every call and keeps no
 * state, so the methods can be called in any order. The two telephony methods swallow exceptions
 * and return null.
 */
package com.quavodor.parent.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * This class contains useful network methods
 */

public class NetworkUtils {

    /**
     * Values returned by getConnectionType; interface fields are implicitly public static final.
     */
    public interface CONNECTION_TYPE {
        int WIFI = 0;
        int MOBILE = 1;
        int OTHERS = 2;
    }

    /**
     * Returns true at the first connected network, checking Wi-Fi, then mobile, then the active
     * network, and returns false only when all three are null or disconnected. A network that is
     * still connecting counts as offline here, unlike in getConnectionType.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mWifi = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (mWifi != null && mWifi.isConnected()) {
            return true;
        }

        NetworkInfo mMobile = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (mMobile != null && mMobile.isConnected()) {
            return true;
        }

        // This last check catches a connected network of any other transport, such as Ethernet.
        NetworkInfo mNetwork = connManager.getActiveNetworkInfo();

        if (mNetwork != null && mNetwork.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Checks Wi-Fi before mobile, so a device with both available reports WIFI. OTHERS is also
     * returned when nothing is connected, so it does not mean the device is online.
     */
    public static int getConnectionType(Context context) {

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
		if (mWifi != null && mWifi.isConnectedOrConnecting()) {
			// WiFi come under first priority to select if connection is
			// available
			return CONNECTION_TYPE.WIFI;

		} else if (mMobile != null && mMobile.isConnectedOrConnecting()) {
			// Mobile network as second priority to select if connection is
			// available
			return CONNECTION_TYPE.MOBILE;
			
		} else {
			// any other connection type
			return CONNECTION_TYPE.OTHERS;

		}
    }

    public static String getCarrierName(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            if (manager != null) {
                return manager.getNetworkOperatorName();
            } else {
                return null;
            }

        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Maps the radio type to a label; for example, NETWORK_TYPE_HSPAP gives "3g", and any type not
     * listed falls to "Notfound".
     */
    public static String getNetworkType(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            switch (tm.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return "2g";
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return "3g";
                case TelephonyManager.NETWORK_TYPE_LTE:
                	return "4g";
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                default:
                    return "Notfound";
            }
        } catch (Exception ex) {
        }
        // Reached only when an exception is caught, for instance a NullPointerException when the
        // telephony service is null.
        return null;
    }
}
