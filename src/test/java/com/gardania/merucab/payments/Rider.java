/*
 * Signs a random rider in through the local server's HTTP API, prepares wallets, defaults and
 * cards through the endpoints the app uses, and plays the browser for server-rendered pages.
 * signIn must run first, since the later helpers send the token the server issued to this number,
 * and it also stores the login in the app's preferences so screens start signed in. request and
 * submit do the raw HTTP and form handling, while await and settle drive Robolectric's main looper
 * as real background threads finish.
 */
package com.gardania.merucab.payments;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.utilities.PrefUtils;

import bitmap.cache.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A signed-in user of the local server (through its OTP login), and the browser side of the payment pages. */
public final class Rider {
	public final String mobile, email;

	public Rider() {
		// nextInt(899999999) gives 0 to 899999998, so the suffix runs from 100000000 to 999999998
		// and the number is always ten digits starting with 9.
		this("9" + (100000000 + new Random().nextInt(899999999)));
	}

	/** A rider of this number (signIn signs it in, or another helper already has). */
	public Rider(String mobile) {
		this.mobile = mobile;
		// Reuses the number's last five digits, so 9123456789 gives rider56789.
		email = "rider" + mobile.substring(5) + "@mail.example";
	}

	public Rider signIn() throws Exception {
		String base = ServerSandbox.SERVER.baseUrl() + "app/api/";
		request("POST", base + "otp/generate", "mobile_number=" + mobile, Map.of());
		// The OTP and token are read from the server's own records rather than from the responses.
		String otp = ServerSandbox.SERVER.otpFor(mobile);
		request("POST", base + "otp/verify", "mobile_number=" + mobile + "&otp_number=" + otp, Map.of());
		String token = ServerSandbox.SERVER.tokenFor(mobile);
		request("POST", base + "user/profile", "name=Asha+Rao&email=" + URLEncoder.encode(email, "UTF-8"), Map.of("Oauthtoken", token, "Mobilenumber", mobile));
		// Writes the login into the login_cred preferences so the app's screens treat this rider
		// as signed in.
		for (String[] kv : new String[][]{{"mobile_num", mobile}, {"auth_key", token}, {"email", email}, {"name", "Asha Rao"}, {"isLoggedIn", "true"}, {"contactInfo", "[]"}})
			PrefUtils.savePreference("login_cred", new PreferenceItem(kv[0], kv[1], 104));
		return this;
	}

	/** Links a wallet and tops it up the way earlier app sessions would have (OTP, register, add money, gateway page). */
	public Rider linkWallet(int provider, int amount) throws Exception {
		String pay = ServerSandbox.SERVER.baseUrl() + "mobile/MWPay/UserPayment.svc/";
		Map<String, String> auth = Map.of("Authorization", ServerSandbox.SERVER.tokenFor(mobile), "Mobile", mobile, "Content-Type", "application/json");
		// The wallet OTP is requested first because Register must carry the code the server
		// recorded for this number and provider.
		request("POST", pay + "OTPGeneration", "{\"MobileNo\":\"" + mobile + "\",\"EmailId\":\"" + email + "\",\"ProviderId\":" + provider + "}", auth);
		request("POST", pay + "Register", "{\"MobileNo\":\"" + mobile + "\",\"EmailId\":\"" + email + "\",\"ProviderId\":" + provider
				+ ",\"Otp\":\"" + ServerSandbox.SERVER.walletOtpFor(mobile, provider) + "\"}", auth);
		// Zero or a negative amount stops after registering, leaving a linked wallet with no
		// top-up.
		if (amount > 0) {
			String order = request("GET", pay + "AddMoney?MobileNo=" + mobile + "&ProviderId=" + provider + "&Amount=" + amount + "&EmailId=" + email, null, auth)[1];
			org.json.JSONObject o = new org.json.JSONObject(order);
			String query = "ORDER_ID=" + o.getString("OrderId") + "&TXN_AMOUNT=" + amount + "&MOBILE_NO=" + mobile + "&SSO_TOKEN=" + o.getString("SSO_TOKEN")
					+ "&CHECKSUMHASH=" + o.getString("CHECKSUMHASH") + "&CALLBACK_URL=http://closewindowpaytym/";
			// The order's fields become the query the gateway page expects, with the closing URL
			// as callback, and the page is then submitted with "pay".
			submit(request("GET", o.getString("URL") + "?" + query, null, Map.of())[1], Map.of(), "pay");
		}
		return this;
	}

