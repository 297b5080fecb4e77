/*
 * On each job it requests master data sync and package details, passing each call the last-sync
 * marker that SyncLogStore holds for its endpoint. When a reply arrives in onResponse, it records
 * the matching timestamp in "login_cred". These are the synch_time_stamp and
 * synch_time_stamp_package values that SyncIntentService reads to measure its sync gaps.
 */
package com.gardania.merucab.services;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;
import androidx.core.app.MyJobIntentService;

import com.gardania.merucab.booking.SyncLogStore;
import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.network.ResponseListener;
import com.gardania.merucab.network.WebServiceApi;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.request.ServiceResponse;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SyncService extends MyJobIntentService implements ResponseListener {

    private static final String TAG = SyncService.class.getSimpleName();

    public static void enqueueWork(Context context, Intent work) {
        // Uses the fixed job id 9999.
        JobIntentService.enqueueWork(context, SyncService.class, 9999,
                work);
    }

    @Override
    public void onResponse(final ServiceResponse sResponse) {
        // The stamp is set for any reply of the matching method; the message code is not
        // consulted.
        if (sResponse.method == ApiMethod.WS_GET_MERUMASTERDETAILWITHSYNCH) {
            PrefUtils.putPreference("login_cred", new PreferenceItem("synch_time_stamp", getCurrentDateTime(), 104));
        } else if (sResponse.method == ApiMethod.WS_GET_PACKAGESYNCH) {
            PrefUtils.putPreference("login_cred", new PreferenceItem("synch_time_stamp_package", getCurrentDateTime(), 104));
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        AppLogger.logVerbose("SyncService","started");
        AppLogger.logVerbose("jobintentservices","SyncService start");
        // Both requests share one try, so if the first throws, the second is skipped and the error
        // is only logged.
        try {
            WebServiceApi uploadImageService = new WebServiceApi(this, this);
            uploadImageService.getMeruMasterSync(new SyncLogStore().getLastSync(ApiEndpoints.WS_SYNC_SERVICES));
            WebServiceApi apiService = new WebServiceApi(this, this);
            apiService.getPackageDetails(this, new SyncLogStore().getLastSync(ApiEndpoints.CITY_PACKAGE_DETAILS_METHOD), 1000);
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
        AppLogger.logVerbose("SyncService","ended");
        AppLogger.logVerbose("jobintentservices","SyncService ended");
    }

    /**
     * Same pattern as SyncIntentService.getSyncTimestamp, so stamps stored here parse there.
     */
    protected String getCurrentDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }
}
