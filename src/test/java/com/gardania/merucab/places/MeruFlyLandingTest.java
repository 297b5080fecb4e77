/*
 * Walks the airport-landing route from the home screen to the landing screen and back. The test
 * signs in, waits until airport data covers the device's point, and opens home there so the pickup
 * resolves to an airport. Tapping the drop must then open the landing screen, flagged as starting
 * from an airport. A drop is searched and picked on that screen. Its result Intent is handed back
 * to home by hand, and home must show the picked drop.
 */
package com.gardania.merucab.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardania.merucab.MeruFlyLandingActivity;
import com.gardania.merucab.PickupLocationActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.StartApp;
import com.gardania.merucab.account.SignedIn;
import com.gardania.merucab.home.Home;
import com.gardania.merucab.booking.AirportDao;
import com.gardania.merucab.database.MeruCabDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Meru Fly landing: a rider at the airport taps the drop, searches the combined pickup/drop screen and the picked drop shows at home. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class MeruFlyLandingTest {

	@Test
	public void dropPickedOnTheLandingScreenShowsAtHome() throws Exception {
		SignedIn.as("9876500171", "Ravi Kumar", "ravi@example.com");
		new MeruCabDbHelper(RuntimeEnvironment.getApplication());
		// Runs the app's sync so that airport records are stored before the bounds query below can
		// find any.
		Home.runSync(5);
		// Until an airport lies in bounds around this point, the pickup cannot resolve to one and
		// the drop tap would not take the landing route.
		assertTrue(StartApp.runUntil(() -> !new AirportDao().getAirportsInBounds(19.0990, 72.8747, false).isEmpty()));
		PickupLocationActivity home = Home.open("9876500171", 19.0990, 72.8747);
		TextView pickup = home.findViewById(R.id.tvPickupAddress);
		// Both the map and an airport pickup address must be ready, or the drop tap below could
		// start a different screen.
		assertTrue(StartApp.runUntil(() -> home.getGoogleMap() != null && pickup.getText().toString().contains("Airport")));

		home.findViewById(R.id.llDrop).performClick();
		Intent landing = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(MeruFlyLandingActivity.class.getName(), landing.getComponent().getClassName());
		// The flag tells the landing screen that the pickup is the airport.
		assertTrue(landing.getBooleanExtra("isPickupAirport", false));
		MeruFlyLandingActivity a = Robolectric.buildActivity(MeruFlyLandingActivity.class, landing).setup().get();
		// The landing screen shows the same pickup text that home displayed.
		assertEquals(pickup.getText().toString(), ((TextView) a.findViewById(R.id.tvPickup)).getText().toString());
		EditText drop = a.findViewById(R.id.etDrop);
		drop.requestFocus();
		drop.setText("Juhu");
		LinearLayout list = a.findViewById(R.id.list_locations);
		// Search results arrive asynchronously from the server, so the wait covers the time until
		// the first row exists.
		assertTrue(StartApp.runUntil(() -> list.getChildCount() > 0));
		list.getChildAt(0).performClick();
		assertTrue(StartApp.runUntil(a::isFinishing));
		// Robolectric does not send results back on its own, so the landing screen's result is
		// passed to home's result handler directly.
		shadowOf(home).receiveResult(landing, Activity.RESULT_OK, shadowOf(a).getResultIntent());
		// The drop shown is the picked place's full address, which is longer than the typed
		// "Juhu".
		assertTrue(((TextView) home.findViewById(R.id.tvDropAddress)).getText().toString().contains("Juhu Beach"));
	}
}