	/** Makes this provider the default payment mode, as the Payments screen's "Mark as default" does (UpdateProvider). */
	public Rider makeDefault(int provider) throws Exception {
		request("POST", ServerSandbox.SERVER.baseUrl() + "mobile/MWPay/UserPayment.svc/UpdateProvider", "{\"MobileNo\":\"" + mobile + "\",\"ProviderId\":" + provider + "}",
				Map.of("Authorization", ServerSandbox.SERVER.tokenFor(mobile), "Mobile", mobile, "Content-Type", "application/json"));
		return this;
	}

	/** Saves a card through the card page the way an earlier app session would have; returns where the page closed. */
	public String addCard(String number, String month, String year) throws Exception {
		String page = request("POST", ServerSandbox.SERVER.baseUrl() + "mobile/MeruPaymentWeb/RazorAddCard",
				"fullname=Asha Rao&email=" + email + "&apprequestid=" + mobile + "1&Authorization=" + ServerSandbox.SERVER.tokenFor(mobile) + "&Mobile=" + mobile, Map.of())[1];
		return submit(page, Map.of("card_number", number, "expiry_month", month, "expiry_year", year, "cvv", "123", "bank", "HDFC"), "save");
	}

	/** Idles the main looper until the condition holds (background HTTP runs on real threads). */
	public static boolean await(BooleanSupplier done) throws InterruptedException {
		// Gives up after 30 seconds and returns false, so callers wrap it in assertTrue; each pass
		// idles the main looper before testing, so posted results have landed.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return true;
			Thread.sleep(10);
		}
		return false;
	}

	/**
	 * Waits until the AsyncTask and image-loader pools are done and their results have run on the main thread, so that
	 * none lands in the next test's start (Robolectric runs the main looper there before the application exists).
	 */
	public static void settle() throws InterruptedException {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR, images = (ThreadPoolExecutor) ImageLoader.getDefaultExecutor();
		BooleanSupplier quiet = () -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty() && images.getActiveCount() == 0 && images.getQueue().isEmpty();
		// Up to five rounds: each waits until both pools are idle, then runs what they posted to
		// the main thread, which may queue more work; it stops once they stay quiet after idling
		// or await times out.
		for (int round = 0; round < 5 && await(quiet); round++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (quiet.getAsBoolean()) return;
		}
	}

	/** {status, body, Location header} of a request made as a browser would. */
	public static String[] request(String method, String url, String form, Map<String, String> headers) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are not followed so the Location header can be returned as the third element.
		c.setInstanceFollowRedirects(false);
		c.setRequestMethod(method);
		headers.forEach(c::setRequestProperty);
		if (form != null) {
			c.setDoOutput(true);
			// Set after the caller's headers, so any body goes out as form-encoded whatever
			// Content-Type was passed.
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream os = c.getOutputStream()) { os.write(form.getBytes(StandardCharsets.UTF_8)); }
		}
		int status = c.getResponseCode();
		// Bodies of 4xx and 5xx responses come from the error stream; a missing stream gives an
		// empty body.
		InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) in.transferTo(out);
		return new String[]{String.valueOf(status), out.toString("UTF-8"), c.getHeaderField("Location")};
	}

	/** Submits the page's form with its hidden fields, the given fields and the pressed button; returns where the page sends the browser. */
	public static String submit(String page, Map<String, String> fields, String button) throws Exception {
		// Only the first form is used, and its tag must have exactly this attribute order, or the
		// page is reported in an AssertionError.
		Matcher action = Pattern.compile("<form method=\"post\" action=\"([^\"]+)\"").matcher(page);
		if (!action.find()) throw new AssertionError("no form in " + page);
		Map<String, String> values = new LinkedHashMap<>();
		Matcher hidden = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\">").matcher(page);
		while (hidden.find()) values.put(unescape(hidden.group(1)), unescape(hidden.group(2)));
		// The LinkedHashMap keeps the page's field order; given fields replace hidden ones of the
		// same name, and action is set to the pressed button last.
		values.putAll(fields);
		values.put("action", button);
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : values.entrySet())
			body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		// The action path's leading slash is dropped before joining it to the base URL; the result
		// is the Location header, or null when the post does not redirect.
		return request("POST", ServerSandbox.SERVER.baseUrl() + action.group(1).substring(1), body.toString(), Map.of())[2];
	}

	/**
	 * &amp; is replaced last so an escaped entity such as &amp;quot; becomes &quot; rather than
	 * being decoded twice.
	 */
	private static String unescape(String s) { return s.replace("&quot;", "\"").replace("&lt;", "<").replace("&amp;", "&"); }
}
