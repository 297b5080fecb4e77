/*
 * Applies the outcome of a RouteValidationTask on the UI thread. An imprecise place is warned
 * about unless the task's flag is set. A validation message is shown and clears the field being
 * edited. Otherwise, and only when finalIsFinal is set, the chosen places and schedule are
 * returned with RESULT_OK and the screen closes.
 */
package com.gardania.merucab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.gardania.merucab.utilities.AppLogger;

class RouteValidationResult implements Runnable {
    final RouteValidationTask task;
    final String message;

    RouteValidationResult(final RouteValidationTask task, final String message) {
        this.task = task;
        this.message = message;
    }

    @Override
    public void run() {
        if (!task.precise && !task.flag) {
            task.activity.messageHelper.showCustomToast("Please select more precise address for better service.");
            task.activity.messageHelper.hideLoader();
        } else if (!TextUtils.isEmpty(message)) {
            task.activity.messageHelper.showCustomToast(message);
            task.activity.messageHelper.hideLoader();
            // The pickup field is cleared only if it has focus; in every other case the drop field
            // is cleared, so when neither field is focused the drop is reset.
            if (task.activity.tvPickup.isFocused()) {
                task.activity.tvPickup.setText("");
                task.activity.highlightLayout(task.activity.llPickUp, false);
                task.activity.isPickupSet = false;
            } else {
                task.activity.location.setText("");
                task.activity.isDropSet = false;
            }
        } else {
            // When finalIsFinal is false, a passing check does nothing here, and the activity
            // stays open with its result unchanged.
            if (task.finalIsFinal) {
                Intent i = new Intent();
                i.putExtra("place_do", task.nearestLocation);
                i.putExtra("PickupDo", task.activity.pickupPlace);
                i.putExtra("DropDo", task.activity.dropPlace);
                i.putExtra("isPickupAirport", task.activity.isPickupAirport);
                i.putExtra("schedulePickupDate", task.activity.scheduleDateText);
                i.putExtra("schedulePickupTime", task.activity.scheduleTimeText);

                // Unlike BookingConfirmResult, this path returns RESULT_OK and adds
                // isPickupAirport to the result intent.
                task.activity.setResult(Activity.RESULT_OK, i);
                try {
                    InputMethodManager imm = (InputMethodManager) task.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(task.activity.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    AppLogger.logDebug(MeruFlyActivity.TAG, e.getMessage());
                }

                task.activity.overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
                task.activity.finish();
            }
        }
    }
}
