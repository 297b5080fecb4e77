/*
 * Robolectric tests that drive the tracking screen against the shared local server sandbox, from
 * the first cab position and ETA through drop edits to the rating and the trip receipt. booked()
 * turns the server's booking JSON into the TripDetails the app would hold. track() binds
 * TrackMyCabService into the shadow application and then launches TrackingActivity. bookNow()
 * reaches the same screen through the confirm-booking screen. cab() finds the cab marker on the
 * map. All tests share one static server whose clock they move with advance(), so each test books
 * under its own mobile number, and two of them also use pickup areas of their own.
 */
package com.gardania.merucab.trips;

import static com.gardania.merucab.account.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.app.Dialog;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gardania.merucab.ConfirmBookingActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.SearchLocationActivity;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.TrackingActivity;
import com.gardania.merucab.TripReceiptDetails;
import com.gardania.merucab.account.SignedIn;
import com.gardania.merucab.home.Home;
import com.gardania.merucab.cabservices.TrackMyCabService;
import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.dataobjects.RideBooking;
import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.parser.BookingListParser;
import com.gardania.merucab.request.WsRequestType;
import com.gardania.merucab.server.LocalServer;
import com.gardania.merucab.utilities.LocationHelper;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Tracking a booked cab from the local server until the trip ends at the receipt. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE, qualifiers = "w360dp-h740dp-xhdpi")
public class TrackingTest {
	/**
	 * Static, so bookings and the server clock carry over between tests in this class. Tests keep
	 * apart by using different mobile numbers and areas.
	 */
	static final LocalServer server = ServerSandbox.SERVER;
	/**
	 * Pickup shared by the first two tests. The distance check in the first test measures from
	 * this point.
	 */
	static final double PICKUP_LAT = 19.0760, PICKUP_LNG = 72.8777;

	/** The booking as the app holds it after booking: the booking keys through the app's booking parser. */
	static TripDetails booked(int jobId) {
		// The booking is wrapped as the only element of Data in a success reply, so get(0) below
		// always picks it.
		String reply = "{\"StatusCode\":200,\"StatusMessage\":\"success\",\"Data\":[" + server.trips().bookingJson(jobId) + "]}";
		// The parser's data field is cast unchecked to a list of TripDetails.
		return ((List<TripDetails>) new BookingListParser().parseBookings(WsRequestType.WS_GET_PREVIOUS_BOOKINGS, reply).data).get(0);
	}

	static TrackingActivity track(int jobId) {
		// "ProcessedBookDO" is the key the later tests read back from the activity's intent to
		// recover the job id.
		return track(new Intent(RuntimeEnvironment.getApplication(), TrackingActivity.class).putExtra("ProcessedBookDO", booked(jobId)));
	}

	/** The rider books a ride now on the confirm screen (paying cash if asked); returns the intent that opens tracking. */
	static Intent bookNow(String mobile, double pLat, double pLng, String pickup, double dLat, double dLng, String drop) throws Exception {
		// Signing in comes before the confirm screen is built, so the booking goes out under this
		// mobile number.
		SignedIn.as(mobile, "Asha Rao", "asha@example.com");
		RideBooking ride = new RideBooking();
		ride.pickupLatitude = pLat;
		ride.pickupLongitude = pLng;
		ride.pickupAddress = pickup;
		ride.dropLatitude = dLat;
		ride.dropLongitude = dLng;
		ride.dropAddress = drop;
		ride.brandTypeId = 11;
		ride.eta = "4";
		ConfirmBookingActivity c = Robolectric.buildActivity(ConfirmBookingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ConfirmBookingActivity.class).putExtra("bookingdo", ride)).setup().get();
		// Confirm is clicked only once the fare text is non-empty, that is, after the fare has
		// been shown.
		waitFor(() -> ((TextView) c.findViewById(R.id.tvFare)).getText().length() > 0);
		c.findViewById(R.id.confirmBooking).performClick();
		// A one-element array, because the lambda below can only capture effectively final locals.
		// The lambda stores the started intent here.
		Intent[] next = {null};
		assertTrue("not booked", waitFor(() -> {
			Dialog cash = ShadowDialog.getLatestDialog();
			// A cash dialog may or may not appear. Each poll clicks payByCash when the latest
			// dialog is showing and has that button; otherwise it just checks again.
			if (cash != null && cash.isShowing() && cash.findViewById(R.id.payByCash) != null) cash.findViewById(R.id.payByCash).performClick();
			// getNextStartedActivity pops the intent from the shadow's queue, so its result is
			// kept here the moment it is non-null.
			return (next[0] = shadowOf(c).getNextStartedActivity()) != null;
		}));
		assertEquals(TrackingActivity.class.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	static TrackingActivity track(Intent i) {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric does not bind services on its own. This makes a bindService call for
		// TrackMyCabService receive the binder of a created instance. It must run before
		// buildActivity, because the activity may bind during setup.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TrackMyCabService.class),
				Robolectric.buildService(TrackMyCabService.class).create().get().onBind(null));
		return Robolectric.buildActivity(TrackingActivity.class, i).setup().get();
	}

