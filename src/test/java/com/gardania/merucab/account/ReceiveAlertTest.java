/*
 * Checks what an emergency contact sees. alertFrom signs the alerting user in and sends an alert
 * through WebServiceApi, returning the alert id. The test then signs in as the contact and opens
 * GCMAlertNotificationActivity as a notification would, with that id. The dialog it shows is
 * checked against the server's booking, and its map button leads to UserLocationActivity, whose
 * map marker is awaited. Sign-ins replace each other in the shared login_cred preferences, so the
 * order of calls decides who the app acts for.
 */
package com.gardania.merucab.account;

import static com.gardania.merucab.account.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardania.merucab.GCMAlertNotificationActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.UserLocationActivity;
import com.gardania.merucab.network.WebServiceApi;
import com.gardania.merucab.request.ServiceResponse;
import com.gardania.merucab.server.LocalServer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/** An emergency contact opens a received alert, sees the alerting user's cab and tracks the user on the map. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class ReceiveAlertTest {
	static final LocalServer server = ServerSandbox.SERVER;

	/** The alert as the alerting user's app sends it (SOS screen, after its countdown). */
	static int alertFrom(String mobile, String name, String contact) throws Exception {
		SignedIn.as(mobile, name, mobile + "@example.com");
		AtomicReference<ServiceResponse> reply = new AtomicReference<>();
		// The reply callback stores the ServiceResponse, and waitFor below idles the looper until
		// it arrives.
		new WebServiceApi(RuntimeEnvironment.getApplication(), reply::set).makeAlert(19.0760, 72.8777, 0, null, "Kiran", contact, "", "");
		assertTrue(waitFor(() -> reply.get() != null));
		// The response's data holds the alert id as an Integer.
		return (Integer) reply.get().data;
	}

	@Test
	public void contactSeesTheUsersCabAndLocation() throws Exception {
		// A trip is booked for the alerting user first so the alert has a cab to show; its job id
		// is used later to read the cab number.
		int job = server.trips().book("9820077777", 19.0760, 72.8777, "Andheri East", 19.1000, 72.8900, "Powai");
		int alert = alertFrom("9820077777", "Asha Rao", "9820077778");
		// Signing in as the contact replaces the alerting user's credentials before the
		// notification screen opens.
		SignedIn.as("9820077778", "Kiran Rao", "kiran@example.com");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GCMAlertNotificationActivity.class)
				.putExtra("FromNotification", "Notification").putExtra("emergency_id", String.valueOf(alert));
		GCMAlertNotificationActivity a = Robolectric.buildActivity(GCMAlertNotificationActivity.class, i).setup().get();
		View dialog = null;
		// The dialog holding the alert body is found among all shown dialogs; if several match,
		// the last one wins.
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
			if (d.findViewById(R.id.tvIceAlertTracCabBody) != null) dialog = d.findViewById(R.id.tvIceAlertTracCabBody).getRootView();
		assertNotNull(dialog);
		TextView body = dialog.findViewById(R.id.tvIceAlertTracCabBody);
		assertTrue(waitFor(() -> body.getText().toString().startsWith("Asha Rao (mobile number 9820077777)")));
		ListView cabs = dialog.findViewById(R.id.lvIceAlertTracCab);
		// The first row is built straight from the adapter, so no layout pass is needed.
		View row = cabs.getAdapter().getView(0, null, cabs);
		// The expected cab number comes from the server's own booking record for this job.
		String cabNo = new org.json.JSONObject(server.trips().bookingJson(job)).getString("cab_num");
		assertEquals(cabNo, ((TextView) row.findViewById(R.id.tvIceAlertTracCabCabNO)).getText().toString());

		dialog.findViewById(R.id.btnIceAlertTracCabTrackOnMap).performClick();
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(UserLocationActivity.class.getName(), map.getComponent().getClassName());
		UserLocationActivity u = Robolectric.buildActivity(UserLocationActivity.class, map).setup().get();
		SupportMapFragment f = (SupportMapFragment) u.getSupportFragmentManager().findFragmentById(R.id.mapviewUserLocation);
		AtomicReference<GoogleMap> shown = new AtomicReference<>();
		f.getMapAsync(shown::set);
		// the screen adds its marker once the map is ready, which may be after this callback
		assertTrue(waitFor(() -> shown.get() != null && !shown.get().getMarkers().isEmpty()));
		Marker marker = shown.get().getMarkers().get(0);
		// Latitudes are compared within 1e-6 degrees.
		assertEquals(19.0760, marker.getPosition().latitude, 1e-6);
		assertEquals("9820077777's Location", marker.getTitle());
	}

	@Test
	public void someoneElseCannotOpenTheAlert() throws Exception {
		int alert = alertFrom("9820077779", "Meera Shah", "9820077780");
		SignedIn.as("9820077781", "Stranger", "stranger@example.com");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GCMAlertNotificationActivity.class)
				.putExtra("FromNotification", "Notification").putExtra("emergency_id", String.valueOf(alert));
		// The stranger sees the server's refusal as a toast; the activity itself is never
		// inspected.
		Robolectric.buildActivity(GCMAlertNotificationActivity.class, i).setup();
		assertTrue(waitFor(() -> SignedIn.lastToast().equals("You are not an emergency contact of this user")));
	}
}
