/*
 * Signs in with numbers the server treats as new, fills the registration form through SignInFlow
 * and checks the "login_cred" preferences along with what the server sandbox recorded. Each test
 * starts a fresh process with a device location set. The first test sends an install-referrer
 * broadcast before sign-in, so its pid should reach the server with the profile. The second test
 * registers an e-mail once, signs out, then offers the same e-mail under another number.
 */
package com.gardania.merucab.signin;

import static com.gardania.merucab.StartApp.lastToast;
import static com.gardania.merucab.StartApp.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.gardania.merucab.MeruRegistrationActivity;
import com.gardania.merucab.PickupLocationActivity;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.StartApp;
import com.gardania.merucab.utilities.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A new user gives name and e-mail after OTP sign-in and arrives at the home screen; the install source goes with them. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class RegistrationTest {

	@Before
	public void setUp() throws Exception {
		StartApp.startProcess();
		StartApp.setDeviceLocation(19.0760, 72.8777);
	}

	@Test
	public void registrationStoresNameAndEmailAndArrivesHome() throws Exception {
		// The broadcast is aimed at the app's own package, and the main looper is idled afterwards
		// so its receiver has run before sign-in begins.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("referrer", "utm_source=partner&pid=monsoon42"));
		shadowOf(Looper.getMainLooper()).idle();
		Activity registration = SignInFlow.signIn("9820000011");
		assertEquals(MeruRegistrationActivity.class, registration.getClass());
		Activity home = SignInFlow.register(registration, "Asha Rao", "asha11@example.com");

		assertEquals(PickupLocationActivity.class, home.getClass());
		assertEquals("Asha Rao", PrefUtils.getString("login_cred", "name"));
		assertEquals("asha11@example.com", PrefUtils.getString("login_cred", "email"));
		assertEquals("true", PrefUtils.getString("login_cred", "terms_conditions"));
		assertTrue(server.calls().contains("POST app/api/user/profile"));
		// The server keeps the referrer's pid for this number. The local UTM source reads empty,
		// and since the default passed is also empty, a removed value and an empty one look the
		// same.
		assertEquals("monsoon42", server.utmOf("9820000011"));
		assertEquals("", PrefUtils.getString("UTMDetails", PrefUtils.UTM_SOURCE, ""));
	}

	@Test
	public void serverRefusalIsShownAndScreenStays() throws Exception {
		// The first number claims the e-mail; logging out and following the home screen brings the
		// app back to sign-in for the second number.
		Activity home = SignInFlow.register(SignInFlow.signIn("9820000012"), "Ravi", "ravi12@example.com");
		((PickupLocationActivity) home).handleDialogAction("LogOut");
		StartApp.follow(home);
		Activity registration = SignInFlow.signIn("9820000013");
		Activity top = SignInFlow.register(registration, "Ravi K", "ravi12@example.com");

		// register hands back the registration screen itself, so the refusal kept it on top, and
		// no name was stored.
		assertEquals(registration, top);
		assertEquals("Email address already registered with another mobile number", lastToast());
		assertEquals("", PrefUtils.getString("login_cred", "name"));
	}
}