	static Marker cab(TrackingActivity a) {
		// A null map means the map is not ready yet, so there is no cab marker.
		if (a.getMap() == null) return null;
		// The first marker whose vertical anchor is 0.5 is taken as the cab; markers with any
		// other anchor are skipped.
		for (Marker m : a.getMap().getMarkers()) if (m.getAnchorV() == 0.5f) return m;
		return null;
	}

	@Test
	public void showsCabAndEtaThenRatingLeadsToReceipt() throws Exception {
		SignedIn.as("9820011111", "Asha Rao", "asha@example.com");
		int job = server.trips().book("9820011111", PICKUP_LAT, PICKUP_LNG, "Andheri East", 19.1000, 72.8900, "Powai");
		TrackingActivity a = track(job);
		TextView eta = a.findViewById(R.id.txtTime);
		// Waits until both the cab marker and the ETA text are present, because they may arrive at
		// different times.
		assertTrue("no cab or ETA", waitFor(() -> cab(a) != null && eta.getText().length() > 0));
		// The cab-number field is compared with the carType of the same booking as parsed by the
		// app.
		assertEquals(((TextView) a.findViewById(R.id.tvTrackCabNo)).getText().toString(), booked(job).carType);
		// distanceMeters gives metres; dividing by 1000 gives km. For example, 1250 m becomes 1.25
		// km, which passes the range check below.
		double km = com.gardania.merucab.utilities.LocationHelper.distanceMeters(cab(a).getPosition().latitude, cab(a).getPosition().longitude, PICKUP_LAT, PICKUP_LNG) / 1000;
		assertTrue("cab " + km + " km away", km > 1.0 && km < 1.6);
		// Only one-digit ETAs from 5 to 8 minutes match, for example "6 min".
		assertTrue(eta.getText().toString(), eta.getText().toString().matches("[5-8] min"));

		// The server clock moves to the end of the trip before the broadcast, so the server
		// already shows the trip as ended.
		server.trips().advance(server.trips().secondsToTripEnd(job));
		Context app = RuntimeEnvironment.getApplication();
		// Sent with the broadcast permission, so only a receiver that holds or registers with that
		// permission gets "TripEnd".
		app.sendBroadcast(new Intent("TripEnd"), "com.gardania.merucabs.broadcastpermission");
		assertTrue(waitFor(() -> a.findViewById(R.id.cardRatings).getVisibility() == View.VISIBLE));
		((RatingBar) a.findViewById(R.id.totalRatingBar)).setRating(5);
		a.findViewById(R.id.submit_btn_rating).performClick();
		// The rating submit starts the receipt screen. The intent is popped here.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TripReceiptDetails.class.getName(), next.getComponent().getClassName());
		Bundle data = next.getBundleExtra("Data");
		// The job id is read back from the freeMinutes field of the BookDO in the "Data" bundle.
		assertEquals(job, ((TripDetails) data.getSerializable("BookDO")).freeMinutes);
		assertEquals("Trcking", next.getStringExtra("From"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void pollsEvery10sWhileTheCabHeadsToThePickupThenEvery30s() throws Exception {
		SignedIn.as("9820011112", "Ravi Nair", "ravi@example.com");
		int started = server.trips().book("9820011112", PICKUP_LAT, PICKUP_LNG, "Andheri East", 19.1000, 72.8900, "Powai");
		// The first booking is moved 90 s past its pickup, so it is on trip. The second is booked
		// after the advance, so its cab is still on the way.
		server.trips().advance(server.trips().secondsToPickup(started) + 90);
		int approaching = server.trips().book("9820011112", PICKUP_LAT, PICKUP_LNG, "Andheri East", 19.1000, 72.8900, "Powai");
		track(started);
		track(approaching);
		// Real wall time: the wait lasts 22 s while both activities poll.
		long end = System.currentTimeMillis() + 22000;
		waitFor(() -> System.currentTimeMillis() > end);
		// 22 s is just past two 10 s intervals, so the approaching booking gets 3 polls (at 0, 10
		// and 20 s), while the started trip, polled every 30 s, gets fewer.
		assertEquals(3, server.trips().polls(approaching));
		assertEquals(2, server.trips().polls(started));
	}

	@Test
	public void trackingOpenedByARideNowBookingShowsTheCabMoving() throws Exception {
		// Chembur, where no other test books
		TrackingActivity a = track(bookNow("9820011113", 19.0522, 72.9005, "Chembur", 19.0330, 72.8990, "Sion"));
		// The job id travels in the freeMinutes field of the booking that bookNow's intent
		// carried.
		int job = ((TripDetails) a.getIntent().getSerializableExtra("ProcessedBookDO")).freeMinutes;
		// "Cash" comes from the payByCash click in bookNow.
		assertEquals("Cash", ((TextView) a.findViewById(R.id.modePayment1)).getText().toString());
		String fare = ((TextView) a.findViewById(R.id.txtPrice)).getText().toString();
		// The fare must be the rupee sign, one space and digits only, for example "₹ 210".
		assertTrue(fare, fare.matches("\u20B9 \\d+"));
		assertTrue("no cab or ETA", waitFor(() -> cab(a) != null && ((TextView) a.findViewById(R.id.txtTime)).getText().length() > 0));
		// The poll count and the cab position are read before the clock moves, so the wait below
		// needs a fresh poll after the move.
		int polls = server.trips().polls(job);
		double lat = cab(a).getPosition().latitude, lng = cab(a).getPosition().longitude;
		server.trips().advance(30);
		// Both conditions are needed: a new poll alone could report the old position.
		assertTrue("cab not moving", waitFor(() -> server.trips().polls(job) > polls && cab(a).getPosition().latitude != lat));
		// After the 30 s advance, the cab must be nearer the Chembur pickup than before.
		assertTrue(LocationHelper.distanceMeters(cab(a).getPosition().latitude, cab(a).getPosition().longitude, 19.0522, 72.9005)
				< LocationHelper.distanceMeters(lat, lng, 19.0522, 72.9005));
	}

	/** The rider edits the drop on the tracking screen, picking this place in the search it opens. */
	static void editDrop(TrackingActivity a, double lat, double lng, String address) {
		// Tapping the drop edit opens the place search with startActivityForResult.
		a.findViewById(R.id.dropAddressEdit).performClick();
		// Pops the started-for-result intent, which receiveResult below answers.
		ShadowActivity.IntentForResult search = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(SearchLocationActivity.class.getName(), search.intent.getComponent().getClassName());
		SelectedPlace drop = new SelectedPlace();
		drop.latitude = lat;
		drop.longitude = lng;
		drop.address = address;
		// Delivers RESULT_OK with the chosen place under "place_do", as the search screen would.
		shadowOf(a).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("place_do", drop));
	}

	@Test
	public void dropEditReachesTheServerAndARefusedOneKeepsTheOldDrop() throws Exception {
		Home.runSync(5);
		// Ghatkopar, where no other test books
		TrackingActivity a = track(bookNow("9820011114", 19.0790, 72.9080, "Ghatkopar", 19.1136, 72.8697, "Andheri"));
		int job = ((TripDetails) a.getIntent().getSerializableExtra("ProcessedBookDO")).freeMinutes;
		TextView dropField = a.findViewById(R.id.tvDropAddress);
		// A Delhi drop for a Mumbai pickup. The refusal must leave the field, the map and the
		// server booking as they were.
		editDrop(a, 28.6129, 77.2295, "India Gate, Delhi");
		assertTrue(waitFor(() -> "Pickup and drop city must be same.".equals(SignedIn.lastToast())));
		assertEquals("Andheri", dropField.getText().toString());
		// No marker may carry the refused address as its title.
		assertTrue(a.getMap().getMarkers().stream().noneMatch(m -> "India Gate, Delhi".equals(m.getTitle())));
		editDrop(a, 19.0330, 72.8990, "Sion");
		assertTrue(waitFor(() -> "Drop location changed to Sion".equals(SignedIn.lastToast())));
		assertEquals("Sion", dropField.getText().toString());
		// The accepted edit must reach the server's stored booking, not just the screen.
		assertTrue(server.trips().bookingJson(job).contains("\"drop_location\":\"Sion\""));
	}
}
