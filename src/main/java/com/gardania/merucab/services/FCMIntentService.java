/*
 * Turns each Firebase Cloud Messaging message into a posted Android notification.
 * onMessageReceived copies the data map, or builds one from a notification-only payload, registers
 * the channel, and hands the map to handleNotification, which picks one path by the keys present:
 * custom-layout notifications followed by a server acknowledgement, media notifications with an
 * optional downloaded image and action buttons, silent messages, image-body messages loaded by
 * BigPictureTask, and message-url, smsbody and mce messages. The instance fields intent,
 * pendingIntent, notification and context are overwritten by whichever path runs last, and the two
 * AsyncTask classes write them again later on the main thread. handleNotification must set context
 * before any helper runs, because the colour, density and media helpers and sendAck read it. Every
 * notify call here takes its id from the static notificationCount, so each posted notification
 * gets a new id within a process.
 */
package com.gardania.merucab.services;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.gardania.merucab.CEPNotificationDailogActivity;
import com.gardania.merucab.NotificationDailogActivity;
import com.gardania.merucab.PickupLocationActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.SplashActivity;
import com.gardania.merucab.TakeAction;
import com.gardania.merucab.config.AppConstants;
import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.network.ResponseListener;
import com.gardania.merucab.network2.HttpTaskLauncher;
import com.gardania.merucab.socket.CabNotifier;
import com.gardania.merucab.request.WsRequestType;
import com.gardania.merucab.request.ServiceResponse;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.NetworkUtils;
import com.gardania.merucab.utilities.PrefUtils;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.DateUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
 * This class handles the push messages received from Firebase Cloud Messaging
 * by implementing FirebaseMessagingService
 *
 */

public class FCMIntentService extends FirebaseMessagingService {
    /**
     * Intent
     */
    private Intent intent;
    /**
     * Pending Intent
     */
    private PendingIntent pendingIntent;
    /**
     * Notification
     */
    private Notification notification;

    /**
     * Log tag
     */
    private static final String TAG = "FCMIntentService";
    /**
     * Constants to handle the notification content
     */
    private static final String KEY_SUBJECT = "subject";
    /**
     * Keys looked up in the incoming data map. subject, imagebody, smsbody and notification_type
     * are read with exact case. The message-url loop in handleNotification matches subject,
     * messageurl, type, button1, button2, source, booking_id, ride_id and status_code in any case.
     */
    private static final String KEY_MESSAGE_URL = "messageurl";
    private static final String KEY_SMS_BODY = "smsbody";
    private static final String KEY_IMAGE_BODY = "imagebody";
    private static final String KEY_NOTIFICATION_TYPE = "notification_type";
    private static final String KEY_TYPE = "type";
    private static final String KEY_BUTTON1 = "button1";
    private static final String KEY_BUTTON2 = "button2";
    private static final String KEY_SOURCE = "source";
    private static final String KEY_BOOKING_ID = "booking_id";
    private static final String KEY_RIDE_ID = "ride_id";
    /**
     * status_code is read only in the message-url path, where CryptoUtils.toInt turns it into
     * statusCode.
     */
    public static final String KEY_STATUS_CODE = "status_code";
    /**
     * When present, title replaces the app name as the title in the imagebody, message-url,
     * smsbody and mce paths. showNotificationWithImage reads it directly as the content title.
     */
    public static final String KEY_TITLE = "title";

    /**
     * Button values
     */


    private static String buttonText1 = "View";

    /**
     * buttonText1 and buttonText2 are static, so their values belong to the class rather than to
     * one service instance. The message-url path copies them into the button1 and button2 extras
     * of its intent.
     */
    private static String buttonText2 = "Cancel";

    /**
     * Sent as the booking_id and ride_id extras of the message-url intent. Like the button texts,
     * they are static and shared by every service instance in the process.
     */
    private static String rideId = "";
    private static String bookingId = "";
    /**
     * Silent Message Key
     */
    public static final String KEY_SILENT = "silent";
    /**
     * Notification source for third party recievers
     */

    public static final String KEY_NOTIFICATION_SOURCE = "NotificationSource";

    /**
     * Set by handleNotification on each message, always to the service itself, since
     * onMessageReceived passes this. It is null before the first message, so getNotificationColor,
     * getDensityBucket, showNotificationWithImage and sendAck must not run before that assignment.
     */
    Context context;

    /**
     * Holds the last status_code seen by the message-url path. Because it is never reset, a later
     * message without the key leaves the earlier value in place.
     */
    private int statusCode;

    /**
     * Source of notification ids: each post uses notificationCount++, so ids run 0, 1, 2 and so
     * on. As a static it outlives a single service instance but starts again at 0 in a new
     * process. Notifying with an id that is still on screen replaces that notification.
     */
    public static int notificationCount = 0;

    /**
     * Used as the channel id on every builder and in createNotificationChannel2. The two must stay
     * equal, or notifications on API 26 and above would target a channel that was never created.
     */
    String packageName = "com.gardania.merucab";

    /**
     * Only logs. The fields get their values from their initializers and, per message, from
     * handleNotification.
     */
    public FCMIntentService() {
        AppLogger.log("@@@@@@@@@%%%%%%%", "~~~~~~~~~~~~~~~~~");
    }

    /*
     *
     * Function to show test notifications for wallet testing and other
     * notifications
     */

