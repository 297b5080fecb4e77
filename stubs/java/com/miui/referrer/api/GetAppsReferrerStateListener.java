// Stand-in for Xiaomi's GetApps install-referrer library (no registry serves it): only the listener that AppsFlyer's SDK
// implements, so the JVM can load that class. Its GetAppsReferrerClient is absent, as on a device without the
// library, and AppsFlyer skips the GetApps referrer.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
