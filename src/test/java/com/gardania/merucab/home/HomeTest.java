/*
 * Walks the main home-screen paths under Robolectric against the sandbox server: the pickup at the
 * device position, nearby cab rows and markers, the services row, favourites and search, zone
 * gates, deep links, and Ride now after a drop. Tests open PickupLocationActivity through
 * Home.open with their own rider number and position, wait on Home.runUntil, then inspect views,
 * the map and the intents Robolectric recorded. Where a flow hands off to another screen, the test
 * builds that activity from the recorded intent and carries on in it, passing results back by hand
 * with receiveResult.
 */
package com.gardania.merucab.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import android.app.Activity;

import com.gardania.merucab.AddEditFavourites;
import com.gardania.merucab.BookPackagesActivity;
import com.gardania.merucab.ConfirmBookingActivity;
import com.gardania.merucab.PickupLocationActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.SearchLocationActivity;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.booking.FareCalculator;
import com.gardania.merucab.dataobjects.MsgDataResponse;
import com.gardania.merucab.booking.AreaPolygonStore;
import com.gardania.merucab.menu.MyBookings;
import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.dataobjects.RideBooking;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;
import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Home screen: pickup address at the device location, nearby cabs with ETAs, services, zone gates, deep links, drop and Ride now. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class HomeTest {

	@Test
	public void mapCentresOnDeviceAndShowsItsAddress() throws Exception {
		PickupLocationActivity a = Home.open("9876510001", 19.0661, 72.8680);
		LatLng centre = a.getGoogleMap().getCameraPosition().target;
		assertEquals(19.0661, centre.latitude, 1e-4);
		assertEquals(72.8680, centre.longitude, 1e-4);
		// Compared by prefix, so detail after the place name does not fail the test; the message
		// shows the actual text.
		assertTrue(Home.pickup(a), Home.pickup(a).startsWith("Bandra Kurla Complex"));
	}

	/** A phone set to a language that writes decimal commas still sends the pickup as 19.0661. */
	@Test
	@Config(qualifiers = "de-rDE")
	public void nearbyCabsShowInACommaDecimalLanguage() throws Exception {
		PickupLocationActivity a = Home.open("9876510009", 19.0661, 72.8680);
		RecyclerView list = a.findViewById(R.id.cabListView);
		// Rows and markers appearing at all is the check here; the ETA values are covered by the
		// next test.
		assertTrue("cab rows and markers", Home.runUntil(() -> list.getChildCount() > 0 && !a.getGoogleMap().getMarkers().isEmpty()));
	}

	@Test
	public void nearbyCabsShowWithTheirEtaAndMarkers() throws Exception {
		PickupLocationActivity a = Home.open("9876510002", 19.0661, 72.8680);
		RecyclerView list = a.findViewById(R.id.cabListView);
		Home.runUntil(() -> list.getChildCount() > 0 && !a.getGoogleMap().getMarkers().isEmpty());
		LatLng at = a.getGoogleMap().getCameraPosition().target;
		// Asks the sandbox for the cabs at the camera's current target to derive the expected
		// values.
		JSONArray cabs = Home.cabsAt(at.latitude, at.longitude);
		int checked = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView brand = row.findViewById(R.id.tvBrandName), eta = row.findViewById(R.id.tvETA2);
			// Rows with no brand name or a hidden ETA are skipped, having nothing to compare.
			if (brand == null || eta.getVisibility() != View.VISIBLE) continue;
			long best = Long.MAX_VALUE;
			// A row's ETA is the smallest trafficeta among cabs of its brand, matched ignoring
			// case; e.g. cabs at 6 and 4 give "4 Mins".
			for (int c = 0; c < cabs.length(); c++)
				if (cabs.getJSONObject(c).getString("brand").equalsIgnoreCase(brand.getText().toString()))
					best = Math.min(best, cabs.getJSONObject(c).getLong("trafficeta"));
			assertEquals(brand.getText() + " ETA", best + " Mins", eta.getText().toString());
			checked++;
		}
		// Keeps the test from passing with no rows checked.
		assertTrue("no cab rows", checked > 0);
		String first = ((TextView) list.getChildAt(0).findViewById(R.id.tvBrandName)).getText().toString();
		int count = 0;
		for (int c = 0; c < cabs.length(); c++) if (cabs.getJSONObject(c).getString("brand").equalsIgnoreCase(first)) count++;
		// Only the first row's brand has markers on the map, one per cab of that brand.
		assertEquals("markers of the selected " + first, count, a.getGoogleMap().getMarkers().size());
	}

	@Test
	public void servicesRowShowsTheCitysServicesAndRentalOpensPackages() throws Exception {
		PickupLocationActivity a = Home.open("9876510004", 19.0661, 72.8680);
		Home.runSync(5);
		RecyclerView services = a.findViewById(R.id.recyclerViewProducts);
		Home.runUntil(() -> services.getChildCount() == 4);
		String[] names = {"City Ride", "Rental", "Reserve", "Airport"};
		for (int i = 0; i < names.length; i++) assertEquals(names[i], Home.texts(services.getChildAt(i)).get(0));
		// Rental goes through a location search first; picking a pickup there leads on to the
		// packages screen.
		Home.textView(services.getChildAt(1), "Rental").performClick();
		Intent search = shadowOf(a).getNextStartedActivity();
		assertEquals("package", search.getStringExtra("From"));
		SearchLocationActivity s = Robolectric.buildActivity(SearchLocationActivity.class, search).setup().get();
		Home.pick(s, R.id.tvPickup, "Juhu");
		Intent[] started = {null};
		// The packages screen starts some time after the pick, so the started intent is polled for
		// instead of read once.
		assertTrue(Home.runUntil(() -> (started[0] = shadowOf(s).getNextStartedActivity()) != null));
		Intent next = started[0];
		assertEquals(BookPackagesActivity.class.getName(), next.getComponent().getClassName());
		RideBooking ride = (RideBooking) next.getSerializableExtra("bookmerudo");
		assertTrue(ride.vehicleNumber, ride.vehicleNumber.contains("Juhu Beach"));
		BookPackagesActivity p = Robolectric.buildActivity(BookPackagesActivity.class, next).setup().get();
		assertTrue(Home.runUntil(() -> p.findViewById(R.id.packageCard) != null));
		// The PACKAGES extra must hold as many packages as FareCalculator lists for the city.
		assertEquals(new FareCalculator().getPackagesForCity("Mumbai", "Maharashtra", 0).size(), ((ArrayList<?>) next.getSerializableExtra("PACKAGES")).size());
	}

	@Test
	public void rentalOpensItsSearchAgainAfterTheRiderBacksOut() throws Exception {
		PickupLocationActivity a = Home.open("9876510008", 19.0661, 72.8680);
		RecyclerView services = a.findViewById(R.id.recyclerViewProducts);
		Home.runUntil(() -> services.getChildCount() == 4);
		Home.textView(services.getChildAt(1), "Rental").performClick();
		// The search is built and finished at once, as when the rider backs out without picking.
		Robolectric.buildActivity(SearchLocationActivity.class, shadowOf(a).getNextStartedActivity()).setup().get().finish();
		// Waits until the tiles settle so the second tap reaches a bound view.
		Home.runUntil(() -> !services.isLayoutRequested() && !services.hasPendingAdapterUpdates());
		Home.textView(services.getChildAt(1), "Rental").performClick();
		// The first intent was taken off the queue by getNextStartedActivity, so anything found
		// now came from the second tap.
		Intent again = shadowOf(a).getNextStartedActivity();
		assertNotNull("second Rental tap opened nothing", again);
		assertEquals("package", again.getStringExtra("From"));
	}

	@Test
	public void pickupStarOpensANewFavouriteAndThePickupCardSearchSetsThePickup() throws Exception {
		PickupLocationActivity a = Home.open("9876510007", 19.0661, 72.8680);
		Home.runSync(5);
		a.findViewById(R.id.ivPickupFav).performClick();
		Intent fav = shadowOf(a).getNextStartedActivity();
		assertEquals(AddEditFavourites.class.getName(), fav.getComponent().getClassName());
		assertEquals("PickupLocation", fav.getStringExtra("From"));
		// The default passed is true, so this fails both when edit is true and when the extra is
		// missing.
		assertFalse(fav.getBooleanExtra("edit", true));
		assertEquals(Home.pickup(a), ((MsgDataResponse.FavoriteAddress) fav.getSerializableExtra("favourite")).getAddress());
		a.findViewById(R.id.llPickupAddress).performClick();
		Intent search = shadowOf(a).getNextStartedActivity();
		assertEquals(1, search.getIntExtra("SearchType", 0));
		SearchLocationActivity s = Robolectric.buildActivity(SearchLocationActivity.class, search).setup().get();
		Home.pick(s, R.id.tvPickup, "Juhu");
		// After the pickup is picked, focus must move to the drop field, and a drop is picked
		// there before any result is set.
		assertTrue(Home.runUntil(() -> s.findViewById(R.id.etDrop).isFocused()));
		Home.pick(s, R.id.etDrop, "Gateway");
		assertTrue(Home.runUntil(() -> shadowOf(s).getResultIntent() != null));
		// Robolectric does not deliver activity results by itself, so the search's result is
		// handed to the home screen with its request intent.
		shadowOf(a).receiveResult(search, Activity.RESULT_OK, shadowOf(s).getResultIntent());
		RecyclerView list = a.findViewById(R.id.cabListView);
		Home.runUntil(() -> list.getChildCount() > 0);
		assertTrue(Home.pickup(a), Home.pickup(a).contains("Juhu Beach"));
		assertEquals(19.0988, a.getGoogleMap().getCameraPosition().target.latitude, 1e-4);
	}

	@Test
	public void pickupInsideAZoneSnapsToItsNearestGate() throws Exception {
		PickupLocationActivity a = Home.open("9876510005", 19.0661, 72.8680);
		Home.runSync(5);
		// Waits until the synced zone polygons contain the pickup point; without them no gates can
		// be offered.
		Home.runUntil(() -> !new AreaPolygonStore().getPolygonsContaining(19.0661, 72.8680).isEmpty());
		Home.drop(a, 18.9220, 72.8347, "Gateway of India, Colaba, Mumbai");
		View gates = a.findViewById(R.id.polyPlacesLayout);
		// Setting a drop leads to the gate check; the wait ends when the gate list shows and the
		// pickup has become a gate.
		Home.runUntil(() -> gates.getVisibility() == View.VISIBLE && Home.pickup(a).contains("Gate"));
		assertEquals(3, ((ListView) a.findViewById(R.id.polyPlaces)).getAdapter().getCount());
		assertEquals("Gate 3, Bandra Kurla Complex", Home.pickup(a));
		LatLng centre = a.getGoogleMap().getCameraPosition().target;
		// The camera must sit on the chosen gate to 1e-6.
		assertEquals(19.066, centre.latitude, 1e-6);
		assertEquals(72.8699, centre.longitude, 1e-6);
		assertEquals(1, a.getGoogleMap().getPolygons().size());
		// The zone's polygon is also stored as a file under polygon in the app's files directory.
		assertTrue(new File(a.getFilesDir(), "polygon/Bandra_Kurla_Complex103.json").exists());
	}

	@Test
	public void deepLinkPassedOnBySplashOpensItsPage() throws Exception {
		// The extras are what the splash screen passes on for a link to the bookings page.
		Intent link = new Intent(RuntimeEnvironment.getApplication(), PickupLocationActivity.class).putExtra("From", "Splash")
				.putExtra("ACTION", "mybookings").putExtra("MEDIADATA", new Bundle());
		PickupLocationActivity a = Home.open("9876510006", 19.0661, 72.8680, link);
		Intent[] next = {null};
		Home.runUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(MyBookings.class.getName(), next[0].getComponent().getClassName());
		// MEDIADATA is removed from the intent once the link is handled.
		assertFalse(a.getIntent().hasExtra("MEDIADATA"));
	}

	@Test
	public void dropThenRideNowOpensConfirmBookingWithTheRide() throws Exception {
		PickupLocationActivity a = Home.open("9876510003", 19.0661, 72.8680);
		RecyclerView list = a.findViewById(R.id.cabListView);
		Home.runUntil(() -> list.getChildCount() > 0);
		SelectedPlace drop = Home.drop(a, 18.9220, 72.8347, "Gateway of India, Colaba, Mumbai");
		assertEquals(drop.address, ((TextView) a.findViewById(R.id.tvDropAddress)).getText().toString());
		// Rows are awaited again before Ride now, since the earlier wait came before the drop was
		// set.
		Home.runUntil(() -> list.getChildCount() > 0);
		a.findViewById(R.id.book_now).performClick();
		Intent confirm = shadowOf(a).getNextStartedActivity();
		assertNotNull("Ride now opened nothing", confirm);
		assertEquals(ConfirmBookingActivity.class.getName(), confirm.getComponent().getClassName());
		RideBooking ride = (RideBooking) confirm.getSerializableExtra("bookingdo");
		assertEquals(drop.address, ride.dropAddress);
		assertEquals(18.9220, ride.dropLatitude, 1e-6);
		assertTrue(ride.pickupAddress, ride.pickupAddress.startsWith("Bandra Kurla Complex"));
		// At least one cab id travels with the ride.
		assertFalse(ride.cabIds.isEmpty());
	}
}
