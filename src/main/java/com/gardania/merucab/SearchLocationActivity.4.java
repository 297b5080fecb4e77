package com.gardania.merucab;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import com.gardania.merucab.config.AppConstants;
import com.gardania.merucab.booking.AirportDao;
import com.gardania.merucab.dataobjects.AppConfig;
import com.gardania.merucab.dataobjects.LocationInfo;
import com.gardania.merucab.dataobjects.RideEstimate;
import java.util.Vector;

/**
 * Screen for choosing pickup, drop and up to two midway points, offering recent searches and
 * nearby airports as quick picks.
 */
public class SearchLocationActivity extends BaseActivity
{
    private Vector<AppConfig> airportList;
    @BindView(R.id.airContainer)
    LinearLayout airContainer;
    @BindView(R.id.chooseLocation)
    LinearLayout chooseLocation;
    @BindView(R.id.etMidWayPoint1)
    EditText etMidWayPoint1;
    @BindView(R.id.etMidWayPoint2)
    EditText etMidWayPoint2;
    private int interCityFlag;
    @BindView(R.id.llMidWayPoint1)
    LinearLayout llMidWayPoint1;
    @BindView(R.id.llMidWayPoint2)
    LinearLayout llMidWayPoint2;
    @BindView(R.id.etDrop)
    EditText location;
    @BindView(R.id.recentContainer)
    LinearLayout recentContainer;
    @BindView(R.id.recentContainerLabel)
    LinearLayout recentContainerLabel;
    @BindView(R.id.seperator_new)
    LinearLayout seperator_new;
    @BindView(R.id.tvPickup)
    EditText tvPickup;
    public String searchText;

    /**
     * Pickup for bookings
     */
    LocationInfo pickupInfo;
    /**
     * Drop for bookings
     */
    LocationInfo dropInfo;
    /**
     * Midway point 1 for bookings
     */
    LocationInfo midWayPoint1;
    /**
     * Midway point 2 for bookings
     */
    LocationInfo midWayPoint2;
    double currentLat;
    double currentLng;

    private RideEstimate recentResult;
    boolean pickupAirport;
    private boolean isMapReady;
    private boolean hasRecent;
    int packagesBookingTime;

