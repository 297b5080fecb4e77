/*
 * Drives the corporate booking path under Robolectric against the shared local server. Each test
 * writes corporate flags into the "login_cred" preferences before opening a screen, so the app
 * finds them as sign-in would have left them. The first test seeds two ride reasons and confirms a
 * ride. It checks that submitting the reason dialog with nothing picked shows a toast and starts
 * nothing, and that picking a reason books the ride and opens tracking. The second turns corporate
 * mode on from home, checks the nearby-cabs request carries the client id, and walks through to
 * the reason dialog.
 */
package com.gardania.merucab.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardania.merucab.BaseActivity;
import com.gardania.merucab.ConfirmBookingActivity;
import com.gardania.merucab.PickupLocationActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.TrackingActivity;
import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.dataobjects.SortOption;
import com.gardania.merucab.home.Home;
import com.gardania.merucab.utilities.PrefUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** A corporate rider whose company requires a ride reason picks one before the ride is booked. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class CorporateRideTest {
	static {
		// Reading the static field forces ServerSandbox to initialize when this class loads,
		// before any test runs.
		ServerSandbox.SERVER.getClass();
	}

	/**
	 * Turns off the static flag the first test switches on, so it does not carry into later tests.
	 */
	@After
	public void signOutCorporate() {
		BaseActivity.setExactometerEnabled(false);
	}

	@Test
	public void rideReasonIsRequiredBeforeBooking() throws Exception {
		Screens.syncMasters();
		Screens.signIn("9876500051");
		// All flags are stored as strings; "corp_reasons_mandatory" set to "true" is the one the
		// empty-submit check below depends on.
		for (String[] kv : new String[][]{{"is_corporate_user", "true"}, {"corp_show_reasons", "true"}, {"corp_reasons_mandatory", "true"},
				{"corp_show_cost_center", "false"}, {"corp_payment_credit", "0"}, {"client_id", "77"}, {"client_name", "Acme"}})
			PrefUtils.savePreference("login_cred", new PreferenceItem(kv[0], kv[1], 104));
		BaseActivity.setExactometerEnabled(true);
		ArrayList<SortOption> reasons = new ArrayList<>();
		for (String r : new String[]{"Client meeting", "Airport transfer"}) {
			SortOption o = new SortOption();
			// Orders count up from 1 in insert order, so the two reasons get 1 and 2.
			o.order = reasons.size() + 1;
			o.label = r;
			reasons.add(o);
		}
		// Reasons are saved before the activity is built, so they are in place when the dialog
		// needs its list.
		new CorporateDao().saveCorporateReasons(reasons);

		Intent i = new Intent(RuntimeEnvironment.getApplication(), ConfirmBookingActivity.class)
				.putExtra("bookingdo", Screens.ride(19.066, 72.8679, "Bandra Kurla Complex", 19.0988, 72.8267, "Juhu Beach", 10));
		ConfirmBookingActivity a = Robolectric.buildActivity(ConfirmBookingActivity.class, i).setup().get();
		// A non-empty fare shows the fare reply has arrived; confirming earlier could act on a
		// screen still loading.
		Screens.waitFor(() -> ((TextView) a.findViewById(R.id.tvFare)).getText().length() > 0);
		a.findViewById(R.id.confirmBooking).performClick();
		Screens.waitFor(() -> Screens.dialogWith(R.id.etOtherReason) != null);
		Dialog dialog = Screens.dialogWith(R.id.etOtherReason);
		assertNotNull("no ride reason dialog", dialog);
		dialog.findViewById(R.id.submit).performClick();
		// With no reason picked, submit must give this toast, and the next line checks no activity
		// was started.
		assertEquals("Please select ride reason", Screens.toast());
		assertNull(shadowOf(a).getNextStartedActivity());

		ListView list = dialog.findViewById(R.id.lvListMembers);
		// Selects the second row by clicking the view the adapter builds for position 1, without
		// laying out the list.
		list.getAdapter().getView(1, null, list).performClick();
		dialog.findViewById(R.id.submit).performClick();
		Intent next = null;
		// Polls up to 40 settle rounds, each about 60 looper idles with 10 ms sleeps, so roughly
		// 24 s of sleeping at most before giving up.
		for (int k = 0; k < 40 && next == null; k++) {
			Screens.settle();
			next = shadowOf(a).getNextStartedActivity();
		}
		// The latest toast goes into the failure message so a refused booking shows its reason.
		assertNotNull("not booked: " + Screens.toast(), next);
		assertEquals(TrackingActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void homeSwitchSendsTheCompanyAndAsksTheReason() throws Exception {
		for (String[] kv : new String[][]{{"is_corporate_user", "true"}, {"corp_show_reasons", "true"}, {"corp_show_cost_center", "false"}})
			PrefUtils.savePreference("login_cred", new PreferenceItem(kv[0], kv[1], 104));
		// The client id is stored as the number 78, which the next assertions expect to see
		// unquoted in the request JSON.
		PrefUtils.savePreference("login_cred", new PreferenceItem("client_id", 78, 101));
		PickupLocationActivity a = Home.open("9876500052", 19.0661, 72.8680);
		View corporate = a.findViewById(R.id.ivCorporate);
		assertEquals(View.VISIBLE, corporate.getVisibility());
		corporate.performClick();
		assertEquals("Corporate mode on", Screens.toast());
		// Waits until the last nearby-cabs request body carries "corporate_id":78, showing the
		// toggle reached the server call.
		assertTrue(Screens.waitFor(() -> String.valueOf(ServerSandbox.SERVER.lastBody("mobile/NearbyCabsV14/V1/NearByCabs")).contains("\"corporate_id\":78")));
		Home.drop(a, 19.0988, 72.8267, "Juhu Beach");
		Intent[] next = {null};
		// Clicks Book now on every poll until it starts an activity; the intent is kept in a
		// one-element array because a lambda cannot assign a local variable.
		assertTrue(Screens.waitFor(() -> {
			a.findViewById(R.id.book_now).performClick();
			return (next[0] = shadowOf(a).getNextStartedActivity()) != null;
		}));
		// The confirm screen is built from the exact intent home started, so it gets the ride and
		// corporate choice as home passed them.
		ConfirmBookingActivity c = Robolectric.buildActivity(ConfirmBookingActivity.class, next[0]).setup().get();
		Screens.waitFor(() -> ((TextView) c.findViewById(R.id.tvFare)).getText().length() > 0);
		c.findViewById(R.id.confirmBooking).performClick();
		assertTrue("no ride reason dialog", Screens.waitFor(() -> Screens.dialogWith(R.id.etOtherReason) != null));
	}
}
