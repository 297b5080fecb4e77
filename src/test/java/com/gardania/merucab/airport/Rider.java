/*
 * Shared helpers for the airport package's tests. signIn prepares a rider, the local database and
 * synced master data against the local server. await is how these tests wait for background HTTP
 * replies, by draining the main looper and sleeping in a loop. calls, dialogTexts and texts read
 * the server's call log and the visible texts of views and dialogs.
 */
package com.gardania.merucab.airport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.StartApp;
import com.gardania.merucab.server.LocalServer;
import com.gardania.merucab.account.SignedIn;
import com.gardania.merucab.database.MeruCabDbHelper;
import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.services.SyncIntentService;
import com.gardania.merucab.utilities.PrefUtils;

import androidx.core.app.JobIntentService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** A signed-in rider for the airport, kerb and reserve tests, and waits that let the real HTTP threads finish. */
final class Rider {
	/**
	 * The same server the other test classes use through ServerSandbox, so counts are compared
	 * before and after a step.
	 */
	static final LocalServer SERVER = ServerSandbox.SERVER;

	private Rider() {
	}

	/** A number signed in at the local server, with the local database in place and master data synced (as Splash and home leave them), at this device location. */
	static void signIn(String mobile, double lat, double lng) throws Exception {
		SignedIn.as(mobile, "Asha Rao", "asha@example.com");
		Context app = RuntimeEnvironment.getApplication();
		// Only constructed; the instance is not kept.
		new MeruCabDbHelper(app);
		// Marks the last sync as five hours ago (5 × 3,600,000 ms), formatted with Locale.US.
		PrefUtils.savePreference("login_cred", new PreferenceItem("synch_time_stamp", new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - 5 * 3_600_000L)), 104));
		JobIntentService sync = Robolectric.setupService(SyncIntentService.class);
		// onHandleWork is protected in JobIntentService, so it is reached by reflection and run on
		// the test thread; the sync has finished when signIn returns.
		Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
		handle.setAccessible(true);
		handle.invoke(sync, new Intent(app, SyncIntentService.class));
		StartApp.setDeviceLocation(lat, lng);
	}

	/** Texts of the dialogs now showing. */
	static List<String> dialogTexts() {
		List<String> out = new ArrayList<>();
		// Dialogs shown earlier but closed now are skipped.
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) collect(d.getWindow().getDecorView(), out);
		return out;
	}

	static void await(String what, BooleanSupplier done) throws InterruptedException {
		// Allows up to 30 s of wall-clock time. Each round runs the main looper's due work,
		// checks, then sleeps 10 ms so server threads can progress, and a condition already true
		// returns after one idle with no sleep.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			Thread.sleep(10);
		}
		// The failure lists every recorded server call, showing which request never came.
		fail("timed out waiting for " + what + "; server calls " + SERVER.calls());
	}

	static int calls(String path) {
		int n = 0;
		// A suffix match, so a path counts whatever method and prefix precede it.
		for (String c : SERVER.calls()) if (c.endsWith(path)) n++;
		return n;
	}

	static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A hidden view hides its whole subtree, and empty texts are left out.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}
}
