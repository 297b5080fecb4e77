/*
 * Walks the detailed feedback screens for a finished trip and checks what the local server stored
 * with it. The trip comes from ReceiptTest.finishedTrip, the master data from a direct
 * WebServiceApi master sync, and the booking object from TrackingTest.booked. pick then moves from
 * category to area to sub-area to TripFeedBackActivity. Each step clicks a row and builds the next
 * activity from the intent that click started. The server keeps short codes, so the stored values
 * differ from the labels picked.
 */
package com.gardania.merucab.trips;

import static com.gardania.merucab.account.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardania.merucab.FeedbackAreaActivity;
import com.gardania.merucab.FeedbackCategoryActivity;
import com.gardania.merucab.FeedbackSubAreaActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.TripFeedBackActivity;
import com.gardania.merucab.database.MeruCabDbHelper;
import com.gardania.merucab.network.WebServiceApi;
import com.gardania.merucab.request.ServiceResponse;
import com.gardania.merucab.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** Detailed feedback on a past trip, category → area → sub-area → comment, stored with the trip at the server. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class DetailedFeedbackTest {
	/**
	 * The sandbox's single server, shared with the other trip tests.
	 */
	static final LocalServer server = ServerSandbox.SERVER;

	/** Picks the list row with this text and returns the screen it opens. */
	private static <T extends Activity> T pick(Activity from, String text, Class<T> next) throws Exception {
		ListView list = from.findViewById(R.id.listview);
		// Waits until the list has an adapter with at least one row, since the rows come from data
		// loaded after the screen opens.
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		// Every row is built and its category text compared; if several match, the last one is
		// used.
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (text.equals(((android.widget.TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.category)).getText().toString())) row = i;
		list.performItemClick(null, row, row);
		// The started intent is taken from the shadow's queue rather than launched. Its target
		// class is checked before the next screen is built from it with setup.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(next.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(next, i).setup().get();
	}

	@Test
	public void feedbackWithCommentIsStoredWithTheTrip() throws Exception {
		int job = ReceiptTest.finishedTrip("9820088888");
		// Only the construction matters; the helper is not kept.
		new MeruCabDbHelper(RuntimeEnvironment.getApplication());
		// the master data as the app's start-up sync stores it
		AtomicReference<ServiceResponse> sync = new AtomicReference<>();
		// The AtomicReference lets the callback set the response from whatever thread it runs on
		// while waitFor polls it.
		new WebServiceApi(RuntimeEnvironment.getApplication(), sync::set).getMeruMasterSync("");
		assertTrue(waitFor(() -> sync.get() != null));

		Bundle data = new Bundle();
		data.putSerializable("BookDO", TrackingTest.booked(job));
		// Opened with the same "Data" bundle and "From" value the receipt screen gets in
		// ReceiptTest.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), FeedbackCategoryActivity.class).putExtra("Data", data).putExtra("From", "Adapter");
		FeedbackCategoryActivity category = Robolectric.buildActivity(FeedbackCategoryActivity.class, start).setup().get();
		FeedbackAreaActivity area = pick(category, "Driver", FeedbackAreaActivity.class);
		FeedbackSubAreaActivity subArea = pick(area, "Driver was rude", FeedbackSubAreaActivity.class);
		TripFeedBackActivity a = pick(subArea, "Misbehaved during the trip", TripFeedBackActivity.class);
		assertEquals("Misbehaved during the trip", ((TextView) a.findViewById(R.id.tv_Feedback_subarea)).getText().toString());
		assertFalse(((TextView) a.findViewById(R.id.tvDateandTime)).getText().toString().endsWith("1970"));
		((EditText) a.findViewById(R.id.et_Comments)).setText("Shouted at me");
		a.findViewById(R.id.submit).performClick();
		assertTrue(waitFor(a::isFinishing));
		// The feedback stored for the job holds codes for category, area and sub-area along with
		// the typed comment.
		Map<String, Object> f = server.trips().feedback(job);
		assertEquals("driver", f.get("category"));
		assertEquals("rude", f.get("area"));
		assertEquals("rude_trip", f.get("subArea"));
		assertEquals("Shouted at me", f.get("comment"));
	}
}