    /**
     * Removes recent locations that lie near the other selected points and shows the rest
     */
    private void refreshRecentList() {
        // The worker thread only posts to the UI thread, so all filtering and view changes run on
        // the UI thread and can read the EditText fields directly.
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // hiding the results for inter city booking
                        if (interCityFlag != 3) {
                            // checking whether the recent locations are empty or not
                            if (recentResult != null && recentResult.fareItems != null) {
                                // Which other points are compared depends on the focused field:
                                // drop compares pickup and both midway points, pickup compares
                                // drop and both midway points, and each midway field compares
                                // pickup, the other midway point and drop. If no field is focused,
                                // nothing is filtered or redrawn.
                                if (location.isFocused()) {
                                    if(!TextUtils.isEmpty(tvPickup.getText().toString().trim()))
                                    {
                                        LocationInfo pickupInfo = SearchLocationActivity.this.pickupInfo;
                                        // A latitude or longitude of exactly 0 is read as "not
                                        // resolved yet", so a point whose text is filled but whose
                                        // coordinates are unset is not used for filtering.
                                        if (pickupInfo != null && pickupInfo.latitude != 0 && pickupInfo.longitude != 0) {
                                            // comparing with pickup
                                            for (int i = 0; i < recentResult.fareItems.size(); i++) {
                                                // checking whether recent location is within the limit or not
                                                if (isWithinLimit(pickupInfo.latitude,pickupInfo.longitude,recentResult.fareItems.get(i).getLatitude(),
                                                        recentResult.fareItems.get(i).getLongitude())) {

                                                    // removing item
                                                    recentResult.fareItems.remove(i);
                                                }
                                            }
                                        }
                                    }
                                    // checking if midWayPoint1 is selected or not while drop is selected
                                    if (llMidWayPoint1.getVisibility() == View.VISIBLE) {
                                        // The midway text must be non-empty as well as the row
                                        // visible, so a shown but unfilled row does not filter
                                        // anything.
                                        if(!TextUtils.isEmpty(etMidWayPoint1.getText().toString().trim()))
                                        {
                                            if (midWayPoint1 != null && midWayPoint1.latitude != 0 && midWayPoint1.longitude != 0) {
                                                // comparing with midway point 1
                                                for (int i = 0; i < recentResult.fareItems.size(); i++) {
                                                    // checking whether recent location is within the limit or not
                                                    if (isWithinLimit(midWayPoint1.latitude,midWayPoint1.longitude,recentResult.fareItems.get(i).getLatitude(),
                                                            recentResult.fareItems.get(i).getLongitude())) {
                                                        // removing item
                                                        recentResult.fareItems.remove(i);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // checking if midWayPoint2 is selected or not while drop is selected
                                    if (llMidWayPoint2.getVisibility() == View.VISIBLE) {
                                        if(!TextUtils.isEmpty(etMidWayPoint2.getText().toString().trim()))
                                        {
                                            if (midWayPoint2 != null && midWayPoint2.latitude != 0 && midWayPoint2.longitude != 0) {
                                                // comparing with midway point 2
                                                for (int i = 0; i < recentResult.fareItems.size(); i++) {
                                                    // checking whether recent location is within the limit or not
                                                    if (isWithinLimit(midWayPoint2.latitude,midWayPoint2.longitude,recentResult.fareItems.get(i).getLatitude(),
                                                            recentResult.fareItems.get(i).getLongitude())) {
                                                        // removing item
                                                        recentResult.fareItems.remove(i);
                                                    }
                                                }
                                            }
                                        }
                                    }


                                    // When every recent place has been removed, the list and its
                                    // label are hidden rather than drawn empty.
                                    if (recentResult.fareItems.size() > 0) {
                                        renderRecentSearches(recentContainer,
                                                recentResult.fareItems, "");
                                    } else {
                                        recentContainer.removeAllViews();
                                        recentContainerLabel.setVisibility(View.GONE);
                                    }

                                    // interCityFlag is never 3 inside this branch because the
                                    // outer check excludes it, so the VISIBLE branch is the one
                                    // taken here.
                                    if (interCityFlag == 3) {
                                        findViewById(R.id.chooseLocation)
                                                .setVisibility(View.GONE);
                                        seperator_new.setVisibility(View.GONE);
                                    } else {
                                        findViewById(R.id.chooseLocation)
                                                .setVisibility(View.VISIBLE);
                                    }
                                } else if (tvPickup.isFocused()) {
                                    // With pickup focused, drop is the point compared instead of
                                    // pickup, since the place being chosen is the pickup itself.
                                    if(!TextUtils.isEmpty(location.getText().toString().trim()))
                                    {
                                        LocationInfo dropInfo = SearchLocationActivity.this.dropInfo;
                                        if (dropInfo != null && dropInfo.latitude != 0 && dropInfo.longitude != 0) {
                                            // comparing with drop
                                            for (int i = 0; i < recentResult.fareItems.size(); i++) {
                                                // checking whether recent location is within the limit or not
                                                if (isWithinLimit(dropInfo.latitude,dropInfo.longitude,recentResult.fareItems.get(i).getLatitude(),
                                                        recentResult.fareItems.get(i).getLongitude())) {
                                                    // removing item
                                                    recentResult.fareItems.remove(i);
                                                }
                                            }
                                        }
                                    }

                                    // checking if midWayPoint1 is selected or not
                                    if (llMidWayPoint1.getVisibility() == View.VISIBLE) {
                                        if(!TextUtils.isEmpty(etMidWayPoint1.getText().toString().trim()))
                                        {
                                            if (midWayPoint1 != null && midWayPoint1.latitude != 0 && midWayPoint1.longitude != 0) {
                                                // comparing with midway point 1
                                                for (int i = 0; i < recentResult.fareItems.size(); i++) {
                                                    // checking whether recent location is within the limit or not
                                                    if (isWithinLimit(midWayPoint1.latitude,midWayPoint1.longitude,recentResult.fareItems.get(i).getLatitude(),
                                                            recentResult.fareItems.get(i).getLongitude())) {
                                                        // removing item
                                                        recentResult.fareItems.remove(i);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // checking if midWayPoint2 is selected or not
                                    if (llMidWayPoint2.getVisibility() == View.VISIBLE) {
                                        if(!TextUtils.isEmpty(etMidWayPoint2.getText().toString().trim()))
                                        {
                                            if (midWayPoint2 != null && midWayPoint2.latitude != 0 && midWayPoint2.longitude != 0) {
                                                // comparing with midway point 2
                                                for (int i = 0; i < recentResult.fareItems.size(); i++) {
                                                    // checking whether recent location is within the limit or not
                                                    if (isWithinLimit(midWayPoint2.latitude,midWayPoint2.longitude,recentResult.fareItems.get(i).getLatitude(),
                                                            recentResult.fareItems.get(i).getLongitude())) {
                                                        // removing item
                                                        recentResult.fareItems.remove(i);
                                                    }
                                                }
                                            }
                                        }
                                    }


                                    if (recentResult.fareItems.size() > 0) {
                                        renderRecentSearches(recentContainer,
                                                recentResult.fareItems, "");
                                    } else {
                                        recentContainer.removeAllViews();
                                        recentContainerLabel.setVisibility(View.GONE);
                                    }

                                    // Unlike the other branches, the pickup branch shows
                                    // chooseLocation without checking interCityFlag.
                                    findViewById(R.id.chooseLocation).setVisibility(
                                            View.VISIBLE);
                                }
                                // In special case, midwaypoint1
                                else if (llMidWayPoint1.getVisibility() == View.VISIBLE && etMidWayPoint1.isFocused()) {
                                    if(!TextUtils.isEmpty(tvPickup.getText().toString().trim()))
                                    {
                                        LocationInfo pickupInfo = SearchLocationActivity.this.pickupInfo;
                                        if (pickupInfo != null && pickupInfo.latitude != 0 && pickupInfo.longitude != 0) {
                                            // comparing with pickup
                                            for (int i = 0; i < recentResult.fareItems.size(); i++) {
                                                // checking whether recent location is within the limit or not
                                                if (isWithinLimit(pickupInfo.latitude,pickupInfo.longitude,recentResult.fareItems.get(i).getLatitude(),
                                                        recentResult.fareItems.get(i).getLongitude())) {
                                                    // removing item
                                                    recentResult.fareItems.remove(i);
                                                }
                                            }
                                        }
                                    }
                                    // checking if midWayPoint2 is selected or not
                                    if (llMidWayPoint2.getVisibility() == View.VISIBLE) {
                                        if(!TextUtils.isEmpty(etMidWayPoint2.getText().toString().trim()))
                                        {
                                            if (midWayPoint2 != null && midWayPoint2.latitude != 0 && midWayPoint2.longitude != 0) {
                                                // comparing with midway point 2
                                                for (int i = 0; i < recentResult.fareItems.size(); i++) {
                                                    // checking whether recent location is within the limit or not
                                                    if (isWithinLimit(midWayPoint2.latitude,midWayPoint2.longitude,recentResult.fareItems.get(i).getLatitude(),
                                                            recentResult.fareItems.get(i).getLongitude())) {
                                                        // removing item
                                                        recentResult.fareItems.remove(i);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Drop is compared after the midway point here, so removals
                                    // for both share the same shrinking list.
                                    if(!TextUtils.isEmpty(location.getText().toString().trim()))
                                    {
                                        LocationInfo dropInfo = SearchLocationActivity.this.dropInfo;
                                        if (dropInfo != null && dropInfo.latitude != 0 && dropInfo.longitude != 0) {
                                            // comparing with drop
                                            for (int i = 0; i < recentResult.fareItems.size(); i++) {
                                                // checking whether recent location is within the limit or not
                                                if (isWithinLimit(dropInfo.latitude,dropInfo.longitude,recentResult.fareItems.get(i).getLatitude(),
                                                        recentResult.fareItems.get(i).getLongitude())) {
                                                    // removing item
                                                    recentResult.fareItems.remove(i);
                                                }
                                            }
                                        }
                                    }


                                    if (recentResult.fareItems.size() > 0) {
                                        renderRecentSearches(recentContainer,
                                                recentResult.fareItems, "");
                                    } else {
                                        recentContainer.removeAllViews();
                                        recentContainerLabel.setVisibility(View.GONE);
                                    }

                                    if (interCityFlag == 3) {
                                        findViewById(R.id.chooseLocation)
                                                .setVisibility(View.GONE);
                                        seperator_new.setVisibility(View.GONE);
                                    } else {
                                        findViewById(R.id.chooseLocation)
                                                .setVisibility(View.VISIBLE);
                                    }
                                }
                                // In special case, midwaypoint2
                                else if (llMidWayPoint2.getVisibility() == View.VISIBLE && etMidWayPoint2.isFocused()) {
                                    if(!TextUtils.isEmpty(tvPickup.getText().toString().trim()))
                                    {
                                        LocationInfo pickupInfo = SearchLocationActivity.this.pickupInfo;
                                        if (pickupInfo != null && pickupInfo.latitude != 0 && pickupInfo.longitude != 0) {
                                            // comparing with pickup
                                            for (int i = 0; i < recentResult.fareItems.size(); i++) {
                                                // checking whether recent location is within the limit or not
                                                if (isWithinLimit(pickupInfo.latitude,pickupInfo.longitude,recentResult.fareItems.get(i).getLatitude(),
                                                        recentResult.fareItems.get(i).getLongitude())) {
                                                    // removing item
                                                    recentResult.fareItems.remove(i);
                                                }
                                            }
                                        }
                                    }


                                    // checking if midWayPoint1 is selected or not
                                    if (llMidWayPoint1.getVisibility() == View.VISIBLE) {
                                        if(!TextUtils.isEmpty(etMidWayPoint1.getText().toString().trim()))
                                        {
                                            if (midWayPoint1 != null && midWayPoint1.latitude != 0 && midWayPoint1.longitude != 0) {
                                                // comparing with midway point 1
                                                for (int i = 0; i < recentResult.fareItems.size(); i++) {
                                                    // checking whether recent location is within the limit or not
                                                    if (isWithinLimit(midWayPoint1.latitude,midWayPoint1.longitude,recentResult.fareItems.get(i).getLatitude(),
                                                            recentResult.fareItems.get(i).getLongitude())) {
                                                        // removing item
                                                        recentResult.fareItems.remove(i);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    if(!TextUtils.isEmpty(location.getText().toString().trim()))
                                    {
                                        LocationInfo dropInfo = SearchLocationActivity.this.dropInfo;
                                        if (dropInfo != null && dropInfo.latitude != 0 && dropInfo.longitude != 0) {
                                            // comparing with drop
                                            for (int i = 0; i < recentResult.fareItems.size(); i++) {
                                                // checking whether recent location is within the limit or not
                                                if (isWithinLimit(dropInfo.latitude,dropInfo.longitude,recentResult.fareItems.get(i).getLatitude(),
                                                        recentResult.fareItems.get(i).getLongitude())) {
                                                    // removing item
                                                    recentResult.fareItems.remove(i);
                                                }
                                            }
                                        }
                                    }

                                    if (recentResult.fareItems.size() > 0) {
                                        renderRecentSearches(recentContainer,
                                                recentResult.fareItems, "");
                                    } else {
                                        recentContainer.removeAllViews();
                                        recentContainerLabel.setVisibility(View.GONE);
                                    }

                                    if (interCityFlag == 3) {
                                        findViewById(R.id.chooseLocation)
                                                .setVisibility(View.GONE);
                                        seperator_new.setVisibility(View.GONE);
                                    } else {
                                        findViewById(R.id.chooseLocation)
                                                .setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * Loads airports near the pickup point or the current location
     */
    private void loadAirports() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // clearing airport list if present
                if (airportList != null && airportList.size() > 0) {
                    airportList.clear();
                }

                // getting air ports near pickup location
                if (!(!TextUtils.isEmpty(location.getText()) || TextUtils
                        .isEmpty(tvPickup.getText())) && pickupInfo != null) {
                    // With unresolved pickup coordinates (0, 0), airportList keeps its cleared
                    // state and nothing is shown.
                    if (pickupInfo.latitude != 0 && pickupInfo.longitude != 0) {
                        airportList = new AirportDao().getAirportsNearCity(
                                pickupInfo.latitude,
                                pickupInfo.longitude);
                    }
                } else {
                    airportList = new AirportDao().getAirportsNearCity(currentLat, currentLng);
                }

                // displaying air ports when available
                if (airportList != null && airportList.size() > 0) {
                    // Filtering by distance applies only while drop is focused and the pickup has
                    // coordinates, so airports next to the pickup are not offered as the drop.
                    if (location.isFocused() && pickupInfo != null && pickupInfo.latitude != 0 && pickupInfo.longitude != 0) {
                        for (int i = 0; i < airportList.size(); i++) {
                            AppConfig config = airportList.get(i);
                            Location locationA = new Location("point A");

                            locationA.setLatitude(pickupInfo.latitude);
                            locationA.setLongitude(pickupInfo.longitude);

                            Location locationB = new Location("point B");
                            locationB.setLatitude(config.getLatitude());
                            locationB.setLongitude(config.getLongitude());
                            // distanceTo returns metres, and it is compared against
                            // AppConstants.POLL_INTERVAL_MS as the cutoff.
                            float distance = locationA.distanceTo(locationB);
                            if (distance < AppConstants.POLL_INTERVAL_MS) {
                                airportList.remove(i);
                            }
                        }
                    }

                    // View changes must run on the UI thread, and the check is repeated there
                    // because airportList may have changed before the posted task runs.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // checking for validity
                            if (airportList != null && airportList.size() > 0 && !isMapReady && !pickupAirport) {
                                airContainer.setVisibility(View.VISIBLE);
                                // A copy is passed so that clearing or removing from airportList
                                // on a later call does not change what showAirports received.
                                showAirports(airContainer,
                                        (Vector<AppConfig>) airportList.clone(),
                                        R.drawable.aeroplane);
                            }
                        }
                    });
                }
            }
        };
        runnable.run();
    }
}
