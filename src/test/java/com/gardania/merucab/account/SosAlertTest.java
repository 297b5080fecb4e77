/*
 * Drives IceAlertDisplayActivity under Robolectric against the shared local server. Before each
 * test, location permissions are granted and a GPS fix is simulated. Each test signs in, may store
 * a primary contact in the login_cred preferences, builds the screen, and then polls with waitFor
 * until the countdown text, the sent state or the server's records match. alertCalls counts the
 * alert POSTs the server has logged, so a test can compare the count before and after.
 */
package com.gardania.merucab.account;

import static com.gardania.merucab.account.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.gardania.merucab.IceAlertDisplayActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.UpdateIceContactDetails;
import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.server.LocalServer;
import com.gardania.merucab.utilities.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/** The SOS screen counts down 10 s, then sends the alert with the location and the contacts; without a contact it asks for one. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class SosAlertTest {
	/**
	 * Static and shared with other tests, so its call log builds up across tests; the cancel test
	 * therefore compares counts instead of expecting none.
	 */
	static final LocalServer server = ServerSandbox.SERVER;

	@Before
	public void deviceLocation() {
		Application app = RuntimeEnvironment.getApplication();
		// Both permissions are granted and the GPS provider enabled before the fix is simulated,
		// so the screen has a location to read. The fix's time is set to now.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(19.0760);
		here.setLongitude(72.8777);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(here);
	}

	/**
	 * Stores the first contact's name and number as two entries in the login_cred preference file.
	 */
	static void primaryContact(String name, String number) {
		PrefUtils.savePreference("login_cred", new PreferenceItem("contactName1", name, 104));
		PrefUtils.savePreference("login_cred", new PreferenceItem("contactNumber1", number, 104));
	}

	private static long alertCalls() {
		// Matches the exact method-and-path string the server logs for the alert API.
		return server.calls().stream().filter("POST app/assets/GenieServices/GenieServicesAPI.php"::equals).count();
	}

	@Test
	public void alertIsSentToTheContactAfterTheCountdown() throws Exception {
		SignedIn.as("9820066666", "Asha Rao", "asha@example.com");
		primaryContact("Kiran Rao", "9876543210");
		ActivityController<IceAlertDisplayActivity> screen = Robolectric.buildActivity(IceAlertDisplayActivity.class).setup();
		IceAlertDisplayActivity a = screen.get();
		// A pause shorter than a second (the notification shade) leaves the countdown running.
		screen.pause().resume();
		// Moves the main looper clock just past one second, so the countdown's scheduled ticks can
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		TextView state = a.findViewById(R.id.icealert_second);
		// Done only when the status text reads "Alert Sent" and a positive emergency id has been
		// stored.
		assertTrue(waitFor(() -> "Alert Sent".contentEquals(state.getText()) && PrefUtils.getInt("login_cred", "emergency_id") > 0));
		assertEquals("An emergency buzzer and SMS is sent to Kiran Rao (9876543210)", ((TextView) a.findViewById(R.id.icealert_toptext)).getText().toString());
		// The server's alert record for that id must list exactly the one saved number.
		List<String> contacts = server.alerts().alertContacts(PrefUtils.getInt("login_cred", "emergency_id"));
		assertEquals(List.of("9876543210"), contacts);
	}

	@Test
	public void cancelInsideTheCountdownSendsNothing() throws Exception {
		SignedIn.as("9820066667", "Ravi Nair", "ravi@example.com");
		primaryContact("Kiran Rao", "9876543210");
		// Taken before the screen opens, since earlier tests may already have sent alerts to the
		// same server.
		long before = alertCalls();
		IceAlertDisplayActivity a = Robolectric.buildActivity(IceAlertDisplayActivity.class).setup().get();
		TextView left = a.findViewById(R.id.icealert_time_remaining);
		// The remaining-seconds text must be a number below 9, so the countdown has started but
		// not finished.
		assertTrue(waitFor(() -> left.getText().toString().matches("\\d+") && Integer.parseInt(left.getText().toString()) < 9));
		// nothing is sent yet: the text says what will be
		assertEquals("An emergency buzzer and SMS will be sent to Kiran Rao (9876543210) in", ((TextView) a.findViewById(R.id.icealert_toptext)).getText().toString());
		a.findViewById(R.id.icealert_cancelbutton).performClick();
		assertTrue(a.isFinishing());
		// A real 11-second wait, longer than the 10-second countdown; waitFor is used only as a
		// sleep, and its result is ignored.
		long end = System.currentTimeMillis() + 11000;
		waitFor(() -> System.currentTimeMillis() > end);
		// Cancelling stopped the send: no new alert POST, and no emergency id stored.
		assertEquals(before, alertCalls());
		assertEquals(0, PrefUtils.getInt("login_cred", "emergency_id"));
	}

	@Test
	public void withoutAContactTheContactScreenOpensAndTheCountdownStartsOnceOneIsSaved() throws Exception {
		SignedIn.as("9820066668", "Meera Shah", "meera@example.com");
		IceAlertDisplayActivity a = Robolectric.buildActivity(IceAlertDisplayActivity.class).setup().get();
		// With no contact saved, the screen starts another activity for a result instead of
		// counting down.
		assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null));
		Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(UpdateIceContactDetails.class.getName(), next.getComponent().getClassName());
		// The screen stays open and waits for that result.
		assertFalse(a.isFinishing());
		primaryContact("Kiran Rao", "9876543210");
		// The contact is saved before the result is delivered, so the screen finds it when it
		// resumes.
		shadowOf(a).receiveResult(next, Activity.RESULT_OK, null);
		TextView left = a.findViewById(R.id.icealert_time_remaining);
		// A value below 10 shows the countdown has begun ticking after the contact was added.
		assertTrue(waitFor(() -> left.getText().toString().matches("\\d+") && Integer.parseInt(left.getText().toString()) < 10));
	}
}
