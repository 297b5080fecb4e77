/*
 * Sends analytics through the application's shared FirebaseAnalytics instance: logEvent records a
 * named event with one key/value pair plus a millisecond timestamp, and logScreen sets the current
 * screen for an activity. Both catch any exception and only log its message, so analytics failures
 * never reach callers.
 */
package com.gardania.merucab.utilities;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.gardania.merucab.MeruCabApplication;

public class Analytics {
	private static final String TAG = "j";

    public static void logEvent(String category, String action, String label, Long value) {

		try {
			FirebaseAnalytics mFirebaseAnalytics = MeruCabApplication.getFirebaseAnalytics();
			Bundle bundle = new Bundle();
			// The action argument becomes the parameter key and label becomes its value, so events
			// with different actions carry differently named parameters.
			bundle.putString(action, label);
			bundle.putString("timestamp", "" + System.currentTimeMillis());
			mFirebaseAnalytics.logEvent(category, bundle);
		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
		}
    }


	/**
	 * @param screenName (name of current screen)
	 * @param context (The Context of the current Activity.)
	 */
	public static void logScreen(String screenName, Activity context) {
		try {
			FirebaseAnalytics mFirebaseAnalytics = MeruCabApplication.getFirebaseAnalytics();
			mFirebaseAnalytics.setCurrentScreen(context, screenName, null /* class override */);
		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
		}
	}
}
