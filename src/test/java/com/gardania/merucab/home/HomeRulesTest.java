/*
 * Checks rules the home screen applies behind its cards: out-of-service areas, denied location
 * permission, drops too near the pickup, ETAs taken from the distance matrix, and sync throttling.
 * Each test opens PickupLocationActivity against the sandbox server, waits with Home.runUntil, and
 * asserts on views, map state or the sandbox call log. The ETA test repeats the screen's
 * distance-matrix request itself to compute the expected minutes. The sync test counts
 * services-sync calls before and after two sync runs.
 */
package com.gardania.merucab.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardania.merucab.PickupLocationActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.account.SignedIn;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Rules beneath the home screen: service area, location permission, too-short trips, ETAs from the distance matrix, sync interval. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class HomeRulesTest {

	@Test
	public void pickupOutsideEveryCityShowsTheOutOfServiceCard() throws Exception {
		// Opened at a point outside every served city, the screen must show the out-of-service
		// card, put the no-address text in the pickup field and draw no cab markers.
		PickupLocationActivity a = Home.open("9876510021", 23.0300, 72.5800);
		View card = a.findViewById(R.id.llNoCabsContact);
		TextView message = a.findViewById(R.id.bubbleTextContact);
		// The wait is on the message text rather than the card, so the assertions read a filled
		// card.
		Home.runUntil(() -> message.getText().length() > 0);
		assertEquals(View.VISIBLE, card.getVisibility());
		assertEquals("Sorry, we do not serve this location yet", ((TextView) a.findViewById(R.id.bubbleTextContact)).getText().toString());
		assertEquals(a.getString(R.string.no_address_found), Home.pickup(a));
		assertEquals(0, a.getGoogleMap().getMarkers().size());
	}

	@Test
	public void withoutLocationPermissionThePermissionCardShows() throws Exception {
		SignedIn.as("9876510022", "Ravi Kumar", "ravi@example.com");
		// Built directly rather than through Home.open, and the activity is expected to ask for
		// location permission as it starts.
		PickupLocationActivity a = Robolectric.buildActivity(PickupLocationActivity.class).setup().get();
		ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
		assertEquals(999, asked.requestCode);
		// Answers with the same request code the activity used and denies both entries.
		a.onRequestPermissionsResult(999, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		View card = a.findViewById(R.id.llLocation);
		Home.runUntil(() -> card.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, card.getVisibility());
		assertTrue(((TextView) a.findViewById(R.id.tvLocationMsg)).getText().toString().startsWith("Allow location access"));
	}

	@Test
	public void dropTooCloseToPickupIsRefusedAndTheCameraReturns() throws Exception {
		PickupLocationActivity a = Home.open("9876510023", 19.0661, 72.8680);
		LatLng before = a.getGoogleMap().getCameraPosition().target;
		// The drop is 0.0004° north and east of the pickup, about 44 m by 42 m at this latitude,
		// roughly 60 m apart, and must be refused with the same-place toast.
		Home.drop(a, 19.0665, 72.8684, "Next door");
		assertEquals(a.getString(R.string.same_pickup_drop), SignedIn.lastToast());
		assertEquals("", ((TextView) a.findViewById(R.id.tvDropAddress)).getText().toString());
		// The camera must end exactly where it was before the drop was tried.
		assertEquals(before, a.getGoogleMap().getCameraPosition().target);
	}

	@Test
	public void withoutTrafficEtasTheDistanceMatrixGivesThem() throws Exception {
		PickupLocationActivity a = Home.open("9876510024", 12.9755, 77.6068);
		RecyclerView list = a.findViewById(R.id.cabListView);
		// Waits for the first row's ETA text, then checks that the screen did call the distance
		// matrix.
		Home.runUntil(() -> list.getChildCount() > 0 && ((TextView) list.getChildAt(0).findViewById(R.id.tvETA2)).getText().length() > 0);
		assertTrue(ServerSandbox.SERVER.calls().contains("POST maps/maps/distancematrix"));
		LatLng at = a.getGoogleMap().getCameraPosition().target;
		JSONArray cabs = Home.cabsAt(at.latitude, at.longitude);
		TextView brand = list.getChildAt(0).findViewById(R.id.tvBrandName);
		StringBuilder origins = new StringBuilder();
		// Every cab in the sandbox reply must carry trafficeta "-2"; origins collects the cabs of
		// the first row's brand as lat,lng pairs joined by "|".
		for (int c = 0; c < cabs.length(); c++) {
			JSONObject cab = cabs.getJSONObject(c);
			assertEquals("-2", cab.getString("trafficeta"));
			if (cab.getString("brand").equalsIgnoreCase(brand.getText().toString()))
				origins.append(origins.length() == 0 ? "" : "|").append(cab.getString("lat")).append(',').append(cab.getString("lng"));
		}
		// The same distance-matrix request is repeated here to get the durations the screen worked
		// from.
		JSONArray rows = new JSONObject(Home.post("maps/maps/distancematrix", new JSONObject().put("origins", origins)
				.put("destinations", at.latitude + "," + at.longitude).toString())).getJSONObject("data").getJSONArray("rows");
		long best = Long.MAX_VALUE;
		// Each duration in seconds becomes whole minutes rounded up, at least 1, plus 2, and the
		// smallest wins. Example: 250 s gives ceil(4.17) = 5, so 7; 0 s gives max(1, 0) = 1, so 3.
		for (int r = 0; r < rows.length(); r++)
			best = Math.min(best, Math.max(1, (long) Math.ceil(rows.getJSONObject(r).getJSONArray("elements").getJSONObject(0).getJSONObject("duration").getInt("value") / 60.0)) + 2);
		assertEquals((best) + " Mins", ((TextView) list.getChildAt(0).findViewById(R.id.tvETA2)).getText().toString());
	}

	@Test
	public void masterDataSyncsAtMostEveryFourHours() throws Exception {
		Home.open("9876510025", 19.0661, 72.8680);
		long before = syncs();
		// Two sync runs in a row, yet only one services-sync call may follow them.
		Home.runSync(1);
		Home.runSync(5);
		Home.runUntil(() -> syncs() > before);
		// Exactly one call more than before, so one of the two runs must not reach the server.
		assertEquals(before + 1, syncs());
	}

	private static long syncs() {
		return ServerSandbox.SERVER.calls().stream().filter("POST app/api/sync/services"::equals).count();
	}
}
