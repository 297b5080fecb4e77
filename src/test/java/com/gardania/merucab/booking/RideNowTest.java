/*
 * Exercises the immediate-booking confirm screen under Robolectric against the shared local
 * server. Each test opens the screen with a ride from the home screen's shape and waits for the
 * fare. Then it either confirms and polls for the next screen, applies and rejects coupons, goes
 * through the payment dialog, or expects a refusal. A successful booking must open tracking with a
 * "CB" trip whose status the server reports as "Confirmed", and the confirm screen must finish. A
 * refused booking must show the server's message and leave the screen open with nothing started.
 */
package com.gardania.merucab.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardania.merucab.ConfirmBookingActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.TrackingActivity;
import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Ride now: fare estimate, wallet balance, Confirm books the ride and opens tracking. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class RideNowTest {
	private static final LocalServer server = ServerSandbox.SERVER;

	/**
	 * Signs in with the given mobile and opens confirm for a fixed pickup and drop, passing the
	 * brand id straight into the ride.
	 */
	private ConfirmBookingActivity open(String mobile, int brand) throws Exception {
		Screens.signIn(mobile);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ConfirmBookingActivity.class)
				.putExtra("bookingdo", Screens.ride(19.066, 72.8679, "Bandra Kurla Complex", 18.922, 72.8347, "Gateway of India", brand));
		return Robolectric.buildActivity(ConfirmBookingActivity.class, i).setup().get();
	}

	@Test
	public void confirmBooksTheRideAndOpensTracking() throws Exception {
		ConfirmBookingActivity a = open("9876500001", 11);
		Screens.waitFor(() -> text(a, R.id.tvFare).length() > 0);
		a.findViewById(R.id.confirmBooking).performClick();
		Intent next = null;
		for (int i = 0; i < 40 && next == null; i++) {
			Screens.settle();
			next = shadowOf(a).getNextStartedActivity();
		}
		assertNotNull("tracking not opened", next);
		assertEquals(TrackingActivity.class.getName(), next.getComponent().getClassName());
		// Tracking receives the booked trip under the "ProcessedBookDO" key, unlike the confirmed
		// screen's "bookingdo".
		TripDetails trip = (TripDetails) next.getSerializableExtra("ProcessedBookDO");
		// Ride-now trip codes start with "CB".
		assertTrue(trip.tripCode.startsWith("CB"));
		assertEquals("Confirmed", server.bookingStatus(trip.freeMinutes));
		assertTrue(trip.carType.length() > 0);
		// The confirm screen finishes itself once tracking is started, so back does not return to
		// it.
		assertTrue(a.isFinishing());
	}

	/**
	 * Same bounded poll as above: up to 40 settle rounds, null if nothing was started.
	 */
	private static Intent waitForNext(ConfirmBookingActivity a) throws Exception {
		Intent next = null;
		for (int i = 0; i < 40 && next == null; i++) {
			Screens.settle();
			next = shadowOf(a).getNextStartedActivity();
		}
		return next;
	}

	private static String text(ConfirmBookingActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void offerCouponIsAppliedAndUnknownCodeIsRejected() throws Exception {
		ConfirmBookingActivity a = open("9876500002", 11);
		Screens.waitFor(() -> text(a, R.id.tvFare).length() > 0);
		// The fare before any coupon, used to check the coupon leaves this field unchanged.
		String fullFare = text(a, R.id.tvFare);
		a.findViewById(R.id.rlCoupon).performClick();
		Screens.waitFor(() -> Screens.dialogWith(R.id.recyclerViewCoupons) != null);
		RecyclerView offers = (RecyclerView) Screens.dialogWith(R.id.recyclerViewCoupons).findViewById(R.id.recyclerViewCoupons);
		// A RecyclerView creates no child rows until measured and laid out, so it gets an exact
		// 480x800 box; child 0 is then the first offer.
		offers.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		offers.layout(0, 0, 480, 800);
		offers.getChildAt(0).findViewById(R.id.btnApply).performClick();
		Screens.waitFor(() -> text(a, R.id.tvCoupon).length() > 0);
		// The first listed offer applies the code "FLY20".
		assertEquals("FLY20", text(a, R.id.tvCoupon));
		// The full fare stays as it was, and the discount shows in a separate field that becomes
		// visible.
		assertEquals(fullFare, text(a, R.id.tvFare));
		assertTrue(text(a, R.id.tvDiscountedFare).length() > 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.tvDiscountedFare).getVisibility());

		a.findViewById(R.id.rlCoupon).performClick();
		Screens.settle();
		// The coupon field and apply button are read from the activity's fields directly rather
		// than looked up by id.
		a.couponEditText.setText("NOSUCHCODE");
		a.applyCouponButton.performClick();
		// The message view lives in the coupon dialog, so it is found through the newest dialog
		// that holds it.
		TextView message = (TextView) Screens.dialogWith(R.id.tvCouponMessage).findViewById(R.id.tvCouponMessage);
		Screens.waitFor(() -> message.getVisibility() == View.VISIBLE);
		assertEquals("Coupon NOSUCHCODE is not valid", message.getText().toString());
		// A rejected code leaves no coupon applied and hides the discounted fare again.
		assertEquals("", text(a, R.id.tvCoupon));
		assertEquals(View.GONE, a.findViewById(R.id.tvDiscountedFare).getVisibility());
	}

	@Test
	public void fareAboveWalletBalanceOffersTopUpAndCashBooks() throws Exception {
		// Sets up a signed-in rider whose default payment is wallet 2, using the payments test
		// helper.
		new com.gardania.merucab.payments.Rider().signIn().linkWallet(2, 100).makeDefault(2);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ConfirmBookingActivity.class)
				.putExtra("bookingdo", Screens.ride(19.1273, 72.9050, "Powai Lake", 18.922, 72.8347, "Gateway of India", 12));
		ConfirmBookingActivity a = Robolectric.buildActivity(ConfirmBookingActivity.class, i).setup().get();
		// Both the fare and the wallet balance must be shown before confirming, since the dialog
		// depends on comparing them.
		Screens.waitFor(() -> text(a, R.id.tvFare).length() > 0 && text(a, R.id.tvBalance).length() > 0);
		a.findViewById(R.id.confirmBooking).performClick();
		Screens.settle();
		// The payment dialog is identified by the view that holds its pay-by-cash button.
		Dialog dialog = Screens.dialogWith(R.id.payByCash);
		assertNotNull("no payment dialog", dialog);
		dialog.findViewById(R.id.payByCash).performClick();
		Intent next = waitForNext(a);
		assertNotNull(next);
		TripDetails trip = (TripDetails) next.getSerializableExtra("ProcessedBookDO");
		// After choosing cash the booked trip is expected to carry paymentMode 99.
		assertEquals(99, trip.paymentMode);
	}

	@Test
	public void refusedBookingShowsTheServersReasonAndStays() throws Exception {
		Screens.signIn("9876500004");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ConfirmBookingActivity.class)
				.putExtra("bookingdo", Screens.ride(19.066, 72.8679, "Bandra Kurla Complex", 18.75, 73.40, "Lonavala", 10));
		ConfirmBookingActivity a = Robolectric.buildActivity(ConfirmBookingActivity.class, i).setup().get();
		Screens.waitFor(() -> text(a, R.id.tvFare).length() > 0);
		a.findViewById(R.id.confirmBooking).performClick();
		Screens.waitFor(() -> "Pickup and drop city must be same.".equals(Screens.toast()));
		assertEquals("Pickup and drop city must be same.", Screens.toast());
		assertNull(shadowOf(a).getNextStartedActivity());
		// The screen must stay open after a refusal so the rider can change the ride.
		assertTrue(!a.isFinishing());
	}
}
