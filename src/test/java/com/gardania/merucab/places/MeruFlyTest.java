/*
 * Books airport rides from the home screen's Airport service through the MeruFly screen to the
 * airport booking confirmation. `openFly` prepares master data and a device location, waits for
 * the home screen's services and pickup, taps Airport, and builds the MeruFly screen from the
 * Intent it starts. The `home` and `fly` fields keep that home screen and Intent, so each test can
 * pass MeruFly's result back to home and read the next screen home starts. `find` and `tapAirport`
 * find rows by their exact visible text.
 */
package com.gardania.merucab.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardania.merucab.ConfirmAirportBookingActivity;
import com.gardania.merucab.MeruFlyActivity;
import com.gardania.merucab.PickupLocationActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.StartApp;
import com.gardania.merucab.account.SignedIn;
import com.gardania.merucab.database.MeruCabDbHelper;
import com.gardania.merucab.dataobjects.BookingOption;
import com.gardania.merucab.dataobjects.RideBooking;
import com.gardania.merucab.network.WebServiceApi;
import com.gardania.merucab.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Meru Fly city to airport: the home screen's airport service, an airport picked as the drop, booked at the airport fare. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class MeruFlyTest {
	/**
	 * Shared server whose call log is added to failure messages.
	 */
	private static final LocalServer server = ServerSandbox.SERVER;

	/**
	 * Depth-first search of the view tree for the first TextView whose text equals `text` exactly;
	 * it returns null when none matches. `contentEquals` compares against any CharSequence, so
	 * styled text still matches.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
		// The loop only runs for ViewGroups; for any other view the condition fails at once and
		// the search returns null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}

	/** The rider taps the airport's row in the list Meru Fly shows. */
	private static void tapAirport(MeruFlyActivity a) throws InterruptedException {
		// The list is filled asynchronously, so the wait is for the text to appear at all before
		// it is looked up again for use.
		assertTrue(SearchDropTest.waitFor(() -> find(a.getWindow().getDecorView(), "Mumbai Airport Terminal 2") != null));
		View row = find(a.getWindow().getDecorView(), "Mumbai Airport Terminal 2");
		while (!row.hasOnClickListeners()) row = (View) row.getParent();
		row.performClick();
	}

	/**
	 * Set by `openFly` and used after MeruFly finishes to hand back its result and read what home
	 * starts next.
	 */
	private PickupLocationActivity home;
	/**
	 * The Intent home started for MeruFly, which is needed again as the request when the result is
	 * delivered.
	 */
	private Intent fly;

	/** The rider at home taps the Airport service, which opens Meru Fly. */
	private MeruFlyActivity openFly(String mobile) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SignedIn.as(mobile, "Ravi Kumar", "ravi@example.com");
		new MeruCabDbHelper(app);
		// Loads the master data synchronously; the empty callback ignores the reply, and the test
		// only relies on the stored data.
		new WebServiceApi(app, r -> { }).getMeruMasterSync("");
		// The device location is set before home is built, so home resolves this point as the
		// pickup.
		StartApp.setDeviceLocation(19.0660, 72.8679);
		home = Robolectric.buildActivity(PickupLocationActivity.class).setup().get();
		RecyclerView services = home.findViewById(R.id.recyclerViewProducts);
		TextView pickup = home.findViewById(R.id.tvPickupAddress);
		// Four service tiles and the resolved pickup must both be present before tapping Airport,
		// or the tile lookup could find nothing.
		assertTrue("no services: " + server.calls(), SearchDropTest.waitFor(() -> services.getChildCount() == 4 && pickup.getText().toString().startsWith("Bandra Kurla Complex")));
		// `find` returns the tile's label; this relies on the click reaching the tile's handling.
		find(services, "Airport").performClick();
		fly = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(MeruFlyActivity.class.getName(), fly.getComponent().getClassName());
		return Robolectric.buildActivity(MeruFlyActivity.class, fly).setup().get();
	}

	@Test
	public void cityToAirportFromHomeReachesTheAirportBooking() throws Exception {
		MeruFlyActivity a = openFly("9876500158");
		tapAirport(a);
		// Tapping the airport row fills the drop field with the airport's name.
		assertEquals("Mumbai Airport Terminal 2", ((TextView) a.findViewById(R.id.etDrop)).getText().toString());
		a.findViewById(R.id.book_now_btn).performClick();
		assertTrue(SearchDropTest.waitFor(a::isFinishing));
		// The result is passed to home by hand; home then starts the booking confirmation.
		shadowOf(home).receiveResult(fly, Activity.RESULT_OK, shadowOf(a).getResultIntent());

		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(ConfirmAirportBookingActivity.class.getName(), next.getComponent().getClassName());
		RideBooking ride = (RideBooking) next.getSerializableExtra("bookingdo");
		assertTrue(ride.pickupAddress.startsWith("Bandra Kurla Complex"));
		assertEquals("Mumbai Airport Terminal 2", ride.dropAddressText);
		// 19.0990 is the same point the landing test uses as the airport, so the drop carries the
		// airport's stored coordinates.
		assertEquals(19.0990, ride.dropLatitude, 1e-4);
		// Any non-empty product name is accepted; the test checks that one was chosen, not which
		// one.
		assertTrue(((BookingOption) next.getSerializableExtra("SelectedProduct")).getProduct().length() > 0);
	}

	@Test
	public void airportToCityDropReachesTheAirportBooking() throws Exception {
		MeruFlyActivity a = openFly("9876500159");
		// Switches the screen to the airport-to-city direction, then taps the pickup so the
		// airport list is offered for the pickup.
		a.findViewById(R.id.A2C_linearLayout).performClick();
		a.findViewById(R.id.tvPickup).performClick();
		tapAirport(a);
		EditText drop = a.findViewById(R.id.etDrop);
		drop.requestFocus();
		// Setting one letter and then appending the rest produces two separate text changes, as
		// typing would.
		drop.setText("J");
		drop.append("uhu");
		LinearLayout list = a.findViewById(R.id.list_locations);
		assertTrue(SearchDropTest.waitFor(() -> list.getChildCount() > 0));
		list.getChildAt(0).performClick();
		// the typed "Juhu" is there at once: wait for the picked place's address
		assertTrue(SearchDropTest.waitFor(() -> drop.getText().toString().contains("Juhu Beach")));
		a.findViewById(R.id.book_now_btn).performClick();
		// If the screen never finishes, the last toast is shown as the failure message.
		assertTrue(SignedIn.lastToast(), SearchDropTest.waitFor(a::isFinishing));
		shadowOf(home).receiveResult(fly, Activity.RESULT_OK, shadowOf(a).getResultIntent());

		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(ConfirmAirportBookingActivity.class.getName(), next.getComponent().getClassName());
		RideBooking ride = (RideBooking) next.getSerializableExtra("bookingdo");
		// The booked drop text equals whatever the field ended up holding, which is the resolved
		// address, not the typed text.
		assertEquals(drop.getText().toString(), ride.dropAddressText);
		assertTrue(ride.pickupAddress.contains("Airport"));
	}
}
