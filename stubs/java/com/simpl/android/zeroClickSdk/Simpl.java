// Stand-in for the Simpl zero-click SDK (pay later): user approval and zero-click token kept per user in the app's SharedPreferences, a granted token reported to the merchant backend (the app's configured server); dues paid on the redirection page the merchant backend gives.
package com.simpl.android.zeroClickSdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;

import com.gardania.merucab.request.ApiEndpoints;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Scanner;

public class Simpl {
    private static Simpl instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private SimplUser currentUser;

    public static synchronized Simpl getInstance() {
        if (instance == null) instance = new Simpl();
        return instance;
    }

    /** Approval is decided from the user's details: a 10-digit Indian mobile number and a well-formed email. */
    public ApprovalRequest isUserApproved(SimplUser user) {
        currentUser = user;
        return new ApprovalRequest(user);
    }

    public DuesRequest openRedirectionURL(Context context, String redirectionUrl, SimplUser user) {
        this.context = context.getApplicationContext();
        currentUser = user;
        return new DuesRequest(redirectionUrl, user);
    }

    /** Grants a token to the user last checked, if approved; it is derived from the user's details, kept per user and reported to the merchant backend. */
    public void generateZeroClickToken(final SimplZeroClickTokenListener listener) {
        final SimplUser user = currentUser;
        new Thread(() -> {
            try {
                if (user == null || !approved(user)) throw new IllegalStateException("User is not approved by Simpl");
                long now = System.currentTimeMillis();
                // The token is a SHA-256 hex of phone, email and time made on the device; the
                // Simpl SDK receives its token from Simpl.
                String token = sha256(user.getPhoneNumber() + "|" + user.getEmail() + "|" + now);
                store().edit().putString("token_" + user.getPhoneNumber(), token).putLong("token_time_" + user.getPhoneNumber(), now).apply();
                reportToken(user, token);
                final SimplZeroClickTokenAuthorization auth = new SimplZeroClickTokenAuthorization(token, user.getPhoneNumber());
                main.post(() -> listener.onSuccess(auth));
            } catch (final Exception e) {
                main.post(() -> listener.onFailure(e));
            }
        }).start();
    }

    /** Tells the merchant backend (the app's configured server) of the token granted to this user; the token stands even if it is not reached. */
    private static void reportToken(SimplUser user, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(ApiEndpoints.BASE_URL_MOBILE_APP + "Gateway/Simpl/ZeroClickToken").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream os = c.getOutputStream()) {
                os.write(("phone=" + URLEncoder.encode(user.getPhoneNumber(), "UTF-8") + "&email=" + URLEncoder.encode(user.getEmail(), "UTF-8")
                        + "&zero_click_token=" + token).getBytes("UTF-8"));
            }
            c.getResponseCode();
            c.disconnect();
        } catch (Exception ignored) {
        }
    }

    public class ApprovalRequest {
        private final SimplUser user;

        ApprovalRequest(SimplUser user) {
            this.user = user;
        }

        public void execute(final SimplUserApprovalListenerV2 listener) {
            try {
                final boolean approved = approved(user);
                SharedPreferences prefs = store();
                String seenKey = "seen_" + user.getPhoneNumber();
                final boolean firstTime = approved && !prefs.getBoolean(seenKey, false);
                prefs.edit().putBoolean("approved_" + user.getPhoneNumber(), approved).putBoolean(seenKey, prefs.getBoolean(seenKey, false) || approved).apply();
                final String buttonText = approved ? "Pay with Simpl" : "Simpl unavailable";
                main.post(() -> listener.onSuccess(approved, buttonText, firstTime));
            } catch (final Exception e) {
                main.post(() -> listener.onError(e));
            }
        }
    }

    /** Opens the dues page at the redirection URL as this user, who pays there; the result is the page's transaction id. */
    public class DuesRequest {
        private final String redirectionUrl;
        private final SimplUser user;

        DuesRequest(String redirectionUrl, SimplUser user) {
            this.redirectionUrl = redirectionUrl;
            this.user = user;
        }

        public void execute(final SimplPaymentDueListener listener) {
            new Thread(() -> {
                try {
                    if (redirectionUrl == null || redirectionUrl.trim().isEmpty()) throw new IllegalArgumentException("No Simpl redirection URL");
                    if (!approved(user)) throw new IllegalStateException("User is not approved by Simpl");
                    HttpURLConnection c = (HttpURLConnection) new URL(redirectionUrl).openConnection();
                    c.setRequestMethod("POST");
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream os = c.getOutputStream()) {
                        os.write(("phone=" + URLEncoder.encode(user.getPhoneNumber(), "UTF-8") + "&email=" + URLEncoder.encode(user.getEmail(), "UTF-8")).getBytes("UTF-8"));
                    }
                    boolean ok = c.getResponseCode() == 200;
                    JSONObject reply;
                    try (InputStream in = ok ? c.getInputStream() : c.getErrorStream()) { reply = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()); }
                    if (!ok || !"SUCCESS".equals(reply.optString("status"))) throw new IllegalStateException(reply.optString("message", "Dues not paid"));
                    final String txnId = reply.getString("transaction_id");
                    main.post(() -> listener.onSuccess(txnId));
                } catch (final Exception e) {
                    main.post(() -> listener.onError(e));
                }
            }).start();
        }
    }

    private static boolean approved(SimplUser user) {
        // Decided on the device by pattern alone, so 9876543210 passes and 5876543210 fails; the
        // Simpl SDK gets approval from Simpl's servers.
        return user.getPhoneNumber().matches("[6-9][0-9]{9}") && Patterns.EMAIL_ADDRESS.matcher(user.getEmail()).matches();
    }

    private SharedPreferences store() throws Exception {
        if (context == null) {
            context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        }
        return context.getSharedPreferences("simpl_zero_click", Context.MODE_PRIVATE);
    }

    static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
