/*
 * Drives the whole app under Robolectric against the shared local server. startProcess resets
 * static state as a fresh process would, and setDeviceLocation provides a GPS fix. launch and
 * follow then start each activity the app asks for until one settles, and show prints where the
 * app arrived and renders the window to a PNG file. runUntil advances the main looper's clock
 * while giving real threads time, so network replies can land between rounds. Callers are expected
 * to run startProcess before launch.
 */
package com.gardania.merucab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.JobIntentService;

import com.facebook.internal.FacebookInitProvider;
import com.gardania.merucab.database.MeruCabDbHelper;
import com.gardania.merucab.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The start command (README "Start") and its check: starts the local server, opens the app at its
 * launcher with a device location set, follows the screens it opens and shows where it arrives.
 * The static helpers drive the app for the sign-in tests too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * Referencing ServerSandbox.SERVER triggers ServerSandbox's static setup before any app class
	 * reads the server URL.
	 */
	public static final LocalServer server = ServerSandbox.SERVER;

	@Test
	public void newUserArrivesAtSignIn() throws Exception {
		startProcess();
		setDeviceLocation(19.0760, 72.8777);
		Activity top = show(launch(), "start");
		assertEquals(VerifyMobileActivity.class, top.getClass());
		String mobile = System.getProperty("mobile");
		// Without -Dmobile, only the arrival screen is checked.
		if (mobile == null) return;
		// -Dmobile=<10 digits>: sign in with the OTP the server sent, register, and show the home screen
		((EditText) top.findViewById(R.id.etMobileNumber)).setText(mobile);
		top.findViewById(R.id.btnStart).performClick();
		// The OTP request goes out asynchronously, so the test waits until the server has recorded
		// a code for this number.
		runUntil(() -> server.otpFor(mobile) != null);
		((EditText) top.findViewById(R.id.otp)).setText(server.otpFor(mobile));
		// The screen reached after verification decides whether registration is needed; the form
		// is filled only when that screen opens.
		top = follow(top);
		if (top instanceof MeruRegistrationActivity) {
			((EditText) top.findViewById(R.id.etName)).setText(System.getProperty("name", "Asha Rao"));
			((EditText) top.findViewById(R.id.etEmail)).setText(System.getProperty("email", "asha@example.com"));
			top.findViewById(R.id.register).performClick();
			top = follow(top);
		}
		show(top, "home");
	}

	private static Activity show(Activity top, String name) throws Exception {
		System.out.println("Arrived at: " + top.getClass().getSimpleName());
		System.out.println("Visible texts: " + visibleTexts(top));
		System.out.println("Server calls: " + server.calls());
		// The path is relative to the working directory, so the image lands under its target
		// folder.
		System.out.println("Window image: " + drawWindow(top, new File("target/" + name + ".png")).getAbsolutePath());
		return top;
	}

	/**
	 * As a new app process: drops the database connection and job queues a previous test's app left in
	 * statics, gives the device its id and creates the manifest's content providers, as at process start;
	 * the server's current version goes back to the app's (233) in case an earlier test changed it.
	 */
	public static void startProcess() throws Exception {
		server.setVersions("200", "233");
		MeruCabDbHelper.closeDatabase();
		MeruCabDbHelper.dbPath = null;
		// androidx JobIntentService caches work enqueuers per component in a private static map.
		// Clearing it makes the next enqueue build new ones for this test instead of reusing those
		// a previous test left behind.
		Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
		enqueuers.setAccessible(true);
		((Map<?, ?>) enqueuers.get(null)).clear();
		// A fixed ANDROID_ID gives the app the same device id in every run.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1d0e7e5c0ffee1");
		Robolectric.setupContentProvider(FacebookInitProvider.class, "com.gardania.merucab.FacebookInitProvider");
	}

	/** Opens the app at its launcher and follows it until a screen stays on top. */
	public static Activity launch() throws InterruptedException {
		// setup() takes the splash screen through create, start and resume before follow watches
		// what it opens.
		return follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
	}

	/** Grants location permission and gives the GPS provider a fix. */
	public static void setDeviceLocation(double lat, double lng) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		// The fix is stamped with the current time so that it reads as recent.
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(here);
	}

	/** Runs the main looper (clock included) and real threads until done() holds or 30 s pass. */
	public static boolean runUntil(BooleanSupplier done) throws InterruptedException {
		// The 30 s limit is wall time. Each round advances the looper clock by 50 ms and then
		// sleeps 25 ms for real, so about 400 rounds fit and move the simulated clock roughly 20
		// s.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean()) return true;
			Thread.sleep(25);
		}
		return false;
	}

	/** Lets the app run, starting each app screen it opens, until a screen stays on top; returns it. */
	public static Activity follow(Activity top) throws InterruptedException {
		// These are one-element arrays because the lambda can only capture effectively final
		// variables but must update them across rounds.
		Activity[] cur = {top};
		int[] quiet = {0};
		long[] since = {System.currentTimeMillis()};
		// a screen stays when nothing new has opened for 40 rounds and 3 s, so that a slow reply still counts
		runUntil(() -> {
			// getNextStartedActivity removes the intent it returns, so each started screen is
			// built once.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// Intents without a component, such as implicit ones, are ignored and do not reset the
			// quiet count.
			if (next != null && next.getComponent() != null) {
				try {
					// The screen is built from the app's own intent so it sees the extras it was
					// started with.
					cur[0] = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				quiet[0] = 0;
				since[0] = System.currentTimeMillis();
			}
			// A finishing screen never counts as settled. Each round takes at least 75 ms of wall
			// time, so 40 quiet rounds is about 3 s, and both limits are usually met together. If
			// runUntil times out, the last screen started is returned anyway.
			return !cur[0].isFinishing() && ++quiet[0] > 40 && System.currentTimeMillis() - since[0] > 3000;
		});
		return cur[0];
	}

	/** Runs one job the app enqueued with JobIntentService, as the job scheduler would: its service handles the work. */
	public static void runJob(Class<? extends JobIntentService> service, Intent work) throws Exception {
		// setupService creates the service, so its onCreate has run before work is handed to it.
		JobIntentService s = Robolectric.setupService(service);
		// onHandleWork is protected, so it is called through reflection. Invoking the base-class
		// method still dispatches to the subclass's override.
		Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
		handle.setAccessible(true);
		handle.invoke(s, work);
	}

	/** Texts and empty fields' hints of the visible views, in layout order. */
	public static List<String> visibleTexts(Activity a) {
		List<String> out = new ArrayList<>();
		collect(a.getWindow().getDecorView(), out);
		return out;
	}

	/** The text of the latest (custom-view) toast, or null. */
	public static String lastToast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) return null;
		// A toast without a custom view carries plain text, which the shadow records directly.
		if (t.getView() == null) return ShadowToast.getTextOfLatestToast();
		List<String> texts = new ArrayList<>();
		collect(t.getView(), texts);
		return String.join(" ", texts);
	}

	public static File drawWindow(Activity a, File out) throws Exception {
		View root = a.getWindow().getDecorView();
		// Bitmap.createBitmap rejects a width or height of 0, so a window that has not been laid
		// out still yields a 1×1 image.
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		out.getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(out)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A view that is not VISIBLE hides its whole subtree, so its children are not visited.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText(), h = ((TextView) v).getHint();
			// Trimmed text wins. A hint is used only when the text is empty, and it is bracketed
			// to tell it apart.
			if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
			else if (h != null) out.add("[" + h + "]");
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}
}
