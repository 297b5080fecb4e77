/*
 * Covers two ways a signed-in rider ends up back on VerifyMobileActivity with the logged-in flag
 * "false". One is the home screen's LogOut dialog action; the other is a 401 after the same number
 * verifies an OTP again through ApiClient. Each test starts from a fresh process with a location
 * set. recentSearches seeds and counts recent_searches under MeruCabApplication.lockKey, so the
 * test can show that sign-out empties that table.
 */
package com.gardania.merucab.signin;

import static com.gardania.merucab.StartApp.follow;
import static com.gardania.merucab.StartApp.server;
import static com.gardania.merucab.StartApp.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.gardania.merucab.MeruCabApplication;
import com.gardania.merucab.PickupLocationActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.StartApp;
import com.gardania.merucab.VerifyMobileActivity;
import com.gardania.merucab.database.MeruCabDbHelper;
import com.gardania.merucab.request.ApiClient;
import com.gardania.merucab.utilities.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Sign-out, and a 401 reply to a stale token, bring the rider back to sign-in with local data cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class SignOutTest {

	@Before
	public void setUp() throws Exception {
		StartApp.startProcess();
		StartApp.setDeviceLocation(19.0760, 72.8777);
	}

	/**
	 * With addOne it inserts one row with only the address column set before counting; with false
	 * it only counts. The count stays a long.
	 */
	private static long recentSearches(boolean addOne) {
		synchronized (MeruCabApplication.lockKey) {
			SQLiteDatabase db = MeruCabDbHelper.openDatabase();
			if (addOne) {
				ContentValues row = new ContentValues();
				row.put("address", "Powai Lake");
				db.insert("recent_searches", null, row);
			}
			return DatabaseUtils.queryNumEntries(db, "recent_searches");
		}
	}

	@Test
	public void signOutReturnsToSignInWithLocalDataCleared() throws Exception {
		PickupLocationActivity home = (PickupLocationActivity) SignInFlow.register(SignInFlow.signIn("9820000041"), "Kiran", "kiran41@example.com");
		// A count of exactly one shows the table started empty and the seed row landed.
		assertEquals(1, recentSearches(true));
		home.handleDialogAction("LogOut");
		assertEquals(VerifyMobileActivity.class, follow(home).getClass());
		assertEquals("false", PrefUtils.getString("login_cred", "isLoggedIn"));
		// Sign-out must leave recent_searches with no rows.
		assertEquals(0, recentSearches(false));
	}

	/** The number signs in on another device while this one registers; the home screen's first calls get 401. */
	@Test
	public void unauthorizedReplySignsOut() throws Exception {
		// Registration is driven by hand, not with SignInFlow.register, so the test stops at
		// isFinishing instead of following to the next screen. The second OTP sign-in then happens
		// before follow lets the home screen run.
		Activity registration = SignInFlow.signIn("9820000042");
		((EditText) registration.findViewById(R.id.etName)).setText("Kiran");
		((EditText) registration.findViewById(R.id.etEmail)).setText("kiran42@example.com");
		registration.findViewById(R.id.register).performClick();
		assertTrue(runUntil(registration::isFinishing));
		ApiClient other = ApiClient.getInstance(RuntimeEnvironment.getApplication());
		// toBlocking().first() waits for each reply, so the OTP is generated and then verified
		// before follow is reached.
		other.generateOtp("9820000042").toBlocking().first();
		other.verifyOtp("9820000042", server.otpFor("9820000042")).toBlocking().first();

		assertEquals(VerifyMobileActivity.class, follow(registration).getClass());
		assertEquals("false", PrefUtils.getString("login_cred", "isLoggedIn"));
	}
}
