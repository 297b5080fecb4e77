/*
 * Applies the result of a booking-location check to the search screen, on the UI thread.
 * BookingFareRunnable computes the message in the background and posts this object with it. The
 * screen's loader, text fields and lock flags are all reached through the fare runnable's
 * searchActivity. Each run takes one of three outcomes: a precision warning, an error that clears
 * the field being edited, or, when the check is final, handing the chosen places back to the
 * caller and closing the screen.
 */
package com.gardania.merucab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.gardania.merucab.utilities.AppLogger;

/**
 * Holds the background runnable for its flags and activity, plus the message it produced.
 */
class BookingFareResultRunnable implements Runnable
{
    /**
     * An empty string means the check passed; TextUtils.isEmpty also treats null as passed.
     */
    final String errorMsg;
    final BookingFareRunnable fareRunnable;

    BookingFareResultRunnable(BookingFareRunnable fareRunnable, String errorMsg)
    {
        this.fareRunnable	= fareRunnable;
        this.errorMsg 		= errorMsg;
    }

    @Override
    public void run()
    {
        // The precision test runs before the error test. So when isPrecise and flag are both
        // false, only the precision toast shows, even if validation returned an error.
        if(!fareRunnable.isPrecise && !fareRunnable.flag){
            fareRunnable.searchActivity.messageHelper.showCustomToast("Please select more precise address for better service.");
            fareRunnable.searchActivity.messageHelper.dismissLoader();
        }else{
            if (!TextUtils.isEmpty(errorMsg))
            {
                fareRunnable.searchActivity.messageHelper.showCustomToast(errorMsg);
                fareRunnable.searchActivity.messageHelper.dismissLoader();
                // The focused view decides which entry is rejected. The drop field is the fallback
                // when neither pickup nor either midway field has focus. Its text is cleared and
                // its lock or added flag is reset so the user can pick again.
                if(fareRunnable.searchActivity.tvPickup.isFocused()){
                    fareRunnable.searchActivity.tvPickup.setText("");
                    fareRunnable.searchActivity.highlightLayout(fareRunnable.searchActivity.llPickUp, false);
                    fareRunnable.searchActivity.isPickupLocked	= false;
                }else if(fareRunnable.searchActivity.etMidWayPoint1.isFocused()){
                    fareRunnable.searchActivity.etMidWayPoint1.setText("");
                    fareRunnable.searchActivity.isMidWay1Added	= false;
                }else if(fareRunnable.searchActivity.etMidWayPoint2.isFocused()){
                    fareRunnable.searchActivity.etMidWayPoint2.setText("");
                    fareRunnable.searchActivity.isMidWay2Added	= false;
                }else{
                    fareRunnable.searchActivity.location.setText("");
                    fareRunnable.searchActivity.isDropLocked	= false;
                }
            }else{
                // A passing check that is not final changes nothing on screen.
                if(fareRunnable.isFinal){
                    Intent intent		= new Intent();
                    intent.putExtra("place_do", fareRunnable.nearestLocation);
                    intent.putExtra("PickupDo", fareRunnable.searchActivity.pickupInfo);
                    intent.putExtra("DropDo", fareRunnable.searchActivity.dropInfo);
                    intent.putExtra("MidPoint1Info", fareRunnable.searchActivity.midWayPoint1);
                    intent.putExtra("MidPoint2Info", fareRunnable.searchActivity.midWayPoint2);
                    intent.putExtra("isPickupAirport", fareRunnable.searchActivity.pickupAirport);
                    // The extras keys are what the calling activity reads back from the result
                    // intent.
                    fareRunnable.searchActivity.setResult(Activity.RESULT_OK, intent);
                    try
                    {
                        // getCurrentFocus returns null when no view has focus, and the call on it
                        // then throws. Catching and logging lets the activity still finish.
                        InputMethodManager in	= (InputMethodManager) fareRunnable.searchActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        in.hideSoftInputFromWindow(fareRunnable.searchActivity.getCurrentFocus().getWindowToken(), 0);
                    }
                    catch(Exception e)
                    {
                        AppLogger.log(SearchLocationActivity.TAG, e.getMessage());
                    }
                    fareRunnable.searchActivity.overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
                    fareRunnable.searchActivity.finish();
                }
            }
        }
    }
}
