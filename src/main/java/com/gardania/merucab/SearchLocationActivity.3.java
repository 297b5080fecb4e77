package com.gardania.merucab;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.gardania.merucab.config.AppConstants;
import com.gardania.merucab.dataobjects.LocationInfo2;
import com.gardania.merucab.dataobjects.MsgDataResponse;
import com.gardania.merucab.dataobjects.PickupDropLocation;
import com.gardania.merucab.dataobjects.RideEstimate;
import java.util.ArrayList;
import java.util.Vector;

public class SearchLocationActivity extends BaseActivity {

    @BindView(R.id.etMidWayPoint1)
    EditText etMidWayPoint1;
    @BindView(R.id.llMidWayPoint1)
    LinearLayout llMidWayPoint1;

    @BindView(R.id.etMidWayPoint2)
    EditText etMidWayPoint2;
    @BindView(R.id.llMidWayPoint2)
    LinearLayout llMidWayPoint2;

    @BindView(R.id.etDrop)
    EditText location;

    @BindView(R.id.meruSpotContainer)
    LinearLayout meruSpotContainer;

    @BindView(R.id.meruSpotContainerLabel)
    LinearLayout meruSpotContainerLabel;

    @BindView(R.id.btnMeruSpot)
    TextView btnMeruSpot;

    @BindView(R.id.tvPickup)
    EditText tvPickup;

    public String searchText;

    LocationInfo2 pickupInfo, dropInfo, midWayPoint1, midWayPoint2;

    private boolean hasRecent;

    private RideEstimate recentResult;

    private ArrayList<PickupDropLocation> allMeruSpots;

    private int interCityFlag;

