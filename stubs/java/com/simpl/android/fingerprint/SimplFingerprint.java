// Stand-in for the Simpl fingerprint SDK: computes a device fingerprint from the device's identifiers and the user's phone and email.
package com.simpl.android.fingerprint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.security.MessageDigest;

public class SimplFingerprint {
    private static SimplFingerprint instance;
    private final Context context;
    private final String phoneNumber;
    private final String email;

    private SimplFingerprint(Context context, String phoneNumber, String email) {
        this.context = context.getApplicationContext();
        this.phoneNumber = phoneNumber == null ? "" : phoneNumber;
        this.email = email == null ? "" : email;
    }

    public static synchronized void init(Context context, String phoneNumber, String email) {
        instance = new SimplFingerprint(context, phoneNumber, email);
    }

    public static synchronized SimplFingerprint getInstance() {
        if (instance == null) throw new IllegalStateException("SimplFingerprint.init was not called");
        return instance;
    }

    @SuppressLint("HardwareIds")
    public void generateFingerprint(final SimplFingerprintListener listener) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.FINGERPRINT + "|" + Build.VERSION.SDK_INT
                + "|" + metrics.widthPixels + "x" + metrics.heightPixels + "@" + metrics.densityDpi
                + "|" + context.getPackageName() + "|" + phoneNumber + "|" + email;
        StringBuilder hex = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("SHA-256").digest(device.getBytes("UTF-8"))) hex.append(String.format("%02x", b));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        final String fingerprint = hex.toString();
        new Handler(Looper.getMainLooper()).post(() -> listener.fingerprintData(fingerprint));
    }
}
