/*
 * Builds a one-line, pipe-separated diagnostic record from saved login preferences, device model,
 * network speed and type, the exception text and the request URL. A background thread then checks
 * the isErrorLogEnabled setting. Only when it is "1" does the thread write the record to the cache
 * error-log folder and start the UploadLogs service. The record and user id sit in static fields
 * that each call overwrites before the thread reads them.
 */
package com.gardania.merucab.utilities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.gardania.merucab.booking.LocalDataStore;
import com.gardania.merucab.services.UploadLogs;

public class ErrorReporter {

    static int userId;
    static String mobileNumber;
    static String errorDetails;

    public static void logError(final Context context, String requestUrl, String exceptionDetail) {
        userId = PrefUtils.getInt("login_cred", "user_id");
        mobileNumber = PrefUtils.getString("login_cred", "mobile_num");

        String connectType = "";

        // The first matching check wins: mobile, then Wi-Fi, then the two availability checks,
        // which together cover every remaining case.
        if (new NetworkUtils().isMobileConnected(context)) {
            connectType = "Mobile";
        } else if (new NetworkUtils().isWifiConnected(context)) {
            connectType = "Wifi";
        } else if (!NetworkUtils.isNetworkAvailable(context)) {
            connectType = "No internet";
        } else if (NetworkUtils.isNetworkAvailable(context)) {
            connectType = "Internet connected";
        }

        int speed = new NetworkUtils().getNetworkSpeed(context);

        // Fields are "Name:value" pairs joined by "|", such as "UId:12|VersionCode:233|MobNo:...",
        // and the version code is fixed text.
        errorDetails = "UId:" + userId + "|VersionCode:233|MobNo:" + mobileNumber + "|DName:Android|DModel:" + Build.MODEL + "|DManufact:" + Build.MANUFACTURER + "|NwSpeed:" + speed + "|NwType:" + connectType + "|Exception:" + exceptionDetail + "|Req:" + requestUrl;

        AppLogger.log("Error_Utils", "" + errorDetails);

        new Thread(new Runnable() {
            private String setting;

            @Override
            public void run() {
                //check preference isErrorLogEnabled or not
                LocalDataStore mLocalDataStore = new LocalDataStore();
                setting = mLocalDataStore.getSetting("isErrorLogEnabled");
                // getSetting must not return null here, or equalsIgnoreCase throws on this
                // background thread.
                if (setting.equalsIgnoreCase("1")) {
                    //Write file
                    AppStorage.writeCacheErrorLog(context, errorDetails, userId + "_" + System.currentTimeMillis() + ".txt");

                    Intent inn = new Intent(context, UploadLogs.class);
                    // Apps can't freely start background services from Android O onward, so the
                    // job-based enqueueWork is used there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Service start in background
                        UploadLogs.enqueueWork(context, inn);
                    } else {
                        context.startService(inn);
                    }
                }
            }
        }).start();
    }
}
