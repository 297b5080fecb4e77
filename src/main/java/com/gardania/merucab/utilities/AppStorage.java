/*
 * Builds path strings for the app's storage folders and writes small text files. initDirectories
 * fills the static path fields from internal or external storage and creates some of those
 * folders. getBaseDir, and the getters that call it, recompute baseDir and appDir under a
 * different folder and overwrite what initDirectories set, so the fields hold whichever was called
 * last. Each write helper puts one string into one file in a cache or external files area and
 * returns the File.
 */
package com.gardania.merucab.utilities;

import android.content.Context;
import android.os.Environment;

import com.gardania.merucab.MeruCabApplication;
import com.gardania.merucab.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * static class to provide/get the app's storage directories
 */
public class AppStorage {
    private static final String TAG = "i";
    static public String baseDir;
    static public String appDir;
    static public String downloadsDir;
    static public String imageCacheDir = "";
    static public String favouriteDir;
    static public String tempDir;
    static public String backupDir;
    static public String eotBackupDir;

    public static void initDirectories(Context context) {
        String state = Environment.getExternalStorageState();

        // getExternalStorageState returns "removed" only when the medium is absent, and only then
        // are paths rooted in internal files storage; every other state, including unmounted or
        // read-only, falls back to the external root.
        if (state.equalsIgnoreCase("removed")) {
            baseDir = context.getFilesDir().toString() + "/";
        } else {
            baseDir = Environment.getExternalStorageDirectory().toString() + "/";
        }
        // The app folder takes its name from the app_name string resource, so baseDir "X/" gives
        // appDir "X/<app_name>/". Every subfolder path ends in "/" so callers can append file
        // names directly.
        appDir = baseDir + context.getResources().getString(R.string.app_name) + "/";

        imageCacheDir = appDir + "ImageCache/";
        favouriteDir = appDir + "Favourite/";
        tempDir = appDir + "Temp/";
        downloadsDir = appDir + "Downloads/";
        backupDir = appDir + "Backup/";
        eotBackupDir = appDir + "EotbackUp/";
        // Only appDir, backupDir, eotBackupDir and downloadsDir are created on disk, while
        // ImageCache, Favourite and Temp stay as paths. mkdirs returns false instead of throwing,
        // and its result is ignored here.
        new File(appDir).mkdirs();
        new File(backupDir).mkdirs();
        new File(eotBackupDir).mkdirs();

        if (!new File(downloadsDir).isDirectory()) {
            new File(downloadsDir).mkdirs();
        }
    }

    /**
     * Creates or truncates the output file, and any IOException from opening, reading or writing
     * propagates to the caller.
     */
    public static void copyFile(String inputPath, String outputPath) throws IOException {

        BufferedInputStream in = new BufferedInputStream(new FileInputStream(inputPath));
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(outputPath));

        // Transfer bytes from in to out
        byte[] buf = new byte[8192];
        int len;
        // read returns -1 at end of file, and the last chunk can be shorter than the 8192-byte
        // buffer, so only len bytes are written.
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }

        out.flush();
        out.close();
        in.close();

    }

    /**
     * Writes feedText in the platform default charset to cache/ErrorLog/fileName, replacing any
     * file of that name. The File is returned once its path is built, even if writing then threw,
     * so a non-null result does not prove the file exists.
     */
    public static File writeCacheErrorLog(Context context, String feedText, String fileName) {

        File file = null;
        try {

            File dir = new File(context.getCacheDir(), "/ErrorLog");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file = new File(dir + "/" + fileName);
            FileOutputStream outStream = null;
            outStream = new FileOutputStream(file);
            outStream.write(feedText.getBytes());
            outStream.close();
            AppLogger.log("Dir created!!", "" + file.getAbsolutePath());
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
        return file;
    }

    public static File writeTestingLog(Context context, String feedText, String fileName) {

        File file = null;

        try {
            // Works like writeCacheErrorLog but writes under the external files "Test" folder. If
            // getExternalFilesDir returns null, new File(null, child) resolves "/Testing" on its
            // own.
            File dir = new File(context.getExternalFilesDir("Test"), "/Testing");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file = new File(dir + "/" + fileName);
            FileOutputStream outStream = null;
            outStream = new FileOutputStream(file);
            outStream.write(feedText.getBytes());
            outStream.close();
            AppLogger.log("Dir created!!", "" + file.getAbsolutePath());
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }

        return file;
    }

    /**
     * Overwrites the shared imageCacheDir field with the Http folder. Readers of the field see
     * this value until getImageCacheDir or initDirectories runs again.
     */
    static public String getHttpDir() {
        imageCacheDir = getBaseDir() + "Http/";

        return imageCacheDir;
    }

    static public String getImageCacheDir() {
        imageCacheDir = getBaseDir() + "ImageCache/";

        return imageCacheDir;
    }

    /**
     * Chooses the root in this order: internal files when storage is removed, else the external
     * cache dir if present, else the external storage root. It then appends the hidden ".Carpool/"
     * folder. Unlike initDirectories it creates nothing, and it needs
     * MeruCabApplication.appContext to be set.
     */
    static public String getBaseDir() {
        String state = Environment.getExternalStorageState();
        if (state.equalsIgnoreCase("removed")) {
            baseDir = MeruCabApplication.appContext.getFilesDir().toString() + "/";
        } else if (MeruCabApplication.appContext.getExternalCacheDir() != null) {
            baseDir = MeruCabApplication.appContext.getExternalCacheDir().toString() + "/";
        } else {
            baseDir = Environment.getExternalStorageDirectory().toString() + "/";
        }
        appDir = baseDir + ".Carpool/";
        return appDir;
    }

    public static File writeBlockedAddresses(Context context, String feedText) {
        File file = null;

        try {
            // The name is fixed, so each call replaces the previous contents. Write errors are
            // silently ignored, and the File is still returned.
            file = new File(context.getCacheDir() + "/blocked_address.txt");

            FileOutputStream out = new FileOutputStream(file);
            out.write(feedText.getBytes());
            out.close();
        } catch (Exception e) {

        }
        return file;
    }
}
