/*
 * Follows a searched drop whose suggestion has to be resolved, then its upload. The test loads
 * master data, opens the drop search from a pickup, picks the first result for a typed query and
 * checks the returned coordinates and the stored place id. It then checks that an upload job is
 * pending, runs the upload work directly and waits for the stored places to be emptied. The server
 * log must show the upload request.
 */
package com.gardania.merucab.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.gardania.merucab.R;
import com.gardania.merucab.SearchLocationActivity;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.booking.CityStore;
import com.gardania.merucab.booking.PlaceStore;
import com.gardania.merucab.database.MeruCabDbHelper;
import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.network.WebServiceApi;
import com.gardania.merucab.server.LocalServer;
import com.gardania.merucab.services.SendPlaceData;
import com.gardania.merucab.utilities.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

/** Place upload: a suggestion without coordinates is resolved by its place id, kept in tbl_ld, uploaded by SendPlaceData and cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class PlaceUploadTest {
	/**
	 * Shared server whose call log appears in failure messages.
	 */
	private static final LocalServer server = ServerSandbox.SERVER;

	@Test
	public void pickedPlaceIsUploadedAndCleared() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		new MeruCabDbHelper(app);
		// Master data is loaded first so the city lookup below can succeed.
		new WebServiceApi(app, r -> { }).getMeruMasterSync("");
		// A non-zero city id shows that the pickup's city is stored, which the search screen
		// needs.
		assertTrue(SearchDropTest.waitFor(() -> new CityStore().findCityId(19.07, 72.87) != 0));
		PrefUtils.savePreference("login_cred", new PreferenceItem("mobile_num", "9876500161", 104));
		SelectedPlace pickup = new SelectedPlace();
		pickup.latitude = 19.066;
		pickup.longitude = 72.8679;
		pickup.address = "Bandra Kurla Complex";
		// These extras match how home opens the drop search: "SearchType" 2 with the pickup's
		// point, the place object and its address.
		Intent i = new Intent(app, SearchLocationActivity.class).putExtra("From", "PickupLocation").putExtra("hint", "Enter drop location")
				.putExtra("SearchType", 2).putExtra("Lat", pickup.latitude).putExtra("Lang", pickup.longitude).putExtra("PickupInfo", pickup)
				.putExtra("PickUpAddress", pickup.address);
		SearchLocationActivity a = Robolectric.buildActivity(SearchLocationActivity.class, i).setup().get();
		EditText drop = a.findViewById(R.id.etDrop);
		drop.requestFocus();
		drop.setText("National Park");
		LinearLayout list = a.findViewById(R.id.list_locations);
		assertTrue("no results: " + server.calls(), SearchDropTest.waitFor(() -> list.getChildCount() > 0));
		list.getChildAt(0).performClick();
		// Resolving the pick needs a server call, so the result Intent appears only after that
		// reply.
		assertTrue("not returned: " + server.calls(), SearchDropTest.waitFor(() -> shadowOf((Activity) a).getResultIntent() != null));
		SelectedPlace place = (SelectedPlace) shadowOf((Activity) a).getResultIntent().getSerializableExtra("place_do");
		// These coordinates come from resolving the suggestion, so they confirm the lookup
		// happened.
		assertEquals(19.2147, place.latitude, 1e-4);
		// The picked place is kept locally under its place id until it is uploaded.
		assertEquals("ext_sgnp", new PlaceStore().getAllPlaces().get(0).getPlaceId());

		JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		// Picking the place scheduled the upload job; the test checks it is pending under id 6667
		// rather than waiting for the scheduler to run it.
		assertTrue(jobs.getPendingJob(6667) != null);
		SendPlaceData job = Robolectric.setupService(SendPlaceData.class);
		// `onHandleWork` cannot be called directly from here, so it is looked up by reflection and
		// made accessible.
		Method handle = SendPlaceData.class.getDeclaredMethod("onHandleWork", Intent.class);
		handle.setAccessible(true);
		handle.invoke(job, new Intent(app, SendPlaceData.class));
		// The store empties only after the upload's reply is handled, so the wait covers the
		// request as well.
		assertTrue("not cleared: " + server.calls(), SearchDropTest.waitFor(() -> new PlaceStore().getAllPlaces().isEmpty()));
		assertTrue(server.calls().contains("POST maps/api/ld"));
	}
}
