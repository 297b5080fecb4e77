/*
 * Runs on the UI thread after DistanceUpdater has fetched a duration, and uses it to update the
 * tracking bottom card. It reads the shared distance together with the activity's rideStatus and
 * cabArrived. Only a positive distance with rideStatus 2 or 0 refreshes the ETA marker.
 * llTrackMyRideBottom is hidden in every branch except the cab-arrived one, which leaves the card
 * as it is and rewrites its texts.
 */
package com.gardania.merucab;

import android.view.View;

class BottomSheetUpdater implements Runnable {
    final DistanceUpdater outer;

    BottomSheetUpdater(final DistanceUpdater outer) {
        this.outer = outer;
    }

    @Override
    public void run() {

        // distance keeps its initial -1 when DistanceUpdater chose no target point, so that case
        // falls to the final else and hides the card.
        if (outer.distance > 0) {
            if (outer.activity.rideStatus == 2) {

                outer.activity.updateEtaMarker(outer.distance);
                // Only in this branch does the card stay visible, showing the arrival text with
                // the time text blanked.
                if (outer.activity.cabArrived) {
                    outer.activity.tvTrackMyRide.setText("Your cab has arrived.");
                    outer.activity.tvTrackMyCabTime.setText("");
                    outer.activity.updatePickupInfoWindow();
                } else {
                    outer.activity.llTrackMyRideBottom.setVisibility(View.GONE);
                }

            } else if (outer.activity.rideStatus == 0) {
                outer.activity.updateEtaMarker(outer.distance);
                outer.activity.llTrackMyRideBottom.setVisibility(View.GONE);
            } else {
                outer.activity.llTrackMyRideBottom.setVisibility(View.GONE);
            }

        } else {
            outer.activity.llTrackMyRideBottom.setVisibility(View.GONE);
        }
    }
}
