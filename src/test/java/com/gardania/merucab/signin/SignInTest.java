/*
 * Drives the sign-in screen against the local server. It covers a successful OTP sign-in and the
 * credentials stored, the Google auth-code job that should register once per account, a wrong OTP,
 * number checks made before any network call, and the terms link. Every test starts from a fresh
 * process with a device location set. Several tests take the size of server.calls() before an
 * action and inspect only the later slice, so earlier traffic can't satisfy or spoil a check.
 */
package com.gardania.merucab.signin;

import static com.gardania.merucab.StartApp.lastToast;
import static com.gardania.merucab.StartApp.runUntil;
import static com.gardania.merucab.StartApp.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.gardania.merucab.MeruRegistrationActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.StartApp;
import com.gardania.merucab.VerifyMobileActivity;
import com.gardania.merucab.WebViewActivity;
import com.gardania.merucab.googlenow.GetAuthCodeService;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.utilities.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Mobile number and OTP sign-in, then the profile fetch. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class SignInTest {

	@Before
	public void setUp() throws Exception {
		StartApp.startProcess();
		StartApp.setDeviceLocation(19.0760, 72.8777);
	}

	@Test
	public void otpSignInStoresTokenAndProfile() throws Exception {
		VerifyMobileActivity screen = SignInFlow.openSignIn();
		// The OTP entry must appear and the toast must begin with "OTP sent"; the toast text is
		// also the failure message.
		assertTrue(SignInFlow.requestOtp(screen, "9820000001"));
		assertTrue(lastToast(), lastToast().startsWith("OTP sent"));
		Activity next = SignInFlow.enterOtp(screen, server.otpFor("9820000001"));

		// A number the server hasn't seen lands on registration. Even so, the token, number,
		// logged-in flag and a user id above 1000 are stored by this point.
		assertEquals(MeruRegistrationActivity.class, next.getClass());
		assertEquals(server.tokenFor("9820000001"), PrefUtils.getString("login_cred", "auth_key"));
		assertEquals("9820000001", PrefUtils.getString("login_cred", "mobile_num"));
		assertEquals("true", PrefUtils.getString("login_cred", "isLoggedIn"));
		assertTrue(PrefUtils.getInt("login_cred", "user_id") > 1000);
		assertTrue(server.calls().contains("POST app/api/user"));
	}

	/** The job enqueued at sign-in registers the device Google account's auth code once. */
	@Test
	public void signInRegistersGoogleAuthCodeOnce() throws Exception {
		// A Google-type account is added to the shadow AccountManager so the auth-code job has an
		// account to work with.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("rider9820000003@gmail.com", "com.google"));
		SignInFlow.signIn("9820000003");
		Intent work = new Intent(RuntimeEnvironment.getApplication(), GetAuthCodeService.class).putExtra("user", "9820000003");
		// The job gets the number in its "user" extra and is run directly.
		StartApp.runJob(GetAuthCodeService.class, work);
		// Once the saved flag reads "true", the stored code must match the one the server recorded
		// for this number.
		assertTrue(runUntil(() -> "true".equals(PrefUtils.getString("login_cred", PrefUtils.GOOGLE_AUTH_CODE_SAVED))));
		assertEquals(PrefUtils.getString("login_cred", PrefUtils.GOOGLE_AUTH_CODE), server.googleAuthCodeOf("9820000003"));

		// Second sign-in on a freshly built activity with the same number. The call count is taken
		// after it, so only the job's own calls are inspected.
		VerifyMobileActivity again = Robolectric.buildActivity(VerifyMobileActivity.class).setup().get();
		assertTrue(SignInFlow.requestOtp(again, "9820000003"));
		SignInFlow.enterOtp(again, server.otpFor("9820000003"));
		int calls = server.calls().size();
		StartApp.runJob(GetAuthCodeService.class, work);
		// Nothing positive marks the job's end when it skips the call, so a fixed one-second sleep
		// precedes the check that no SaveGAuthInfo call appeared.
		Thread.sleep(1000);
		assertFalse(String.join(",", server.calls().subList(calls, server.calls().size())).contains("SaveGAuthInfo"));
	}

	@Test
	public void wrongOtpShowsServerMessageAndStays() throws Exception {
		VerifyMobileActivity screen = SignInFlow.openSignIn();
		assertTrue(SignInFlow.requestOtp(screen, "9820000002"));
		String otp = server.otpFor("9820000002");
		// Chooses a wrong code: 1234, or 4321 if 1234 happens to be the real OTP, so the entry can
		// never match by chance.
		Activity top = SignInFlow.enterOtp(screen, otp.equals("1234") ? "4321" : "1234");

		assertEquals("Invalid OTP", lastToast());
		assertEquals(screen, top);
		// After the refusal the resend link shows and the logged-in flag is not "true".
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tvResendOTP).getVisibility());
		assertNotEquals("true", PrefUtils.getString("login_cred", "isLoggedIn"));
	}

	@Test
	public void emptyOrShortNumberIsRefusedBeforeAnyCall() throws Exception {
		int calls = server.calls().size();
		VerifyMobileActivity screen = SignInFlow.openSignIn();
		EditText number = screen.findViewById(R.id.etMobileNumber);
		KeyEvent enter = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);

		// Enter on an empty field only prompts and leaves Start disabled.
		number.dispatchKeyEvent(enter);
		assertEquals("Please enter a mobile number", lastToast());
		assertFalse(screen.findViewById(R.id.btnStart).isEnabled());

		// A five-digit number with Start pressed must get the validity toast while the OTP entry
		// stays hidden.
		number.setText("98200");
		screen.findViewById(R.id.btnStart).performClick();
		runUntil(() -> true);
		assertEquals("Please enter a valid mobile number", lastToast());
		assertEquals(View.GONE, screen.findViewById(R.id.llEnterOtp).getVisibility());
		// No OTP generate call appears among the calls made since the test began.
		assertFalse(server.calls().subList(calls, server.calls().size()).contains("POST app/api/otp/generate"));
	}

	@Test
	public void termsLinkOpensTheTermsPage() throws Exception {
		VerifyMobileActivity screen = SignInFlow.openSignIn();
		screen.findViewById(R.id.tvTnC).performClick();
		Activity page = StartApp.follow(screen);
		assertEquals(WebViewActivity.class, page.getClass());
		WebView web = page.findViewById(R.id.webview);
		// The terms screen must load ApiEndpoints.WEB_TERMS_URL into its WebView, as read from the
		// WebView shadow.
		assertEquals(ApiEndpoints.WEB_TERMS_URL, shadowOf(web).getLastLoadedUrl());
	}
}
