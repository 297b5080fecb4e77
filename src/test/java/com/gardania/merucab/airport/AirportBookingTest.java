/*
 * Books a Sedan from the airport on the confirm screen and follows it to the trip-confirmed page.
 * open signs a rider in at the pickup point and links and defaults a wallet. It then builds the
 * screen from a product and a ride object and waits for the fare and payment labels. The test
 * applies the first coupon from the dialog and confirms. It then checks the wallet balance on the
 * local server and the next page's OTP, time and carousel. Animator durations are zeroed around
 * each test because the scale is a static setting shared by every test in the process.
 */
package com.gardania.merucab.airport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardania.merucab.ConfirmAirportBookingActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.TripConfirmedAirportBooking;
import com.gardania.merucab.dataobjects.BookingOption;
import com.gardania.merucab.dataobjects.RideBooking;
import com.synnapps.carouselview.CarouselView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A fixed-fare ride from the airport, booked with a coupon from the offers list and paid from the wallet. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class AirportBookingTest {

	/** The screen's map pulse repeats 99999 times; without a duration it ends at once instead of playing frame by frame. */
	@Before
	public void noAnimations() {
		ValueAnimator.setDurationScale(0);
	}

	@After
	public void animationsBack() {
		// Restores the global scale, so later tests in the same process play animations normally.
		ValueAnimator.setDurationScale(1);
	}

	private ConfirmAirportBookingActivity open(String mobile) throws Exception {
		Rider.signIn(mobile, 19.0990, 72.8747);
		// Wallet provider 2 starts at 500; after booking, the test expects 500 minus the
		// discounted fare of 100, giving 400.
		new com.gardania.merucab.payments.Rider(mobile).linkWallet(2, 500).makeDefault(2);
		BookingOption sedan = new BookingOption();
		sedan.setProduct("Sedan");
		sedan.setProductName("Sedan");
		RideBooking ride = new RideBooking();
		ride.pickupAddress = "Mumbai Airport Terminal 2";
		ride.pickupLatitude = 19.0990;
		ride.pickupLongitude = 72.8747;
		ride.dropAddressText = "Bandra Kurla Complex";
		ride.dropLatitude = 19.0660;
		ride.dropLongitude = 72.8679;
		ride.eta = "5,8";
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ConfirmAirportBookingActivity.class)
				.putExtra("SelectedProduct", sedan).putExtra("bookingdo", ride);
		ConfirmAirportBookingActivity a = Robolectric.buildActivity(ConfirmAirportBookingActivity.class, i).setup().get();
		TextView fare = a.findViewById(R.id.tvFare), payment = a.findViewById(R.id.tvPaymentType);
		// The fare label fills from one reply and the payment label from the wallet reply; both
		// must be in before the test reads them.
		Rider.await("fare and wallet", () -> fare.getText().length() > 0 && payment.getText().toString().equals("Paytm"));
		return a;
	}

	/**
	 * Scans every dialog shown in this test for one still showing that holds the coupon list. It
	 * returns null until that dialog is up, which is what the await below polls for.
	 */
	private static RecyclerView couponList() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(R.id.recyclerViewCoupons) != null) return d.findViewById(R.id.recyclerViewCoupons);
		return null;
	}

	@Test
	public void bookingWithCouponShowsConfirmationWithOtpAndCarousel() throws Exception {
		ConfirmAirportBookingActivity a = open("9811100001");
		assertEquals("\u20B9 124", ((TextView) a.findViewById(R.id.tvFare)).getText().toString());

		a.findViewById(R.id.rlCoupon).performClick();
		Rider.await("coupon dialog", () -> couponList() != null);
		RecyclerView coupons = couponList();
		// A RecyclerView creates its child views only on layout; without these two calls
		// getChildAt(0) would be null.
		coupons.measure(0, 0);
		coupons.layout(0, 0, 1000, 2000);
		assertEquals(2, coupons.getAdapter().getItemCount());
		assertTrue(Rider.texts(coupons.getChildAt(0)).contains("FLY20"));
		coupons.getChildAt(0).findViewById(R.id.btnApply).performClick();
		TextView coupon = a.findViewById(R.id.tvCoupon), discounted = a.findViewById(R.id.tvDiscountedFare);
		Rider.await("coupon applied", () -> coupon.getText().toString().equals("FLY20"));
		// The coupon brings the fare from 124 down to 100 rupees.
		assertEquals("\u20B9 100", discounted.getText().toString());

		a.findViewById(R.id.confirmBooking).performClick();
		// The wait is on this screen finishing, since confirming ends by closing it; only then is
		// the started confirmation request read.
		Rider.await("confirmation page", a::isFinishing);
		Intent confirmed = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(TripConfirmedAirportBooking.class.getName(), confirmed.getComponent().getClassName());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The balance is read on the server side: 500 before, minus the 100 paid, gives "400".
		assertEquals("400", Rider.SERVER.walletBalance("9811100001", 2));

		// Built from the very intent the confirm screen started, so the page sees the same extras.
		TripConfirmedAirportBooking page = Robolectric.buildActivity(TripConfirmedAirportBooking.class, confirmed).setup().get();
		String otp = ((TextView) page.findViewById(R.id.tvOtp)).getText().toString();
		assertTrue(otp.matches("\\d{4}"));
		assertTrue(((TextView) page.findViewById(R.id.tvBookingTime)).getText().toString().matches("\\d\\d:\\d\\d [AP]M"));
		CarouselView carousel = page.findViewById(R.id.carouselView);
		assertEquals(3, carousel.getContainerViewPager().getAdapter().getCount());
		// Page 1 of the three carousel pages is the one whose description is expected to name the
		// drop address.
		carousel.getContainerViewPager().setCurrentItem(1);
		assertTrue(((TextView) page.findViewById(R.id.description)).getText().toString().contains("Bandra Kurla Complex"));
		// Leaving the confirmation page with back must still give RESULT_OK to its caller.
		page.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
	}
}
