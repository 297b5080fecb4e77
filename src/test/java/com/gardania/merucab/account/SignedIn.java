/*
 * Signs a number in by calling the local server directly and then writes the login_cred
 * preferences the app reads. The sequence is generate OTP, verify it to get a token and user id,
 * then post the profile with that token. profile() reads back what the server holds. lastToast and
 * waitFor let tests observe the app after its background requests finish.
 */
package com.gardania.merucab.account;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.gardania.merucab.R;

import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.utilities.PrefUtils;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Test setup: a number signed in at the local server (OTP, token, registration) and its login_cred prefs, as after sign-in. */
public final class SignedIn {
	private SignedIn() {
	}

	public static void as(String mobile, String name, String email) throws Exception {
		// already so: a second sign-in would void the token that requests still in flight carry
		if (mobile.equals(PrefUtils.getString("login_cred", "mobile_num")) && name.equals(PrefUtils.getString("login_cred", "name"))
				&& email.equals(PrefUtils.getString("login_cred", "email")) && String.valueOf(ServerSandbox.SERVER.tokenFor(mobile)).equals(PrefUtils.getString("login_cred", "auth_key")))
			return;
		// The OTP must be generated first, so the server has a code for verify to match.
		post("app/api/otp/generate", "mobile_number=" + mobile, null, null);
		JSONObject data = new JSONObject(post("app/api/otp/verify", "mobile_number=" + mobile + "&otp_number=" + ServerSandbox.SERVER.otpFor(mobile), null, null)).getJSONObject("data");
		String token = data.getString("auth_token");
		// The profile post carries the new token and mobile number in headers, as the app's
		// signed-in requests do.
		post("app/api/user/profile", "name=" + name + "&email=" + email, token, mobile);
		PrefUtils.savePreference("login_cred", new PreferenceItem("auth_key", token, 104));
		PrefUtils.savePreference("login_cred", new PreferenceItem("mobile_num", mobile, 104));
		PrefUtils.savePreference("login_cred", new PreferenceItem("user_id", data.getInt("user_id"), 101));
		PrefUtils.savePreference("login_cred", new PreferenceItem("name", name, 104));
		PrefUtils.savePreference("login_cred", new PreferenceItem("email", email, 104));
		// isLoggedIn is written last, after every credential it stands for is stored.
		PrefUtils.savePreference("login_cred", new PreferenceItem("isLoggedIn", "true", 104));
	}

	/**
	 * The form body is sent as given, without URL encoding. Headers are added only when a token is
	 * passed.
	 */
	private static String post(String path, String form, String token, String mobile) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(ServerSandbox.SERVER.baseUrl() + path).openConnection();
		c.setDoOutput(true);
		if (token != null) {
			c.setRequestProperty("Oauthtoken", token);
			c.setRequestProperty("Mobilenumber", mobile);
		}
		try (OutputStream os = c.getOutputStream()) {
			os.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// For an error status, getInputStream throws an IOException, so a failed request ends the
		// test instead of returning a body.
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** The number's profile as the server now holds it (the profile call the app makes at sign-in). */
	public static JSONObject profile(String mobile) throws Exception {
		// This reads the signed-in user's profile and returns only data.details from the reply.
		return new JSONObject(post("app/api/user", "imageType=xhdpi", ServerSandbox.SERVER.tokenFor(mobile), mobile)).getJSONObject("data").getJSONObject("details");
	}

	/** Text of the latest toast, custom (DialogHelper) or plain; "" when none. */
	public static String lastToast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) return "";
		// A custom toast carries its text in custom_toast_message; otherwise the shadow's plain
		// text is used.
		TextView v = t.getView() == null ? null : t.getView().findViewById(R.id.custom_toast_message);
		return v != null ? v.getText().toString() : String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** Idles the main looper until the condition holds or 40 s pass (the machine may be busy); returns whether it held. */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// idle() runs only tasks already due and does not move the clock, unlike
		// StartApp.runUntil. Time-based waits in the app therefore advance only as real time
		// passes.
		for (long end = System.currentTimeMillis() + 40000; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
			Thread.sleep(20);
		}
		return false;
	}
}
