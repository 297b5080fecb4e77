/*
 * Covers advance booking under Robolectric against the shared local server. The confirm helper
 * signs a rider in and opens the schedule screen with a pickup date and time a set number of
 * minutes ahead. It waits for the price and payment type, then presses confirm, and next polls for
 * the screen that follows. One test books two hours ahead, checks the "AB" code and "Confirmed"
 * status, then cancels from the confirmed screen with the first reason and waits for the server to
 * show "Cancelled". The other picks ten minutes ahead and expects the time-window toast with
 * nothing started.
 */
package com.gardania.merucab.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.gardania.merucab.ConfirmScheduleBookingActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.TripConfirmedDetailsActivity;
import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Ride later: a pickup time, advance booking, then the booking-confirmed screen and its cancel. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class RideLaterTest {
	/**
	 * Shared server instance whose booking status and call log the assertions read.
	 */
	private static final LocalServer server = ServerSandbox.SERVER;

	/** Opens the schedule screen with a pickup time chosen on the search screen, waits for the fare and confirms. */
	private ConfirmScheduleBookingActivity confirm(String mobile, long minutesAhead) throws Exception {
		// Only mobile, name and email are set; callers that book call syncMasters first.
		Screens.signIn(mobile);
		// Minutes become milliseconds in long arithmetic; 120 minutes is 7,200,000 ms ahead of
		// now.
		Date at = new Date(new Date().getTime() + minutesAhead * 60_000);
		// Date and time are passed as separate strings, the time with seconds forced to 00, for
		// example "2025-…" style yyyy-MM-dd and "14:37:00".
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ConfirmScheduleBookingActivity.class)
				.putExtra("bookingdo", Screens.ride(19.066, 72.8679, "Bandra Kurla Complex", 19.0988, 72.8267, "Juhu Beach", 10))
				.putExtra("schedulePickupDate", new SimpleDateFormat("yyyy-MM-dd").format(at))
				.putExtra("schedulePickupTime", new SimpleDateFormat("HH:mm:00").format(at));
		ConfirmScheduleBookingActivity a = Robolectric.buildActivity(ConfirmScheduleBookingActivity.class, i).setup().get();
		// Both price and payment type must be filled, because confirming before either reply lands
		// could fail or book with missing data.
		Screens.waitFor(() -> ((TextView) a.findViewById(R.id.txtPrice)).getText().length() > 0 && ((TextView) a.findViewById(R.id.tvPaymentType)).getText().length() > 0);
		// An extra settle lets any work queued by those replies finish before the click.
		Screens.settle();
		a.findViewById(R.id.btnConfirmBooking).performClick();
		return a;
	}

	/**
	 * Polls up to 40 settle rounds for a started activity and returns null if none appears,
	 * leaving the assertion to the caller.
	 */
	private static Intent next(Activity a) throws Exception {
		Intent next = null;
		for (int i = 0; i < 40 && next == null; i++) {
			Screens.settle();
			next = shadowOf(a).getNextStartedActivity();
		}
		return next;
	}

	@Test
	public void scheduledRideIsBookedAndCanBeCancelled() throws Exception {
		Screens.syncMasters();
		// 120 minutes lies inside the 30-minute to 31-day window the refusal message states.
		ConfirmScheduleBookingActivity a = confirm("9876500011", 120);
		Intent next = next(a);
		assertNotNull("confirmation not opened: " + server.calls() + " " + Screens.toast(), next);
		assertEquals(TripConfirmedDetailsActivity.class.getName(), next.getComponent().getClassName());
		TripDetails trip = (TripDetails) next.getSerializableExtra("bookingdo");
		// Advance-booking trip codes start with "AB".
		assertTrue(trip.tripCode.startsWith("AB"));
		assertEquals("Confirmed", server.bookingStatus(trip.freeMinutes));

		// The confirmed screen is built from the same intent the schedule screen started, so it
		// gets the booked trip.
		TripConfirmedDetailsActivity done = Robolectric.buildActivity(TripConfirmedDetailsActivity.class, next).setup().get();
		done.findViewById(R.id.booking_cancel_button).performClick();
		// Cancel opens a dialog listing the cancel reasons that syncMasters stored.
		Screens.waitFor(() -> Screens.dialogWith(R.id.lvListMembers) != null);
		ListView reasons = Screens.dialogWith(R.id.lvListMembers).findViewById(R.id.lvListMembers);
		reasons.getAdapter().getView(0, null, reasons).performClick();
		// The submit button is looked up as the newest showing dialog that holds it, which may
		// differ from the dialog with the list.
		Screens.dialogWith(R.id.submit).findViewById(R.id.submit).performClick();
		// Cancelling is asynchronous, so this waits for the server's status to change before the
		// exact check.
		Screens.waitFor(() -> "Cancelled".equals(server.bookingStatus(trip.freeMinutes)));
		assertEquals("Cancelled", server.bookingStatus(trip.freeMinutes));
		// After a successful cancel no showing dialog still holds the reason list.
		assertNull(Screens.dialogWith(R.id.lvListMembers));
	}

	@Test
	public void pickupTooSoonIsRefused() throws Exception {
		// 10 minutes is below the 30-minute minimum in the expected message, so the booking is
		// refused.
		ConfirmScheduleBookingActivity a = confirm("9876500012", 10);
		// Waits on the message prefix first, then checks the whole text, so a slow toast fails
		// only on real mismatch.
		Screens.waitFor(() -> Screens.toast() != null && Screens.toast().startsWith("Please choose a pickup time"));
		assertEquals("Please choose a pickup time between 30 minutes and 31 days from now", Screens.toast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
