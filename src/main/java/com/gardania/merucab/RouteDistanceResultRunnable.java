/*
 * Applies the result of RouteDistanceRunnable's pickup-to-drop check on the UI thread. An error
 * message or an imprecise place shows a toast. A passing final check then branches on the intent's
 * "From" extra. For "Reserve", with a network, it opens ReserveRideActivity with both places and
 * logs an AppsFlyer event. For any other value it returns both places to the caller as RESULT_OK.
 * Both branches then hide the keyboard and finish with the same animation.
 */
package com.gardania.merucab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.appsflyer.AppsFlyerLib;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.LocationHelper;
import com.gardania.merucab.utilities.NetworkUtils;
import com.gardania.merucab.utilities.PrefUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class RouteDistanceResultRunnable implements Runnable
{
    final String errorMsg;
    final RouteDistanceRunnable routeRunnable;

    RouteDistanceResultRunnable(RouteDistanceRunnable routeRunnable, String errorMsg)
    {
        this.routeRunnable	= routeRunnable;
        this.errorMsg 		= errorMsg;
    }

    @Override
    public void run()
    {
        // The error is tested before precision, the reverse of BookingFareResultRunnable, so an
        // error toast wins here.
        if(!TextUtils.isEmpty(errorMsg)){
            routeRunnable.searchActivity.messageHelper.showCustomToast(errorMsg);
            routeRunnable.searchActivity.messageHelper.dismissLoader();
        }else if(!routeRunnable.isPrecise){
            routeRunnable.searchActivity.messageHelper.showCustomToast("Please select more precise address for better service.");
            routeRunnable.searchActivity.messageHelper.dismissLoader();
        }else{
            // A passing check that is not final changes nothing.
            if(routeRunnable.isFinal){
                // Requires a "From" extra; it is compared to "Reserve" ignoring case.
                if(routeRunnable.searchActivity.getIntent().getExtras().getString("From").equalsIgnoreCase("Reserve"))
                {
                    if(NetworkUtils.isNetworkAvailable(routeRunnable.searchActivity))
                    {
                        Intent intent		= new Intent(routeRunnable.searchActivity, ReserveRideActivity.class);
                        // The optional "Data" bundle is forwarded only when the launching intent
                        // carried it.
                        if(routeRunnable.searchActivity.getIntent().getExtras().containsKey("Data"))
                        {
                            Bundle data	= routeRunnable.searchActivity.getIntent().getExtras().getBundle("Data");
                            data.putSerializable("BookDO", data.getSerializable("BookDO"));
                            intent.putExtra("Data", data);
                        }
                        intent.putExtra("PickupDo", routeRunnable.searchActivity.pickupInfo);
                        intent.putExtra("DropDo", routeRunnable.searchActivity.dropInfo);
                        routeRunnable.searchActivity.startActivity(intent);

                        // Report the reserve event to AppsFlyer
                        try {
                            JSONObject object = new JSONObject();
                            object.put("PickupAddress", routeRunnable.searchActivity.pickupInfo.address);
                            object.put("DropAddress", routeRunnable.searchActivity.dropInfo.address);

                            Map<String, Object> eventValue = new HashMap<String, Object>();
                            // DateTime is epoch milliseconds; the email and mobile values are read
                            // from the "login_cred" preferences.
                            eventValue.put("DateTime", System.currentTimeMillis());
                            eventValue.put("EmailID", PrefUtils.getString("login_cred", "email"));
                            eventValue.put("MobileNumber", PrefUtils.getString("login_cred", "mobile_num"));
                            // CurrentLocation is the address reverse-geocoded from
                            // BaseActivity.defaultLocation, not from the chosen pickup.
                            eventValue.put("CurrentLocation", LocationHelper.getAddressFromLatLng(routeRunnable.searchActivity.getApplicationContext(), BaseActivity.defaultLocation.latitude, BaseActivity.defaultLocation.longitude));
                            eventValue.put("PickupAddress", routeRunnable.searchActivity.pickupInfo.address);
                            eventValue.put("DropAddress", routeRunnable.searchActivity.dropInfo.address);

                            AppsFlyerLib.getInstance().logEvent(routeRunnable.searchActivity.getApplicationContext(), "reservenow_continue1", eventValue);

                        } catch (Exception e) {
                            AppLogger.log(SearchLocationActivity.TAG, e.getMessage());
                        }
                    }
                    else{
                        // With no network, it returns before finishing, so the user stays on this
                        // screen after the toast.
                        routeRunnable.searchActivity.messageHelper.dismissLoader();
                        routeRunnable.searchActivity.messageHelper.showCustomToast((routeRunnable.searchActivity.getString(R.string.internet_msg)));
                        return;
                    }
                }
                else{
                    // Any other caller gets the places back through the activity result, with the
                    // same optional "Data" bundle.
                    Intent intent		= new Intent();
                    if(routeRunnable.searchActivity.getIntent().getExtras().containsKey("Data"))
                    {
                        Bundle data	= routeRunnable.searchActivity.getIntent().getExtras().getBundle("Data");
                        data.putSerializable("BookDO", data.getSerializable("BookDO"));
                        intent.putExtra("Data", data);
                    }
                    intent.putExtra("PickupDo", routeRunnable.searchActivity.pickupInfo);
                    intent.putExtra("DropDo", routeRunnable.searchActivity.dropInfo);
                    routeRunnable.searchActivity.setResult(Activity.RESULT_OK, intent);
                }
                try
                {
                    // getCurrentFocus can be null and make this throw; it is caught so finish
                    // still runs.
                    InputMethodManager in	= (InputMethodManager) routeRunnable.searchActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(routeRunnable.searchActivity.getCurrentFocus().getWindowToken(), 0);
                }
                catch(Exception e)
                {
                    AppLogger.log(SearchLocationActivity.TAG, e.getMessage());
                }
                routeRunnable.searchActivity.overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
                routeRunnable.searchActivity.finish();
            }
        }
    }
}
