/*
 * Finishes the place search on the UI thread using the results a NearestLocationValidator left in
 * its fields. A rejected or imprecise place ends in a toast. Otherwise, when searchType is 1 or
 * both text fields hold text, the pickup and drop places are checked against each other. If the
 * pair is accepted, the places and any Data bundle are returned to the calling activity before it
 * closes, and a rejected pair clears the pickup field and puts focus back on it.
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

class LocationConfirmRunnable implements Runnable {
    private final NearestLocationValidator validator;

    LocationConfirmRunnable(NearestLocationValidator validator) {
        this.validator = validator;
    }

    @Override
    public void run() {
        // An imprecise place is refused unless the validator's flag was set when it was built.
        if (!validator.precise && !validator.flag) {
            validator.activity.dialogHelper
                    .showCustomToast("Please select more precise address for better service.");
            validator.activity.dialogHelper.hideLoader();
            return;
        }
        // Any message from the validator, such as the same-source check or the service area check,
        // is shown and nothing else happens.
        if (!TextUtils.isEmpty(validator.message)) {
            validator.activity.dialogHelper.showCustomToast(validator.message);
            validator.activity.dialogHelper.hideLoader();
            return;
        }
        // searchType 1 goes on even with empty fields; other types need text in both pickup and
        // drop, and otherwise nothing more happens.
        if (validator.activity.searchType == 1
                || (!TextUtils.isEmpty(validator.activity.tvPickup.getText()
                .toString()) && !TextUtils
                .isEmpty(validator.activity.location.getText().toString()))) {
            // With both places set, the pair is checked; with either one missing, only searchType
            // 1 returns a result.
            if (validator.activity.pickupPlace != null
                    && validator.activity.dropPlace != null) {

                // A false result from isWithinLimit is the accepted case and the places are
                // returned; a true result leads to the error branch below.
                if (!validator.activity.isWithinLimit(
                        validator.activity.pickupPlace.latitude,
                        validator.activity.pickupPlace.longitude,
                        validator.activity.dropPlace.latitude,
                        validator.activity.dropPlace.longitude)) {
                    Intent returnIntent = new Intent();
                    // The Data bundle is passed back with its BookDO entry only when the launching
                    // intent carried one.
                    if (validator.activity.getIntent().getExtras()
                            .containsKey("Data")) {
                        Bundle b = validator.activity.getIntent().getExtras()
                                .getBundle("Data");
                        b.putSerializable("BookDO",
                                b.getSerializable("BookDO"));
                        returnIntent.putExtra("Data", b);
                    }
                    returnIntent.putExtra("place_do", validator.nearestLocation);
                    returnIntent.putExtra("PickupDo",
                            validator.activity.pickupPlace);
                    returnIntent.putExtra("DropDo",
                            validator.activity.dropPlace);
                    returnIntent.putExtra("isPickupAirport",
                            validator.activity.pickupAirport);
                    // Sets the result; the activity is finished below.
                    validator.activity.setResult(Activity.RESULT_OK, returnIntent);

                    // getCurrentFocus can return null, so the keyboard hide is wrapped; that case
                    // is only logged and the activity still finishes.
                    try {
                        InputMethodManager imm = (InputMethodManager) validator.activity
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(validator.activity.getCurrentFocus()
                                .getWindowToken(), 0);
                    } catch (Exception e) {
                        AppLogger.log(MeruFlyLandingActivity.TAG, e.getMessage());
                    }
                    validator.activity.finish();
                    // This is called right after finish so that closing uses these enter and exit
                    // animations.
                    validator.activity.overridePendingTransition(R.anim.fadein,
                            R.anim.up_bottom_anim);
                } else {
                    // The toast text depends on isSameLocation: equal coordinates get the fixed
                    // same-location text, and any other rejection gets the same_pickup_drop string
                    // resource.
                    if (validator.activity
                            .isSameLocation(
                                    new LatLng(
                                            validator.activity.pickupPlace.latitude,
                                            validator.activity.pickupPlace.longitude),
                                    new LatLng(
                                            validator.activity.dropPlace.latitude,
                                            validator.activity.dropPlace
                                                    .longitude))) {
                        validator.activity.dialogHelper
                                .showCustomToast("Pickup and drop location should not be same");

                    } else {
                        validator.activity.dialogHelper
                                .showCustomToast(validator.activity.getResources().getString(
                                        R.string.same_pickup_drop));

                    }
                    // Clearing pickup, highlighting its layout and requesting focus lets the user
                    // pick a new pickup, and the return skips the result path.
                    validator.activity.tvPickup.setText("");
                    validator.activity.highlightLayout(
                            validator.activity.llPickUp, true);

                    validator.activity.tvPickup.requestFocus();

                    return;
                }
            } else {
                // One of the places is null here, so the result can carry a null PickupDo or
                // DropDo extra.
                if (validator.activity.searchType == 1) {
                    Intent returnIntent = new Intent();
                    if (validator.activity.getIntent().getExtras()
                            .containsKey("Data")) {
                        Bundle b = validator.activity.getIntent().getExtras()
                                .getBundle("Data");
                        b.putSerializable("BookDO",
                                b.getSerializable("BookDO"));
                        returnIntent.putExtra("Data", b);
                    }
                    returnIntent.putExtra("place_do", validator.nearestLocation);
                    returnIntent.putExtra("PickupDo",
                            validator.activity.pickupPlace);
                    returnIntent.putExtra("DropDo",
                            validator.activity.dropPlace);
                    returnIntent.putExtra("isPickupAirport",
                            validator.activity.pickupAirport);
                    validator.activity.setResult(Activity.RESULT_OK, returnIntent);

                    try {
                        InputMethodManager imm = (InputMethodManager) validator.activity
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(validator.activity.getCurrentFocus()
                                .getWindowToken(), 0);
                    } catch (Exception e) {
                        AppLogger.log(MeruFlyLandingActivity.TAG, e.getMessage());
                    }
                    validator.activity.finish();
                    validator.activity.overridePendingTransition(R.anim.fadein,
                            R.anim.up_bottom_anim);
                }
            }
        }
    }
}
