/*
 * Checks that a failed HTTP request leaves an error log in the cache's ErrorLog folder only while
 * the saved setting isErrorLogEnabled is "1". failRequest saves that setting through
 * LocalDataStore and points an HttpRequestTask at a loopback port that nothing listens on. It then
 * waits for the callback and a further half second. The test runs the disabled case first and
 * counts no files, then the enabled case, and expects exactly one file. That file must name a
 * ConnectException and end with the requested URL.
 */
package com.gardania.merucab.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.booking.LocalDataStore;
import com.gardania.merucab.database.MeruCabDbHelper;
import com.gardania.merucab.dataobjects.StatusItem;
import com.gardania.merucab.network2.ResponseListener;
import com.gardania.merucab.payments.Rider;
import com.gardania.merucab.utilities.HttpRequestTask;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A failed request writes an error log file (and queues UploadLogs) only while the setting isErrorLogEnabled is 1. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class ErrorLogTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Folder where the logs are expected; it may not exist at all when nothing was logged.
	 */
	private final File logs = new File(app.getCacheDir(), "ErrorLog");

	/**
	 * Kept in a field so the test can match the log's trailing "|Req:" part against the exact URL
	 * requested.
	 */
	private String url;

	private void failRequest(String enabled) throws Exception {
		StatusItem setting = new StatusItem();
		setting.name = "isErrorLogEnabled";
		setting.description = enabled;
		// saveSettings takes an ArrayList, so the immutable List.of is copied into one.
		ArrayList<StatusItem> settings = new ArrayList<>(List.of(setting));
		new LocalDataStore().saveSettings(settings);
		// One-element array so the anonymous listener can store the callback value.
		Object[] result = {null};
		int closed;
		// Binding port 0 yields a free port, and try-with-resources closes it at once, so
		// connecting to it is refused and raises a ConnectException.
		try (ServerSocket s = new ServerSocket(0)) { closed = s.getLocalPort(); }
		url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + closed + "/app/cabs/nearby";
		new HttpRequestTask(app, "key", new JSONObject(), new ResponseListener() {
			public void onSuccess(Object o) { result[0] = o; }
			public void onFailure() { }
		}).execute(url, "GET");
		// The failed request still reaches onSuccess with a non-null value; Rider.await reports
		// whether that happened in time.
		assertTrue(Rider.await(() -> result[0] != null));
		// Gives any log write that follows the callback time to finish before the folder is
		// counted.
		Thread.sleep(500);
	}

	@Test
	public void failedRequestIsLoggedOnlyWhenEnabled() throws Exception {
		new Rider().signIn();
		new MeruCabDbHelper(app);
		failRequest("0");
		// A missing folder counts as no logs.
		assertEquals(0, logs.exists() ? logs.list().length : 0);
		failRequest("1");
		// Waits until the enabled case has produced exactly one file.
		assertTrue(Rider.await(() -> logs.exists() && logs.list().length == 1));
		String log = new String(Files.readAllBytes(logs.listFiles()[0].toPath()));
		// Passing the log text as the message shows its content if the format check fails.
		assertTrue(log, log.contains("|Exception:java.net.ConnectException") && log.endsWith("|Req:" + url));
	}
}
