/*
 * Checks FCM registration after sign-in: running the job stores a token, marks the install as
 * reported, and sends both requests to the server. Only calls made after sign-in are examined.
 */
package com.gardania.merucab.signin;

import static com.gardania.merucab.StartApp.runUntil;
import static com.gardania.merucab.StartApp.server;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.List;

import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.StartApp;
import com.gardania.merucab.services.FCMRegisterIntentService;
import com.gardania.merucab.utilities.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The job Splash enqueues saves the FCM token, sends it for the signed-in number and reports the install once. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class FcmRegistrationTest {

	@Test
	public void tokenIsSentAndInstallReported() throws Exception {
		StartApp.startProcess();
		StartApp.setDeviceLocation(19.0760, 72.8777);
		SignInFlow.signIn("9820000051");
		// Calls before this point belong to start-up and sign-in and are left out of the final
		// check.
		int calls = server.calls().size();

		StartApp.runJob(FCMRegisterIntentService.class, new Intent(RuntimeEnvironment.getApplication(), FCMRegisterIntentService.class));
		assertTrue(runUntil(() -> !PrefUtils.getString("login_cred", "gcm_key").isEmpty()));
		// If the first wait times out, the second gives the install report another full wait.
		assertTrue(runUntil(() -> PrefUtils.getInt("login_cred", "install_tracker") == 1) || runUntil(() -> PrefUtils.getInt("login_cred", "install_tracker") == 1));
		// `containsAll` checks that both requests were made but not their order.
		assertTrue(server.calls().subList(calls, server.calls().size()).containsAll(
				List.of("POST app/assets/GenieServices/GenieUsersAPI.php", "POST app/api/installs")));
	}
}
