/*
 * Runs OTP login through `ApiClient` against the local server. `await` subscribes the way the
 * login screen does and drives the main looper until a value or an error arrives. One test
 * generates an OTP, fails once with a wrong code and then verifies with the real code to get a
 * token. The other checks that a short number is refused.
 */
package com.gardania.merucab.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.dataobjects.AuthResponse;
import com.gardania.merucab.parser.ResponseWrapper;
import com.gardania.merucab.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** OTP login over Retrofit (ApiClient/ApiService) against the local server, subscribed as VerifyMobileActivity does. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class ApiClientOtpTest {

	private static final LocalServer server = ServerSandbox.SERVER;

	/**
	 * Work runs on the io scheduler and results come on the main thread, so nothing is delivered
	 * unless the loop below keeps idling the main looper. An error is thrown as an AssertionError,
	 * and no reply within about 5 s (500 × 10 ms) fails with "no reply".
	 */
	private static <T> T await(Observable<T> call) throws InterruptedException {
		// Single-slot holder that the callbacks fill with either the value or the error.
		final Object[] out = new Object[1];
		call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<T>() {
			@Override public void onCompleted() { }
			@Override public void onError(Throwable e) { out[0] = e; }
			@Override public void onNext(T t) { out[0] = t; }
		});
		for (int i = 0; i < 500 && out[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		if (out[0] instanceof Throwable) throw new AssertionError((Throwable) out[0]);
		assertNotNull("no reply", out[0]);
		@SuppressWarnings("unchecked") T t = (T) out[0];
		return t;
	}

	@Test
	public void generateThenVerifyOtpIssuesToken() throws Exception {
		ApiClient client = ApiClient.getInstance(RuntimeEnvironment.getApplication());
		ResponseWrapper sent = await(client.generateOtp("9876543210"));
		assertEquals(200, sent.getCode());
		// The user id comes as a string and must parse to a positive number.
		assertTrue(Integer.parseInt(sent.getData().getUserId()) > 0);
		// The server keeps the OTP it issued, so the test can read it without a message being
		// sent.
		String otp = server.otpFor("9876543210");
		assertNotNull(otp);

		// The wrong code always differs from the real one: "1111" when the OTP is "0000",
		// otherwise "0000".
		AuthResponse wrong = await(client.verifyOtp("9876543210", otp.equals("0000") ? "1111" : "0000"));
		assertEquals(400, wrong.getCode());
		assertEquals("Invalid OTP", wrong.getMessage());

		AuthResponse ok = await(client.verifyOtp("9876543210", otp));
		assertEquals(200, ok.getCode());
		// The token given out must be the one the server stored for this number.
		assertEquals(server.tokenFor("9876543210"), ok.getData().getAuthToken());
		assertTrue(server.calls().contains("POST app/api/otp/generate"));
	}

	@Test
	public void invalidNumberIsRefused() throws Exception {
		// Five digits fail the ten-digit check, so the server answers 400 with the message below.
		ResponseWrapper refused = await(ApiClient.getInstance(RuntimeEnvironment.getApplication()).generateOtp("12345"));
		assertEquals(400, refused.getCode());
		assertEquals("Please enter a valid 10 digit mobile number", refused.getMessage());
	}
}