    private void showTestNotification(HashMap mediaDatabundle) {


        // Called only from the silent path, when a silent message carries message but no ct. It
        // posts fixed placeholder text rather than the message, while the whole map is serialized
        // for NotificationDailogActivity to open on tap.
        intent = new Intent(context,
                NotificationDailogActivity.class);


        // Obtained through the context field, which handleNotification has set before the silent
        // path calls this method.
        NotificationManager notificationManager = (NotificationManager) (context
                .getSystemService(Context.NOTIFICATION_SERVICE));

        String notificationSource = "";
        if (mediaDatabundle.containsKey(KEY_SOURCE)) {
            notificationSource = (mediaDatabundle.get(KEY_SOURCE)).toString();
        }

        // getNotificationColor reads the context field. The two icon helpers only return drawable
        // ids.
        int notificationIcon = getNotificationIcon();
        int appIcon = getAppIconResource();
        int colorValue = getNotificationColor();
        // API 21 (Lollipop) and above take the branch with the large app icon and colour. Older
        // versions take the plainer branch.
        boolean isNotificationIconAvailable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;


        // The map travels as a Serializable inside a Bundle stored under the extra name Bundle, so
        // the receiving activity has to unwrap both levels.
        Bundle bundle = new Bundle();
        bundle.putSerializable("Bundle", mediaDatabundle);
        intent.putExtra("Bundle", bundle);
        // NEW_TASK is required to start an activity from a service context. CLEAR_TOP removes
        // activities above an existing instance of the target.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);

        // The current time truncated to int is used as the request code, so each PendingIntent
        // differs from earlier ones. Two calls in the same millisecond get the same code.
        int UniqueId = (int) System.currentTimeMillis();
        // From API 23 the PendingIntent is immutable. Below that it is one-shot, so after one tap
        // it cannot be sent again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  // if SDK is M or higher
            pendingIntent = PendingIntent.getActivity(
                    context,
                    UniqueId,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(
                    context,
                    UniqueId,
                    intent,
                    PendingIntent.FLAG_ONE_SHOT);
        }

        // The outer check (API 21 and above) adds the large app icon and colour. The inner check
        // (above API 16) chooses the chained builder over the step-by-step one.
        if (isNotificationIconAvailable) {


            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                notification = new NotificationCompat.Builder(this, packageName)
                        .setContentTitle("AcmeTaxi")
                        .setContentText("This is test notification in nadroid")
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(notificationIcon)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), appIcon))
                        .setWhen(System.currentTimeMillis())
                        .setColor(colorValue)
                        .setChannelId(packageName)
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText("This is test notification in nadroid"))
                        .build();
            } else {
                // Step-by-step form: the app icon is the small icon and a ticker is set, with no
                // large icon or colour.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, packageName);
                builder.setAutoCancel(true);
                builder.setTicker("Acmetaxi");
                builder.setContentTitle("This is test notification in nadroid");
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText("This is test notification in nadroid"));
                builder.setContentText("This is test notification in nadroid");
                builder.setChannelId(packageName);
                builder.setSmallIcon(appIcon);
                builder.setContentIntent(pendingIntent);
                notification = builder.build();
            }


        } else {


            // Below API 21 the chained form keeps the notification icon but leaves out the large
            // icon and colour.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {

                notification = new NotificationCompat.Builder(this, packageName)
                        .setContentTitle("message")
                        .setContentText("This is test notification in nadroid")
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(notificationIcon)
                        .setAutoCancel(true)
                        .setChannelId(packageName)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText("This is test notification in nadroid"))
                        .build();
            } else {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, packageName);
                builder.setAutoCancel(true);
                builder.setTicker("Acmetaxi");
                builder.setContentTitle("message");
                builder.setContentText("This is test notification in nadroid");
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText("This is test notification in nadroid"));
                builder.setSmallIcon(appIcon);
                builder.setChannelId(packageName);
                builder.setContentIntent(pendingIntent);
                notification = builder.build();
            }
        }

        // Notification.sound is a public field, so it is set after build(). On API 26 and above
        // the channel's own sound governs instead of this field.
        try {
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            notification.sound = soundUri;

        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }

        notificationManager.notify(notificationCount++, notification);
    }


    /**
     * Registers one channel at default importance, whose id is packageName and whose name and
     * description are both the app name. It runs before each handleNotification call from
     * onMessageReceived. Creating a channel whose id already exists does not add a second one, so
     * repeating it on every message still leaves one channel. Below API 26 it does nothing, and
     * builders ignore the channel id.
     */
    private void createNotificationChannel2() {
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            String description = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(packageName, name, importance);
            channel.setDescription(description);
            // Register the channel with the system
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /*
     *
     * Function to handle Notifications to create notifications
     */
    private void handleNotification(Context context, HashMap mediaDatabundle) {
        // Routes one map to at most one notification path, checked in this order:
        // NotificationSource, silent, imagebody, messageurl (lower or upper case key), smsbody,
        // mce. A map matching none of these posts nothing. Required keys are read with
        // get(...).toString(), which throws when the key is absent; the outer catch logs that, so
        // the message is dropped without a crash.
        this.context = context;


        AppLogger.log("@@@@@@@@@111", "~~~~~~~~~~~222");


        try {
            /**
             * Notification time
             */

            long when = System.currentTimeMillis();
            /**
             *
             * Get the default message title
             */
            String title = context.getString(R.string.app_name);
            // Stays null until a source key is found. The message-url path passes it on as the
            // source extra, so that extra can be null.
            String Notificationsource = null;

            // Both source values are compared without regard to case. A NotificationSource with
            // any other value falls through to the checks below rather than being dropped.
            if (mediaDatabundle.containsKey("NotificationSource") && (mediaDatabundle.get("NotificationSource").toString()).equalsIgnoreCase("Manthan")) {
                // This path builds the custom-layout notification and then calls sendAck, which
                // relies on the context assigned above.
                showManthanNotificationWithAck(mediaDatabundle);
                return;
            } else if (mediaDatabundle.containsKey("NotificationSource") && (mediaDatabundle.get("NotificationSource").toString()).equalsIgnoreCase("LampMedia")) {

                // With a non-empty media URL, the image is fetched off the main thread and the
                // notification appears only when MediaBitmapTask finishes. Without one, it is
                // posted at once with no picture.
                if (mediaDatabundle.get("media") != null && !TextUtils.isEmpty(mediaDatabundle.get("media").toString())) {
                    new MediaBitmapTask(mediaDatabundle).execute();
                } else
                    showNotificationWithImage(false, null, mediaDatabundle);


                // Returning here keeps a source-tagged map from also going through the silent and
                // key-based paths below.
                return;


            }


            // silent=yes (any case) shows nothing unless message is present without ct. A ct value
            // is converted with CryptoUtils.toInt and passed to PrefUtils.savePreference under
            // config as item ctn. When both keys are present, ct wins.
            if (mediaDatabundle.containsKey(KEY_SILENT) && (mediaDatabundle.get(KEY_SILENT).toString()).equalsIgnoreCase("yes")) {
                if (mediaDatabundle.containsKey("ct")) {
                    String contentId = mediaDatabundle.get("ct").toString();
                    PreferenceItem item = new PreferenceItem("ctn",
                            CryptoUtils.toInt(contentId),
                            101);
                    PrefUtils.savePreference(
                            "config",
                            item);
                } else if (mediaDatabundle.containsKey("message")) {
                    String message = mediaDatabundle.get("message").toString();

                    showTestNotification(mediaDatabundle);

                }
                // Every silent message stops here, whether or not anything was saved or shown. A
                // silent message with neither ct nor message therefore has no effect.
                return;
            }
            if (mediaDatabundle.containsKey(KEY_TITLE)) {
                title = mediaDatabundle.get(KEY_TITLE).toString();
            }

            /**
             *
             * Notification manager
             */
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);


            // An early source value is kept here. In the message-url path, the key loop can
            // replace it with a source key in any case.
            if (mediaDatabundle.containsKey("source")) {

                Notificationsource = (mediaDatabundle.get("source")).toString();
            }

            /**
             * get the tool bar icon
             */
            int notificationIcon = getNotificationIcon();
            /**
             * get the app Icon
             */
            int appIcon = getAppIconResource();
            /**
             * get the notification color
             */
            int colorValue = getNotificationColor();
            /**
             * is Lollipop or above
             */
            boolean isNotificationIconAvailable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;


            String subject;

            // The imagebody path needs subject as well. Without it, get returns null and toString
            // throws into the outer catch.
            if (mediaDatabundle.containsKey(KEY_IMAGE_BODY)) {
                subject = mediaDatabundle.get(KEY_SUBJECT.toLowerCase())
                        .toString();

                String imagebody = mediaDatabundle.get(KEY_IMAGE_BODY).toString();


                // Arguments map as message = subject and imageUrl = imagebody. isBgColor receives
                // the API 21 check, so on Lollipop and above BigPictureTask builds the coloured
                // variant with the app icon as large icon.
                new BigPictureTask(getApplicationContext(), subject, imagebody, title, notificationIcon,
                        appIcon, colorValue, isNotificationIconAvailable, when).execute();
            } else if (mediaDatabundle
                    .containsKey(KEY_MESSAGE_URL.toLowerCase())
                    || mediaDatabundle.containsKey(KEY_MESSAGE_URL.toUpperCase())) {
                String subj;
                String messageType;
                String url;
                subj = "";
                url = "";
                messageType = "";
                buttonText1 = "View";
                buttonText2 = "Cancel";
                bookingId = "";
                rideId = "";

                Set<String> dataSet = mediaDatabundle.keySet();
                if (dataSet != null) {
                    // Each key is compared without regard to case, so SUBJECT, Subject and subject
                    // all fill subj. If the map holds two spellings of one key, whichever the
                    // HashMap iterates last wins.
                    for (Object keyObject : mediaDatabundle.keySet()) {
                        String key = (String) keyObject;
                        if (key.toLowerCase().equalsIgnoreCase(
                                KEY_SUBJECT.toLowerCase())) {
                            subj = mediaDatabundle.get(key).toString();
                        } else if (key.toLowerCase().equalsIgnoreCase(
                                KEY_MESSAGE_URL.toLowerCase())) {
                            url = mediaDatabundle.get(key).toString();
                        } else if (key.toLowerCase().equalsIgnoreCase(
                                KEY_TYPE.toLowerCase())) {
                            messageType = mediaDatabundle.get(key).toString();
                        } else if (key.toLowerCase().equalsIgnoreCase(
                                KEY_BUTTON1.toLowerCase())) {
                            // buttonText1, buttonText2, bookingId and rideId are static. They are
                            // reset above, so a message that leaves a key out gets the default.
                            buttonText1 = mediaDatabundle.get(key).toString();
                        } else if (key.toLowerCase().equalsIgnoreCase(
                                KEY_BUTTON2.toLowerCase())) {
                            buttonText2 = mediaDatabundle.get(key).toString();
                        } else if (key.toLowerCase().equalsIgnoreCase(
                                KEY_SOURCE.toLowerCase())) {
                            Notificationsource = mediaDatabundle.get(key).toString();
                        } else if (key.toLowerCase().equalsIgnoreCase(KEY_BOOKING_ID.toLowerCase())) {
                            bookingId = mediaDatabundle.get(key).toString();
                        } else if (key.toLowerCase().equalsIgnoreCase(KEY_RIDE_ID.toLowerCase())) {
                            rideId = mediaDatabundle.get(key).toString();
                        } else if (key.toLowerCase().equalsIgnoreCase(KEY_STATUS_CODE.toLowerCase())) {
                            statusCode = CryptoUtils.toInt(mediaDatabundle.get(key).toString());
                        }

                    }
                }

                // The target depends on state when the message arrives. If the app is in the
                // foreground, CEPNotificationDailogActivity opens. If it is in the background with
                // a logged-in user, PickupLocationActivity opens. Otherwise
                // CEPNotificationDailogActivity opens again. The login test parses the stored
                // isLoggedIn string from login_cred, defaulting to false, so any value other than
                // true (any case) counts as logged out.
                if (isAppRunning()) {
                    intent = new Intent(context,
                            CEPNotificationDailogActivity.class);
                    intent.putExtra("CEPMessage", subj);
                    intent.putExtra("Type", messageType);
                    intent.putExtra("Url", url);


                } else {

                    if (Boolean.parseBoolean(PrefUtils.getStringOrDefault("login_cred", "isLoggedIn", "false"))) {


                        intent = new Intent(context,
                                PickupLocationActivity.class);
                        // From=NotificationScreen marks this start as coming from a notification.
                        // It carries the same CEPMessage, Type and Url extras as the dialog
                        // targets.
                        intent.putExtra("From", "NotificationScreen");
                        intent.putExtra("CEPMessage", subj);

                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                        intent.putExtra("Type", messageType);
                        intent.putExtra("Url", url);

                    } else {
                        intent = new Intent(context, CEPNotificationDailogActivity.class);
                        intent.putExtra("CEPMessage", subj);
                        intent.putExtra("Type", messageType);
                        intent.putExtra("Url", url);
                    }
                }

                // These extras are shared by whichever class was chosen above. IsAppRunning calls
                // isAppRunning again at the moment the intent is built.
                intent.putExtra(KEY_BUTTON1, buttonText1);
                intent.putExtra(KEY_BUTTON2, buttonText2);
                intent.putExtra(KEY_SOURCE, Notificationsource);
                intent.putExtra(KEY_BOOKING_ID, bookingId);
                intent.putExtra(KEY_RIDE_ID, rideId);
                intent.putExtra("IsAppRunning", isAppRunning());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                // Same request-code and mutability rules as in showTestNotification.
                int UniqueId = (int) System.currentTimeMillis();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  // if SDK is M or higher
                    pendingIntent = PendingIntent.getActivity(
                            context,
                            UniqueId,
                            intent,
                            PendingIntent.FLAG_IMMUTABLE);
                } else {



                    pendingIntent = PendingIntent.getActivity(
                            context,
                            UniqueId,
                            intent,
                            PendingIntent.FLAG_ONE_SHOT);
                }

                // Same four-way build as showTestNotification, but with the title and subj. subj
                // stays empty when the map has no subject key, which gives a notification with a
                // title only.
                if (isNotificationIconAvailable) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {

                        notification = new NotificationCompat.Builder(this, packageName)
                                .setContentTitle(title)
                                .setContentText(subj)
                                .setContentIntent(pendingIntent)
                                .setSmallIcon(notificationIcon)
                                .setLargeIcon(BitmapFactory.decodeResource(getResources(), appIcon))
                                .setWhen(when)
                                .setChannelId(packageName)
                                .setAutoCancel(true)
                                .setColor(colorValue)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(subj))
                                .build();
                    } else {

                        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, packageName);
                        builder.setAutoCancel(true);
                        builder.setTicker(title);
                        builder.setWhen(when);
                        builder.setContentTitle(title);
                        builder.setContentText(subj);
                        builder.setChannelId(packageName);
                        builder.setSmallIcon(appIcon);
                        builder.setContentIntent(pendingIntent);
                        notification = builder.build();
                    }
                } else {

                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {

                        notification = new NotificationCompat.Builder(this, packageName)
                                .setContentTitle(title)
                                .setContentText(subj)
                                .setContentIntent(pendingIntent)
                                .setSmallIcon(notificationIcon)
                                .setWhen(when)
                                .setAutoCancel(true)
                                .setChannelId(packageName)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(subj))
                                .build();
                    } else {

                        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, packageName);
                        builder.setAutoCancel(true);
                        builder.setTicker(title);
                        builder.setWhen(when);
                        builder.setContentTitle(title);
                        builder.setContentText(subj);
                        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(subj));
                        builder.setChannelId(packageName);
                        builder.setSmallIcon(appIcon);
                        builder.setContentIntent(pendingIntent);
                        notification = builder.build();
                    }
                }
                // This path checks for nulls before assigning the sound, so a null default URI
                // leaves the sound unset instead of throwing.
                try {
                    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    if (notification != null && soundUri != null) {
                        notification.sound = soundUri;
                    }

                } catch (Exception e) {
                    AppLogger.log(TAG, e.getMessage());
                }
                notificationManager.notify(notificationCount++, notification);
            } else if (mediaDatabundle.containsKey(KEY_SMS_BODY)) {
                String smsbody = "";

                smsbody = mediaDatabundle.get(KEY_SMS_BODY).toString();


                // notification_type is required here. A missing one throws before anything is
                // built or posted, and the outer catch logs it.
                String notificationtype = mediaDatabundle.get(KEY_NOTIFICATION_TYPE).toString();

                intent = new Intent(context,
                        NotificationDailogActivity.class);
                // Any type other than EMERGENCY keeps the default sound. CAB PICKUP and TRIP
                // COMPLETION also broadcast UpDateTrackMyCabUI or TripEnd, limited to receivers
                // that hold the app's broadcast permission.
                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // EMERGENCY gets the app's alert sound.
                if ((mediaDatabundle.get(KEY_NOTIFICATION_TYPE).toString()).equalsIgnoreCase("EMERGENCY")) {

                    // The URI is taken from the audiopath string resource and parsed as given.
                    soundUri = Uri.parse(context.getResources().getString(R.string.audiopath));

                } else if ((mediaDatabundle.get(KEY_NOTIFICATION_TYPE).toString()).equalsIgnoreCase("CAB PICKUP")) {
                    // Sent before the notification is built or posted, so a later exception in
                    // building does not undo the broadcast.
                    sendTrackMyCabUpdateBroadcast();
                } else if ((mediaDatabundle.get(KEY_NOTIFICATION_TYPE).toString()).equalsIgnoreCase("TRIP COMPLETION")) {
                    sendTripEndBroadcast();
                }


                // Records whether the app was in the foreground or visible when the message
                // arrived.
                intent.putExtra("IsAppRunning", isAppRunning());

                Bundle bundle = new Bundle();
                bundle.putSerializable("Bundle", mediaDatabundle);
                intent.putExtra("Bundle", bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);

                int UniqueId = (int) System.currentTimeMillis();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  // if SDK is M or higher
                    pendingIntent = PendingIntent.getActivity(
                            context,
                            UniqueId,
                            intent,
                            PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(
                            context,
                            UniqueId,
                            intent,
                            PendingIntent.FLAG_ONE_SHOT);
                }

                // Same four-way build as the message-url path, with smsbody used as both the short
                // and the expanded text.
                if (isNotificationIconAvailable) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {

                        notification = new NotificationCompat.Builder(this, packageName)
                                .setContentTitle(title)
                                .setContentText(smsbody)
                                .setContentIntent(pendingIntent)
                                .setSmallIcon(notificationIcon)
                                .setLargeIcon(BitmapFactory.decodeResource(getResources(), appIcon))
                                .setWhen(when)
                                .setChannelId(packageName)
                                .setColor(colorValue)
                                .setAutoCancel(true)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(smsbody))
                                .build();
                    } else {
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, packageName);
                        builder.setAutoCancel(true);
                        builder.setTicker(title);
                        builder.setWhen(when);
                        builder.setContentTitle(title);
                        builder.setContentText(smsbody);
                        builder.setSmallIcon(appIcon);
                        builder.setChannelId(packageName);
                        builder.setContentIntent(pendingIntent);

                        notification = builder.build();
                    }
                } else {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {

                        notification = new NotificationCompat.Builder(this, packageName)
                                .setContentTitle(title)
                                .setContentText(smsbody)
                                .setContentIntent(pendingIntent)
                                .setSmallIcon(notificationIcon)
                                .setChannelId(packageName)
                                .setWhen(when)
                                .setAutoCancel(true)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(smsbody))
                                .build();
                    } else {
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, packageName);
                        builder.setAutoCancel(true);
                        builder.setTicker(title);
                        builder.setWhen(when);
                        builder.setContentTitle(title);
                        builder.setContentText(smsbody);
                        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(smsbody));
                        builder.setSmallIcon(appIcon);
                        builder.setChannelId(packageName);
                        builder.setContentIntent(pendingIntent);

                        notification = builder.build();
                    }
                }
                try {

                    // Applies the sound chosen from notification_type above.
                    notification.sound = soundUri;
                } catch (Exception e) {
                    AppLogger.log(TAG, e.getMessage());
                }
                notificationManager.notify(notificationCount++, notification);
                // A booking confirmation or cab pickup for the signed-in rider also fetches that
                // booking, as NotificationDailogActivity does, and hands it to bookingListener,
                // which posts the driver ETA notification for its status.
                if ((notificationtype.equalsIgnoreCase("BOOKING CONFIRMATION") || notificationtype.equalsIgnoreCase("CAB PICKUP"))
                        && mediaDatabundle.containsKey(KEY_BOOKING_ID)
                        && Boolean.parseBoolean(PrefUtils.getStringOrDefault("login_cred", "isLoggedIn", "false"))) {
                    NotificationDailogActivity.fetchBookingNotification(context, mediaDatabundle.get(KEY_BOOKING_ID).toString(),
                            new com.gardania.merucab.network2.ResponseListener() {
                                @Override
                                public void onSuccess(Object result) {
                                    // Adapts the fetched booking to bookingListener. A TripDetails
                                    // result is wrapped in a one-element Vector inside a
                                    // WS_GET_BOOKING_DETAILS response; any other result, including
                                    // null, is ignored.
                                    if (result instanceof TripDetails) {
                                        Vector<TripDetails> booking = new Vector<>();
                                        booking.add((TripDetails) result);
                                        // bookingListener goes on only when the response is for
                                        // this method, its messageCode is neither -1 nor 0, and
                                        // its data is a Vector. It then reads element 0.
                                        bookingListener.onResponse(new ServiceResponse(ApiMethod.WS_GET_BOOKING_DETAILS, false, booking, 1));
                                    }
                                }

                                // A failed fetch posts no ETA notification. The booking
                                // notification above has already been posted at this point.
                                @Override
                                public void onFailure() {
                                }
                            });
                }
            } else if (mediaDatabundle.containsKey("mce")) {
                // The mce path takes its text from message and opens SplashActivity.
                // notification_type is required here too: a missing one throws into the outer
                // catch before anything is posted.
                String smsbody = "";
                smsbody = mediaDatabundle.get("message").toString();
                intent = new Intent(context, SplashActivity.class);
                String notificationtype = mediaDatabundle.get(KEY_NOTIFICATION_TYPE).toString();


                intent.putExtra("IsAppRunning", isAppRunning());

                Bundle bundle = new Bundle();
                bundle.putSerializable("MEDIADATA", mediaDatabundle);  // Putting media data to next intent if any clcik action etc
                intent.putExtras(bundle);
                // putExtra with the same name replaces the top-level entry that putExtras just
                // added. MEDIADATA therefore ends up as a Bundle whose own MEDIADATA entry holds
                // the map.
                intent.putExtra("MEDIADATA", bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);

                int UniqueId = (int) System.currentTimeMillis();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  // if SDK is M or higher
                    pendingIntent = PendingIntent.getActivity(
                            context,
                            UniqueId,
                            intent,
                            PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(
                            context,
                            UniqueId,
                            intent,
                            PendingIntent.FLAG_ONE_SHOT);
                }

                // Same build as the smsbody path, using the mce map's message as the text.
                if (isNotificationIconAvailable) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {

                        notification = new NotificationCompat.Builder(this, packageName)
                                .setContentTitle(title)
                                .setContentText(smsbody)
                                .setContentIntent(pendingIntent)
                                .setSmallIcon(notificationIcon)
                                .setLargeIcon(BitmapFactory.decodeResource(getResources(), appIcon))
                                .setWhen(when)
                                .setChannelId(packageName)
                                .setColor(colorValue)
                                .setAutoCancel(true)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(smsbody))
                                .build();
                    } else {
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, packageName);
                        builder.setAutoCancel(true);
                        builder.setTicker(title);
                        builder.setWhen(when);
                        builder.setContentTitle(title);
                        builder.setContentText(smsbody);
                        builder.setSmallIcon(appIcon);
                        builder.setChannelId(packageName);
                        builder.setContentIntent(pendingIntent);

                        notification = builder.build();
                    }
                } else {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {

                        notification = new NotificationCompat.Builder(this, packageName)
                                .setContentTitle(title)
                                .setContentText(smsbody)
                                .setContentIntent(pendingIntent)
                                .setSmallIcon(notificationIcon)
                                .setWhen(when)
                                .setChannelId(packageName)
                                .setAutoCancel(true)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(smsbody))
                                .build();
                    } else {
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, packageName);
                        builder.setAutoCancel(true);
                        builder.setTicker(title);
                        builder.setWhen(when);
                        builder.setContentTitle(title);
                        builder.setContentText(smsbody);
                        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(smsbody));
                        builder.setChannelId(packageName);
                        builder.setSmallIcon(appIcon);
                        builder.setContentIntent(pendingIntent);

                        notification = builder.build();
                    }
                }
                try {

                    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    notification.sound = soundUri;
                } catch (Exception e) {
                    AppLogger.log(TAG, e.getMessage());
                }
                notificationManager.notify(notificationCount++, notification);
            }

        } catch (Exception e) {
            // Only the exception message is logged. The map is dropped, and nothing retries it.
            AppLogger.log(TAG, e.getMessage());
        }

    }

    /**
     * Resolves the colour resource through the context field, so it must run after
     * handleNotification assigns context.
     */
    private int getNotificationColor() {
        int colorResource;
        colorResource = ContextCompat.getColor(context, R.color.meru_color);
        return colorResource;
    }

    /**
     * API 21 and above get the dedicated notification icon, older versions the app icon. Builders
     * use the result as the small icon.
     */
    private int getNotificationIcon() {
        boolean isLollipopOrAbove = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        if (isLollipopOrAbove) {
            return R.drawable.meru_notification_icon;
        } else {
            return R.drawable.app_icon;
        }
    }

    /**
     * Returns the app icon drawable, used as the large icon and as the small icon on the
     * step-by-step builders.
     */
    private int getAppIconResource() {
        return R.drawable.app_icon;
    }


    /**
     * This method will return true if current application running any activity
     * at forgound else if any other app is running than this method will return
     * false.
     *
     * @return
     */
    private boolean isAppRunning() {
        // Returns true as soon as a running process whose name matches the package name (any case)
        // has foreground or visible importance. Otherwise, including when the app's process is
        // only cached or in the background, it returns false.
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // A local copy of the package name that hides the field of the same name. Both hold the
        // same string.
        String packageName = "com.gardania.merucab";
        for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
            if ((processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)
                    && processInfo.processName.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if is jelly bean or above.
     * <p>
     * returns true if SDK is 16 or more else returns false
     *
     * @return true, if is jelly bean or above
     */
    private boolean isJellyBeanOrAbove() {
        // API 16 is Jelly Bean. Both custom-layout methods use this check, and below it they post
        // nothing.
        if (Build.VERSION.SDK_INT >= 16) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Handles the background task of creating bitmap from an image url and then
     * once the image is ready ,creates a big picture notification
     */
    public class BigPictureTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Context
         */
        private Context context;
        /**
         * The image URL to load the image from
         */
        private String imageUrl;
        /**
         * The message for the big picture notification
         */
        private String message;
        /**
         * The title for the big picture notification
         */
        private String title;
        /**
         * The icon for the notification
         */
        private int icon;
        /**
         * The big icon
         */

        private int bigIcon;

        /**
         * This is used to set background color
         */
        private int bgColor;

        /**
         * This boolean is used to check if the background color is present or
         * not
         */
        private boolean isBgColor;

        /**
         * Time of the notification
         */

        private long when;

        /**
         * Instantiates a new big picture task.
         *
         * @param context         the context
         * @param message         the notification message
         * @param imageUrl        the image url of the notification
         * @param title           the notification title
         * @param icon            the image icon
         * @param bigIcon         the big icon
         * @param bgColor         the background color
         * @param isBgColor       the boolean if the background color exists
         * @param when            the notification time
         */
        public BigPictureTask(Context context, String message, String imageUrl,
                              String title, int icon, int bigIcon, int bgColor,
                              boolean isBgColor, long when) {

            // Only stores the values. execute() later runs doInBackground off the main thread and
            // then onPostExecute on it.
            this.context = context;
            this.imageUrl = imageUrl;
            this.message = message;
            this.title = title;
            this.icon = icon;
            this.bigIcon = bigIcon;
            this.bgColor = bgColor;
            this.isBgColor = isBgColor;

            this.when = when;

        }

        /**
         * Opens the image URL and decodes the stream into a Bitmap. A failed connect() is only
         * logged, and getInputStream then connects on its own or throws. Any exception makes the
         * task return null, and decodeStream itself returns null for data that is not an image.
         */
        @Override
        protected Bitmap doInBackground(String... params) {

            try {

                URL url = new URL(imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();
                // setDoInput(true) is already the default for HttpURLConnection.
                connection.setDoInput(true);
                try {
                    connection.connect();
                } catch (Exception e) {
                    AppLogger.log(TAG, e.getMessage());
                }

                InputStream input = connection.getInputStream();
                Bitmap notImage = BitmapFactory.decodeStream(input);
                return notImage;

            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
                return null;
            }
        }

        /**
         * Runs on the main thread and writes the outer class's intent, pendingIntent and
         * notification fields, so afterwards they hold this task's values. A tap opens
         * SplashActivity with no extras. result may be null after a failed download, and the same
         * builders then receive a null picture.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);


            intent = new Intent(getApplicationContext(),
                    SplashActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);


            // Same clock-based request code as the other pending intents in this class.
            int UniqueId = (int) System.currentTimeMillis();


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  // if SDK is M or higher
                pendingIntent = PendingIntent.getActivity(
                        getApplicationContext(),
                        UniqueId,
                        intent,
                        PendingIntent.FLAG_IMMUTABLE);
            } else {
                // Before API 23 this uses FLAG_UPDATE_CURRENT rather than one-shot, so a matching
                // PendingIntent keeps its identity, takes the new extras, and can be sent more
                // than once.
                pendingIntent = PendingIntent.getActivity(
                        getApplicationContext(),
                        UniqueId,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // isBgColor is true on API 21 and above (see the caller), which adds colour and the
            // large app icon. The version checks inside mirror those in handleNotification.
            if (isBgColor) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    notification = new NotificationCompat.Builder(context,
                            packageName)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setContentIntent(pendingIntent)
                            .setSmallIcon(icon)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), bigIcon))
                            .setWhen(when)
                            .setColor(bgColor)
                            .setAutoCancel(true)
                            .setChannelId(packageName)
                            .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(result).setSummaryText(message))
                            .build();
                } else
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        Notification.Builder builder = new Notification.Builder(
                                context).setSmallIcon(bigIcon)
                                .setTicker(title)
                                .setContentIntent(pendingIntent)
                                .setContentTitle(title)
                                .setContentText(message)
                                .setLargeIcon(result)
                                .setWhen(when)
                                .setChannelId(packageName)
                                .setAutoCancel(true);

                        // The platform BigPictureStyle wraps the builder, and its build() produces
                        // the notification with the downloaded image.
                        Notification.BigPictureStyle style = new Notification.BigPictureStyle(
                                builder).bigPicture(result);
                        notification = style.build();

                    } else {

                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, packageName);
                        builder.setAutoCancel(true);
                        builder.setTicker(title);
                        builder.setWhen(when);
                        builder.setContentTitle(title);
                        builder.setContentText(message);
                        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
                        builder.setSmallIcon(bigIcon);
                        builder.setChannelId(packageName);
                        builder.setContentIntent(pendingIntent);
                        notification = builder.build();
                    }
                try {
                    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    notification.sound = soundUri;

                } catch (Exception e) {
                    AppLogger.log(TAG, e.getMessage());
                }

                notificationManager.notify(notificationCount++, notification);
            } else {
                // Below API 21: API 17 to 20 use the compat BigPictureStyle with the summary text,
                // and API 16 uses the platform style with the image also as the large icon.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    notification = new NotificationCompat.Builder(context,
                            packageName)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setContentIntent(pendingIntent)
                            .setSmallIcon(icon)
                            .setChannelId(packageName)
                            .setWhen(when)
                            .setAutoCancel(true)
                            .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(result).setSummaryText(message))
                            .build();
                } else

                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        // Platform builder and style for API 16, the first level with
                        // BigPictureStyle. The downloaded image doubles as the large icon.
                        Notification.Builder builder = new Notification.Builder(
                                context).setSmallIcon(bigIcon)
                                .setTicker(title)
                                .setContentIntent(pendingIntent)
                                .setContentTitle(title)
                                .setContentText(message)
                                .setLargeIcon(result)
                                .setChannelId(packageName)
                                .setWhen(when)
                                .setAutoCancel(true);

                        Notification.BigPictureStyle style = new Notification.BigPictureStyle(
                                builder).bigPicture(result);

                        notification = style.build();

                    } else {
                        // Before API 16 there is no picture style, so the downloaded image is not
                        // shown and only the text expands.
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, packageName);
                        builder.setAutoCancel(true);
                        builder.setTicker(title);
                        builder.setWhen(when);
                        builder.setContentTitle(title);
                        builder.setContentText(message);
                        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
                        builder.setSmallIcon(bigIcon);
                        builder.setChannelId(packageName);
                        builder.setContentIntent(pendingIntent);
                        notification = builder.build();
                    }

                try {
                    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    notification.sound = soundUri;

                } catch (Exception e) {
                    AppLogger.log(TAG, e.getMessage());
                }

                notificationManager.notify(notificationCount++, notification);
            }

        }
    }

    /**
     * Handles the background task of downloading the media image and then
     * once the image is ready, shows the notification with it
     */
    public class MediaBitmapTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * The message map, handed to showNotificationWithImage when the download ends.
         */
        private HashMap data;

        public MediaBitmapTask(HashMap data) {

            this.data = data;

        }

        /**
         * Reads the whole response for the media URL into memory, then decodes it. The URL is read
         * before the local byte array named data is declared, so it still comes from the map
         * field; from that declaration on, data means the local array, and the field is never
         * changed. Any exception returns null.
         */
        @Override
        protected Bitmap doInBackground(String... params) {

            try {

                URL url2 = new URL((data.get("media")).toString());
                URLConnection ucon2 = url2.openConnection();

                InputStream is2 = ucon2.getInputStream();
                // The BufferedInputStream fills an 8192-byte buffer while the loop copies up to
                // 1024 bytes per read, until read returns -1 at end of stream.
                BufferedInputStream bis2 = new BufferedInputStream(is2, 8192);
                ByteArrayOutputStream baf2 = new ByteArrayOutputStream();
                byte[] data = new byte[1024];
                int current = 0;
                while ((current = bis2.read(data)) != -1) {
                    baf2.write(data, 0, current);
                }
                baf2.close();
                bis2.close();
                // The local array now holds the full response. For example, a 3,000-byte image
                // arrives as reads of 1024, 1024 and 952 bytes when each read fills the array.
                data = baf2.toByteArray();

                Bitmap notImage = BitmapFactory.decodeByteArray(data, 0, data.length);
                return notImage;

            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
                return null;
            }
        }

        /**
         * Passes true even when result is null. showNotificationWithImage checks result itself and
         * falls back to text.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);


            showNotificationWithImage(true, result, data);

        }
    }

    /***
     * @param hasImageDownloaded whether the image was downloaded
     * @param result the downloaded image
     * @param data the notification data
     */
    public void showNotificationWithImage(boolean hasImageDownloaded, Bitmap result, HashMap data) {
        // Takes the id first, so the action buttons and the content intent carry the same ID extra
        // as the posted notification. It uses the context field for the manager, which
        // handleNotification has already set when this runs directly or from MediaBitmapTask.
        int notification_id = notificationCount++;

        int notificationIcon = getNotificationIcon();

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        // Small icon by API level and the app icon as the large icon. Title and text are set only
        // when their keys exist, so a map without subject gives a notification with no body text.
        NotificationCompat.Builder bigPictureNotification = new NotificationCompat.Builder
                (this, packageName)
                .setSmallIcon(notificationIcon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                        R.drawable.app_icon));

        if (data.containsKey(KEY_TITLE)) {
            bigPictureNotification.setContentTitle(data.get(KEY_TITLE).toString());
        }
        if (data.containsKey(KEY_SUBJECT)) {
            bigPictureNotification.setContentText(data.get(KEY_SUBJECT).toString());
        }

        // 0 is NotificationCompat.PRIORITY_DEFAULT.
        bigPictureNotification.setPriority(0);

        if (data.containsKey(KEY_SUBJECT)) {
            bigPictureNotification.setStyle(new NotificationCompat.BigTextStyle().bigText(data.get(KEY_SUBJECT).toString()));
        }
        bigPictureNotification.setWhen(System.currentTimeMillis());

        // setStyle replaces the big-text style set above, so with a picture the expanded view
        // shows the image instead of the full subject.
        if (hasImageDownloaded && result != null) {
            bigPictureNotification.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(result));
        }
        addActionButtons(bigPictureNotification, data, notification_id);
        setSplashContentIntent(bigPictureNotification, data, notification_id);


        bigPictureNotification.setChannelId(packageName);
        bigPictureNotification.setAutoCancel(true);

        notification = bigPictureNotification.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;


        try {
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            notification.sound = soundUri;

        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }


        mNotificationManager.notify(notification_id, notification);

    }

    /**
     * @param data
     * @param notification_id
     */
    public void addActionButtons(NotificationCompat.Builder bigPictureNotification, HashMap data, int notification_id) {

        // Reads call_of_actions as a JSON array of objects with action and button_label, and adds
        // one button per element. Each button opens SplashActivity with the map, the notification
        // id and that element's action under ACTION. If call_of_actions is missing or malformed,
        // or an element lacks either key, the code throws into the catch; buttons added before the
        // failing element stay.
        Intent splashIntent = new Intent(
                getApplicationContext(),
                SplashActivity.class);
        splashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle bundle = new Bundle();
        bundle.putSerializable("MEDIADATA", data);  // Putting media data to next intent if any clcik action etc
        splashIntent.putExtras(bundle);
        // As in the mce path, MEDIADATA ends up as a Bundle wrapping the map.
        splashIntent.putExtra("MEDIADATA", bundle);
        splashIntent.putExtra("ID", notification_id);

        try {

            JSONArray cta = new JSONArray(data.get("call_of_actions").toString());

            for (int i = 0; i < cta.length(); i++) {
                String action = cta.getJSONObject(i).getString("action");
                String buttonName = cta.getJSONObject(i).getString("button_label");

                // ACTION is overwritten on the same intent for each element. Each PendingIntent is
                // created right after, from the intent as it stands at that point.
                splashIntent.putExtra("ACTION", action);

                PendingIntent deleteIntent = null;

                // Immutable from API 23, one-shot below, so on older versions each button works
                // once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  // if SDK is M or higher
                    deleteIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(),
                            splashIntent, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    deleteIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(),
                            splashIntent, PendingIntent.FLAG_ONE_SHOT);
                }

                // Icon 0 adds the button without an icon.
                bigPictureNotification.addAction(0, buttonName, deleteIntent);

            }


        } catch (Exception e) {
            AppLogger.log("FCMIntentService", e.getMessage());
        }


    }

    /**
     * @param data
     * @param notification_id
     */
    public void setSplashContentIntent(NotificationCompat.Builder bigPictureNotification, HashMap data, int notification_id) {
        // Builds the tap action for the media notification: SplashActivity with the map and the
        // notification id. When deep_link is present and non-empty, that link also goes under
        // ACTION; otherwise there is no ACTION extra.
        Intent splashIntent = new Intent(
                getApplicationContext(),
                SplashActivity.class);
        splashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle bundle = new Bundle();
        bundle.putSerializable("MEDIADATA", data);  // Putting media data to next intent if any clcik action etc
        splashIntent.putExtras(bundle);
        splashIntent.putExtra("MEDIADATA", bundle);
        splashIntent.putExtra("ID", notification_id);

        try {

            if (data.containsKey("deep_link")) {
                String deeplink = (data.get("deep_link")).toString();
                if (!TextUtils.isEmpty(deeplink)) {
                    splashIntent.putExtra("ACTION", deeplink);
                }

            }


            // Before API 23 the tap intent uses FLAG_UPDATE_CURRENT rather than one-shot, so it
            // can be sent more than once.
            PendingIntent contentIntent = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  // if SDK is M or higher
                contentIntent = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(),
                        splashIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                contentIntent = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(),
                        splashIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            bigPictureNotification.setContentIntent(contentIntent);

        } catch (Exception e) {
            AppLogger.log("FCMIntentService", e.getMessage());
        }


    }

    /**
     * Maps the screen densityDpi to a bucket name by exact match; for example, DENSITY_XHIGH gives
     * xhdpi. Resources are read through the context field.
     */
    public String getDensityBucket() {
        String[] densityBuckets = {"ldpi", "mdpi", "hdpi", "tablet", "xhdpi", "xxhdpi"};
        int density = context.getResources().getDisplayMetrics().densityDpi;
        String density_bucket;
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                density_bucket = densityBuckets[0];
                break;

            case DisplayMetrics.DENSITY_MEDIUM:
                density_bucket = densityBuckets[1];
                break;
            // The array order differs from the case order: a densityDpi of exactly 213 takes index
            // 3, tablet, while DENSITY_HIGH takes index 2, hdpi.
            case 213:
                density_bucket = densityBuckets[3];
                break;
            case DisplayMetrics.DENSITY_HIGH:
                density_bucket = densityBuckets[2];
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                density_bucket = densityBuckets[4];
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                density_bucket = densityBuckets[5];
                break;

            // Any value without a case, such as DENSITY_XXXHIGH or a non-standard density, falls
            // back to mdpi.
            default:
                density_bucket = densityBuckets[1];
        }
        return density_bucket;
    }

    /**
     * A message with data fields takes the data path even if it also carries a notification block.
     * Only a message with no data uses the notification's body and title.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        /**
         * If the received message is not empty
         */
        if (remoteMessage.getData().size() > 0) {
            // Data messages are handled here

            String from = remoteMessage.getFrom();
            Map data = remoteMessage.getData();
            // Copied into a HashMap because the handlers take HashMap and serialize it into intent
            // extras, which HashMap supports as a Serializable.
            HashMap notificationMsg = new HashMap(data);

            // Runs before handleNotification on every data message, so on API 26 and above the
            // channel exists before the first notify.
            createNotificationChannel2();

            AppLogger.log("!!!!!!$$$$$$$$$$$$$", from);
            AppLogger.log("!!!!!!$$$$$$$$$$$$$", data + "");

            /**
             * Handling the received notification
             */
            handleNotification(this, notificationMsg);


        } else if (remoteMessage.getNotification().getBody() != null && !remoteMessage.getNotification().getBody().equalsIgnoreCase("")) {

            // A notification-only message is reshaped into the smsbody form, with type
            // AppConstants.PROMO_OFFER_TITLE, so handleNotification posts it through the smsbody
            // path. A null or empty body skips this branch.
            String message = remoteMessage.getNotification().getBody();
            String title = remoteMessage.getNotification().getTitle();
            HashMap notificationMsg = new HashMap();
            notificationMsg.put(KEY_TITLE, title);
            notificationMsg.put(KEY_SMS_BODY, message);
            notificationMsg.put(KEY_NOTIFICATION_TYPE, AppConstants.PROMO_OFFER_TITLE);

            // These zero-valued entries travel with the rest of the serialized map to
            // NotificationDailogActivity.
            notificationMsg.put("notification_id", "0");
            notificationMsg.put("action1", "0");
            notificationMsg.put("action2", "0");
            notificationMsg.put("plus_meru", "0");
            notificationMsg.put("life", "0");

            createNotificationChannel2();

            AppLogger.log("!!!!!!$$$$$$$$$$$$$", title);
            AppLogger.log("!!!!!!$$$$$$$$$$$$$", message);

            /**
             * Handling the received notification
             */
            handleNotification(this, notificationMsg);


        }
        AppLogger.log("!!!!!!$$$$$$$$$$$$$", "No Message getting");
    }

    /**
     * Posts a receipt for a custom-layout notification, but only when a network is available;
     * otherwise nothing is sent. The request carries MobileNo, NotificationID, NotificationType
     * and the local receive time. It also carries a key from CryptoUtils.encrypt, built from
     * NotificationID and NotificationType with ACK$ plus the id as the second argument. A missing
     * field in the map throws and is only logged.
     */
    private void sendAck(Map notificationDetails) {
        if (NetworkUtils.isNetworkAvailable(context)) {

            try {
                // Joins NotificationID and NotificationType with fixed separators and a fixed
                // code. CryptoUtils.encrypt turns the result into the key sent with the request.
                String sample = "$'" + notificationDetails.get("NotificationID").toString() + "''"
                        + notificationDetails.get("NotificationType").toString() + "''1131'$";
                String privatekey = "ACK$" + notificationDetails.get("NotificationID").toString();


                String key = CryptoUtils.encrypt(sample, privatekey);

                // SimpleDateFormat uses the device's default time zone, so the time sent is local
                // device time with no zone marker.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("MobileNo", notificationDetails.get("CustomerMobileNumber").toString());
                jsonObject.put("NotificationID", notificationDetails.get("NotificationID").toString());
                jsonObject.put("NotificationType", notificationDetails.get("NotificationType").toString());
                jsonObject.put("NotificationReceviedTime",
                        dateFormat.format(Calendar.getInstance().getTime()));
                HttpTaskLauncher httpTaskLauncher = new HttpTaskLauncher();

                // Sends the key, the JSON body, the acknowledgement endpoint and the request-type
                // name. Both callbacks are empty, so success and failure lead to the same result
                // here.
                httpTaskLauncher.executePostWithContext(context, key, jsonObject, ApiEndpoints.WALLET_NOT_ACK_URL,
                        WsRequestType.WS_NOTIFICATION_ACK.toString(), new com.gardania.merucab.network2.ResponseListener() {
                            @SuppressLint("DefaultLocale")
                            @Override
                            public void onSuccess(Object data) {


                            }

                            @Override
                            public void onFailure() {

                            }
                        });

            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            }


        }

    }

    /**
     * Builds a custom-layout notification whose collapsed view shows Title and Description and
     * sends a CLICK broadcast to TakeAction on tap. The expanded view depends on NotificationType:
     * 1 or 2 get the layout with YES and NO buttons, and 3 or 4 the layout with one OK button.
     * Title, Description and NotificationType must always be present, and CabNumber and
     * PickupLocation for types 1 to 4, since each is read with toString.
     */
    private void showManthanNotification(HashMap mediaDatabundle) {

        if (isJellyBeanOrAbove()) {
            // The id is taken before the pending intents are built, so each button's broadcast
            // carries the id of the notification it belongs to.
            int notification_id = notificationCount++;

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

            // Collapsed view: app icon, Title and Description, with the parent view sending CLICK
            // when tapped.
            RemoteViews collapsedView = new RemoteViews(getApplicationContext().getPackageName(),
                    R.layout.layout_manthan_airport_notification);
            collapsedView.setImageViewResource(R.id.appIcon, R.drawable.app_icon);

            collapsedView.setTextViewText(R.id.title, mediaDatabundle.get("Title").toString());
            collapsedView.setTextViewText(R.id.titleContent, mediaDatabundle.get("Description").toString());


            collapsedView.setOnClickPendingIntent(R.id.parent, createActionPendingIntent("com.gardania.merucabs.CLICK", mediaDatabundle, notification_id));

            // setDefaults(-1) equals DEFAULT_ALL and turns on the default sound, vibration and
            // lights. setContent supplies the collapsed view.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, packageName)
                    .setSmallIcon(R.drawable.meru_notification_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon))
                    .setContent(collapsedView)
                    .setDefaults(-1)
                    .setWhen(System.currentTimeMillis())
                    .setChannelId(packageName)
                    .setAutoCancel(true);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(mediaDatabundle.get("Description").toString()));

            // Built once. The expanded RemoteViews is attached to the built Notification before it
            // is posted.
            Notification notification = builder
                    .build();


            // NotificationType is compared as a string, so 01 matches none of the cases. Any value
            // other than 1 to 4 builds the notification but never posts it.
            if (mediaDatabundle.get("NotificationType").toString().equalsIgnoreCase("2") ||
                    mediaDatabundle.get("NotificationType").toString().equalsIgnoreCase("1")) {
                RemoteViews contentView = new RemoteViews(getApplicationContext().getPackageName(),
                        R.layout.layout_manthan_airport_notification_expanded);

                contentView.setImageViewResource(R.id.appIcon, R.drawable.app_icon);
                contentView.setTextViewText(R.id.title, mediaDatabundle.get("Title").toString());
                contentView.setTextViewText(R.id.titleContent, mediaDatabundle.get("Description").toString());
                contentView.setTextViewText(R.id.carNumber, mediaDatabundle.get("CabNumber").toString());


                // An empty PickupLocation hides both the location text and its pin, while a
                // missing one throws instead.
                if (!TextUtils.isEmpty(mediaDatabundle.get("PickupLocation").toString())) {
                    contentView.setTextViewText(R.id.pickuplocation, mediaDatabundle.get("PickupLocation").toString());

                } else {

                    contentView.setViewVisibility(R.id.pickuplocation, View.GONE);
                    contentView.setViewVisibility(R.id.pickPin, View.GONE);


                }


                // YES and NO each send their own action to TakeAction with the same map and id.
                contentView.setOnClickPendingIntent(R.id.yes, createActionPendingIntent("com.gardania.merucabs.YES", mediaDatabundle, notification_id));

                contentView.setOnClickPendingIntent(R.id.close, createActionPendingIntent("com.gardania.merucabs.NO", mediaDatabundle, notification_id));

                // bigContentView is the platform field for the expanded layout. It is set on the
                // built Notification rather than through the builder.
                notification.bigContentView = contentView;
                notificationManager.notify(notification_id, notification);


            } else if (mediaDatabundle.get("NotificationType").toString().equalsIgnoreCase("3")) {

                // Type 3 uses the one-button layout with the app icon, cab number, pickup and
                // texts. OK sends the OK action.
                RemoteViews contentView = new RemoteViews(getApplicationContext().getPackageName(),
                        R.layout.layout_manthan_airport_notification_expanded_ok);

                contentView.setImageViewResource(R.id.appIcon, R.drawable.app_icon);
                contentView.setTextViewText(R.id.carNumber, mediaDatabundle.get("CabNumber").toString());

                if (!TextUtils.isEmpty(mediaDatabundle.get("PickupLocation").toString())) {
                    contentView.setTextViewText(R.id.pickuplocation, mediaDatabundle.get("PickupLocation").toString());

                } else {

                    contentView.setViewVisibility(R.id.pickuplocation, View.GONE);

                    contentView.setViewVisibility(R.id.pickPin, View.GONE);


                }

                contentView.setTextViewText(R.id.title, mediaDatabundle.get("Title").toString());
                contentView.setTextViewText(R.id.titleContent, mediaDatabundle.get("Description").toString());

                contentView.setOnClickPendingIntent(R.id.ok, createActionPendingIntent("com.gardania.merucabs.OK", mediaDatabundle, notification_id));

                notification.bigContentView = contentView;
                notificationManager.notify(notification_id, notification);
            } else if (mediaDatabundle.get("NotificationType").toString().equalsIgnoreCase("4")) {

                // Type 4 matches type 3 except that the expanded view's app icon is not set.
                RemoteViews contentView = new RemoteViews(getApplicationContext().getPackageName(),
                        R.layout.layout_manthan_airport_notification_expanded_ok);


                contentView.setTextViewText(R.id.carNumber, mediaDatabundle.get("CabNumber").toString());


                if (!TextUtils.isEmpty(mediaDatabundle.get("PickupLocation").toString())) {
                    contentView.setTextViewText(R.id.pickuplocation, mediaDatabundle.get("PickupLocation").toString());

                } else {

                    contentView.setViewVisibility(R.id.pickuplocation, View.GONE);
                    contentView.setViewVisibility(R.id.pickPin, View.GONE);


                }


                contentView.setTextViewText(R.id.title, mediaDatabundle.get("Title").toString());
                contentView.setTextViewText(R.id.titleContent, mediaDatabundle.get("Description").toString());

                contentView.setOnClickPendingIntent(R.id.ok, createActionPendingIntent("com.gardania.merucabs.OK", mediaDatabundle, notification_id));

                notification.bigContentView = contentView;
                notificationManager.notify(notification_id, notification);
            }


        }
    }

    /**
     * Same layout logic as showManthanNotification, with two differences: for types 1 and 2 the
     * content view is made visible, and sendAck runs afterwards.
     */
    private void showManthanNotificationWithAck(HashMap mediaDatabundle) {


        if (isJellyBeanOrAbove()) {
            int notification_id = notificationCount++;

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

            RemoteViews collapsedView = new RemoteViews(getApplicationContext().getPackageName(),
                    R.layout.layout_manthan_airport_notification);
            collapsedView.setImageViewResource(R.id.appIcon, R.drawable.app_icon);

            collapsedView.setTextViewText(R.id.title, mediaDatabundle.get("Title").toString());
            collapsedView.setTextViewText(R.id.titleContent, mediaDatabundle.get("Description").toString());


            collapsedView.setOnClickPendingIntent(R.id.parent, createActionPendingIntent("com.gardania.merucabs.CLICK", mediaDatabundle, notification_id));

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, packageName)
                    .setSmallIcon(R.drawable.meru_notification_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon))
                    .setContent(collapsedView)
                    .setDefaults(-1)
                    .setWhen(System.currentTimeMillis())
                    .setChannelId(packageName)
                    .setAutoCancel(true);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(mediaDatabundle.get("Description").toString()));

            Notification notification = builder
                    .build();


            if (mediaDatabundle.get("NotificationType").toString().equalsIgnoreCase("2") ||
                    mediaDatabundle.get("NotificationType").toString().equalsIgnoreCase("1")) {
                RemoteViews contentView = new RemoteViews(getApplicationContext().getPackageName(),
                        R.layout.layout_manthan_airport_notification_expanded);

                // The only difference in this branch from showManthanNotification: this call makes
                // the content view visible.
                contentView.setViewVisibility(R.id.content, View.VISIBLE);
                contentView.setImageViewResource(R.id.appIcon, R.drawable.app_icon);
                contentView.setTextViewText(R.id.title, mediaDatabundle.get("Title").toString());
                contentView.setTextViewText(R.id.titleContent, mediaDatabundle.get("Description").toString());
                contentView.setTextViewText(R.id.carNumber, mediaDatabundle.get("CabNumber").toString());


                if (!TextUtils.isEmpty(mediaDatabundle.get("PickupLocation").toString())) {
                    contentView.setTextViewText(R.id.pickuplocation, mediaDatabundle.get("PickupLocation").toString());

                } else {

                    contentView.setViewVisibility(R.id.pickuplocation, View.GONE);
                    contentView.setViewVisibility(R.id.pickPin, View.GONE);


                }


                contentView.setOnClickPendingIntent(R.id.yes, createActionPendingIntent("com.gardania.merucabs.YES", mediaDatabundle, notification_id));

                contentView.setOnClickPendingIntent(R.id.close, createActionPendingIntent("com.gardania.merucabs.NO", mediaDatabundle, notification_id));

                notification.bigContentView = contentView;
                notificationManager.notify(notification_id, notification);


            } else if (mediaDatabundle.get("NotificationType").toString().equalsIgnoreCase("3")) {

                RemoteViews contentView = new RemoteViews(getApplicationContext().getPackageName(),
                        R.layout.layout_manthan_airport_notification_expanded_ok);

                contentView.setImageViewResource(R.id.appIcon, R.drawable.app_icon);
                contentView.setTextViewText(R.id.carNumber, mediaDatabundle.get("CabNumber").toString());

                if (!TextUtils.isEmpty(mediaDatabundle.get("PickupLocation").toString())) {
                    contentView.setTextViewText(R.id.pickuplocation, mediaDatabundle.get("PickupLocation").toString());

                } else {

                    contentView.setViewVisibility(R.id.pickuplocation, View.GONE);

                    contentView.setViewVisibility(R.id.pickPin, View.GONE);


                }

                contentView.setTextViewText(R.id.title, mediaDatabundle.get("Title").toString());
                contentView.setTextViewText(R.id.titleContent, mediaDatabundle.get("Description").toString());

                contentView.setOnClickPendingIntent(R.id.ok, createActionPendingIntent("com.gardania.merucabs.OK", mediaDatabundle, notification_id));

                notification.bigContentView = contentView;
                notificationManager.notify(notification_id, notification);
            } else if (mediaDatabundle.get("NotificationType").toString().equalsIgnoreCase("4")) {

                RemoteViews contentView = new RemoteViews(getApplicationContext().getPackageName(),
                        R.layout.layout_manthan_airport_notification_expanded_ok);


                contentView.setTextViewText(R.id.carNumber, mediaDatabundle.get("CabNumber").toString());


                if (!TextUtils.isEmpty(mediaDatabundle.get("PickupLocation").toString())) {
                    contentView.setTextViewText(R.id.pickuplocation, mediaDatabundle.get("PickupLocation").toString());

                } else {

                    contentView.setViewVisibility(R.id.pickuplocation, View.GONE);
                    contentView.setViewVisibility(R.id.pickPin, View.GONE);


                }


                contentView.setTextViewText(R.id.title, mediaDatabundle.get("Title").toString());
                contentView.setTextViewText(R.id.titleContent, mediaDatabundle.get("Description").toString());

                contentView.setOnClickPendingIntent(R.id.ok, createActionPendingIntent("com.gardania.merucabs.OK", mediaDatabundle, notification_id));

                notification.bigContentView = contentView;
                notificationManager.notify(notification_id, notification);
            }


        }




        // Runs after the version check rather than inside it. A message is therefore acknowledged
        // whether or not it was shown, as long as building did not throw first.
        sendAck(mediaDatabundle);
    }

    /**
     * Calls the base method and logs that a refresh happened; the token string itself is not
     * logged.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        AppLogger.log("NEW_TOKEN_Intent", "Token refreshed");
    }

    /**
     * Wraps a broadcast to TakeAction that carries the given action string, the map and the
     * notification id.
     */
    public PendingIntent createActionPendingIntent(String clickAction, HashMap data, int notification_id) {

        Intent intent = new Intent(getApplicationContext(),
                TakeAction.class);


        Bundle bundle = new Bundle();
        bundle.putSerializable("MEDIADATA", data);
        // The same Bundle is stored under both MEDIADATA and Bundle, so a receiver reading either
        // name finds the map inside.
        intent.putExtra("MEDIADATA", bundle);
        intent.putExtra("Bundle", bundle);
        intent.putExtra("notification_id", notification_id);

        // The action string tells the receiver whether YES, NO, OK or CLICK was pressed. Intents
        // with different actions also count as different PendingIntents even with equal request
        // codes, so the targets of one notification stay separate.
        intent.setAction(clickAction);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);

        int UniqueId = (int) System.currentTimeMillis();

        // From API 23 the broadcast is immutable. Below that, FLAG_UPDATE_CURRENT lets a matching
        // PendingIntent take these extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  // if SDK is M or higher
            return PendingIntent.getBroadcast(getApplicationContext(), UniqueId, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getBroadcast(getApplicationContext(), UniqueId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

    }

    /**
     * The broadcast carries no extras and is limited by the permission string to receivers that
     * hold it. Only smsbody messages of type CAB PICKUP trigger it.
     */
    private void sendTrackMyCabUpdateBroadcast() {

        Intent intent = new Intent();
        intent.setAction("UpDateTrackMyCabUI");
        sendBroadcast(intent, "com.gardania.merucabs.broadcastpermission");

    }

    /**
     * Same pattern with the TripEnd action, sent for smsbody messages of type TRIP COMPLETION.
     */
    private void sendTripEndBroadcast() {
        Intent intent = new Intent();
        intent.setAction("TripEnd");
        sendBroadcast(intent, "com.gardania.merucabs.broadcastpermission");
    }

    /**
     * Receives the one-booking response built in the smsbody path. It shows the ETA only when the
     * response is for WS_GET_BOOKING_DETAILS, has a messageCode other than -1 and 0, and holds a
     * Vector whose first element is not null.
     */
    ResponseListener bookingListener = new ResponseListener() {
        @SuppressWarnings("unchecked")
        @Override
        public void onResponse(ServiceResponse serviceResponse) {
            if (serviceResponse.method == ApiMethod.WS_GET_BOOKING_DETAILS) {
                if (serviceResponse.messageCode != -1 && serviceResponse.messageCode != 0) {
                    if (serviceResponse.data != null && (serviceResponse.data instanceof Vector<?>)) {
                        Vector<TripDetails> detailsRx = (Vector<TripDetails>) serviceResponse.data;
                        // Reads only the first element; the smsbody path wraps exactly one
                        // booking.
                        TripDetails details = detailsRx.get(0);
                        if (details != null) {
                            showBookingEta(details);
                        }
                    }
                }
            }
        }
    };

    /**
     * Turns booking details into a status line for CabNotifier. dropRegion is parsed as an int,
     * placed before MINS in the text and passed to DateUtils.getFutureTime12h, so it is handled as
     * a number of minutes. A non-numeric value throws NumberFormatException.
     */
    public void showBookingEta(TripDetails bookingDO) {
        if (bookingDO != null) {
            // 0 is raised to 1 and written back into the booking object. For example, with
            // waitingMinutes 2 and dropRegion 0, the text says the cab is 1 MINS away.
            if (Integer.parseInt(bookingDO.dropRegion) == 0) {
                bookingDO.dropRegion = "1";
            }
            CabNotifier notifier = CabNotifier.getInstance(this, bookingDO);
            String msg = null;

            // waitingMinutes 2 gives the approaching-cab text with car number, type, image and
            // route. 0 gives the trip-begun text with the arrival time.
            switch (bookingDO.waitingMinutes) {
                case 2:
                    msg = "Hi, I\u00e2\u20ac\u2122m " + bookingDO.carNumber + " and I am <b>"
                            + bookingDO.dropRegion + " MINS</b> away. Look out for <b>"
                            + bookingDO.carType + " " + bookingDO.carImage + " "
                            + bookingDO.routeName + "</b>";
                    break;
                case 0:
                    msg = "Your trip has begun! You\u00e2\u20ac\u2122ll reach your destination by <b>"
                            + DateUtils.getFutureTime12h(Integer.parseInt(bookingDO.dropRegion));
                    break;
                default:
                    break;
            }
            // msg is still null when waitingMinutes is neither 2 nor 0, and showStatus receives
            // that null.
            notifier.showStatus(msg);
        }
    }


}
