// Stand-in for Firebase FirebaseMessaging: the registration token is made once per install and kept in the app's
// preferences; a new one is passed to the app's messaging service.
package com.google.firebase.messaging;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private final Context context;

    private FirebaseMessaging(Context context) { this.context = context; }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            try {
                // Reaches the application through the hidden ActivityThread API; Firebase takes it
                // from the default FirebaseApp instead.
                Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                instance = new FirebaseMessaging(app);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Default FirebaseApp is not initialized in this process", e);
            }
        }
        return instance;
    }

    public Task<String> getToken() {
        SharedPreferences prefs = context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
        String token;
        synchronized (this) {
            token = prefs.getString("token", null);
            if (token != null) return Tasks.forResult(token);
            // The token is a random UUID made on the device; FCM gets its token from Firebase's
            // servers.
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).commit();
        }
        for (ResolveInfo ri : context.getPackageManager().queryIntentServices(
                new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(context.getPackageName()), 0)) {
            try {
                context.startService(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", token)
                        .setComponent(new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name)));
            } catch (IllegalStateException e) {
                // not allowed to start services while the app is in the background; the token still stands
            }
        }
        return Tasks.forResult(token);
    }
}
