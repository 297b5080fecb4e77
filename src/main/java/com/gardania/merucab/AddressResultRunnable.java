/*
 * Turns the outcome of a SearchAddressLookupRunnable into UI on its owning search screen. With no
 * error and a precise place, it returns an OK result to the caller. That result holds the chosen
 * place, the pickup and drop info, the airport flag and any incoming Data bundle. It then hides
 * the keyboard and closes the screen; otherwise it shows a toast and hides the loader. It only
 * reads the task's precise, nearestLocation and owner fields, so those must be set before run.
 */
package com.gardania.merucab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.gardania.merucab.utilities.AppLogger;

class AddressResultRunnable implements Runnable {

        final SearchAddressLookupRunnable task;
        final String errorMessage;

        AddressResultRunnable(final SearchAddressLookupRunnable task, final String errorMessage) {
            this.task = task;
            this.errorMessage = errorMessage;
        }

        @Override
        public void run() {
            // An empty or null errorMessage means the lookup succeeded; any text is shown as it
            // stands in the outer else branch.
            if (TextUtils.isEmpty(errorMessage)) {
                if (task.precise) {
                    Intent intent2 = new Intent();
                    if (task.owner.getIntent().getExtras().containsKey("Data")) {
                        Bundle b = task.owner.getIntent().getExtras().getBundle("Data");
                        b.putSerializable("BookDO", b.getSerializable("BookDO"));
                        intent2.putExtra("Data", b);
                    }
                    intent2.putExtra("place_do",
                            task.nearestLocation);
                    intent2.putExtra("PickupDo", task.owner.pickupInfo);
                    intent2.putExtra("DropDo", task.owner.dropInfo);
                    intent2.putExtra("isPickupAirport", task.owner.pickupAirport);
                    task.owner.setResult(Activity.RESULT_OK, intent2);
                    // Closing the keyboard is best effort: when no view has focus, getCurrentFocus
                    // returns null, the exception is logged and the screen still closes.
                    try {
                        ((InputMethodManager) task.owner
                                .getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                task.owner.getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                        AppLogger.log(SearchLocationActivity.TAG, e.getMessage());
                    }
                    task.owner.overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
                    task.owner.finish();
                } else {
                    task.owner.messageHelper.showCustomToast("Please select more precise address for better service.");
                    task.owner.messageHelper.hideLoader();
                }
            } else {
                task.owner.messageHelper.showCustomToast(errorMessage);
                task.owner.messageHelper.hideLoader();
            }
        }
    }
