package com.gardania.merucab.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
	private static final LocalServer server = ServerSandbox.SERVER;

	private static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}

	@Test
	public void cityToAirportFromHomeReachesTheAirportBooking() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SignedIn.as("9876500158", "Ravi Kumar", "ravi@example.com");
		new MeruCabDbHelper(app);
		new WebServiceApi(app, r -> { }).getMeruMasterSync("");
		StartApp.setDeviceLocation(19.0660, 72.8679);
		PickupLocationActivity home = Robolectric.buildActivity(PickupLocationActivity.class).setup().get();
		RecyclerView services = home.findViewById(R.id.recyclerViewProducts);
		TextView pickup = home.findViewById(R.id.tvPickupAddress);
		assertTrue("no services: " + server.calls(), SearchDropTest.waitFor(() -> services.getChildCount() == 4 && pickup.getText().toString().startsWith("Bandra Kurla Complex")));
		find(services, "Airport").performClick();
		Intent fly = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(MeruFlyActivity.class.getName(), fly.getComponent().getClassName());

		MeruFlyActivity a = Robolectric.buildActivity(MeruFlyActivity.class, fly).setup().get();
		assertTrue(SearchDropTest.waitFor(() -> find(a.getWindow().getDecorView(), "Mumbai Airport Terminal 2") != null));
		View row = find(a.getWindow().getDecorView(), "Mumbai Airport Terminal 2");
		while (!row.hasOnClickListeners()) row = (View) row.getParent();
		row.performClick();
		assertEquals("Mumbai Airport Terminal 2", ((TextView) a.findViewById(R.id.etDrop)).getText().toString());
		a.findViewById(R.id.book_now_btn).performClick();
		assertTrue(SearchDropTest.waitFor(a::isFinishing));
		shadowOf(home).receiveResult(fly, Activity.RESULT_OK, shadowOf(a).getResultIntent());

		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(ConfirmAirportBookingActivity.class.getName(), next.getComponent().getClassName());
		RideBooking ride = (RideBooking) next.getSerializableExtra("bookingdo");
		assertTrue(ride.pickupAddress.startsWith("Bandra Kurla Complex"));
		assertEquals("Mumbai Airport Terminal 2", ride.note2);
		assertEquals(19.0990, ride.dropLatitude, 1e-4);
		assertTrue(((BookingOption) next.getSerializableExtra("SelectedProduct")).getProduct().length() > 0);
	}
}
