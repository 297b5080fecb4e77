/*
 * Runs the app's version check end to end against the shared local server: WebServiceApi starts
 * the request, and the listener stores the reply and the thread it arrived on. checkVersion then
 * pumps the main looper until that reply appears and checks what every case has in common. Each
 * test then checks the message code, the parsed WelcomeScreen, the timestamp preference or the
 * server's call log. The server is static and shared, so setUp restores its version pair before
 * each test, and a test that needs another pair sets it before calling checkVersion.
 */
package com.gardania.merucab.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.dataobjects.WelcomeScreen;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.request.ServiceResponse;
import com.gardania.merucab.server.LocalServer;
import com.gardania.merucab.utilities.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Version check as SplashActivity makes it: WebServiceApi -> WebServiceClient -> ServiceConnector -> parser -> listener. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class WebServiceApiPathTest {

	/**
	 * Shared by every test in the run, so any state set on it carries over unless setUp or a test
	 * resets it.
	 */
	private static final LocalServer server = ServerSandbox.SERVER;
	/**
	 * Written by the listener and read by checkVersion; it stays null until a reply arrives, which
	 * is what the polling loop waits on.
	 */
	private ServiceResponse reply;
	/**
	 * Records which thread delivered the reply, so the test can require delivery on the main
	 * looper.
	 */
	private Thread replyThread;

	@Before
	public void setUp() {
		// Resets the pair each time because an earlier test may have left the static server with
		// another one, such as the "300", "300" of the forced-update case.
		server.setVersions("200", "233");
	}

	private ServiceResponse checkVersion() throws InterruptedException {
		// checkAndroidVersion returns whether the request was started; a false here fails at once
		// instead of waiting out the loop below.
		assertTrue(new WebServiceApi(RuntimeEnvironment.getApplication(), response -> {
			reply = response;
			replyThread = Thread.currentThread();
		}).checkAndroidVersion("1.0", "35", "Robolectric"));
		// Up to 500 rounds of 10 ms, about five seconds plus idle time; idling the paused main
		// looper runs any reply posted to it, which would otherwise never be delivered.
		for (int i = 0; i < 500 && reply == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertNotNull("no reply", reply);
		// The listener must run on the main looper's thread, not the request thread.
		assertSame(Looper.getMainLooper().getThread(), replyThread);
		assertEquals(ApiMethod.WS_CHECK_ANDROID_VERSION, reply.method);
		return reply;
	}

	@Test
	public void currentVersionIsUpToDateAndStamped() throws Exception {
		ServiceResponse r = checkVersion();
		assertFalse(r.isError);
		assertEquals(100, r.messageCode);
		assertEquals("Your app is up to date", ((WelcomeScreen) r.data).getMsMessage());
		// A successful check leaves a non-empty timestamp under "login_cred"; the forced-update
		// test expects it to stay empty.
		assertFalse(PrefUtils.getString("login_cred", "check_android_version_time_stamp").isEmpty());
		// The version check must go out as a POST to this path, as the server records it.
		assertTrue(server.calls().contains("POST app/assets/GenieServices/GenieUsersAPI.php"));
	}

	@Test
	public void unsupportedVersionGetsForcedUpdateUnstamped() throws Exception {
		// Overrides the pair from setUp before the call, which makes the server answer 202 with an
		// "Exit" button.
		server.setVersions("300", "300");
		ServiceResponse r = checkVersion();
		assertEquals(202, r.messageCode);
		WelcomeScreen screen = (WelcomeScreen) r.data;
		assertEquals("Exit", screen.getButton2());
		assertEquals("", PrefUtils.getString("login_cred", "check_android_version_time_stamp"));
	}

	@Test
	public void staleTokenGives401WithServerReason() throws Exception {
		// A rejected auth key makes the server answer 401, and the reply's data carries the
		// server's reason text rather than a parsed screen.
		PrefUtils.savePreference("login_cred", new PreferenceItem("auth_key", "stale-token", 104));
		ServiceResponse r = checkVersion();
		assertTrue(r.isError);
		assertEquals(401, r.messageCode);
		assertEquals("Invalid auth token", r.data);
	}
}
