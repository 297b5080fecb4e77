/*
 * Signs a rider in and checks that sign-in left pending job 9999 while city_master is still empty.
 * It then runs SyncService by hand and waits for the sync log to reach two rows. Only then does it
 * require every master and tariff table to hold rows. All reads go through count, which holds
 * MeruCabApplication.lockKey, so they are serialised with any other code that takes that lock.
 */
package com.gardania.merucab.signin;

import static com.gardania.merucab.StartApp.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;

import com.gardania.merucab.MeruCabApplication;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.StartApp;
import com.gardania.merucab.database.MeruCabDbHelper;
import com.gardania.merucab.services.SyncService;
import com.gardania.merucab.utilities.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The bundled database is copied out, and the sync enqueued at sign-in fills it from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class MasterSyncTest {

	/**
	 * Counts the table's rows on the shared database while holding lockKey; queryNumEntries gives
	 * a long, narrowed here to int.
	 */
	private static int count(String table) {
		synchronized (MeruCabApplication.lockKey) {
			return (int) DatabaseUtils.queryNumEntries(MeruCabDbHelper.openDatabase(), table);
		}
	}

	@Test
	public void syncAfterSignInFillsMasterAndTariffTables() throws Exception {
		StartApp.startProcess();
		StartApp.setDeviceLocation(19.0760, 72.8777);
		SignInFlow.signIn("9820000031");
		Context app = RuntimeEnvironment.getApplication();
		// The job must already be pending after sign-in, yet the city table must still be empty,
		// so the data can only come from the job's work.
		assertNotNull(((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(9999));
		assertEquals(0, count("city_master"));

		// The job is run directly with its own intent instead of waiting for the scheduler to fire
		// it.
		StartApp.runJob(SyncService.class, new Intent(app, SyncService.class));
		// Two log rows are awaited before any table is read, so the checks below don't race the
		// sync.
		assertTrue(runUntil(() -> count("tblSyncLog") >= 2));
		for (String table : new String[]{"city_master", "airports", "tblCancelReason", "settings", "tblFeedbackCategory", "tblPolygon", "tblPackages"})
			assertTrue(table, count(table) > 0);
		// The stored package timestamp must no longer begin with the fixed prefix asserted here,
		// showing the sync wrote its own value.
		assertFalse(PrefUtils.getString("login_cred", "synch_time_stamp_package").startsWith("01/01/2015"));
	}
}