    // Drops the Meru spots lying near the locations already entered in the other fields
    private void filterMeruSpots() {
        // The worker thread only posts a runnable back to the UI thread, so every view read and
        // every change to discountItems below runs on the UI thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing is filtered when interCityFlag is 3 or there is no recent result
                        // or spot list, and the shown spots stay as they were.
                        if (interCityFlag == 3 || recentResult == null || recentResult.discountItems == null) {
                            return;
                        }

                        // Which field has focus decides which other locations are checked. In each
                        // case only the first filled location in the else-if chain is used, and
                        // the rest are ignored.
                        if (location.isFocused()) {

                            // A location counts as filled only if its text is non-blank, its info
                            // object exists, and both coordinates are non-zero. A point exactly on
                            // the equator or prime meridian is therefore treated as unset.
                            if (!TextUtils.isEmpty(tvPickup.getText().toString().trim()) && pickupInfo != null && pickupInfo.latitude != 0 && pickupInfo.longitude != 0) {
                                for (int i = 0; i < recentResult.discountItems.size(); i++) {

                                    // Removing in place shifts the following items left, so i is
                                    // stepped back to recheck the same index. For example, with
                                    // spots [A, B, C] where A is near, A is removed, B moves to
                                    // index 0, and i goes from 0 to -1 and back to 0.
                                    if (isWithinLimit(pickupInfo.latitude, pickupInfo.longitude, recentResult.discountItems.get(i).getLatitude(), recentResult.discountItems.get(i).getLongitude())) {
                                        recentResult.discountItems.remove(i);
                                        i--;
                                    }
                                }
                            } else if (llMidWayPoint1.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(etMidWayPoint1.getText().toString().trim()) && midWayPoint1 != null && midWayPoint1.latitude != 0
                                    && midWayPoint1.longitude != 0) {
                                for (int i = 0; i < recentResult.discountItems.size(); i++) {

                                    if (isWithinLimit(midWayPoint1.latitude, midWayPoint1.longitude, recentResult.discountItems.get(i).getLatitude(), recentResult.discountItems.get(i).getLongitude())) {
                                        recentResult.discountItems.remove(i);
                                        i--;
                                    }
                                }
                            } else if (llMidWayPoint2.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(etMidWayPoint2.getText().toString().trim()) && midWayPoint2 != null && midWayPoint2.latitude != 0
                                    && midWayPoint2.longitude != 0) {
                                for (int i = 0; i < recentResult.discountItems.size(); i++) {

                                    if (isWithinLimit(midWayPoint2.latitude, midWayPoint2.longitude, recentResult.discountItems.get(i).getLatitude(), recentResult.discountItems.get(i).getLongitude())) {
                                        recentResult.discountItems.remove(i);
                                        i--;
                                    }
                                }
                            } else {
                                // With no other location filled, the list is reset to a shallow
                                // copy of allMeruSpots. This restores spots that earlier filtering
                                // removed. The copy keeps later removals from shrinking
                                // allMeruSpots itself.
                                recentResult.discountItems = (ArrayList<PickupDropLocation>) allMeruSpots.clone();
                            }

                            // An empty result hides the whole spot section. The button tag is also
                            // set to 0.
                            if (recentResult.discountItems.size() > 0) {
                                showRecentSearches(meruSpotContainer, recentResult.discountItems, "");
                            } else {
                                meruSpotContainer.removeAllViews();
                                meruSpotContainerLabel.setVisibility(View.GONE);
                                btnMeruSpot.setVisibility(View.GONE);
                                btnMeruSpot.setTag(0);
                            }

                        } else if (tvPickup.isFocused()) {

                            // Removals here work on whatever discountItems holds from the previous
                            // call. Spots dropped earlier stay dropped until a call reaches one of
                            // the clone branches.
                            if (llMidWayPoint1.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(etMidWayPoint1.getText().toString().trim()) && midWayPoint1 != null && midWayPoint1.latitude != 0
                                    && midWayPoint1.longitude != 0) {
                                for (int i = 0; i < recentResult.discountItems.size(); i++) {

                                    if (isWithinLimit(midWayPoint1.latitude, midWayPoint1.longitude, recentResult.discountItems.get(i).getLatitude(), recentResult.discountItems.get(i).getLongitude())) {
                                        recentResult.discountItems.remove(i);
                                        i--;
                                    }
                                }
                            } else if (llMidWayPoint2.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(etMidWayPoint2.getText().toString().trim()) && midWayPoint2 != null && midWayPoint2.latitude != 0
                                    && midWayPoint2.longitude != 0) {
                                for (int i = 0; i < recentResult.discountItems.size(); i++) {

                                    if (isWithinLimit(midWayPoint2.latitude, midWayPoint2.longitude, recentResult.discountItems.get(i).getLatitude(), recentResult.discountItems.get(i).getLongitude())) {
                                        recentResult.discountItems.remove(i);
                                        i--;
                                    }
                                }
                            } else if (!TextUtils.isEmpty(location.getText().toString().trim()) && dropInfo != null && dropInfo.latitude != 0
                                    && dropInfo.longitude != 0) {
                                for (int i = 0; i < recentResult.discountItems.size(); i++) {

                                    if (isWithinLimit(dropInfo.latitude, dropInfo.longitude, recentResult.discountItems.get(i).getLatitude(), recentResult.discountItems.get(i).getLongitude())) {
                                        recentResult.discountItems.remove(i);
                                        i--;
                                    }
                                }

                            } else {
                                recentResult.discountItems = (ArrayList<PickupDropLocation>) allMeruSpots.clone();
                            }

                            if (recentResult.discountItems.size() > 0) {
                                showRecentSearches(meruSpotContainer, recentResult.discountItems, "");
                            } else {
                                meruSpotContainer.removeAllViews();
                                meruSpotContainerLabel.setVisibility(View.GONE);
                                btnMeruSpot.setVisibility(View.GONE);
                                btnMeruSpot.setTag(0);
                            }


                        } else if (llMidWayPoint1.getVisibility() == View.VISIBLE && etMidWayPoint1.isFocused()) {

                            // For the first waypoint, pickup is checked before the second waypoint
                            // and the drop location.
                            if (!TextUtils.isEmpty(tvPickup.getText().toString().trim()) && pickupInfo != null && pickupInfo.latitude != 0 && pickupInfo.longitude != 0) {
                                for (int i = 0; i < recentResult.discountItems.size(); i++) {

                                    if (isWithinLimit(pickupInfo.latitude, pickupInfo.longitude, recentResult.discountItems.get(i).getLatitude(), recentResult.discountItems.get(i).getLongitude())) {
                                        recentResult.discountItems.remove(i);
                                        i--;
                                    }
                                }
                            } else if (llMidWayPoint2.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(etMidWayPoint2.getText().toString().trim()) && midWayPoint2 != null && midWayPoint2.latitude != 0
                                    && midWayPoint2.longitude != 0) {
                                for (int i = 0; i < recentResult.discountItems.size(); i++) {

                                    if (isWithinLimit(midWayPoint2.latitude, midWayPoint2.longitude, recentResult.discountItems.get(i).getLatitude(), recentResult.discountItems.get(i).getLongitude())) {
                                        recentResult.discountItems.remove(i);
                                        i--;
                                    }
                                }
                            } else if (!TextUtils.isEmpty(location.getText().toString().trim()) && dropInfo != null && dropInfo.latitude != 0
                                    && dropInfo.longitude != 0) {
                                for (int i = 0; i < recentResult.discountItems.size(); i++) {

                                    if (isWithinLimit(dropInfo.latitude, dropInfo.longitude, recentResult.discountItems.get(i).getLatitude(), recentResult.discountItems.get(i).getLongitude())) {
                                        recentResult.discountItems.remove(i);
                                        i--;
                                    }
                                }
                            } else {
                                recentResult.discountItems = (ArrayList<PickupDropLocation>) allMeruSpots.clone();
                            }

                            if (recentResult.discountItems.size() > 0) {
                                showRecentSearches(meruSpotContainer, recentResult.discountItems, "");
                            } else {
                                meruSpotContainer.removeAllViews();
                                meruSpotContainerLabel.setVisibility(View.GONE);
                                btnMeruSpot.setVisibility(View.GONE);
                                btnMeruSpot.setTag(0);
                            }


                        } else if (llMidWayPoint2.getVisibility() == View.VISIBLE && etMidWayPoint2.isFocused()) {

                            // For the second waypoint, pickup is checked before the first waypoint
                            // and the drop location.
                            if (!TextUtils.isEmpty(tvPickup.getText().toString().trim()) && pickupInfo != null && pickupInfo.latitude != 0 && pickupInfo.longitude != 0) {
                                for (int i = 0; i < recentResult.discountItems.size(); i++) {

                                    if (isWithinLimit(pickupInfo.latitude, pickupInfo.longitude, recentResult.discountItems.get(i).getLatitude(), recentResult.discountItems.get(i).getLongitude())) {
                                        recentResult.discountItems.remove(i);
                                        i--;
                                    }
                                }
                            } else if (llMidWayPoint1.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(etMidWayPoint1.getText().toString().trim()) && midWayPoint1 != null && midWayPoint1.latitude != 0
                                    && midWayPoint1.longitude != 0) {
                                for (int i = 0; i < recentResult.discountItems.size(); i++) {

                                    if (isWithinLimit(midWayPoint1.latitude, midWayPoint1.longitude, recentResult.discountItems.get(i).getLatitude(), recentResult.discountItems.get(i).getLongitude())) {
                                        recentResult.discountItems.remove(i);
                                        i--;
                                    }
                                }
                            } else if (!TextUtils.isEmpty(location.getText().toString().trim()) && dropInfo != null && dropInfo.latitude != 0
                                    && dropInfo.longitude != 0) {
                                for (int i = 0; i < recentResult.discountItems.size(); i++) {

                                    if (isWithinLimit(dropInfo.latitude, dropInfo.longitude, recentResult.discountItems.get(i).getLatitude(), recentResult.discountItems.get(i).getLongitude())) {
                                        recentResult.discountItems.remove(i);
                                        i--;
                                    }
                                }
                            } else {
                                recentResult.discountItems = (ArrayList<PickupDropLocation>) allMeruSpots.clone();
                            }

                            if (recentResult.discountItems.size() > 0) {
                                showRecentSearches(meruSpotContainer, recentResult.discountItems, "");
                            } else {
                                meruSpotContainer.removeAllViews();
                                meruSpotContainerLabel.setVisibility(View.GONE);
                                btnMeruSpot.setVisibility(View.GONE);
                                btnMeruSpot.setTag(0);
                            }
                        }
                    }
                });

            }
        });
        thread.start();
    }

    /**
     * Shows the address of the last booking as a single "Office" entry in the favourites section.
     */
    private void addOfficeSpot() {

        // An empty address skips the section entirely. The address field must be non-null here, or
        // equalsIgnoreCase throws.
        if (!AppConstants.lastBookingInfo.address.equalsIgnoreCase("")) {

            Vector<MsgDataResponse.FavoriteAddress> temp = new Vector<>();

            // FavoriteAddress is an inner class, so it needs an enclosing MsgDataResponse instance
            // to be created.
            MsgDataResponse.FavoriteAddress object = new MsgDataResponse().new FavoriteAddress();
            object.setAddress(AppConstants.lastBookingInfo.address);
            object.setLatitude(AppConstants.lastBookingInfo.latitude);
            object.setLongitude(AppConstants.lastBookingInfo.longitude);
            object.setAddressName("Office");
            // The id 0 is a fixed value for this synthetic entry, which is built locally rather
            // than loaded as a stored favourite.
            object.setFavoriteAddressesId(0L);

            temp.add(object);
            showFavouritesSection(object.getAddressName(), temp, R.drawable.office);
        }
    }
}
