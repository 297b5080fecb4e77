/*
 * Refreshes cached server data on each job run, using timestamps kept in the "login_cred"
 * preferences. Master data is synced only when its stamp is at least four hours old. The
 * blocked-address list is downloaded by an AsyncTask when the cache file is missing, when no
 * BlockedAddressKey is stored, or when that key is more than six days old. Package details are
 * requested on every run. The download finishes after onHandleWork returns, and its onPostExecute
 * writes the file through AppStorage and stores the BlockedAddressKey that later runs compare.
 */
package com.gardania.merucab.services;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;
import androidx.core.app.MyJobIntentService;

import com.gardania.merucab.booking.SyncLogStore;
import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.network.ResponseListener;
import com.gardania.merucab.network.WebServiceApi;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.request.ServiceResponse;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.AppStorage;
import com.gardania.merucab.utilities.DateUtils;
import com.gardania.merucab.utilities.PrefUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SyncIntentService extends MyJobIntentService implements ResponseListener {
    private static final String TAG = SyncIntentService.class.getSimpleName();

    /**
     * Uses the fixed job id 6666.
     */
    public static void enqueueWork(Context context, Intent work) {
        JobIntentService.enqueueWork(context, SyncIntentService.class, 6666,
                work);
    }

    @Override
    protected void onHandleWork(@Nullable Intent intent) {
        AppLogger.logVerbose("jobintentservices", "SyncIntentService start");
        // With no stored stamp the default is the current time, so the gap below comes out near
        // zero and master sync is skipped.
        String msMasterPreviousTimeStamp = PrefUtils.getString("login_cred", "synch_time_stamp", getSyncTimestamp());
        String msPackagemasterPreviousTimeStamp = PrefUtils.getString("login_cred", "synch_time_stamp_package", getPackageSyncTimestamp());
        // The gap is in seconds; for example, a stamp of 08:00 checked at 12:30 gives 16200, which
        // passes the 14400 threshold.
        int miMasterSyncTimeGap = DateUtils.secondsBetween(getSyncTimestamp(), msMasterPreviousTimeStamp, "MM/dd/yyyy HH:mm:ss");
        DateUtils.secondsBetween(getSyncTimestamp(), msPackagemasterPreviousTimeStamp, "MM/dd/yyyy HH:mm:ss");
        AppLogger.logWarning("Previous & Current", msMasterPreviousTimeStamp + " & " + getSyncTimestamp());
        // Master data is synced at most every four hours
        if (miMasterSyncTimeGap >= 60 * 60 * 4) {
            // The stamp is saved before the request is sent, so even a failed sync waits another
            // four hours.
            PrefUtils.putPreference("login_cred", new PreferenceItem("synch_time_stamp", getSyncTimestamp(), 104));
            WebServiceApi uploadImageService = new WebServiceApi(this, this);
            uploadImageService.getMeruMasterSync(new SyncLogStore().getLastSync(ApiEndpoints.WS_SYNC_SERVICES));
        }
        // Download the blocked address list when it is missing or older than six days
        File blockedAddressFile = new File(getCacheDir().getAbsolutePath() + "/blocked_address.txt");
        if (blockedAddressFile.exists()) {
            String blockedAddressKey = PrefUtils.getString("login_cred", "BlockedAddressKey");
            // A missing key is treated like a missing file and starts a download.
            if (blockedAddressKey != null) {

                // The key holds the time of the last stored download in "yyyy-MM-dd HH:mm:ss",
                // compared with now in the same pattern; a gap of 7 days downloads again, while 6
                // does not.
                int daysBetween = DateUtils.daysBetween(blockedAddressKey, DateUtils.getCurrentDateWithPattern("yyyy-MM-dd HH:mm:ss"));
                if (daysBetween > 6) {
                    final BlockedAddressTask blockedAddressTask = new BlockedAddressTask();
                    String fileUrl = "https://storage.example/customer-app-blocked-address/blocked-address.json";
                    // The download runs on AsyncTask's executor, and onHandleWork does not wait
                    // for it.
                    blockedAddressTask.execute(fileUrl);
                }
            } else {
                final BlockedAddressTask blockedAddressTask = new BlockedAddressTask();
                String fileUrl = "https://storage.example/customer-app-blocked-address/blocked-address.json";
                blockedAddressTask.execute(fileUrl);
            }
        } else {
            final BlockedAddressTask blockedAddressTask = new BlockedAddressTask();
            String fileUrl = "https://storage.example/customer-app-blocked-address/blocked-address.json";
            blockedAddressTask.execute(fileUrl);
        }
        WebServiceApi webServiceApi = new WebServiceApi(this, this);
        // Package details are requested on every run, whatever the timers above decided.
        webServiceApi.getPackageDetails(this, new SyncLogStore().getLastSync(ApiEndpoints.CITY_PACKAGE_DETAILS_METHOD), 1000);
        AppLogger.logVerbose("jobintentservices", "SyncIntentService ended");
    }

    @Override
    public void onResponse(ServiceResponse sResponse) {

    }

    /**
     * Only serves as the default for the package stamp read above.
     */
    protected String getPackageSyncTimestamp() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss");
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Must match the "MM/dd/yyyy HH:mm:ss" pattern passed to secondsBetween and used for the
     * stored synch_time_stamp.
     */
    protected String getSyncTimestamp() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Fetches the blocked-address text in the background, then stores it and the download time
     * once it completes.
     */
    private class BlockedAddressTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(f_url[0]);

                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();

                reader = new BufferedReader(new InputStreamReader(inputStream));

                StringBuffer buffer = new StringBuffer();
                String line = "";

                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }

                return buffer.toString();


            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            } finally {
                // Both the connection and the reader are released whether or not the read
                // succeeded.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        AppLogger.log(TAG, e.getMessage());
                    }
                }
            }
            return null;
        }

        /**
         * Stores the downloaded list and records when it was saved.
         **/
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A null result leaves the old file and key untouched, so the next run's checks see
            // the same state and try again.
            if (result != null) {
                File outFile = AppStorage.writeBlockedAddresses(getApplicationContext(), result);
                StringBuilder text = new StringBuilder();
                try {
                    BufferedReader br = new BufferedReader(new FileReader(outFile));
                    String line;

                    while ((line = br.readLine()) != null) {
                        text.append(line);
                        text.append('\n');
                    }
                    br.close();
                    // The key is written only after the saved file is read back without an
                    // exception.
                    PrefUtils.putPreference("login_cred", new PreferenceItem("BlockedAddressKey", DateUtils.getCurrentDateWithPattern("yyyy-MM-dd HH:mm:ss"), 104));
                    AppLogger.log("File path", outFile.getAbsolutePath());
                } catch (Exception e) {
                    AppLogger.log(TAG, e.getMessage());
                }
            }
        }
    }
}
