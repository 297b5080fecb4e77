package com.gardania.merucab.signin;

import static com.gardania.merucab.StartApp.launch;
import static com.gardania.merucab.StartApp.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.gardania.merucab.PickupLocationActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.SplashActivity;
import com.gardania.merucab.StartApp;
import com.gardania.merucab.VerifyMobileActivity;
import com.gardania.merucab.utilities.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Routing from the launcher and the version check's update codes. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class SplashTest {

	@Before
	public void setUp() throws Exception {
		StartApp.startProcess();
		StartApp.setDeviceLocation(19.0760, 72.8777);
	}

	@Test
	public void signedInUserGoesStraightHome() throws Exception {
		SignInFlow.register(SignInFlow.signIn("9820000021"), "Meera", "meera21@example.com");
		// Activity starts queued by sign-in and registration are cleared before launching again.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Activity top = launch();
		assertEquals(PickupLocationActivity.class, top.getClass());
		// The home screen receives "Splash" in its "From" extra.
		assertEquals("Splash", top.getIntent().getStringExtra("From"));
	}

	/** A rideapp:// link opens the app at the splash, which reads its host. */
	@Test
	public void rideappLinkResolvesToSplash() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("rideapp://wallet")).addCategory(Intent.CATEGORY_BROWSABLE);
		// Resolved through the package manager only; nothing is started, so the test needs no
		// setup or launch.
		assertEquals(SplashActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
	}

	@Test
	public void unsupportedVersionShowsBlockingUpdateDialog() throws Exception {
		server.setVersions("300", "300");
		Activity splash = launch();
		assertEquals(SplashActivity.class, splash.getClass());
		// The latest dialog must be showing, titled "Update required", with a message that
		// contains the asserted sentence.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Update required", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().contains("Version 233 is no longer supported"));

		dialog.findViewById(R.id.update_now).performClick();
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=com.gardania.merucab", store.getDataString());
		assertTrue(splash.isFinishing());
	}

	/** 101 starts Play Core's flexible update; without the Play Store (here) the info task fails and the app goes on. */
	@Test
	public void newerVersionStartsFlexibleUpdateThroughPlayCore() throws Exception {
		server.setVersions("200", "300");
		Activity top = launch();
		assertEquals(VerifyMobileActivity.class, top.getClass());
		// No dialog was shown, yet the message and the version timestamp were saved.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("Version 300 is available.", PrefUtils.getString("login_cred", "check_version_message"));
		assertFalse(PrefUtils.getString("login_cred", "synch_time_stamp_version").isEmpty());
	}
}
