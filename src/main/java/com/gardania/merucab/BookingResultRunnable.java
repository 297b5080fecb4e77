/*
 * Applies the outcome of a BookingValidationRunnable on the UI thread, reading that runnable's
 * flags and place and the activity's fields. An imprecise place without the override flag, or a
 * non-empty validation message, shows a toast and stops. Otherwise, when finalIsFinal is set, the
 * nearest, pickup and drop places are returned to the caller and the activity closes.
 */
package com.gardania.merucab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.gardania.merucab.utilities.AppLogger;

class BookingResultRunnable implements Runnable {
    private final BookingValidationRunnable validation;
    private final String finalMsg;

    BookingResultRunnable(BookingValidationRunnable validation, String finalMsg) {
        this.validation = validation;
        this.finalMsg = finalMsg;
    }

    @Override
    public void run() {
        // precise comes from the validation step, and flag lets an imprecise place through; when
        // both are false the address is refused.
        if (!validation.precise && !validation.flag) {
            validation.activity.dialogHelper.showCustomToast("Please select more precise address for better service.");
            validation.activity.dialogHelper.hideLoader();
            return;
        }
        if (!TextUtils.isEmpty(finalMsg)) {
            validation.activity.dialogHelper.showCustomToast(finalMsg);
            validation.activity.dialogHelper.hideLoader();
            // On a validation message the field being edited is cleared, which is pickup when it
            // has focus and otherwise the drop field, and its valid flag is reset so it must be
            // chosen again.
            if (validation.activity.tvPickup.isFocused()) {
                validation.activity.tvPickup.setText("");
                validation.activity.highlightLayout(validation.activity.llPickUp, false);
                validation.activity.pickupValid = false;
            } else {
                validation.activity.location.setText("");
                validation.activity.dropValid = false;
            }
        } else if (validation.finalIsFinal) {
            Intent i = new Intent();
            i.putExtra("place_do", validation.nearestLocation);
            i.putExtra("PickupDo", validation.activity.pickupPlace);
            i.putExtra("DropDo", validation.activity.dropPlace);
            i.putExtra("isPickupAirport", validation.activity.pickupAirport);
            // Sets the result, then finishes the activity below.
            validation.activity.setResult(Activity.RESULT_OK, i);
            // getCurrentFocus can return null, so hiding the keyboard is wrapped and any failure
            // is only logged, never stopping the finish below.
            try {
                InputMethodManager imm = (InputMethodManager) validation.activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(validation.activity.getCurrentFocus()
                        .getWindowToken(), 0);
            } catch (Exception e) {
                AppLogger.log(MeruFlyLandingActivity.TAG, e.getMessage());
            }
            validation.activity.dialogHelper.hideLoader();
            validation.activity.finish();
            validation.activity.overridePendingTransition(R.anim.fadein,
                    R.anim.up_bottom_anim);
        }
    }
}
