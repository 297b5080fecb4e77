/*
 * Shared helpers for the booking tests, all run on the test thread. They write sign-in
 * preferences, find the newest dialog that holds a given view, read the latest toast, and build a
 * ride object in the form the home screen hands on. Waiting works by idling the Robolectric main
 * looper and sleeping briefly in a loop, so background threads and main-thread callbacks both get
 * time to run. syncMasters builds the database and runs the master and package syncs, blocking
 * until cancel reasons and Mumbai packages are stored.
 */
package com.gardania.merucab.booking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.dataobjects.RideBooking;
import com.gardania.merucab.utilities.PrefUtils;

import android.widget.TextView;
import android.widget.Toast;

import com.gardania.merucab.R;
import com.gardania.merucab.booking.CancelReasonStore;
import com.gardania.merucab.booking.FareCalculator;
import com.gardania.merucab.database.MeruCabDbHelper;
import com.gardania.merucab.network.WebServiceApi;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Signs a rider in (prefs as sign-in leaves them) and waits for background calls while idling the main looper. */
final class Screens {
	/**
	 * Static helpers only; no instances.
	 */
	private Screens() {
	}

	/**
	 * Writes only mobile, name and email into "login_cred"; other flags are left to each test.
	 */
	static void signIn(String mobile) {
		PrefUtils.savePreference("login_cred", new PreferenceItem("mobile_num", mobile, 104));
		PrefUtils.savePreference("login_cred", new PreferenceItem("name", "Asha Rao", 104));
		PrefUtils.savePreference("login_cred", new PreferenceItem("email", "asha@example.com", 104));
	}

	/**
	 * Idles the main looper, checks the condition, then sleeps 10 ms, for up to 30 s; on timeout
	 * it returns false instead of throwing, so callers that ignore the result simply carry on.
	 */
	static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return true;
			Thread.sleep(10);
		}
		return false;
	}

	/** The latest dialog on screen that holds a view with this id, or null. */
	static Dialog dialogWith(int viewId) {
		// Walks the shown dialogs from newest to oldest, skipping any that are no longer showing,
		// so a dismissed dialog with the same view is never returned.
		for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
			Dialog d = ShadowDialog.getShownDialogs().get(i);
			if (d.isShowing() && d.findViewById(viewId) != null) return d;
		}
		return null;
	}

	/** The app's database bootstrap and its master and package sync (as SyncIntentService runs it), until cancel reasons and packages are stored. */
	static void syncMasters() throws InterruptedException {
		Context c = RuntimeEnvironment.getApplication();
		// Building the helper sets up the local database before the syncs write into it.
		new MeruCabDbHelper(c);
		// The reply callbacks are empty because the results are read back from the database rather
		// than from the reply.
		new WebServiceApi(c, r -> { }).getMeruMasterSync("");
		new WebServiceApi(c, r -> { }).getPackageDetails(c, "", 1000);
		// Waits until at least one cancel reason and one Mumbai package are stored; on timeout it
		// throws with both counts to show which sync fell short.
		if (!waitFor(() -> !new CancelReasonStore().loadCancelReasons(true).isEmpty() && !new FareCalculator().getPackagesForCity("Mumbai", "Maharashtra", 0).isEmpty()))
			throw new AssertionError("sync stored reasons " + new CancelReasonStore().loadCancelReasons(true).size() + ", packages " + new FareCalculator().getPackagesForCity("Mumbai", "Maharashtra", 0).size());
	}

	/** Text of the latest toast, plain or the app's custom one. */
	static String toast() {
		// Returns null when no toast was shown at all.
		Toast t = ShadowToast.getLatestToast();
		if (t == null) return null;
		// A toast with no custom view is a plain text toast; one with a view is read from its
		// custom message field, giving null if that field is absent.
		if (t.getView() == null) return ShadowToast.getTextOfLatestToast();
		TextView v = t.getView().findViewById(R.id.custom_toast_message);
		return v == null ? null : v.getText().toString();
	}

	static void settle() throws InterruptedException {
		// Always runs 60 rounds of idle plus 10 ms sleep, about 600 ms at least, whether or not
		// anything is pending.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** A ride as the home screen hands it on: pickup, drop, cab type and the cabs it saw. */
	static RideBooking ride(double pLat, double pLng, String pickup, double dLat, double dLng, String drop, int brand) {
		RideBooking b = new RideBooking();
		b.pickupLatitude = pLat;
		b.pickupLongitude = pLng;
		b.pickupAddress = pickup;
		b.dropLatitude = dLat;
		b.dropLongitude = dLng;
		b.dropAddress = drop;
		b.brandTypeId = brand;
		// The ETA is fixed at "4" for every ride built here.
		b.eta = "4";
		return b;
	}
}
