/*
 * Invisible trampoline started from the trip notification. It reads the booking and the chosen
 * action from the intent, starts either the dialer or the tracking screen, and finishes at once in
 * every case.
 */
package com.gardania.merucab;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.utilities.AppLogger;

/**
 * Shows nothing: runs the cab notification's button (FlashLight) and closes. ACTION "CALL" dials
 * the driver of the booking in "DATA"; anything else opens tracking for it.
 */
public class BlankActivity extends Activity {
    private static final String TAG = BlankActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast yields null when the extra is missing, which the CALL branch checks and the
        // tracking branch passes on as it is.
        TripDetails booking = (TripDetails) getIntent().getSerializableExtra("DATA");
        try {
            // equalsIgnoreCase on a missing extra is false, so an intent without ACTION opens
            // tracking.
            if ("CALL".equalsIgnoreCase(getIntent().getStringExtra("ACTION"))) {
                if (booking != null) {
                    // The number dialed is taken from carModel.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + booking.carModel)));
                }
            } else {
                Intent intent = new Intent(this, TrackingActivity.class);
                intent.putExtra("from", "Notification");
                intent.putExtra("ProcessedBookDO", booking);
                // An existing tracking activity is brought to the front instead of a second one
                // being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
        // Reached even after a logged exception, so this screen never stays open.
        finish();
    }
}
