/*
 * UI-thread final step of place validation. It reads precise, flag and errorMessage from a
 * LocationValidationRunnable, then checks the owner activity's pickup and drop. It either finishes
 * the activity with a result intent holding place_do, PickupDo, DropDo, isPickupAirport and any
 * incoming Data bundle, or shows a toast and clears and highlights the pickup field. It must run
 * after the validation task has set its fields, and it touches views, so it belongs on the UI
 * thread.
 */
package com.gardania.merucab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.maps.model.LatLng;
import com.gardania.merucab.utilities.AppLogger;

/**
 * Runs on the UI thread and either returns the chosen place with RESULT_OK (-1) or shows why it
 * was rejected.
 */
class SearchLocationConfirmRunnable implements Runnable {

        /**
         * Source of every value this step reads: the two flags, the error text, the validated
         * place and the owner activity.
         */
        final LocationValidationRunnable task;

        SearchLocationConfirmRunnable(final LocationValidationRunnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            // Either flag lets the place through; only when both are false is the
            // imprecise-address toast shown.
            if (task.precise || task.flag) {

                // A non-empty error from validation is shown as a toast and the loader hidden,
                // with no result set.
                if (TextUtils.isEmpty(task.errorMessage)) {
                    // Because && binds tighter than ||, searchType 1 passes without checking that
                    // both fields are filled.
                    if (task.owner.searchType == 1 || !TextUtils.isEmpty(task.owner.tvPickup.getText().toString()) && !TextUtils.isEmpty(task.owner.location.getText().toString())) {
                        // The place is accepted only when pickup and drop are both set and
                        // isWithinLimit returns false for them.
                        if (task.owner.pickupInfo != null
                                && task.owner.dropInfo != null
                                && !task.owner.isWithinLimit(task.owner.pickupInfo.latitude, task.owner.pickupInfo.longitude,
                                task.owner.dropInfo.latitude, task.owner.dropInfo.longitude)) {
                            // Fresh result intent; the calling activity receives these extras with
                            // RESULT_OK in its onActivityResult.
                            Intent intent2 = new Intent();
                            if (task.owner.getIntent().getExtras().containsKey("Data")) {
                                // The caller's own Data bundle is sent back, so its booking
                                // context returns together with the chosen place.
                                Bundle b = task.owner.getIntent().getExtras().getBundle("Data");
                                // Puts the booking object back under the same key, so the returned
                                // bundle holds it.
                                b.putSerializable("BookDO", b.getSerializable("BookDO"));
                                intent2.putExtra("Data", b);
                            }
                            // nearestLocation is the place the task validated, while PickupDo and
                            // DropDo carry the activity's current ends.
                            intent2.putExtra("place_do", task.nearestLocation);
                            intent2.putExtra("PickupDo", task.owner.pickupInfo);
                            intent2.putExtra("DropDo", task.owner.dropInfo);
                            intent2.putExtra("isPickupAirport", task.owner.pickupAirport);
                            task.owner.setResult(Activity.RESULT_OK, intent2);
                            // Hiding the keyboard needs a focused view; if none has focus,
                            // getCurrentFocus returns null, the exception is caught and logged,
                            // and finishing still goes ahead.
                            try {
                                ((InputMethodManager) task.owner
                                        .getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                        task.owner.getCurrentFocus().getWindowToken(), 0);
                            } catch (Exception e) {
                                AppLogger.log(SearchLocationActivity.TAG, e.getMessage());
                            }
                            // The transition is set together with finish, so the closing screen
                            // animates with fadein and up_bottom_anim.
                            task.owner.overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
                            task.owner.finish();
                        } else if (task.owner.pickupInfo != null
                                && task.owner.dropInfo != null
                                && task.owner.isSameLocation(new LatLng(task.owner.pickupInfo.latitude,task.owner.pickupInfo.longitude), new LatLng(task.owner.dropInfo.latitude,task.owner.dropInfo.longitude))) {


                            // Identical pickup and drop points are rejected: the pickup text is
                            // cleared, its layout highlighted and focus moved back so the user
                            // picks a new pickup.
                            task.owner.messageHelper.showCustomToast("Pickup and drop location should not be same");


                            task.owner.tvPickup.setText("");
                            task.owner.highlightLayout(task.owner.llPickUp, true);
                            task.owner.tvPickup.requestFocus();
                        } else {
                            // Both ends set but neither branch above matched: the same-pickup-drop
                            // message is shown.
                            if (task.owner.pickupInfo != null
                                    && task.owner.dropInfo != null) {

                                // Same clearing as the branch above, but the message comes from
                                // the same_pickup_drop string resource.
                                task.owner.messageHelper.showCustomToast(task.owner.getResources()
                                        .getString(R.string.same_pickup_drop));
                                task.owner.tvPickup.setText("");
                                task.owner.highlightLayout(task.owner.llPickUp, true);
                                task.owner.tvPickup.requestFocus();
                            } else {
                                // With an end missing, only searchType 1 returns a result; other
                                // types leave the screen open and show nothing.
                                if (task.owner.searchType == 1) {
                                    // Same result intent as the accepted path above, here built
                                    // with pickupInfo or dropInfo possibly null.
                                    Intent intent2 = new Intent();
                                    if (task.owner.getIntent().getExtras().containsKey("Data")) {
                                        Bundle b = task.owner.getIntent().getExtras().getBundle("Data");
                                        b.putSerializable("BookDO", b.getSerializable("BookDO"));
                                        intent2.putExtra("Data", b);
                                    }
                                    intent2.putExtra("place_do", task.nearestLocation);
                                    intent2.putExtra("PickupDo", task.owner.pickupInfo);
                                    intent2.putExtra("DropDo", task.owner.dropInfo);
                                    intent2.putExtra("isPickupAirport", task.owner.pickupAirport);
                                    task.owner.setResult(Activity.RESULT_OK, intent2);
                                    try {
                                        ((InputMethodManager) task.owner
                                                .getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                                task.owner.getCurrentFocus().getWindowToken(), 0);
                                    } catch (Exception e) {
                                        AppLogger.log(SearchLocationActivity.TAG, e.getMessage());
                                    }
                                    task.owner.overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
                                    task.owner.finish();
                                }
                            }
                        }

                    }
                } else {
                    // Only the rejection paths hide the loader; the accepted paths end the
                    // activity instead.
                    task.owner.messageHelper.showCustomToast(task.errorMessage);
                    task.owner.messageHelper.hideLoader();
                }
            } else {
                task.owner.messageHelper.showCustomToast("Please select more precise address for better service.");
                task.owner.messageHelper.hideLoader();
            }
        }
    }
