package com.gardania.merucab.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardania.merucab.PickupLocationActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.SearchLocationActivity;
import com.gardania.merucab.database.MeruCabDbHelper;
import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.services.SyncIntentService;
import com.gardania.merucab.utilities.PrefUtils;

import androidx.core.app.JobIntentService;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.StartApp;
import com.gardania.merucab.account.SignedIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** Opens the home screen for a signed-in rider at a device location, and asks the local server what it holds. */
public final class Home {
	private Home() {
	}

	/** The home screen open last, to take it through its lifecycle. */
	static ActivityController<PickupLocationActivity> controller;

	/** A signed-in rider (local database in place, as Splash leaves it) opens the app at this device location. */
	public static PickupLocationActivity open(String mobile, double lat, double lng) throws Exception {
		return open(mobile, lat, lng, new Intent(RuntimeEnvironment.getApplication(), PickupLocationActivity.class));
	}

	public static PickupLocationActivity open(String mobile, double lat, double lng, Intent intent) throws Exception {
		SignedIn.as(mobile, "Ravi Kumar", "ravi@example.com");
		new MeruCabDbHelper(RuntimeEnvironment.getApplication());
		StartApp.setDeviceLocation(lat, lng);
		controller = Robolectric.buildActivity(PickupLocationActivity.class, intent).setup();
		PickupLocationActivity a = controller.get();
		runUntil(() -> a.getGoogleMap() != null && !pickup(a).isEmpty() && !pickup(a).equals(a.getString(R.string.fetching_address)));
		return a;
	}

	/** Runs the main looper (clock included) and real threads until done holds or 30 s pass. */
	static boolean runUntil(BooleanSupplier done) throws InterruptedException {
		return StartApp.runUntil(done);
	}

	/** The rider picks a drop on the search screen the home screen opens. */
	public static SelectedPlace drop(PickupLocationActivity a, double lat, double lng, String address) {
		a.findViewById(R.id.llDrop).performClick();
		Intent search = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchLocationActivity.class.getName(), search.getComponent().getClassName());
		SelectedPlace drop = new SelectedPlace();
		drop.latitude = lat;
		drop.longitude = lng;
		drop.address = address;
		shadowOf(a).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("DropDo", drop));
		return drop;
	}

	/** Types into a field of the place search and picks the first place found. */
	static void pick(SearchLocationActivity s, int field, String text) throws InterruptedException {
		TextView f = s.findViewById(field);
		f.requestFocus();
		f.setText(text);
		ViewGroup list = s.findViewById(R.id.list_locations);
		assertTrue("no places for " + text, runUntil(() -> list.getChildCount() > 0));
		list.getChildAt(0).performClick();
	}

	/** Runs the sync job the home screen enqueues, its last master sync having been this many hours ago. */
	public static void runSync(int hoursAgo) throws Exception {
		String stamp = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - hoursAgo * 3_600_000L));
		PrefUtils.savePreference("login_cred", new PreferenceItem("synch_time_stamp", stamp, 104));
		JobIntentService s = Robolectric.setupService(SyncIntentService.class);
		Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
		handle.setAccessible(true);
		handle.invoke(s, new Intent(RuntimeEnvironment.getApplication(), SyncIntentService.class));
	}

	/** Texts of the visible text views under v, in layout order. */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v.getVisibility() != View.VISIBLE) return out;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	/** The visible text view under v showing this text, or null. */
	static TextView textView(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = textView(((ViewGroup) v).getChildAt(i), text);
				if (t != null) return t;
			}
		return null;
	}

	static String pickup(PickupLocationActivity a) {
		return ((TextView) a.findViewById(R.id.tvPickupAddress)).getText().toString();
	}

	/** The cabs the server places around this pickup (its nearby-cabs reply). */
	static JSONArray cabsAt(double lat, double lng) throws Exception {
		return nearbyCabsReply(lat, lng).getJSONArray("cablist");
	}

	/** The server's nearby-cabs reply at this pickup, as the home screen gets it (cabs, services, rental lead time). */
	public static JSONObject nearbyCabsReply(double lat, double lng) throws Exception {
		return new JSONObject(post("mobile/NearbyCabsV14/V1/NearByCabs", new JSONObject().put("pickuplat", lat).put("pickuplng", lng)
				.put("iseta", true).toString()));
	}

	static String post(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(ServerSandbox.SERVER.baseUrl() + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream os = c.getOutputStream()) {
			os.write(body.getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
