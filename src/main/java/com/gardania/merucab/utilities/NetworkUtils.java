/*
 * Every check queries ConnectivityManager afresh on each call and keeps no state. isConnected and
 * isNetworkConnected delegate to isNetworkAvailable, and the type checks add a match on the active
 * network's type to that same connected test. isMobileConnected, isWifiConnected and
 * getNetworkSpeed are instance methods, so callers need an instance.
 */
package com.gardania.merucab.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

/**
 * Connectivity checks on the active network.
 */
public class NetworkUtils {

    private static NetworkInfo activeNetwork(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // With no active network the info is null, which this reports as false rather than
        // throwing.
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public boolean isMobileConnected(Context context) {
        return isActiveType(context, ConnectivityManager.TYPE_MOBILE);
    }

    public boolean isWifiConnected(Context context) {
        return isActiveType(context, ConnectivityManager.TYPE_WIFI);
    }

    private static boolean isActiveType(Context context, int type) {
        NetworkInfo info = activeNetwork(context);
        // Only the active network is examined, so with Wi-Fi and mobile both up, at most one of
        // the two type checks returns true.
        return info != null && info.isConnected() && info.getType() == type;
    }

    /**
     * Downstream bandwidth of the active network in kbps; 0 without a network.
     */
    public int getNetworkSpeed(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps == null ? 0 : caps.getLinkDownstreamBandwidthKbps();
    }
}
