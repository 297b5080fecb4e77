/*
 * Follows a pay-later wallet through the payments screen and two booked rides against the shared
 * server. It is linked from its row, a cash ride leaves its dues at zero, it is made the default
 * (mode 10), a ride paid with it raises the dues, and paying them from the default row clears
 * them. section builds a fresh payments screen for each check, and rideToTheEnd books from the
 * confirm screen and advances the server's trip clock to the trip's end.
 */
package com.gardania.merucab.payments;

import static com.gardania.merucab.payments.PaymentsTest.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardania.merucab.ConfirmBookingActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.dataobjects.RideBooking;
import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.server.LocalServer;
import com.gardania.merucab.wallets.PaymentScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;

/** Simpl pay-later linked by its zero-click token from the Simpl row, made the default payment, a ride paid with it (a cash ride adds no dues), and its dues paid from the row. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class SimplTest {
	private static final LocalServer server = ServerSandbox.SERVER;

	/**
	 * Opens a new payments screen from the menu and returns its view with the given id; earlier
	 * screens are left as they are.
	 */
	private static ViewGroup section(int id) {
		return Robolectric.buildActivity(PaymentScreen.class, new Intent(RuntimeEnvironment.getApplication(), PaymentScreen.class)
				.putExtra("From", "MENU").putExtra("request_from", "Payments")).setup().get().findViewById(id);
	}

	/** Books a ride now on the confirm screen once it shows this payment and lets the trip end. */
	private static void rideToTheEnd(String payment) throws Exception {
		RideBooking ride = new RideBooking();
		ride.pickupLatitude = 19.1197; ride.pickupLongitude = 72.8468; ride.pickupAddress = "Andheri West";
		ride.dropLatitude = 19.0596; ride.dropLongitude = 72.8295; ride.dropAddress = "Bandra West";
		ride.brandTypeId = 11; ride.eta = "4";
		ConfirmBookingActivity confirm = Robolectric.buildActivity(ConfirmBookingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ConfirmBookingActivity.class).putExtra("bookingdo", ride)).setup().get();
		// Waits until the fare is filled in and the payment label equals the expected one, so the
		// booking goes out with that payment.
		assertTrue(Rider.await(() -> ((TextView) confirm.findViewById(R.id.tvFare)).getText().length() > 0
				&& ((TextView) confirm.findViewById(R.id.tvPaymentType)).getText().toString().equals(payment)));
		confirm.findViewById(R.id.confirmBooking).performClick();
		assertTrue(Rider.await(() -> shadowOf(confirm).peekNextStartedActivity() != null));
		// The started trip screen's TripDetails extra supplies freeMinutes, the value passed to
		// the server as the job whose trip is advanced to its end.
		int job = ((TripDetails) shadowOf(confirm).getNextStartedActivity().getSerializableExtra("ProcessedBookDO")).freeMinutes;
		server.trips().advance(server.trips().secondsToTripEnd(job));
	}

	@Test
	public void linkByZeroClickThenPayTheDuesOfASimplRide() throws Exception {
		Rider rider = new Rider().signIn();
		ViewGroup later = section(R.id.payLaterOption);
		// A fresh rider sees the sign-up label on the row before linking.
		assertTrue(Rider.await(() -> texts(later, new ArrayList<>()).contains("SIGN UP")));
		later.getChildAt(0).findViewById(R.id.row).performClick();
		assertTrue(Rider.await(() -> {
			// Advances the main looper's clock a second on each poll so delayed steps of the
			// linking run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return texts(later, new ArrayList<>()).contains("₹0.0") && !texts(later, new ArrayList<>()).contains("SIGN UP");
		}));
		rideToTheEnd("Cash");

		// the cash ride added no dues; Simpl is made the default payment
		ViewGroup linked = section(R.id.payLaterOption);
		assertTrue(Rider.await(() -> texts(linked, new ArrayList<>()).contains("₹0.0")));
		linked.getChildAt(0).findViewById(R.id.option).performClick();
		CardsAndDefaultTest.pick("Mark as default");
		assertTrue(Rider.await(() -> server.defaultPaymentMode(rider.mobile) == 10));
		rideToTheEnd("Simpl");

		ViewGroup dues = section(R.id.defaultOption);
		// The dues are whatever the ride cost, so the expected text is built from the server's
		// balance: a balance "240" must show as "₹240.0".
		assertTrue(Rider.await(() -> !"0".equals(server.walletBalance(rider.mobile, 10))
				&& texts(dues, new ArrayList<>()).contains("₹" + server.walletBalance(rider.mobile, 10) + ".0")));
		dues.getChildAt(0).findViewById(R.id.option).performClick();
		CardsAndDefaultTest.pick("Pay Dues");
		// Paying the dues must clear them on both the server and the row.
		assertTrue(Rider.await(() -> "0".equals(server.walletBalance(rider.mobile, 10)) && texts(dues, new ArrayList<>()).contains("₹0.0")));
	}
}
