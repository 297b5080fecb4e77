/*
 * Drives the home screen through the Home helper against the sandbox server, covering ride later
 * with a picked time, the reserve card, offer strips with airport banners and the upcoming-booking
 * card. Where a test needs rider data on the server, it first posts straight to the sandbox with
 * the rider's number in a Mobile header, then opens home so the screen fetches that data. The
 * screen fills in from server replies and looper work, so each check waits through Home.runUntil
 * rather than a fixed delay. In openReserve the rides are made after home opens and before the
 * Reserve service is picked.
 */
package com.gardania.merucab.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardania.merucab.ConfirmScheduleBookingActivity;
import com.gardania.merucab.PickupLocationActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.ReserveRideActivity;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.account.SignedIn;
import com.gardania.merucab.database.MeruCabDbHelper;
import com.gardania.merucab.booking.AirportDao;
import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.dataobjects.RideBooking;
import com.gardania.merucab.utilities.customDateTimePicker.SingleDateAndTimePicker;
import com.facebook.internal.FacebookInitProvider;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Home cards: ride later with a picked time, the rider's reserved rides, offers and airport banners. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class HomeCardsTest {

	@Test
	public void rideLaterOpensTheScheduleScreenAtThePickedTime() throws Exception {
		PickupLocationActivity a = Home.open("9876510071", 19.0661, 72.8680);
		RecyclerView list = a.findViewById(R.id.cabListView);
		// The result is not asserted, so a timeout here only shows up when a later wait or
		// assertion fails.
		Home.runUntil(() -> list.getChildCount() > 0);
		SelectedPlace drop = Home.drop(a, 18.9220, 72.8347, "Gateway of India, Colaba, Mumbai");
		// The ride-later button is checked only after the drop result has been handed back to the
		// screen.
		Home.runUntil(() -> a.findViewById(R.id.book_later).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.book_later).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.cordPicker).getVisibility());
		SingleDateAndTimePicker picker = a.findViewById(R.id.single_day_picker);
		// Day index 2 with 9 and 30 is the time the assertions below expect: two days after the
		// picker's minimum date, at 9:30 AM.
		picker.daysPicker.setValue(2);
		picker.hoursPicker.setValue(9);
		picker.minutesPicker.setValue(30);
		// NumberPicker.setValue does not notify the value-change listener, so the change is fired
		// by hand with old value 0 and new value 30.
		shadowOf(picker.minutesPicker).getOnValueChangeListener().onValueChange(picker.minutesPicker, 0, 30);
		a.findViewById(R.id.confirmSchedule).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ConfirmScheduleBookingActivity.class.getName(), next.getComponent().getClassName());
		// The expected date comes from the picker's own minimum date, so it holds whatever day the
		// test runs; if the minimum is the 10th, index 2 gives the 12th, formatted as yyyy-MM-dd.
		Calendar day = Calendar.getInstance();
		day.setTime(picker.getMinDate());
		day.add(Calendar.DATE, 2);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()), next.getStringExtra("schedulePickupDate"));
		RideBooking ride = (RideBooking) next.getSerializableExtra("bookingdo");
		assertEquals(drop.address, ride.dropAddress);
		// The confirm screen is built from the very intent the home screen started, so the time
		// label reflects the extras it was given.
		ConfirmScheduleBookingActivity c = Robolectric.buildActivity(ConfirmScheduleBookingActivity.class, next).setup().get();
		// Upper-casing makes the check pass whether the am/pm marker is formatted in lower or
		// upper case.
		assertEquals("9:30 AM", ((TextView) c.findViewById(R.id.tvDateandTime1)).getText().toString().toUpperCase(Locale.US));
	}

	@Test
	public void reserveCardListsTheRidersReservation() throws Exception {
		PickupLocationActivity a = openReserve("9876510072", 1);
		RecyclerView services = a.findViewById(R.id.recyclerViewProducts);
		// A one-element array lets the lambda store the looked-up view, since captured locals must
		// be effectively final.
		RecyclerView[] rows = {null};
		// findViewById can return null until the reserve list is inflated, so the lookup is
		// repeated inside the wait.
		assertTrue(Home.runUntil(() -> (rows[0] = a.findViewById(R.id.reserve_recycler_view)) != null && rows[0].getChildCount() == 1));
		assertTrue(Home.texts(rows[0].getChildAt(0)).containsAll(java.util.List.of("Bandra Kurla Complex", "Powai Lake")));
		assertEquals(View.VISIBLE, a.findViewById(R.id.btnAddRides).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.llCabList).getVisibility());
		// the rider moves the map: the cabs refresh and Reserve stays chosen
		long cabCalls = cabCalls();
		java.util.List<Object> markers = new java.util.ArrayList<>(a.getGoogleMap().getMarkers());
		a.getGoogleMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(19.0680, 72.8700)));
		// The wait needs both a new nearby-cabs call and a changed marker list, not just one of
		// them.
		assertTrue(Home.runUntil(() -> cabCalls() > cabCalls && !markers.equals(a.getGoogleMap().getMarkers())));
		// Waiting for four service tiles and a settled layout keeps the mode and visibility checks
		// from running mid-refresh.
		Home.runUntil(() -> services.getChildCount() == 4 && !services.isLayoutRequested());
		assertEquals("Reserve", a.bookingMode);
		assertEquals(View.GONE, a.findViewById(R.id.llCabList).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.cardViewMeruReserve).getVisibility());
		a.findViewById(R.id.btnAddRides).performClick();
		assertEquals(ReserveRideActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void reserveCardWithTwoRidesKeepsItsListWhenTheHomeIsRecreated() throws Exception {
		PickupLocationActivity a = openReserve("9876510074", 2);
		// The adapter count is checked rather than the child count, so rides that are not laid out
		// still count toward the two.
		assertTrue(Home.runUntil(() -> a.findViewById(R.id.reserve_recycler_view) != null
				&& ((RecyclerView) a.findViewById(R.id.reserve_recycler_view)).getAdapter().getItemCount() == 2));
		// a turn of the device brings the card back before the new home is laid out
		Home.controller.recreate();
		// The lookup goes through the controller, because recreate replaces the activity that a
		// holds.
		View list = Home.controller.get().findViewById(R.id.llBookingList);
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, list.getLayoutParams().height);
	}

	@Test
	public void offersShowUnderTheCabsAndAsBannersAtTheAirport() throws Exception {
		// The rider is signed in and the local database created before the sync job runs.
		SignedIn.as("9876510073", "Ravi Kumar", "ravi@example.com");
		new MeruCabDbHelper(RuntimeEnvironment.getApplication());
		// Five hours since the last master sync is the age handed to the sync job.
		Home.runSync(5);
		// Waits until the synced airport data has an entry around this pickup point before home is
		// opened there.
		Home.runUntil(() -> !new AirportDao().getAirportsInBounds(19.0990, 72.8747, false).isEmpty());
		PickupLocationActivity a = Home.open("9876510073", 19.0990, 72.8747);
		RecyclerView banners = a.findViewById(R.id.airport_banner_recyclerView), list = a.findViewById(R.id.cabListView);
		assertTrue(Home.runUntil(() -> banners.getVisibility() == View.VISIBLE && banners.getAdapter().getItemCount() == 2));
		// The last adapter item must have view type 1, which the test takes to be the row holding
		// the offers strip.
		assertTrue(Home.runUntil(() -> list.getAdapter().getItemCount() > 2 && list.getAdapter().getItemViewType(list.getAdapter().getItemCount() - 1) == 1));
		int last = list.getAdapter().getItemCount() - 1;
		// findViewHolderForAdapterPosition returns null for an item that is not laid out, so the
		// list is scrolled to it and the holder awaited.
		list.scrollToPosition(last);
		assertTrue(Home.runUntil(() -> list.findViewHolderForAdapterPosition(last) != null));
		RecyclerView strip = list.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.recyclerViewOffers);
		assertEquals(View.VISIBLE, strip.getVisibility());
		assertEquals(2, strip.getAdapter().getItemCount());
	}

	@Test
	public void upcomingCardShowsTheRidersNextBooking() throws Exception {
		String mobile = "9876510074";
		// The first tariff for city 1 supplies the brand id, package id and base fare for the
		// booking.
		JSONObject tariff = new JSONObject(post(mobile, "mobile/CityFares/v1/GetPackageDetails", new JSONObject().put("cityId", 1)))
				.getJSONArray("TariffDetails").getJSONObject(0);
		// Tomorrow at 09:00; seconds and milliseconds are left as they are, which is why the check
		// below compares only up to the minute.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 1);
		day.set(Calendar.HOUR_OF_DAY, 9);
		day.set(Calendar.MINUTE, 0);
		// TripFare is base_Fare plus 5 percent, rounded up: a base of 200 gives 210, and 201 gives
		// 211.05, which becomes 212. PickupDateTime is sent in 12-hour form with AM/PM.
		JSONObject booked = new JSONObject(post(mobile, "mobile/booking/advancebooking/book", new JSONObject().put("CustomerMobileNo", mobile)
				.put("PickupLatitude", 19.066).put("PickupLongitude", 72.8679).put("PickupAddress", "Powai Lake").put("BrandTypeId", tariff.getInt("brand_id"))
				.put("PackageID", tariff.getInt("id")).put("TripFare", (long) Math.ceil(tariff.getInt("base_Fare") * 1.05)).put("ProviderID", 99).put("PaymentMode", "Cash")
				.put("PickupDateTime", new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(day.getTime()))));
		// The booking reference taken from the reply is what the upcoming card must show as its
		// trip label.
		String ref = booked.getJSONArray("DATA").getJSONObject(0).getString("booking_reference_id");
		PickupLocationActivity a = Home.open(mobile, 19.0661, 72.8680);
		assertTrue(Home.runUntil(() -> a.findViewById(R.id.upcomingCardLayout).getVisibility() == View.VISIBLE));
		assertEquals("Powai Lake", ((TextView) a.findViewById(R.id.tvPickup)).getText().toString());
		assertEquals(ref, ((TextView) a.findViewById(R.id.lblTrip)).getText().toString());
		// Only the first 16 characters, yyyy-MM-dd HH:mm, are compared, so stray seconds on either
		// side do not matter.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(day.getTime()).substring(0, 16),
				((TextView) a.findViewById(R.id.tvUpcomingDateandTime)).getText().toString().substring(0, 16));
	}

	/** The rider with this many reserved rides opens home and picks the Reserve service. */
	private static PickupLocationActivity openReserve(String mobile, int rides) throws Exception {
		// the SDK the reserve rows use starts with the app process, from its manifest provider
		Robolectric.setupContentProvider(FacebookInitProvider.class, "com.gardania.merucab.FacebookInitProvider");
		PickupLocationActivity a = Home.open(mobile, 19.0661, 72.8680);
		// Each reservation gets its own GUID built from the number and an index, such as
		// home-9876510072-1 for the first ride.
		for (int n = 1; n <= rides; n++) reserve(mobile, "home-" + mobile + "-" + n);
		RecyclerView services = a.findViewById(R.id.recyclerViewProducts);
		Home.runUntil(() -> services.getChildCount() == 4);
		// The tile at index 2 is searched for a text view reading Reserve, and that view receives
		// the click.
		Home.textView(services.getChildAt(2), "Reserve").performClick();
		return a;
	}

	/** A cash-paid one-way reservation for tomorrow and the day after, Bandra Kurla Complex to Powai Lake, made at the server as the reserve screens do. */
	private static void reserve(String mobile, String guid) throws Exception {
		// The pre-booking fare reply supplies the brand and fare ids the booking request needs.
		JSONObject fares = new JSONObject(post(mobile, "mobile/Reserve/v1/prebookingdata", new JSONObject().put("MobileNo", mobile).put("PickUpLatitude", "19.066")
				.put("PickUpLongitude", "72.8679").put("DropLatitude", "19.1273").put("DropLongitude", "72.905")));
		// Brand entry at index 1 is the one used for the booking, with its forward fare and fare
		// ids.
		JSONObject sedan = fares.getJSONObject("Details").getJSONArray("BrandDetails").getJSONObject(1);
		JSONArray days = new JSONArray();
		Calendar day = Calendar.getInstance();
		// Each pass moves one day ahead, giving tomorrow and the day after at 09:00, with
		// ReturnDateTime "-" for a one-way trip.
		for (int i = 0; i < 2; i++) {
			day.add(Calendar.DATE, 1);
			days.put(new JSONObject().put("ForwardDateTime", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()) + " 09:00:00").put("ReturnDateTime", "-"));
		}
		// PayableAmount is two days times the forward fare, so a fare of 450 gives 900. Addresses
		// use + for spaces.
		JSONObject reply = new JSONObject(post(mobile, "mobile/Reserve/v2/booking", new JSONObject().put("reserveGUID", guid).put("ReserveBookingId", "")
				.put("IsRoundTrip", false).put("TotalTripDays", 2).put("BrandTypeId", sedan.getInt("BrandTypeId")).put("PickUpAddress", "Bandra+Kurla+Complex")
				.put("PickUpLatitude", "19.066").put("PickUpLongitude", "72.8679").put("DropAddress", "Powai+Lake").put("DropLatitide", "19.1273").put("DropLongitude", "72.905")
				.put("PaymentDetails", new JSONObject().put("PaymentMode", "cash").put("PayableAmount", 2 * sedan.getLong("ForwardFare")).put("PaymentInstrumentId", ""))
				.put("BookingFareDetails", new JSONObject().put("ForwardFareId", sedan.getInt("ForwardFareId")).put("ReturnFareId", sedan.getInt("ReturnFareId")))
				.put("BookingDetails", days)));
		// The whole reply is the failure message, so a failed booking shows what the server sent
		// back.
		assertEquals(reply.toString(), 200, reply.getInt("StatusCode"));
	}

	private static long cabCalls() {
		// Counts every recorded sandbox call whose path ends in NearByCabs, whichever caller made
		// it.
		return ServerSandbox.SERVER.calls().stream().filter(c -> c.endsWith("NearByCabs")).count();
	}

	/**
	 * Unlike Home.post, this sets the Mobile header, so the server ties the request to this rider.
	 */
	private static String post(String mobile, String path, JSONObject body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(ServerSandbox.SERVER.baseUrl() + path).openConnection();
		c.setRequestProperty("Mobile", mobile);
		c.setDoOutput(true);
		try (OutputStream os = c.getOutputStream()) {
			os.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
