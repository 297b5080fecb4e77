/*
 * Plays the user on the sign-in screens by setting views found by id and then waiting through
 * StartApp. Calls must go in order: openSignIn, then requestOtp and enterOtp on that same screen,
 * and for a new user register on the screen enterOtp returned. signIn chains the first three,
 * taking the OTP from the local server, and relies on StartApp.startProcess having run.
 */
package com.gardania.merucab.signin;

import static com.gardania.merucab.StartApp.follow;
import static com.gardania.merucab.StartApp.runUntil;
import static com.gardania.merucab.StartApp.server;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.gardania.merucab.R;
import com.gardania.merucab.StartApp;
import com.gardania.merucab.VerifyMobileActivity;


/** Acts as the user on the sign-in screens: number, OTP (as the SMS would bring it), name and e-mail. */
final class SignInFlow {
	/**
	 * Only static helpers; never instantiated.
	 */
	private SignInFlow() {
	}

	/** Opens the app signed out; it arrives at the sign-in screen. */
	static VerifyMobileActivity openSignIn() throws InterruptedException {
		// The cast throws ClassCastException if launch lands on any screen other than
		// VerifyMobileActivity.
		return (VerifyMobileActivity) StartApp.launch();
	}

	/** Types the number and presses Start; true once the OTP entry shows. */
	static boolean requestOtp(Activity screen, String mobile) throws InterruptedException {
		((EditText) screen.findViewById(R.id.etMobileNumber)).setText(mobile);
		screen.findViewById(R.id.btnStart).performClick();
		// The result tells whether the OTP entry became visible within runUntil's wait.
		return runUntil(() -> screen.findViewById(R.id.llEnterOtp).getVisibility() == View.VISIBLE);
	}

	/** Types the OTP (verified on its fourth digit) and lets the app go on; returns the screen on top. */
	static Activity enterOtp(Activity screen, String otp) throws InterruptedException {
		((EditText) screen.findViewById(R.id.otp)).setText(otp);
		// follow gets the screen the OTP was typed into and gives back whichever activity is on
		// top once the app has moved on.
		return follow(screen);
	}

	/**
	 * Ignores requestOtp's result. Tests that must know the OTP entry appeared call requestOtp
	 * themselves, as SignInTest does.
	 */
	static Activity signIn(String mobile) throws InterruptedException {
		VerifyMobileActivity screen = openSignIn();
		requestOtp(screen, mobile);
		return enterOtp(screen, server.otpFor(mobile));
	}

	/** Fills the registration form and presses Register; returns the screen on top. */
	static Activity register(Activity registration, String name, String email) throws InterruptedException {
		((EditText) registration.findViewById(R.id.etName)).setText(name);
		((EditText) registration.findViewById(R.id.etEmail)).setText(email);
		registration.findViewById(R.id.register).performClick();
		return follow(registration);
	}
}
