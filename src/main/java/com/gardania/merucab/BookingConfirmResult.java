/*
 * Runs on the UI thread with the outcome of a BookingConfirmTask and either reports a problem or
 * finishes confirming a chosen drop place. A precision check comes first, then the validation
 * message. Only when both pass does it set the activity's result, copy the chosen place onto the
 * booking and hide the keyboard. Unless the launching intent marks a marketplace flow with a cab
 * list, it then saves the trip as the last searched location and opens ConfirmBookingActivity
 * before finishing. It reads task.precise and task.flag, which the task sets before posting this
 * object.
 */
package com.gardania.merucab;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.dataobjects.RideBooking;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.PrefUtils;

import java.util.Calendar;

class BookingConfirmResult implements Runnable {
    final BookingConfirmTask task;
    final String message;
    /**
     * The booking the task read from the launching intent; this method writes its drop fields
     * before passing it on to the next screen.
     */
    final RideBooking booking;

    BookingConfirmResult(final BookingConfirmTask task, final String message, final RideBooking booking) {
        this.task = task;
        this.message = message;
        this.booking = booking;
    }

    @Override
    public void run() {
        // The precision warning takes priority over any validation message, and an imprecise place
        // is accepted only when the task's flag is set.
        if (!task.precise && !task.flag) {
            task.activity.messageHelper.showCustomToast("Please select more precise address for better service.");
            task.activity.messageHelper.hideLoader();
        } else if (!TextUtils.isEmpty(message)) {
            task.activity.messageHelper.showCustomToast(message);
            task.activity.messageHelper.hideLoader();
        } else {
            // The result is set even when the marketplace branch below skips the next screen, so a
            // caller waiting on a result still receives the chosen places.
            Intent intent = new Intent();
            intent.putExtra("place_do", task.nearestLocation);
            intent.putExtra("PickupDo", task.activity.pickupPlace);
            intent.putExtra("DropDo", task.activity.dropPlace);
            intent.putExtra("schedulePickupDate", task.activity.scheduleDateText);
            intent.putExtra("schedulePickupTime", task.activity.scheduleTimeText);
            task.activity.setResult(22112, intent);
            booking.dropLatitude = task.nearestLocation.latitude;
            booking.dropLongitude = task.nearestLocation.longitude;
            // The place's address goes into driverPhone, and that field is what gets saved below
            // as the drop_location preference.
            booking.driverPhone = task.nearestLocation.address;
            // Hiding the keyboard can throw, for example when getCurrentFocus returns null because
            // no view has focus; the exception is logged and confirmation carries on.
            try {
                InputMethodManager imm = (InputMethodManager) task.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(task.activity.getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
                AppLogger.logDebug(MeruFlyActivity.TAG, e.getMessage());
            }

            // The confirm screen opens unless the intent both sets market_place_applicabel to true
            // and carries CabList; in that case the activity stays open with only its result set.
            if (!task.activity.getIntent().getExtras().getBoolean("market_place_applicabel")
                    || !task.activity.getIntent().getExtras().containsKey("CabList")) {
                Intent i = new Intent(task.activity, ConfirmBookingActivity.class);
                i.putExtra("favoritedo", task.activity.favourites);
                i.putExtra("is_others_booking", task.activity.getIntent().getExtras().getBoolean("is_others_booking"));
                i.putExtra("bookingdo", booking);
                i.putExtra("favoritedo", task.activity.favourites);
                i.putExtra("isPickupAirport", task.activity.isPickupAirport);
                i.putExtra("From", "Exactometer");
                if (task.activity.getIntent().getExtras().containsKey("SelectedBrand")) {
                    i.putExtra("SelectedBrand", task.activity.getIntent().getStringExtra("SelectedBrand"));
                }

                // Six preferences are saved under the same last_searched_location key: coordinates
                // and the drop address as strings, and the current time as epoch milliseconds from
                // Calendar.
                PreferenceItem prefPickupLat = new PreferenceItem("pickup_lat", String.valueOf(booking.pickupLatitude), 104);
                PreferenceItem prefPickupLng = new PreferenceItem("pickup_lng", String.valueOf(booking.pickupLongitude), 104);
                PreferenceItem prefDropLat = new PreferenceItem("drop_lat", String.valueOf(booking.dropLatitude), 104);
                PreferenceItem prefDropLng = new PreferenceItem("drop_lng", String.valueOf(booking.dropLongitude), 104);
                PreferenceItem prefDropTyp = new PreferenceItem("drop_location", String.valueOf(booking.driverPhone), 104);
                PreferenceItem prefTime = new PreferenceItem("last_searched_time", Calendar.getInstance().getTimeInMillis(), 106);

                PrefUtils.saveItem("last_searched_location", prefPickupLat);
                PrefUtils.saveItem("last_searched_location", prefPickupLng);
                PrefUtils.saveItem("last_searched_location", prefDropLat);
                PrefUtils.saveItem("last_searched_location", prefDropLng);
                PrefUtils.saveItem("last_searched_location", prefDropTyp);
                PrefUtils.saveItem("last_searched_location", prefTime);

                if (task.activity.getIntent().hasExtra("valid_coupon")) {
                    i.putExtra("valid_coupon", task.activity.getIntent().getStringExtra("valid_coupon"));
                }

                if (task.activity.getIntent().hasExtra("jobtypeid")) {
                    i.putExtra("jobtypeid", task.activity.getIntent().getIntExtra("jobtypeid", 0));
                }

                // Calling finish after startActivity and the transition removes this screen from
                // the back stack once the confirm screen is launched.
                task.activity.startActivity(i);
                task.activity.overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
                task.activity.finish();
            }
        }
    }
}
