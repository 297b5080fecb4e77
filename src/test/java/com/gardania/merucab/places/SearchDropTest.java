/*
 * Tests the drop search screen against the local server: a typed query lists places, a pick
 * returns a resolved place, short input searches nothing, and a drop in another city opens the
 * outstation screen. `openDropSearch` loads master data, waits until a Delhi point maps to a city,
 * saves the mobile number and opens the screen with a Mumbai pickup. `waitFor` is also the polling
 * helper the other tests in this package use.
 */
package com.gardania.merucab.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.gardania.merucab.OutstationWebViewActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.SearchLocationActivity;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.account.SignedIn;
import com.gardania.merucab.booking.CityStore;
import com.gardania.merucab.database.MeruCabDbHelper;
import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.network.WebServiceApi;
import com.gardania.merucab.server.LocalServer;
import com.gardania.merucab.utilities.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

/** Search a drop: typing searches the server's places, picking one resolves it and returns it to the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class SearchDropTest {
	private static final LocalServer server = ServerSandbox.SERVER;

	/**
	 * Polls `done` through `SignedIn.waitFor` and returns whether it became true; callers put the
	 * result in an assertion.
	 */
	static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		return SignedIn.waitFor(done);
	}

	/** The home screen's drop search, after the app's start has stored its master data (cities). */
	private SearchLocationActivity openDropSearch(String mobile) throws InterruptedException {
		new MeruCabDbHelper(RuntimeEnvironment.getApplication());
		new WebServiceApi(RuntimeEnvironment.getApplication(), r -> { }).getMeruMasterSync("");
		// A Delhi point is used because the outstation test needs a stored city that is not the
		// pickup's.
		assertTrue(waitFor(() -> new CityStore().findCityId(28.61, 77.22) != 0));
		PrefUtils.savePreference("login_cred", new PreferenceItem("mobile_num", mobile, 104));
		SelectedPlace pickup = new SelectedPlace();
		pickup.latitude = 19.066;
		pickup.longitude = 72.8679;
		pickup.address = "Bandra Kurla Complex";
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchLocationActivity.class)
				.putExtra("From", "PickupLocation").putExtra("hint", "Enter drop location").putExtra("SearchType", 2)
				.putExtra("Lat", pickup.latitude).putExtra("Lang", pickup.longitude).putExtra("PickupInfo", pickup)
				.putExtra("PickUpAddress", pickup.address);
		return Robolectric.buildActivity(SearchLocationActivity.class, i).setup().get();
	}

	@Test
	public void typedDropIsFoundPickedAndReturned() throws Exception {
		SearchLocationActivity a = openDropSearch("9876500031");
		EditText drop = a.findViewById(R.id.etDrop);
		drop.requestFocus();
		drop.setText("Juhu");
		LinearLayout list = a.findViewById(R.id.list_locations);
		assertTrue("no results: " + server.calls(), waitFor(() -> list.getChildCount() > 0));
		list.getChildAt(0).performClick();
		ShadowActivity sa = shadowOf((Activity) a);
		// This stops on either a result or the screen finishing, so the next assertion can show
		// which one happened.
		assertTrue("not returned: " + server.calls(), waitFor(() -> sa.getResultIntent() != null || a.isFinishing()));
		// If there is no result, the message shows the screen that was started instead and whether
		// this one is finishing.
		assertNotNull("no result; started " + sa.getNextStartedActivity() + " finishing " + a.isFinishing(), sa.getResultIntent());
		SelectedPlace place = (SelectedPlace) sa.getResultIntent().getSerializableExtra("place_do");
		assertNotNull(place);
		assertEquals(19.0988, place.latitude, 1e-4);
		assertTrue(place.address.contains("Juhu Beach"));
	}

	@Test
	public void fewerThanTheMinimumCharactersSearchNothing() throws Exception {
		SearchLocationActivity a = openDropSearch("9876500032");
		// Only place-search requests are counted, so other calls made while the screen starts do
		// not affect the check.
		long before = server.calls().stream().filter(c -> c.startsWith("GET maps/api/gld")).count();
		EditText drop = a.findViewById(R.id.etDrop);
		drop.requestFocus();
		// Two characters are fewer than this screen needs before it searches, while the four in
		// "Juhu" are enough above.
		drop.setText("Ju");
		// 150 rounds of idling the main looper, 10 ms apart, give about 1.5 s for any delayed
		// search to run.
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(before, server.calls().stream().filter(c -> c.startsWith("GET maps/api/gld")).count());
		// With no search made, the result list stays empty.
		assertEquals(0, ((LinearLayout) a.findViewById(R.id.list_locations)).getChildCount());
	}

	@Test
	public void dropInAnotherCityOpensOutstation() throws Exception {
		SearchLocationActivity a = openDropSearch("9876500033");
		EditText drop = a.findViewById(R.id.etDrop);
		drop.requestFocus();
		drop.setText("India Gate");
		LinearLayout list = a.findViewById(R.id.list_locations);
		assertTrue(waitFor(() -> list.getChildCount() > 0));
		list.getChildAt(0).performClick();
		ShadowActivity sa = shadowOf((Activity) a);
		// A one-element array holds the captured Intent, because the lambda can only assign into
		// an effectively final variable.
		Intent[] next = new Intent[1];
		assertTrue(waitFor(() -> (next[0] = sa.getNextStartedActivity()) != null));
		assertEquals(OutstationWebViewActivity.class.getName(), next[0].getComponent().getClassName());
		// The drop's latitude goes to the outstation screen, which shows the picked place resolved
		// to its Delhi coordinates.
		assertEquals(28.6129, next[0].getDoubleExtra("DROP_LAT", 0), 1e-4);
	}
}
