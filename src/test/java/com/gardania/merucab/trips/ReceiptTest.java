/*
 * Tests TripReceiptDetails for a trip that has finished on the local server. finishedTrip signs a
 * user in, books a trip and advances the server clock to its end, then returns the job number;
 * DetailedFeedbackTest reuses it. receipt opens the screen with the booking from
 * TrackingTest.booked and the extras a past booking row would pass. Results are read back from the
 * server's feedback record for the job.
 */
package com.gardania.merucab.trips;

import static com.gardania.merucab.account.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RatingBar;

import com.gardania.merucab.R;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.TripReceiptDetails;
import com.gardania.merucab.account.SignedIn;
import com.gardania.merucab.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

/** The receipt of a finished trip: rating, comment and tip posted as trip feedback; the receipt e-mailed. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class ReceiptTest {
	static final LocalServer server = ServerSandbox.SERVER;

	/**
	 * Callers pass distinct numbers so their trips and feedback stay apart.
	 */
	static int finishedTrip(String mobile) throws Exception {
		SignedIn.as(mobile, "Meera Shah", "meera@example.com");
		int job = server.trips().book(mobile, 19.0760, 72.8777, "Andheri East", 19.1000, 72.8900, "Powai");
		server.trips().advance(server.trips().secondsToTripEnd(job));
		return job;
	}

	static TripReceiptDetails receipt(int job) {
		Bundle data = new Bundle();
		data.putSerializable("BookDO", TrackingTest.booked(job));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TripReceiptDetails.class)
				.putExtra("Data", data).putExtra("From", "Adapter").putExtra("SelectedPosition", 0).putExtra("IsFromPastBooking", true);
		return Robolectric.buildActivity(TripReceiptDetails.class, i).setup().get();
	}

	@Test
	public void ratingCommentAndTipArePostedAsFeedback() throws Exception {
		int job = finishedTrip("9820033333");
		TripReceiptDetails a = receipt(job);
		((RatingBar) a.findViewById(R.id.totalRatingBar)).setRating(4);
		((EditText) a.findViewById(R.id.et_Comments)).setText("Smooth ride");
		// The tip button is found by its "50" tag inside the tip row.
		a.findViewById(R.id.llTipAmount).findViewWithTag("50").performClick();
		a.findViewById(R.id.submit).performClick();
		// Only the rating is awaited; the comment and tip are read once it has arrived.
		assertTrue(waitFor(() -> (int) server.trips().feedback(job).get("rating") == 4));
		Map<String, Object> f = server.trips().feedback(job);
		assertEquals("Smooth ride", f.get("comment"));
		// The tip comes back from the server as a double.
		assertEquals(50.0, (double) f.get("tip"), 0);
	}

	@Test
	public void emailReceiptIsSentForTheTrip() throws Exception {
		int job = finishedTrip("9820033334");
		TripReceiptDetails a = receipt(job);
		a.findViewById(R.id.emailReceipt).performClick();
		// A receipts count of 1 shows exactly one e-mail request was recorded for the job, and the
		// toast then names the booking.
		assertTrue(waitFor(() -> (int) server.trips().feedback(job).get("receipts") == 1));
		assertTrue(waitFor(() -> SignedIn.lastToast().startsWith("Receipt for BK")));
	}
}
