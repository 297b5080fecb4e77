/*
 * Shows a custom status-bar notification for a trip, with a message, the time and the driver's
 * photo, plus buttons that broadcast CALL or TRACK to FlashLight with the trip attached.
 * getInstance must run before showStatus: it stores the context and trip in static fields and
 * rebuilds both button intents on each call, so the latest trip applies to every caller.
 * showStatus posts at once with the bitmap left from the previous load, then posts again once the
 * photo loads or fails.
 */
package com.gardania.merucab.socket;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.gardania.merucab.R;
import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.AppStorage;

import bitmap.cache.FileBitmapCache;
import bitmap.cache.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CabNotifier {

    private static final String TAG = "a";
    /**
     * Last photo returned or loaded, used for the first post of the next showStatus call.
     */
    Bitmap driverBitmap = null;
    private ImageLoader imageLoader;
    private static CabNotifier instance = null;
    private static Context appContext = null;
    private static TripDetails bookingData = null;
    /**
     * Passed to the builder as the notification channel id.
     */
    String packageName = "com.gardania.merucab";
    private static PendingIntent callPendingIntent;
    private static PendingIntent trackPendingIntent;

    private CabNotifier() {

    }

    /**
     * Returns the single instance but overwrites the shared context and trip on every call, so the
     * returned object reflects the latest arguments.
     */
    public static CabNotifier getInstance(Context context, TripDetails bookingData2) {
        appContext = context;
        bookingData = bookingData2;
        if (instance == null) {
            instance = new CabNotifier();
        }
        Intent callIntent = new Intent(appContext, FlashLight.class);
        callIntent.setAction("CALL");
        callIntent.putExtra("ACTION", "CALL");
        callIntent.putExtra("DATA", bookingData);
        if (Build.VERSION.SDK_INT >= 23) {
            // Both broadcasts use request code 0 and differ only by action, which keeps them
            // separate PendingIntents. FLAG_UPDATE_CURRENT replaces the extras with the new trip,
            // and FLAG_IMMUTABLE, which exists from API 23, is added there.
            callPendingIntent = PendingIntent.getBroadcast(appContext, 0, callIntent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            callPendingIntent = PendingIntent.getBroadcast(appContext, 0, callIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }


        Intent trackIntent = new Intent(appContext, FlashLight.class);
        trackIntent.setAction("TRACK");
        trackIntent.putExtra("ACTION", "TRACK");
        trackIntent.putExtra("DATA", bookingData);
        if (Build.VERSION.SDK_INT >= 23) {
            trackPendingIntent = PendingIntent.getBroadcast(appContext, 0, trackIntent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            trackPendingIntent = PendingIntent.getBroadcast(appContext, 0, trackIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return instance;
    }

    /**
     * API 16 is where bigContentView, set below, became available; on older systems nothing is
     * shown.
     */
    private boolean isJellyBeanOrAbove() {
        if (Build.VERSION.SDK_INT >= 16) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds collapsed and expanded layouts from the same HTML-formatted message; only the
     * expanded one gets the time and the track and call buttons. Posting under bookingID replaces
     * an earlier notification with that id instead of adding another.
     */
    private void showNotification(final String message, final int bookingID, Bitmap driverImage) {
        if (isJellyBeanOrAbove()) {
            RemoteViews contentViewcollapsed = new RemoteViews(appContext.getPackageName(), R.layout.statusbar);
            RemoteViews contentView = new RemoteViews(appContext.getPackageName(), R.layout.statusbar_expanded);
            // The fromHtml overload with a mode flag exists from API 24; older systems use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentView.setTextViewText(R.id.titlecontent, Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
            } else {
                contentView.setTextViewText(R.id.titlecontent, Html.fromHtml(message));
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentViewcollapsed.setTextViewText(R.id.titlecontent, Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
            } else {
                contentViewcollapsed.setTextViewText(R.id.titlecontent, Html.fromHtml(message));
            }
            Date now = new Date();
            // Gives 12-hour time with a dot and AM/PM marker, such as 09.41 PM.
            SimpleDateFormat formatter = new SimpleDateFormat("hh.mm a");
            String timeString = formatter.format(now);

            // Without a bitmap both layouts fall back to the bundled default image.
            if (driverImage != null) {
                contentView.setImageViewBitmap(R.id.profilePic, driverImage);
                contentViewcollapsed.setImageViewBitmap(R.id.profilePic, driverImage);

            } else {
                contentView.setImageViewResource(R.id.profilePic, R.drawable.default_image);
                contentViewcollapsed.setImageViewResource(R.id.profilePic, R.drawable.default_image);
            }
            contentView.setOnClickPendingIntent(R.id.trackMap, trackPendingIntent);
            contentView.setOnClickPendingIntent(R.id.contact, callPendingIntent);
            contentView.setTextViewText(R.id.time, timeString);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    appContext, packageName).setContentTitle("MeruCabs")
                    .setSmallIcon(R.drawable.meru_notification_icon)
                    .setCategory("transport")
                    .setContent(contentViewcollapsed).setWhen(SystemClock.currentThreadTimeMillis())
                    .setAutoCancel(true);

            Notification n = builder.build();

            // The expanded view is attached after build, so the builder's collapsed content stays
            // the normal view.
            n.bigContentView = contentView;
            n.priority = Notification.PRIORITY_MAX;

            NotificationManagerCompat notificationmanager = NotificationManagerCompat.from(appContext);
            notificationmanager.notify(bookingID, n);
        }
    }

    /**
     * Creates the loader lazily, once, with a file cache in the app image directory. The myLooper
     * check matters because Looper.prepare throws if the thread already has a Looper.
     */
    public ImageLoader getImageLoader() {
        if (Looper.myLooper() == null) Looper.prepare();
        if (imageLoader == null) {
            imageLoader = new ImageLoader(ImageLoader.getDefaultExecutor(), new FileBitmapCache(AppStorage.getImageCacheDir()));
        }
        return imageLoader;
    }

    /**
     * The loader is set up before the message check, so even an empty message creates it; a null
     * or empty message posts nothing.
     */
    public void showStatus(final String message) {

        getImageLoader();
        if (TextUtils.isEmpty(message))
            return;

        // Relies on getInstance having set bookingData; a null trip throws here.
        loadDriverImage(bookingData.driverImageUrl, message);
    }

    /**
     * Posts first, then asks the loader for the photo; whatever getBitmap returns is stored in
     * driverBitmap and returned. The trip's freeMinutes value is the notification id on every
     * post, so reposts replace the shown notification rather than stack.
     */
    private Bitmap loadDriverImage(String imgDriverUrl, final String message) {
        showNotification(message, bookingData.freeMinutes, driverBitmap);

        if (!TextUtils.isEmpty(imgDriverUrl)) {
            try {
                Uri uri = Uri.parse(imgDriverUrl);
                if ((uri != null) && (imageLoader != null)) {
                    driverBitmap = imageLoader.getBitmap(new ImageLoader.ImageRequest(uri, new ImageLoader.ImageCallback() {

                        @Override
                        public void onProgress(ImageLoader.ImageRequest request, long total, long progress) {

                        }

                        @Override
                        public void onError(ImageLoader.ImageRequest request, Throwable error) {
                            // On error the notification is posted again with the default image.
                            showNotification(message, bookingData.freeMinutes, null);
                        }

                        @Override
                        public void onLoaded(ImageLoader.ImageRequest request, Bitmap data) {
                            // Kept for the next showStatus call; both branches repost, and null
                            // data gives the default image.
                            driverBitmap = data;
                            if (data != null) {
                                showNotification(message, bookingData.freeMinutes, data);
                            } else {
                                showNotification(message, bookingData.freeMinutes, data);
                            }
                        }

                    }, imgDriverUrl), true);
                }
            } catch (Exception e) {
                // A bad URI or loader failure still reposts with the last known photo.
                AppLogger.log(TAG, e.getMessage());
                showNotification(message, bookingData.freeMinutes, driverBitmap);
            }
        }
        return driverBitmap;
    }

}
