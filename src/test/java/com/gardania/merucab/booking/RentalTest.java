/*
 * Walks through the rental flow. BookPackagesActivity opens with a RideBooking and city extras, a
 * package card is chosen, ConfirmRentalBookingActivity is built from the intent that the first
 * screen started, and the trip-confirmed screen is checked through its bookingdo extra. Screens
 * helpers sync master data, sign in, poll and settle. The shared server's call log and booking
 * status show what was actually sent.
 */
package com.gardania.merucab.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardania.merucab.BookPackagesActivity;
import com.gardania.merucab.ConfirmRentalBookingActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.TripConfirmedDetailsActivity;
import com.gardania.merucab.dataobjects.RideBooking;
import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.home.Home;
import com.gardania.merucab.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Rental: the city's packages with the offers strip, pick one, choose a start time, confirm, and the booking-confirmed screen. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class RentalTest {
	/**
	 * One server shared by all tests, so its call log also holds other tests' calls.
	 */
	private static final LocalServer server = ServerSandbox.SERVER;

	/** The rider opens the Mumbai rental packages for a pickup at Bandra Kurla Complex, the earliest slot this many minutes ahead. */
	private static ActivityController<BookPackagesActivity> openPackages(String mobile, int lead) throws InterruptedException {
		// Master data is synced and the rider is signed in before the screen is built.
		Screens.syncMasters();
		Screens.signIn(mobile);
		RideBooking ride = Screens.ride(19.066, 72.8679, "Bandra Kurla Complex", 0, 0, "", 0);
		// bookmerudo carries the pickup, and PackagesBookingTime carries the lead time in minutes.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BookPackagesActivity.class)
				.putExtra("bookmerudo", ride).putExtra("CITY", "Mumbai").putExtra("STATE", "Maharashtra").putExtra("PackagesBookingTime", lead);
		// setup() takes the activity through create, start and resume.
		return Robolectric.buildActivity(BookPackagesActivity.class, i).setup();
	}

	@Test
	public void pickedPackageIsBooked() throws Exception {
		// the earliest slot is the one home passes on from the nearby-cabs reply
		int lead = Home.nearbyCabsReply(19.066, 72.8679).getInt("packagesbookingtime");
		BookPackagesActivity a = openPackages("9876500021", lead).get();
		// Packages arrive asynchronously; the card exists only once they have been shown.
		Screens.waitFor(() -> a.findViewById(R.id.packageCard) != null);
		TextView name = a.findViewById(R.id.txtPackageName), price = a.findViewById(R.id.txtPrice_tk);
		// The name reads like "4 Hrs 40 Km", and the price is some text, a space, then digits.
		assertTrue(name.isShown() && name.getText().toString().matches("\\d+ Hrs \\d+ Km"));
		assertTrue(price.isShown() && price.getText().toString().matches(".+ \\d+"));
		((View) a.findViewById(R.id.packageCard).getParent()).performClick();
		// With a package selected, Next starts the confirmation screen; its intent is taken from
		// the shadow.
		a.findViewById(R.id.btnNext1).performClick();
		Intent confirm = shadowOf(a).getNextStartedActivity();
		assertEquals(ConfirmRentalBookingActivity.class.getName(), confirm.getComponent().getClassName());

		// Built from that same intent, so the ride and package extras carry over.
		ConfirmRentalBookingActivity r = Robolectric.buildActivity(ConfirmRentalBookingActivity.class, confirm).setup().get();
		// A filled payment type shows the screen has finished loading its data.
		Screens.waitFor(() -> ((TextView) r.findViewById(R.id.tvPaymentType)).getText().length() > 0);
		r.findViewById(R.id.confirmSchedule).performClick();
		r.findViewById(R.id.btnConfirmBooking).performClick();
		Intent next = null;
		// Up to 40 settle rounds, stopping as soon as some activity has been started.
		for (int k = 0; k < 40 && next == null; k++) {
			Screens.settle();
			next = shadowOf(r).getNextStartedActivity();
		}
		// On failure the message shows the server calls and the last toast, so you can see where
		// booking stopped.
		assertNotNull("not booked: " + server.calls() + " " + Screens.toast(), next);
		assertEquals(TripConfirmedDetailsActivity.class.getName(), next.getComponent().getClassName());
		TripDetails trip = (TripDetails) next.getSerializableExtra("bookingdo");
		// The trip code must start with "RB". The server's booking status is looked up by
		// trip.freeMinutes, and trip.maxFare must equal the selected package id.
		assertTrue(trip.tripCode.startsWith("RB"));
		assertEquals("Confirmed", server.bookingStatus(trip.freeMinutes));
		assertEquals(a.selectedPackage.packageId, trip.maxFare);
	}

	@Test
	public void packagesStayWhenTheScreenIsRecreated() throws Exception {
		// A fixed 60-minute lead, with no nearby-cabs lookup.
		ActivityController<BookPackagesActivity> screen = openPackages("9876500028", 60);
		Screens.waitFor(() -> screen.get().findViewById(R.id.packageCard) != null);
		// a turn of the device: the system brings the package tabs back through their empty constructor
		screen.recreate();
		// After recreation the package card must appear again, not only before it.
		assertTrue(Screens.waitFor(() -> screen.get().findViewById(R.id.packageCard) != null));
	}

	@Test
	public void offersStripShowsTheOfferImages() throws Exception {
		BookPackagesActivity a = openPackages("9876500029", 60).get();
		// One-element array so the polling lambda can keep the view it found.
		ImageView[] offer = {null};
		// Waits until the offer image view exists and shows a 96-pixel-wide bitmap loaded from the
		// server.
		assertTrue(Screens.waitFor(() -> (offer[0] = a.findViewById(R.id.ivOffer)) != null && offer[0].getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) offer[0].getDrawable()).getBitmap().getWidth() == 96));
		// Its tag holds the image URL under the secure base URL's offers folder.
		assertTrue(offer[0].getTag().toString().startsWith(server.secureUrl() + "images/offers/"));
		// The server must have received a GET for an offer image.
		assertTrue(server.calls().stream().anyMatch(c -> c.startsWith("GET images/offers/")));
	}
}
