/*
 * Application subclass whose onCreate runs before any screen. It saves the application context in
 * a static field and starts attribution tracking. The analytics instance and the image loader are
 * created on first use.
 */
package com.gardania.merucab;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.gardania.merucab.utilities.AppStorage;

import bitmap.cache.FileBitmapCache;
import bitmap.cache.ImageLoader;

/**
 * Holds the application context for code without one, the lock every DAO takes around the shared
 * database, the shared image loader and the analytics instance; starts AppsFlyer with the app's dev key.
 */
public class MeruCabApplication extends Application {

    /**
     * Set in onCreate; null until then, so code running earlier cannot use it.
     */
    public static Context appContext;
    /**
     * A single shared monitor; code that synchronizes on it is serialized across threads.
     */
    public static final Object lockKey = new Object();
    private static FirebaseAnalytics firebaseAnalytics;
    private ImageLoader imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // init must come before start; the dev key comes from string resources and no conversion
        // listener is registered.
        AppsFlyerLib.getInstance().init(getString(R.string.appsflyer_dev_key), null, this);
        AppsFlyerLib.getInstance().start(this);
    }

    /**
     * Created lazily under the class lock so concurrent callers get one instance; it needs
     * appContext, so it may only be called after onCreate.
     */
    public static synchronized FirebaseAnalytics getFirebaseAnalytics() {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(appContext);
        }
        return firebaseAnalytics;
    }

    /**
     * The image loader behind the screens' getAppComponent(), caching bitmaps in the image cache
     * directory.
     */
    public synchronized ImageLoader getApiClient() {
        // Built once under the instance lock with the default executor, backed by a file cache in
        // the image cache directory.
        if (imageLoader == null) {
            imageLoader = new ImageLoader(ImageLoader.getDefaultExecutor(), new FileBitmapCache(AppStorage.getImageCacheDir()));
        }
        return imageLoader;
    }
}
