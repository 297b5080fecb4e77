/*
 * Handles broadcasts from notification buttons and then dismisses the notification they came from.
 * Intents without extras are ignored entirely. The action, compared ignoring case, picks the step.
 * YES opens the pickup screen for a logged-in user and the mobile verification screen otherwise.
 * NO does nothing further, while CLICK and OK open the notification screen tagged with that
 * action.
 */
package com.gardania.merucab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import com.gardania.merucab.menu.AirportOrKerbPickupActivity;
import com.gardania.merucab.utilities.PrefUtils;

public class TakeAction extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getExtras() != null) {

            if (intent.getAction().equalsIgnoreCase("com.gardania.merucabs.YES")) {

                // Login state is stored as a string preference under login_cred. A missing value
                // defaults to "false", and parseBoolean treats any text other than "true" (in any
                // case) as false, which sends the user to verification.
                if (Boolean.parseBoolean(PrefUtils.getStringOrDefault("login_cred", "isLoggedIn", "false"))) {

                    Intent intent1 = new Intent(context, AirportOrKerbPickupActivity.class);
                    // Passes the nested Bundle extra on, so the next screen receives the
                    // notification's data along with the chosen action.
                    intent1.putExtra("Bundle", intent.getExtras().getBundle("Bundle"));
                    intent1.putExtra("Action", "YES");
                    // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                    // activity, and starting an activity without it fails.
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);

                } else {
                    Intent verifyMobileIntent = new Intent(context, VerifyMobileActivity.class);
                    verifyMobileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(verifyMobileIntent);
                }
            } else if (intent.getAction().equalsIgnoreCase("com.gardania.merucabs.NO")) {
                // "NO" only dismisses the notification below
            } else if (intent.getAction().equalsIgnoreCase("com.gardania.merucabs.CLICK")) {

                Intent intent1 = new Intent(context, AirPortKerbNotificationActivity.class);
                intent1.putExtra("Bundle", intent.getExtras().getBundle("Bundle"));
                intent1.putExtra("Action", "CLICK");
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            } else if (intent.getAction().equalsIgnoreCase("com.gardania.merucabs.OK")) {

                Intent intent1 = new Intent(context, AirPortKerbNotificationActivity.class);
                intent1.putExtra("Bundle", intent.getExtras().getBundle("Bundle"));
                intent1.putExtra("Action", "OK");
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            }

            // Runs for every action with extras, unknown ones included, so the notification is
            // always cancelled. A missing notification_id extra reads as 0.
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(MeruCabApplication.appContext);
            notificationManagerCompat.cancel(intent.getExtras().getInt("notification_id"));


        }
    }


}
