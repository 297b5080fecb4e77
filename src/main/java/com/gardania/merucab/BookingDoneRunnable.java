/*
 * Finishes a drop-location pick on the UI thread after ResolveAddressRunnable has validated the
 * trip. When the place passes the precision check and validation left no message, it sets a result
 * with the place and the pickup and drop info, and copies the place into the booking. It then
 * hides the keyboard and, unless this is a market place booking with a cab list, saves the trip as
 * the last search and opens ConfirmBookingActivity before finishing. A validation message or an
 * imprecise place instead shows a toast and hides the loader.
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

class BookingDoneRunnable implements Runnable {

            /**
             * Supplies the owner screen, the chosen place and the precise and flag values that
             * gate run.
             */
            final ResolveAddressRunnable task;

            /**
             * Validation result from LocalDataStore; null or empty means the trip locations were
             * accepted.
             */
            final String message;

            final RideBooking booking;

            BookingDoneRunnable(final ResolveAddressRunnable task, final String message, final RideBooking booking) {
                this.task = task;
                this.message = message;
                this.booking = booking;
            }

            @Override
            public void run() {
                // Either a precise place or a set flag lets the booking go ahead; because
                // ResolveAddressRunnable keeps precise true, the final else branch is not reached
                // from it.
                if (task.precise || task.flag) {
                    if (TextUtils.isEmpty(message)) {

                        Intent intent2 = new Intent();
                        intent2.putExtra("place_do",
                                task.nearestLocation);
                        intent2.putExtra("PickupDo", task.owner.pickupInfo);
                        intent2.putExtra("DropDo", task.owner.dropInfo);
                        // The result is set before the branch below, so it is in place even when
                        // the confirmation screen is not opened.
                        task.owner.setResult(22112, intent2);

                        // The booking is changed in place, so these drop values are the ones saved
                        // to preferences and passed on as bookingdo.
                        booking.dropLatitude = task.nearestLocation.latitude;
                        booking.dropLongitude = task.nearestLocation.longitude;
                        booking.driverPhone = task.nearestLocation.address;
                        try {
                            ((InputMethodManager) task.owner
                                    .getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                    task.owner.getCurrentFocus().getWindowToken(), 0);
                        } catch (Exception e) {
                            AppLogger.log(SearchLocationActivity.TAG, e.getMessage());
                        }
                        // Market place bookings with a cab list do not open the confirmation screen
                        if (!task.owner.getIntent().getExtras()
                                .getBoolean("market_place_applicabel") || !task.owner.getIntent().getExtras().containsKey("CabList")) {
                            // Example: market_place_applicabel true with CabList present makes the
                            // condition false, so nothing is opened and the screen stays; if
                            // either is missing the confirmation screen opens.
                            Intent intent = new Intent(
                                    task.owner,
                                    ConfirmBookingActivity.class);
                            intent.putExtra("favoritedo",
                                    task.owner.favouriteList);
                            intent.putExtra("is_others_booking", task.owner.getIntent().getExtras().getBoolean("is_others_booking"));

                            intent.putExtra("bookingdo", booking);
                            intent.putExtra("favoritedo", task.owner.favouriteList);
                            intent.putExtra("isPickupAirport", task.owner.pickupAirport);

                            intent.putExtra("From", "Exactometer");
                            if (task.owner.getIntent().getExtras().containsKey("SelectedBrand"))
                                intent.putExtra("SelectedBrand", task.owner.getIntent().getStringExtra("SelectedBrand"));

                            // Remember the last searched trip
                            PreferenceItem latPref=new PreferenceItem("pickup_lat", String.valueOf(booking.pickupLatitude), 104);
                            PreferenceItem lagPref=new PreferenceItem("pickup_lng",String.valueOf(booking.pickupLongitude),104);
                            PreferenceItem latDropPref=new PreferenceItem("drop_lat", String.valueOf(booking.dropLatitude), 104);
                            PreferenceItem lagDropPref=new PreferenceItem("drop_lng",String.valueOf(booking.dropLongitude),104);
                            PreferenceItem dropLoactionPref=new PreferenceItem("drop_location",String.valueOf(booking.driverPhone),104);
                            PreferenceItem lastSearchedTimePref=new PreferenceItem("last_searched_time", Calendar.getInstance().getTimeInMillis(),106);

                            //Saving location related values
                            PrefUtils.putPreference("last_searched_location",latPref);
                            // Each of the six items goes under the same last_searched_location
                            // key; the drop_location value is the address copied into driverPhone
                            // above.
                            PrefUtils.putPreference("last_searched_location",lagPref);
                            PrefUtils.putPreference("last_searched_location",latDropPref);
                            PrefUtils.putPreference("last_searched_location",lagDropPref);
                            PrefUtils.putPreference("last_searched_location",dropLoactionPref);
                            PrefUtils.putPreference("last_searched_location",lastSearchedTimePref);

                            // The coupon and job type are forwarded only when the caller supplied
                            // them, so ConfirmBookingActivity otherwise finds them absent.
                            if (task.owner.getIntent().hasExtra("valid_coupon"))
                                intent.putExtra("valid_coupon", task.owner.getIntent().getStringExtra("valid_coupon"));

                            if (task.owner.getIntent().hasExtra("jobtypeid"))
                                intent.putExtra("jobtypeid", task.owner.getIntent().getIntExtra("jobtypeid", 0));

                            // The transition is applied right after startActivity, and this screen
                            // is finished so that going back skips the search.
                            task.owner.startActivity(intent);
                            task.owner.overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
                            task.owner.finish();
                        }
                    } else {
                        task.owner.messageHelper.showCustomToast(message);
                        task.owner.messageHelper.hideLoader();
                    }
                } else {
                    task.owner.messageHelper.showCustomToast("Please select more precise address for better service.");
                    task.owner.messageHelper.hideLoader();
                }
            }
        }
