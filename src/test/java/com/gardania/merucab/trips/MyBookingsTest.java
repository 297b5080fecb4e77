/*
 * Opens MyBookings against bookings made straight on the local server and finds each tab's list by
 * walking the view tree. Both lists share R.id.bookings and are told apart only by their adapter's
 * class name. Tests book trips, advance the server's trip clock so some finish, then wait until
 * the wanted list is visible and filled, because lists exist before the bookings arrive. Covers
 * past-tab order, an immediate booking on the upcoming tab, the empty messages, and the invoice
 * download.
 */
package com.gardania.merucab.trips;

import static com.gardania.merucab.account.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardania.merucab.R;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.account.SignedIn;
import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.menu.MyBookings;
import com.gardania.merucab.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** My Bookings lists the user's finished trips from the local server on the Past tab; a user without bookings sees each tab's empty message. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class MyBookingsTest {
	/**
	 * The sandbox's single server, shared with the other trip tests.
	 */
	static final LocalServer server = ServerSandbox.SERVER;

	/**
	 * Defaults to the Past tab's list, matched by the adapter class name exactly as spelled.
	 */
	private static ListView findList(View v) {
		return findList(v, "PrevoiusBookingAdapter");
	}

	/**
	 * Depth-first search returning the first ListView with id bookings whose adapter's simple
	 * class name matches. It returns null when none matches, including while the adapter is still
	 * unset.
	 */
	private static ListView findList(View v, String adapter) {
		if (v instanceof ListView && v.getId() == R.id.bookings && ((ListView) v).getAdapter() != null
				&& ((ListView) v).getAdapter().getClass().getSimpleName().equals(adapter)) return (ListView) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((android.view.ViewGroup) v).getChildAt(i), adapter);
				if (l != null) return l;
			}
		return null;
	}

	@Test
	public void pastTabListsFinishedTripsNewestFirst() throws Exception {
		SignedIn.as("9820022222", "Ravi Nair", "ravi@example.com");
		int first = server.trips().book("9820022222", 19.0760, 72.8777, "Andheri East", 19.1000, 72.8900, "Powai");
		int second = server.trips().book("9820022222", 19.0600, 72.8400, "Bandra West", 19.0176, 72.8562, "Dadar");
		// Advancing by the longer of the two times to trip end finishes both trips.
		server.trips().advance(Math.max(server.trips().secondsToTripEnd(first), server.trips().secondsToTripEnd(second)));
		// A third booking, with zero drop coordinates and an empty drop name, is made after the
		// advance and so isn't finished. The Past tab must still show only two rows.
		server.trips().book("9820022222", 19.0760, 72.8777, "Andheri East", 0, 0, "");
		MyBookings a = Robolectric.buildActivity(MyBookings.class).setup().get();
		assertTrue(waitFor(() -> findList(a.getWindow().getDecorView()) != null && findList(a.getWindow().getDecorView()).getVisibility() == View.VISIBLE
				&& findList(a.getWindow().getDecorView()).getAdapter().getCount() > 0));
		ListView list = findList(a.getWindow().getDecorView());
		// The second trip, booked later, comes first, which shows the newest-first order.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Bandra West", ((TextView) row.findViewById(R.id.fromAddress)).getText().toString());
		assertEquals("Dadar", ((TextView) row.findViewById(R.id.toAddress)).getText().toString());
		// The list must have come from the bookings list call.
		assertTrue(server.calls().contains("POST mobile/mybookingslist/api/bookings"));
	}

	@Test
	public void rideBookedNowShowsOnTheUpcomingTab() throws Exception {
		// Mulund, where no other test books
		TripDetails trip = (TripDetails) TrackingTest.bookNow("9820022225", 19.1726, 72.9425, "Mulund West", 19.1440, 72.9380, "Bhandup")
				.getSerializableExtra("ProcessedBookDO");
		MyBookings a = Robolectric.buildActivity(MyBookings.class).setup().get();
		// the tab's empty list is there before the bookings arrive: wait for its rows
		assertTrue(waitFor(() -> findList(a.getWindow().getDecorView(), "UpComingBookingAdapter") != null
				&& findList(a.getWindow().getDecorView(), "UpComingBookingAdapter").getVisibility() == View.VISIBLE
				&& findList(a.getWindow().getDecorView(), "UpComingBookingAdapter").getAdapter().getCount() > 0));
		ListView list = findList(a.getWindow().getDecorView(), "UpComingBookingAdapter");
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Mulund West", ((TextView) row.findViewById(R.id.fromAddress)).getText().toString());
		assertEquals("Booking ID: " + trip.promoText, ((TextView) row.findViewById(R.id.tvBookingRef)).getText().toString());
		// The Past list stays hidden because this number has no finished trip.
		assertEquals(View.GONE, findList(a.getWindow().getDecorView()).getVisibility());
	}

	/** Texts of the visible empty-list messages in the tabs. */
	private static List<String> messages(View v, List<String> into) {
		// isShown needs every ancestor visible as well, so messages on hidden tabs are skipped.
		// Texts are added in tree order.
		if (v instanceof TextView && v.getId() == R.id.message && v.isShown()) into.add(((TextView) v).getText().toString());
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) messages(((android.view.ViewGroup) v).getChildAt(i), into);
		return into;
	}

	@Test
	public void userWithoutBookingsSeesTheEmptyMessageOnBothTabs() throws Exception {
		SignedIn.as("9820022224", "Ravi Nair", "ravi@example.com");
		MyBookings a = Robolectric.buildActivity(MyBookings.class).setup().get();
		// Waits for exactly two shown messages; their order, upcoming then past, follows the tree.
		assertTrue(waitFor(() -> messages(a.getWindow().getDecorView(), new ArrayList<>()).size() == 2));
		assertEquals(List.of("You don't have any upcoming rides.", "You don't have any past rides."), messages(a.getWindow().getDecorView(), new ArrayList<>()));
		assertEquals(View.GONE, findList(a.getWindow().getDecorView()).getVisibility());
	}

	@Test
	public void taxInvoiceOfAPastTripDownloadsItsPdf() throws Exception {
		SignedIn.as("9820022223", "Ravi Nair", "ravi@example.com");
		int job = server.trips().book("9820022223", 19.0760, 72.8777, "Andheri East", 19.1000, 72.8900, "Powai");
		server.trips().advance(server.trips().secondsToTripEnd(job));
		MyBookings a = Robolectric.buildActivity(MyBookings.class).setup().get();
		assertTrue(waitFor(() -> findList(a.getWindow().getDecorView()) != null && findList(a.getWindow().getDecorView()).getAdapter().getCount() == 1));
		ListView list = findList(a.getWindow().getDecorView());
		// Clicks the receipt button on the only row, built straight from the adapter.
		list.getAdapter().getView(0, null, list).findViewById(R.id.receipt).performClick();
		DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
		// The first request queued with the shadow DownloadManager must be titled after the job
		// number.
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(0));
		assertEquals("Cabco_Invoice_" + job, request.getTitle().toString());
		HttpURLConnection c = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
		// ISO_8859_1 maps each byte to one char, so the binary PDF can be checked as text for its
		// header and the job number.
		String pdf = new String(c.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
		assertEquals("application/pdf", c.getContentType());
		assertTrue(pdf.startsWith("%PDF") && pdf.contains("job " + job));
	}
}
