/*
 * enqueueWork hands an Intent to the job queue for this service under its fixed job id. When the
 * work runs, onHandleWork ignores the Intent's contents and writes one log line with the name and
 * byte size of each file in the cache ErrorLog folder.
 */
package com.gardania.merucab.services;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.MyJobIntentService;

import com.gardania.merucab.utilities.AppLogger;

import java.io.File;

/**
 * Queued after an error log file is written to the cache "ErrorLog" folder. The app names no
 * address to send these files to, so they are only listed and stay where they are.
 */
public class UploadLogs extends MyJobIntentService {
    private static final String TAG = UploadLogs.class.getSimpleName();

    public static void enqueueWork(Context context, Intent work) {
        // Work for one service class must always be queued with the same job id, so callers use
        // this method instead of passing the id themselves.
        JobIntentService.enqueueWork(context, UploadLogs.class, 6668, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // listFiles returns null when the folder is missing or is not a directory, so the method
        // returns early in that case.
        File[] files = new File(getCacheDir(), "ErrorLog").listFiles();
        if (files == null) return;
        for (File file : files) {
            AppLogger.log(TAG, "pending log " + file.getName() + " (" + file.length() + " bytes)");
        }
    }
}
