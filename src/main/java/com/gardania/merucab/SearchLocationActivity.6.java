package com.gardania.merucab;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import com.google.android.gms.maps.model.LatLng;
import com.gardania.merucab.booking.CityStore;
import com.gardania.merucab.booking.LocalDataStore;
import com.gardania.merucab.config.AppConstants;
import com.gardania.merucab.dataobjects.LocationInfo2;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.LocationHelper;

public class SearchLocationActivity extends BaseActivity {
    @BindView(R.id.etDrop)
    EditText location;
    @BindView(R.id.tvPickup)
    EditText tvPickup;
    @BindView(R.id.list_locations)
    LinearLayout list;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.etMidWayPoint1)
    EditText etMidWayPoint1;
    @BindView(R.id.etMidWayPoint2)
    EditText etMidWayPoint2;
    @BindView(R.id.llPickUp)
    LinearLayout llPickUp;
    @BindView(R.id.llMidWayPoint1)
    LinearLayout llMidWayPoint1;
    @BindView(R.id.llMidWayPoint2)
    LinearLayout llMidWayPoint2;
    @BindView(R.id.llButton)
    LinearLayout llButton;
    @BindView(R.id.ivAddMidwayPoint)
    ImageView ivAddMidwayPoint;
    @BindView(R.id.ivMidWayOptionRemove1)
    ImageView ivMidWayOptionRemove1;
    @BindView(R.id.ivMidWayOptionRemove2)
    ImageView ivMidWayOptionRemove2;

    private final String screenName;

    static final String TAG = SearchLocationActivity.class.getSimpleName();

    public boolean isPickupLocked;
    public boolean isDropLocked;
    public boolean isMidWay1Added;
    public boolean isMidWay2Added;

    LocationInfo2 pickupInfo, dropInfo;
    LocationInfo2 midWayPoint1, midWayPoint2;
    private String bookingType;
    private boolean dropLocked;
    private boolean isBookingLater;
    private boolean isCityLookup;
    private boolean isDropSearch;

    boolean pickupAirport;
    boolean isSearchPending;

    String navigateFrom;
    public String searchText;

    /**
     * @return true if all coordinates are set and the distance between the two points
     * is below the configured minimum, else false.
     */
    @Override
    public boolean isWithinLimit(double pickUpLat, double pickUpLang, double dropLat, double dropLang) {
        // Any coordinate equal to exactly 0 makes the result false, so unresolved points never
        // count as too close.
        return pickUpLat != 0 && pickUpLang != 0 && dropLat != 0 && dropLang != 0
                && LocationHelper.distanceMeters(pickUpLat, pickUpLang, dropLat, dropLang) < AppConstants.MIN_PICKUP_DROP_DISTANCE;
    }

    /**
     * Applies a place picked from the suggestion list to whichever field has focus (pickup, stop
     * 1, stop 2 or drop), rejects it if it clashes with the other points, then routes on the
     * "From" extra. When resolveAddressNeeded is true the focus-based assignment below is skipped
     * entirely, and only the later checks and routing run.
     */
    public void onLocationSelected(final LocationInfo2 place, final boolean appendCity, boolean resolveAddressNeeded) {
        // The loader is shown before any branching, so every path below relies on the delayed hide
        // at the end.
        messageHelper.showLoader("");
        // An empty MIDMESSAGE means the second pass found no clash. Any non-empty value triggers
        // the toast and clears the focused field.
        String MIDMESSAGE = "";
        // In the pickup branch the new place is checked only against the first filled point, in
        // order: visible stop 1, then visible stop 2, then drop. The remaining points are covered
        // by the second pass below.
        if (tvPickup.isFocused() && !resolveAddressNeeded) {
            if (!TextUtils.isEmpty(etMidWayPoint1.getText().toString().trim()) && llMidWayPoint1.getVisibility() == View.VISIBLE) {
                if (midWayPoint1 != null) {
                    if (isSameLocation(new LatLng(place.latitude, place.longitude), new LatLng(midWayPoint1.latitude, midWayPoint1.longitude))) {
                        messageHelper.showCustomToast("Pickup and stop location should not be same");
                        tvPickup.setText("");
                        highlightLayout(llPickUp, false);
                        isPickupLocked = false;
                    } else {
                        tvPickup.setText(place.address);
                        // Moving the cursor to 0 keeps the start of a long address in view instead
                        // of its tail.
                        tvPickup.setSelection(0);
                        AppLogger.log("Search logs","Select zero 1");
                        isPickupLocked = true;
                        pickupInfo = place;
                        list.setVisibility(View.GONE);
                        list.removeAllViews();
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    tvPickup.setText(place.address);
                    tvPickup.setSelection(0);
                    AppLogger.log("Search logs","Select zero 2");
                    isPickupLocked = true;
                    pickupInfo = place;
                    list.setVisibility(View.GONE);
                    list.removeAllViews();
                    progressBar.setVisibility(View.GONE);
                    // A stop that has text but no LocationInfo2 was typed, not picked. The pickup
                    // is still accepted, and the user is asked to re-enter the stop.
                    messageHelper.showCustomToast("Please enter proper stop location");
                    location.setText("");
                }
            } else if (!TextUtils.isEmpty(etMidWayPoint2.getText().toString().trim()) && llMidWayPoint2.getVisibility() == View.VISIBLE) {
                if (midWayPoint2 != null) {
                    if (isSameLocation(new LatLng(place.latitude, place.longitude), new LatLng(midWayPoint2.latitude, midWayPoint2.longitude))) {
                        messageHelper.showCustomToast("Pickup and second stop location should not be same");
                        tvPickup.setText("");
                        highlightLayout(llPickUp, false);
                        isPickupLocked = false;
                    } else {
                        tvPickup.setText(place.address);
                        tvPickup.setSelection(0);
                        AppLogger.log("Search logs","Select zero 1");
                        isPickupLocked = true;
                        pickupInfo = place;
                        list.setVisibility(View.GONE);
                        list.removeAllViews();
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    tvPickup.setText(place.address);
                    tvPickup.setSelection(0);
                    AppLogger.log("Search logs","Select zero 2");
                    isPickupLocked = true;
                    pickupInfo = place;
                    list.setVisibility(View.GONE);
                    list.removeAllViews();
                    progressBar.setVisibility(View.GONE);
                    messageHelper.showCustomToast("Please enter proper stop location");
                    location.setText("");
                }
            } else if (!TextUtils.isEmpty(location.getText().toString().trim())) {
                if (dropInfo != null) {
                    // The pickup-to-drop distance is checked with isWithinLimit only on this pair.
                    // Stops are compared only by isSameLocation.
                    if (isWithinLimit(place.latitude, place.longitude, dropInfo.latitude, dropInfo.longitude)) {
                        if (isSameLocation(new LatLng(place.latitude, place.longitude), new LatLng(dropInfo.latitude, dropInfo.longitude))) {
                            messageHelper.showCustomToast("Pickup and drop location should not be same");
                        } else {
                            messageHelper.showCustomToast(getResources().getString(R.string.same_pickup_drop));
                        }
                        tvPickup.setText("");
                        highlightLayout(llPickUp, false);
                        isPickupLocked = false;
                    } else {
                        tvPickup.setText(place.address);
                        tvPickup.setSelection(0);
                        AppLogger.log("Search logs","Select zero 1");
                        isPickupLocked = true;
                        pickupInfo = place;
                        list.setVisibility(View.GONE);
                        list.removeAllViews();
                        progressBar.setVisibility(View.GONE);
                        // validateLocations runs only after a successful pick that had a resolved
                        // other point to compare against.
                        validateLocations();
                    }
                } else {
                    tvPickup.setText(place.address);
                    tvPickup.setSelection(0);
                    AppLogger.log("Search logs","Select zero 2");
                    isPickupLocked = true;
                    pickupInfo = place;
                    list.setVisibility(View.GONE);
                    list.removeAllViews();
                    progressBar.setVisibility(View.GONE);
                    messageHelper.showCustomToast("Specify proper drop location");
                    location.setText("");
                }
            } else {
                tvPickup.setText(place.address);
                tvPickup.setSelection(0);
                AppLogger.log("Search logs","Select zero 4");
                isPickupLocked = true;
                pickupInfo = place;
                list.setVisibility(View.GONE);
                list.removeAllViews();
                progressBar.setVisibility(View.GONE);
            }
        } else if (etMidWayPoint1.isFocused() && !resolveAddressNeeded) {
            // For stop 1 the comparison order is pickup, then visible stop 2, then drop. Only the
            // first filled one is tested here.
            if (!TextUtils.isEmpty(tvPickup.getText().toString().trim())) {
                if (pickupInfo != null) {
                    if (isSameLocation(new LatLng(pickupInfo.latitude, pickupInfo.longitude), new LatLng(place.latitude, place.longitude))) {
                        messageHelper.showCustomToast("Pickup and stop location should not be same");
                        etMidWayPoint1.setText("");
                        isMidWay1Added = false;
                    } else {
                        etMidWayPoint1.setText(place.address);
                        isMidWay1Added = true;
                        midWayPoint1 = place;
                        list.setVisibility(View.GONE);
                        list.removeAllViews();
                        progressBar.setVisibility(View.GONE);
                        validateLocations();
                    }
                } else {
                    etMidWayPoint1.setText(place.address);
                    isMidWay1Added = true;
                    midWayPoint1 = place;
                    list.setVisibility(View.GONE);
                    list.removeAllViews();
                    progressBar.setVisibility(View.GONE);
                    messageHelper.showCustomToast("Please enter proper stop location");
                    // A pickup with text but no resolved info is treated as invalid: it is cleared
                    // and highlighted, while the stop is still kept.
                    tvPickup.setText("");
                    highlightLayout(llPickUp, false);
                }
            } else if (!TextUtils.isEmpty(etMidWayPoint2.getText().toString().trim()) && llMidWayPoint2.getVisibility() == View.VISIBLE) {
                if (midWayPoint2 != null) {
                    if (isSameLocation(new LatLng(midWayPoint2.latitude, midWayPoint2.longitude), new LatLng(place.latitude, place.longitude))) {
                        messageHelper.showCustomToast("Stop locations should not be same");
                        etMidWayPoint1.setText("");
                        isMidWay1Added = false;
                    } else {
                        etMidWayPoint1.setText(place.address);
                        isMidWay1Added = true;
                        midWayPoint1 = place;
                        list.setVisibility(View.GONE);
                        list.removeAllViews();
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    etMidWayPoint1.setText(place.address);
                    isMidWay1Added = true;
                    midWayPoint1 = place;
                    list.setVisibility(View.GONE);
                    list.removeAllViews();
                    progressBar.setVisibility(View.GONE);
                    messageHelper.showCustomToast("Please enter proper second stop location");
                    etMidWayPoint2.setText("");
                    highlightLayout(llPickUp, false);
                }
            } else if (!TextUtils.isEmpty(location.getText().toString().trim())) {
                if (dropInfo != null) {
                    if (isSameLocation(new LatLng(dropInfo.latitude, dropInfo.longitude), new LatLng(place.latitude, place.longitude))) {
                        messageHelper.showCustomToast("Drop location and stop location should not be same");
                        etMidWayPoint1.setText("");
                        isMidWay1Added = false;
                    } else {
                        etMidWayPoint1.setText(place.address);
                        isMidWay1Added = true;
                        midWayPoint1 = place;
                        list.setVisibility(View.GONE);
                        list.removeAllViews();
                        progressBar.setVisibility(View.GONE);
                        validateLocations();
                    }
                } else {
                    etMidWayPoint1.setText(place.address);
                    isMidWay1Added = true;
                    midWayPoint1 = place;
                    list.setVisibility(View.GONE);
                    list.removeAllViews();
                    progressBar.setVisibility(View.GONE);
                    messageHelper.showCustomToast("Specify proper drop location");
                    highlightLayout(llPickUp, false);
                }
            } else {
                etMidWayPoint1.setText(place.address);
                isMidWay1Added = true;
                midWayPoint1 = place;
                list.setVisibility(View.GONE);
                list.removeAllViews();
                progressBar.setVisibility(View.GONE);
            }
        } else if (etMidWayPoint2.isFocused() && !resolveAddressNeeded) {
            if (!TextUtils.isEmpty(tvPickup.getText().toString().trim())) {
                if (pickupInfo != null) {
                    if (isSameLocation(new LatLng(pickupInfo.latitude, pickupInfo.longitude), new LatLng(place.latitude, place.longitude))) {
                        messageHelper.showCustomToast("Pickup and stop location should not be same");
                        etMidWayPoint2.setText("");
                        isMidWay2Added = false;
                    } else {
                        etMidWayPoint2.setText(place.address);
                        isMidWay2Added = true;
                        midWayPoint2 = place;
                        list.setVisibility(View.GONE);
                        list.removeAllViews();
                        progressBar.setVisibility(View.GONE);
                        validateLocations();
                    }
                } else {
                    etMidWayPoint2.setText(place.address);
                    isMidWay2Added = true;
                    midWayPoint2 = place;
                    list.setVisibility(View.GONE);
                    list.removeAllViews();
                    progressBar.setVisibility(View.GONE);
                    messageHelper.showCustomToast("Please enter proper stop location");
                    tvPickup.setText("");
                    highlightLayout(llPickUp, false);
                }
            } else if (!TextUtils.isEmpty(etMidWayPoint1.getText().toString().trim()) && llMidWayPoint1.getVisibility() == View.VISIBLE) {
                if (midWayPoint1 != null) {
                    if (isSameLocation(new LatLng(midWayPoint1.latitude, midWayPoint1.longitude), new LatLng(place.latitude, place.longitude))) {
                        messageHelper.showCustomToast("Stop locations should not be same");
                        etMidWayPoint2.setText("");
                        isMidWay2Added = false;
                    } else {
                        etMidWayPoint2.setText(place.address);
                        isMidWay2Added = true;
                        midWayPoint2 = place;
                        list.setVisibility(View.GONE);
                        list.removeAllViews();
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    etMidWayPoint2.setText(place.address);
                    isMidWay2Added = true;
                    midWayPoint2 = place;
                    list.setVisibility(View.GONE);
                    list.removeAllViews();
                    progressBar.setVisibility(View.GONE);
                    messageHelper.showCustomToast("Please enter proper second stop location");
                    etMidWayPoint2.setText("");
                    highlightLayout(llPickUp, false);
                }
            } else if (!TextUtils.isEmpty(location.getText().toString().trim())) {
                if (dropInfo != null) {
                    if (isSameLocation(new LatLng(dropInfo.latitude, dropInfo.longitude), new LatLng(place.latitude, place.longitude))) {
                        messageHelper.showCustomToast("Drop location and stop location should not be same");
                        etMidWayPoint2.setText("");
                        isMidWay2Added = false;
                    } else {
                        etMidWayPoint2.setText(place.address);
                        isMidWay2Added = true;
                        midWayPoint2 = place;
                        list.setVisibility(View.GONE);
                        list.removeAllViews();
                        progressBar.setVisibility(View.GONE);
                        validateLocations();
                    }
                } else {
                    etMidWayPoint2.setText(place.address);
                    isMidWay2Added = true;
                    midWayPoint2 = place;
                    list.setVisibility(View.GONE);
                    list.removeAllViews();
                    progressBar.setVisibility(View.GONE);
                    messageHelper.showCustomToast("Specify proper drop location");
                    highlightLayout(llPickUp, false);
                }
            } else {
                etMidWayPoint2.setText(place.address);
                isMidWay2Added = true;
                midWayPoint2 = place;
                list.setVisibility(View.GONE);
                list.removeAllViews();
                progressBar.setVisibility(View.GONE);
            }
        } else if (location.isFocused() && !resolveAddressNeeded) {
            // For the drop the comparison order is pickup, then visible stop 1, then visible stop
            // 2. Only pickup-to-drop uses the minimum-distance check.
            if (!TextUtils.isEmpty(tvPickup.getText().toString().trim())) {
                if (pickupInfo != null) {
                    if (isWithinLimit(pickupInfo.latitude, (pickupInfo.longitude), (place.latitude), place.longitude)) {
                        if (isSameLocation(new LatLng(pickupInfo.latitude, pickupInfo.longitude), new LatLng(place.latitude, place.longitude))) {
                            messageHelper.showCustomToast("Pickup and drop location should not be same");
                        } else {
                            messageHelper.showCustomToast(getResources().getString(R.string.same_pickup_drop));
                        }
                        location.setText("");
                        isDropLocked = false;
                    } else {
                        location.setText(place.address);
                        isDropLocked = true;
                        dropInfo = place;
                        list.setVisibility(View.GONE);
                        list.removeAllViews();
                        progressBar.setVisibility(View.GONE);
                        validateLocations();
                    }
                } else {
                    location.setText(place.address);
                    isDropLocked = true;
                    dropInfo = place;
                    list.setVisibility(View.GONE);
                    list.removeAllViews();
                    progressBar.setVisibility(View.GONE);
                    messageHelper.showCustomToast("Specify proper pickup location");
                    // A pickup typed but never resolved is cleared so it must be picked again,
                    // while the new drop is kept.
                    tvPickup.setText("");
                    highlightLayout(llPickUp, false);

                }
            } else if (!TextUtils.isEmpty(etMidWayPoint1.getText().toString().trim()) && llMidWayPoint1.getVisibility() == View.VISIBLE) {
                if (midWayPoint1 != null) {
                    if (isSameLocation(new LatLng(midWayPoint1.latitude, midWayPoint1.longitude), new LatLng(place.latitude, place.longitude))) {
                        messageHelper.showCustomToast("Drop location and stop location should not be same");
                        location.setText("");
                        isDropLocked = false;
                    } else {
                        location.setText(place.address);
                        isDropLocked = true;
                        dropInfo = place;
                        list.setVisibility(View.GONE);
                        list.removeAllViews();
                        progressBar.setVisibility(View.GONE);
                        validateLocations();
                    }

                } else {
                    location.setText(place.address);
                    isDropLocked = true;
                    dropInfo = place;
                    list.setVisibility(View.GONE);
                    list.removeAllViews();
                    progressBar.setVisibility(View.GONE);
                    messageHelper.showCustomToast("Specify proper pickup location");
                    tvPickup.setText("");
                    highlightLayout(llPickUp, false);
                }
            } else if (!TextUtils.isEmpty(etMidWayPoint2.getText().toString().trim()) && llMidWayPoint2.getVisibility() == View.VISIBLE) {
                if (midWayPoint2 != null) {
                    if (isSameLocation(new LatLng(midWayPoint2.latitude, midWayPoint2.longitude), new LatLng(place.latitude, place.longitude))) {
                        messageHelper.showCustomToast("Drop location and second stop location should not be same");
                        location.setText("");
                        isDropLocked = false;
                    } else {
                        location.setText(place.address);
                        isDropLocked = true;
                        dropInfo = place;
                        list.setVisibility(View.GONE);
                        list.removeAllViews();
                        progressBar.setVisibility(View.GONE);
                        validateLocations();
                    }
                } else {
                    location.setText(place.address);
                    isDropLocked = true;
                    dropInfo = place;
                    list.setVisibility(View.GONE);
                    list.removeAllViews();
                    progressBar.setVisibility(View.GONE);
                    messageHelper.showCustomToast("Specify proper pickup location");
                    tvPickup.setText("");
                    highlightLayout(llPickUp, false);
                }
            } else {
                location.setText(place.address);
                isDropLocked = true;
                dropInfo = place;
                list.setVisibility(View.GONE);
                list.removeAllViews();
                progressBar.setVisibility(View.GONE);
            }
        }
        // A second pass over every pair of known points, run whichever field was edited. Each
        // later matching check overwrites MIDMESSAGE, so only the last clash found is shown. The
        // field that keeps focus is the one cleared.
        if (llMidWayPoint1.getVisibility() == View.VISIBLE && llMidWayPoint2.getVisibility() != View.VISIBLE) {
            if (pickupInfo != null) {
                if (midWayPoint1 != null) {
                    if (isSameLocation(new LatLng(pickupInfo.latitude, pickupInfo.longitude), new LatLng(midWayPoint1.latitude, midWayPoint1.longitude))) {
                        MIDMESSAGE = "Pickup and stop location should not be same";
                    }

                }
            }
            if (dropInfo != null) {
                if (midWayPoint1 != null) {
                    if (isSameLocation(new LatLng(dropInfo.latitude, dropInfo.longitude), new LatLng(midWayPoint1.latitude, midWayPoint1.longitude))) {
                        MIDMESSAGE = "Drop and stop location should not be same";
                    }
                }
            }
            if (!TextUtils.isEmpty(MIDMESSAGE)) {
                messageHelper.showCustomToast(MIDMESSAGE);
                if (tvPickup.isFocused()) {
                    tvPickup.setText("");
                    isPickupLocked = false;
                    // Here the pickup highlight is set with true, while the earlier rejections
                    // pass false.
                    highlightLayout(llPickUp, true);
                } else if (etMidWayPoint1.isFocused()) {
                    etMidWayPoint1.setText("");
                    isMidWay1Added = false;
                } else if (etMidWayPoint2.isFocused()) {
                    etMidWayPoint2.setText("");
                    isMidWay2Added = false;
                } else if (location.isFocused()) {
                    location.setText("");
                }
            }
        } else if (llMidWayPoint1.getVisibility() == View.VISIBLE && llMidWayPoint2.getVisibility() == View.VISIBLE) {
            if (pickupInfo != null) {
                if (midWayPoint1 != null) {
                    if (isSameLocation(new LatLng(pickupInfo.latitude, pickupInfo.longitude), new LatLng(midWayPoint1.latitude, midWayPoint1.longitude))) {
                        MIDMESSAGE = "Pickup and stop location should not be same";
                    }
                }
            }
            if (pickupInfo != null) {
                if (midWayPoint2 != null) {
                    if (isSameLocation(new LatLng(pickupInfo.latitude, pickupInfo.longitude), new LatLng(midWayPoint2.latitude, midWayPoint2.longitude))) {
                        MIDMESSAGE = "Pickup and second stop location should not be same";
                    }

                }
            }
            if (midWayPoint2 != null) {
                if (midWayPoint1 != null) {
                    if (isSameLocation(new LatLng(midWayPoint2.latitude, midWayPoint2.longitude), new LatLng(midWayPoint1.latitude, midWayPoint1.longitude))) {
                        MIDMESSAGE = "Stop locations should not be same";
                    }
                }
            }
            if (dropInfo != null) {
                if (midWayPoint1 != null) {
                    if (isSameLocation(new LatLng(dropInfo.latitude, dropInfo.longitude), new LatLng(midWayPoint1.latitude, midWayPoint1.longitude))) {
                        MIDMESSAGE = "Drop and stop location should not be same";
                    }
                }
            }
            if (dropInfo != null) {
                if (midWayPoint2 != null) {
                    if (isSameLocation(new LatLng(dropInfo.latitude, dropInfo.longitude), new LatLng(midWayPoint2.latitude, midWayPoint2.longitude))) {
                        MIDMESSAGE = "Drop and stop location should not be same";
                    }
                }
            }
            if (!TextUtils.isEmpty(MIDMESSAGE)) {
                messageHelper.showCustomToast(MIDMESSAGE);
                if (tvPickup.isFocused()) {
                    tvPickup.setText("");
                    isPickupLocked = false;
                    highlightLayout(llPickUp, true);
                } else if (etMidWayPoint1.isFocused()) {
                    etMidWayPoint1.setText("");
                    isMidWay1Added = false;
                } else if (etMidWayPoint2.isFocused()) {
                    etMidWayPoint2.setText("");
                    isMidWay2Added = false;
                } else if (location.isFocused()) {
                    location.setText("");
                }
            }
        }
        // Set to true when the chosen place and the other end of the trip fall in different
        // cities. It later suppresses the "track" result and turns off address resolution.
        boolean within = false;
        // The intercity check only runs for an airport pickup or for these booking types.
        // bookingType must be non-null here, because equalsIgnoreCase is called on it.
        if (pickupAirport || bookingType.equalsIgnoreCase("AirportKerb") || bookingType.equalsIgnoreCase("ExactometerEdit")
                || bookingType.equalsIgnoreCase("PickupLocation") || bookingType.equalsIgnoreCase("track") || bookingType.equalsIgnoreCase("UpcomingBooking")) {
            if (tvPickup.isFocused()) {
                // hasValidLatLng guards both points before isInterCityTrip dereferences dropInfo
                // and place. The check is skipped entirely while the drop text is empty.
                if (!TextUtils.isEmpty(location.getText().toString().trim()) && hasValidLatLng(dropInfo) && hasValidLatLng(place) && new LocalDataStore().isInterCityTrip(dropInfo.latitude, dropInfo.longitude, (place.latitude), (place.longitude))) {
                    within = true;
                    if (bookingType.equalsIgnoreCase("PickupLocation")) {
                        // For PickupLocation an intercity pair is not an error. It is handed off
                        // as an outstation booking with the new place as pickup.
                        openOutstationBooking(place, dropInfo);
                    } else {
                        highlightLayout(llPickUp, false);
                        isPickupLocked = false;
                        messageHelper.showCommonDialog("INVALID PICKUP LOCATION", "Please enter a pickup within the city", "", "", "", "SearchLocation", false);
                    }
                }
            } else if (location.isFocused()) {
                if (!TextUtils.isEmpty(tvPickup.getText().toString().trim()) && hasValidLatLng(pickupInfo) && hasValidLatLng(place) && new LocalDataStore().isInterCityTrip(pickupInfo.latitude, (pickupInfo.longitude), (place.latitude), place.longitude)) {
                    within = true;
                    if (bookingType.equalsIgnoreCase("PickupLocation")) {
                        CityStore c = new CityStore();
                        // findCityId returning -1 together with exactometer enabled sends the
                        // pickup to reverse geocoding. Otherwise the flow goes to rental packages
                        // or outstation booking.
                        int city = c.findCityId(pickupInfo.latitude, pickupInfo.longitude);

                        AppLogger.log("IsCorporate 1::", BaseActivity.isExactometerEnabled() + "");
                        AppLogger.log("isSwitchUser() 1::", BaseActivity.isCorpSwitchUser() + "");
                        // Exactometer users whose pickup falls in no known city are
                        // reverse-geocoded instead of booked.
                        if (BaseActivity.isExactometerEnabled() && city == -1) {
                            reverseGeocodePickup();
                        } else {
                            // Any exception from the rental or outstation hand-off, including a
                            // null navigateFrom, is only logged here. The method then carries on.
                            try {
                                if (navigateFrom.equalsIgnoreCase("RENTAL")) {
                                    searchZonePackages();
                                } else {
                                    openOutstationBooking(pickupInfo, dropInfo);
                                }
                            } catch (Exception e) {
                                AppLogger.log(TAG, e.getMessage());
                            }
                        }
                    } else {
                        location.setText("");
                        // Any other booking type treats an intercity drop as invalid: it is
                        // cleared and unlocked with an alert.
                        isDropLocked = false;
                        messageHelper.showCommonDialog("INVALID DROP LOCATION", "Please enter a destination within the city", "", "", "", "SearchLocation", false);
                    }
                }
            } else if (etMidWayPoint1.isFocused()) {
                // Stops are tested against the pickup for intercity, not against the drop or the
                // other stop. A stop only counts once its own LocationInfo2 has valid coordinates.
                if (!TextUtils.isEmpty(etMidWayPoint1.getText().toString().trim()) && hasValidLatLng(midWayPoint1) && hasValidLatLng(pickupInfo) && hasValidLatLng(place) && new LocalDataStore().isInterCityTrip(pickupInfo.latitude, (pickupInfo.longitude), (place.latitude), place.longitude)) {
                    within = true;
                    etMidWayPoint1.setText("");
                    isMidWay1Added = false;
                    messageHelper.showCommonDialog("INVALID STOP LOCATION", "Please enter a stop location within the city", "", "", "", "SearchLocation", false);
                }
            } else if (etMidWayPoint2.isFocused()) {
                if (!TextUtils.isEmpty(etMidWayPoint2.getText().toString().trim()) && hasValidLatLng(midWayPoint2) && hasValidLatLng(pickupInfo) && hasValidLatLng(place) && new LocalDataStore().isInterCityTrip(pickupInfo.latitude, (pickupInfo.longitude), (place.latitude), place.longitude)) {
                    within = true;
                    etMidWayPoint2.setText("");
                    isMidWay2Added = false;
                    messageHelper.showCommonDialog("INVALID STOP LOCATION", "Please enter a stop location within the city", "", "", "", "SearchLocation", false);
                }
            }
        }

        // Airport pickups, and corporate users with exactometer enabled, cannot have stops. The
        // remove buttons are clicked to drop any existing stops, then the stop inputs and
        // add/remove icons are locked.
        if (pickupAirport || (BaseActivity.isCorporateUser() && BaseActivity.isExactometerEnabled())) {
            // Stops are not allowed here: remove them and lock the stop fields
            ivMidWayOptionRemove2.performClick();
            ivMidWayOptionRemove1.performClick();
            etMidWayPoint1.setEnabled(false);
            etMidWayPoint2.setEnabled(false);
            ivAddMidwayPoint.setVisibility(View.INVISIBLE);
            ivMidWayOptionRemove1.setVisibility(View.INVISIBLE);
            ivMidWayOptionRemove2.setVisibility(View.INVISIBLE);
            llButton.setVisibility(View.GONE);
            // && binds tighter than ||, so this reads (!pickupAirport && !isDropSearch) ||
            // (pickupAirport && isCityLookup). It only ever sets the flag to true, never clears a
            // true value passed in.
            if (!pickupAirport && !isDropSearch || (pickupAirport && isCityLookup)) {
                resolveAddressNeeded = true;
            }
        } else if (!BaseActivity.isCorporateUser() || !BaseActivity.isExactometerEnabled()) {
            // These fields are set on every pass through this branch and never reset within this
            // method.
            isBookingLater = true;
            dropLocked = true;
            etMidWayPoint1.setEnabled(true);
            etMidWayPoint2.setEnabled(true);
            // At most two stops exist, so the add icon is hidden once the second stop row is
            // showing.
            if (llMidWayPoint2.getVisibility() == View.VISIBLE) {
                ivAddMidwayPoint.setVisibility(View.INVISIBLE);
            } else {
                ivAddMidwayPoint.setVisibility(View.VISIBLE);
            }

            // Stops on a tracked or upcoming booking are shown read-only: no add or remove
            // controls.
            if (bookingType.equalsIgnoreCase("track") || bookingType.equalsIgnoreCase("UpcomingBooking")) {
                ivMidWayOptionRemove1.setVisibility(View.INVISIBLE);
                ivMidWayOptionRemove2.setVisibility(View.INVISIBLE);
                ivAddMidwayPoint.setVisibility(View.INVISIBLE);
            } else {
                ivMidWayOptionRemove1.setVisibility(View.VISIBLE);
                ivMidWayOptionRemove2.setVisibility(View.VISIBLE);
            }
            if (llMidWayPoint1.getVisibility() == View.VISIBLE) {
                // Re-focusing a filled stop selects all of its text, so typing replaces the old
                // stop instead of appending to it.
                etMidWayPoint1.setSelectAllOnFocus(true);
            }
            if (llMidWayPoint2.getVisibility() == View.VISIBLE) {
                etMidWayPoint2.setSelectAllOnFocus(true);
            }
            llButton.setVisibility(View.GONE);

        }
        // Focus moves to the first empty field in trip order: pickup, then visible stop 1, then
        // visible stop 2, then drop. A field that already has focus is left alone.
        if (TextUtils.isEmpty(tvPickup.getText().toString().trim())) {
            tvPickup.setText("");
            highlightLayout(llPickUp, true);
            tvPickup.requestFocus();
        } else if (llMidWayPoint1.getVisibility() == View.VISIBLE && TextUtils.isEmpty(etMidWayPoint1.getText().toString().trim()) && !etMidWayPoint1.isFocused()) {
            etMidWayPoint1.setText("");
            etMidWayPoint1.requestFocus();
        } else if (llMidWayPoint2.getVisibility() == View.VISIBLE && TextUtils.isEmpty(etMidWayPoint2.getText().toString().trim()) && !etMidWayPoint2.isFocused()) {
            etMidWayPoint2.setText("");
            etMidWayPoint2.requestFocus();
        } else if (TextUtils.isEmpty(location.getText().toString().trim()) && !location.isFocused()) {
            location.setText("");
            location.requestFocus();
        }

        // getIntent().getExtras() is assumed non-null here. Without a "From" extra the fare
        // runnable at the end is started instead.
        if (getIntent().getExtras().containsKey("From")) {
            if (within) {
                ivAddMidwayPoint.setVisibility(View.INVISIBLE);
                // An intercity result forces resolveAddressNeeded off, so the Reserve thread below
                // gets false for it.
                resolveAddressNeeded = false;
            }
            // Reserve bookings cannot start or end at an airport. Both cases clear the offending
            // field and unlock it; only a non-airport pair goes on to the route-distance thread.
            if (getIntent().getExtras().getString("From").contains("Reserve")) {
                if (pickupAirport) {
                    tvPickup.setText("");
                    highlightLayout(llPickUp, true);
                    tvPickup.requestFocus();
                    isPickupLocked = false;
                    messageHelper.showCustomToast("Sorry! You cannot reserve cabs from Airport.");
                } else if (isDropSearch) {
                    location.setText("");
                    location.requestFocus();
                    isDropLocked = false;
                    messageHelper.showCustomToast("Sorry! You cannot reserve cabs to Airport.");
                } else {
                    ivAddMidwayPoint.setVisibility(View.INVISIBLE);
                    // The work runs off the UI thread. The place and the current
                    // resolveAddressNeeded are passed along with this activity.
                    new Thread(new RouteDistanceRunnable(this, place, resolveAddressNeeded)).start();
                }

            } else if (getIntent().getExtras().getString("From").equalsIgnoreCase("AirportKerb")) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("place_do", place);
                returnIntent.putExtra("PickupDo", pickupInfo);
                returnIntent.putExtra("DropDo", dropInfo);
                returnIntent.putExtra("isPickupAirport", pickupAirport);
                setResult(RESULT_OK, returnIntent);
                try {
                    // getCurrentFocus() can return null, so the keyboard hide sits in a try and
                    // any failure is only logged before finishing.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), 0);
                } catch (Exception e) {
                    AppLogger.log(TAG, e.getMessage());
                }
                // The exit animation must be set right before finish() so it applies to this
                // activity's close.
                overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
                finish();
            } else if (getIntent().getExtras().getString("From").equalsIgnoreCase("FareDisplay")) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("place_do", place);
                returnIntent.putExtra("PickupDo", pickupInfo);
                returnIntent.putExtra("DropDo", dropInfo);
                returnIntent.putExtra("isPickupAirport", pickupAirport);
                setResult(RESULT_OK, returnIntent);
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), 0);
                } catch (Exception e) {
                    AppLogger.log(TAG, e.getMessage());
                }
                overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
                finish();
            } else if (getIntent().getExtras().getString("From").equalsIgnoreCase("package") ||
                    getIntent().getExtras().getString("From").equalsIgnoreCase("later") ||
                    getIntent().getExtras().getString("From").equalsIgnoreCase("favourite")) {
                CityStore c = new CityStore();
                // pickupInfo is dereferenced unconditionally here, so package, later and favourite
                // all require a pickup to have been chosen first.
                int city = c.findCityId(pickupInfo.latitude, pickupInfo.longitude);
                if (getIntent().getExtras().getString("From").equalsIgnoreCase("package")) {
                    if (BaseActivity.isExactometerEnabled() && city == -1) {
                        reverseGeocodePickup();
                    } else {
                        if (navigateFrom.equalsIgnoreCase("RENTAL")) {
                            searchZonePackages();
                        } else {
                            openOutstationBooking(pickupInfo, dropInfo);
                        }
                    }
                } else {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("place_do", place);
                    returnIntent.putExtra("PickupDo", pickupInfo);
                    returnIntent.putExtra("DropDo", dropInfo);
                    returnIntent.putExtra("isPickupAirport", pickupAirport);
                    setResult(RESULT_OK, returnIntent);
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(), 0);
                    } catch (Exception e) {
                        AppLogger.log(TAG, e.getMessage());
                    }
                    overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
                    finish();
                }
            } else if (getIntent().getExtras().getString("From").equalsIgnoreCase("track")) {
                // A "track" edit that crosses city limits is not returned. The activity stays open
                // with the alert shown above.
                if (!within) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("place_do", place);
                    returnIntent.putExtra("PickupDo", pickupInfo);
                    returnIntent.putExtra("DropDo", dropInfo);
                    // Unlike the other return paths, "track" also carries both stop points, which
                    // may be null.
                    returnIntent.putExtra("MidPoint1Info", midWayPoint1);
                    returnIntent.putExtra("MidPoint2Info", midWayPoint2);
                    returnIntent.putExtra("isPickupAirport", pickupAirport);
                    setResult(RESULT_OK, returnIntent);
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(), 0);
                    } catch (Exception e) {
                        AppLogger.log(TAG, e.getMessage());
                    }
                    overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
                    finish();
                }
            } else if (getIntent().getExtras().getString("From").equalsIgnoreCase("ExactometerEdit") || getIntent().getExtras().getString("From").equalsIgnoreCase("ExactometerLaterEdit")) {
                new Thread(new ExactometerEditRunnable(this, place, appendCity, resolveAddressNeeded)).start();
            } else if (getIntent().getExtras().getString("From").equalsIgnoreCase("Exactometer") && isPickupLocked && isDropLocked) {
                try {
                    new Thread(new ResolveAddressRunnable(this, place, appendCity)).start();
                } catch (Exception e) {
                    messageHelper.hideLoader();
                    AppLogger.log(TAG, e.getMessage());
                }
            } else if (getIntent().getExtras().getString("From").equalsIgnoreCase("PickupLocation")) {
                // resolveAddressNeeded is reassigned above, so it is not effectively final and
                // cannot be read inside the anonymous Runnable. This final copy freezes its value
                // at this point.
                final boolean finishOnSelect = resolveAddressNeeded;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // llPickUp GONE means the pickup row is hidden. The new place is then
                        // compared with dropInfo, which must be non-null once pickup text exists.
                        if (llPickUp.getVisibility() == View.GONE) {
                            if (!TextUtils.isEmpty(tvPickup.getText().toString().trim())) {
                                // isWithinLimit true means the two points are closer than the
                                // minimum allowed distance. Exactly the same point gets its own
                                // message; otherwise the generic too-close string is used.
                                if (isWithinLimit(place.latitude, place.longitude, dropInfo.latitude, dropInfo.longitude)) {
                                    if (isSameLocation(new LatLng(place.latitude, place.longitude), new LatLng(dropInfo.latitude, dropInfo.longitude))) {
                                        messageHelper.showCustomToast("Pickup and drop location should not be same");
                                    } else {
                                        messageHelper.showCustomToast(getResources().getString(R.string.same_pickup_drop));
                                    }
                                    tvPickup.setText("");
                                    highlightLayout(llPickUp, false);
                                    isPickupLocked = false;
                                } else {
                                    // The result is only returned when the caller asked for
                                    // address resolution. Otherwise the field is filled and the
                                    // screen stays open.
                                    if (finishOnSelect) {
                                        Intent returnIntent = new Intent();
                                        returnIntent.putExtra("place_do", place);
                                        returnIntent.putExtra("PickupDo", pickupInfo);
                                        returnIntent.putExtra("MidPoint1Info", midWayPoint1);
                                        returnIntent.putExtra("MidPoint2Info", midWayPoint2);
                                        returnIntent.putExtra("DropDo", dropInfo);
                                        returnIntent.putExtra("isPickupAirport", pickupAirport);
                                        setResult(RESULT_OK, returnIntent);
                                        try {
                                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                            imm.hideSoftInputFromWindow(getCurrentFocus()
                                                    .getWindowToken(), 0);
                                        } catch (Exception e) {
                                            AppLogger.log(TAG, e.getMessage());
                                        }
                                        overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
                                        finish();
                                    }
                                }
                            } else {
                                if (TextUtils.isEmpty(location.getText().toString().trim()) && dropInfo == null) {
                                    location.setText("");
                                    location.requestFocus();
                                } else if (TextUtils.isEmpty(tvPickup.getText().toString().trim())) {
                                    tvPickup.setText("");
                                    highlightLayout(llPickUp, false);
                                    tvPickup.requestFocus();
                                }
                            }
                        } else if (llPickUp.getVisibility() == View.VISIBLE) {
                            // With the pickup row visible, both text fields and both LocationInfo2
                            // objects must be present before the distance check.
                            if (!TextUtils.isEmpty(tvPickup.getText().toString().trim()) && !TextUtils.isEmpty(location.getText().toString().trim())) {
                                if (pickupInfo != null && dropInfo != null) {
                                    if (isWithinLimit(pickupInfo.latitude, pickupInfo.longitude, dropInfo.latitude, dropInfo.longitude)) {
                                        if (isSameLocation(new LatLng(pickupInfo.latitude, pickupInfo.longitude), new LatLng(dropInfo.latitude, dropInfo.longitude))) {
                                            messageHelper.showCustomToast("Pickup and drop location should not be same");
                                        } else {
                                            messageHelper.showCustomToast(getResources().getString(R.string.same_pickup_drop));
                                        }
                                        // Only the focused field is cleared. When no pickup or
                                        // stop field has focus, the drop is cleared and unlocked.
                                        if (tvPickup.isFocused()) {
                                            tvPickup.setText("");
                                            highlightLayout(llPickUp, false);
                                            isPickupLocked = false;
                                        } else if (etMidWayPoint1.isFocused()) {
                                            etMidWayPoint1.setText("");
                                            isMidWay1Added = false;
                                        } else if (etMidWayPoint2.isFocused()) {
                                            etMidWayPoint2.setText("");
                                            isMidWay2Added = false;
                                        } else {
                                            location.setText("");
                                            isDropLocked = false;
                                        }
                                    } else if (pickupInfo != null && dropInfo != null) {
                                        if (finishOnSelect) {
                                            Intent returnIntent = new Intent();
                                            returnIntent.putExtra("place_do", place);
                                            returnIntent.putExtra("PickupDo", pickupInfo);
                                            returnIntent.putExtra("MidPoint1Info", midWayPoint1);
                                            returnIntent.putExtra("MidPoint2Info", midWayPoint2);
                                            returnIntent.putExtra("DropDo", dropInfo);
                                            // Only this return path includes the current search
                                            // text as PolyName.
                                            returnIntent.putExtra("PolyName", searchText);
                                            returnIntent.putExtra("isPickupAirport", pickupAirport);
                                            setResult(RESULT_OK, returnIntent);
                                            try {
                                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                                imm.hideSoftInputFromWindow(getCurrentFocus()
                                                        .getWindowToken(), 0);
                                            } catch (Exception e) {
                                                AppLogger.log(TAG, e.getMessage());
                                            }
                                            overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
                                            finish();
                                        }

                                    }
                                } else {
                                    // The messages are tried in order pickup, stop 1, stop 2,
                                    // drop, so one toast names the first missing point. The stop
                                    // messages can appear even when no stop row is shown.
                                    if (pickupInfo == null) {
                                        messageHelper.showCustomToast("Specify pickup location properly");
                                    } else if (midWayPoint1 == null) {
                                        messageHelper.showCustomToast("Specify stop location properly");
                                    } else if (midWayPoint2 == null) {
                                        messageHelper.showCustomToast("Specify second stop location properly");
                                    } else if (dropInfo == null) {
                                        messageHelper.showCustomToast("Specify drop location properly");
                                    }

                                }
                            } else {
                                if (TextUtils.isEmpty(tvPickup.getText().toString().trim())) {
                                    tvPickup.setText("");
                                    highlightLayout(llPickUp, true);
                                    tvPickup.requestFocus();
                                } else if (TextUtils.isEmpty(location.getText().toString().trim())) {
                                    location.setText("");
                                    location.requestFocus();
                                }
                            }
                        } else if (TextUtils.isEmpty(location.getText().toString())) {
                            location.setText("");
                            location.requestFocus();
                        } else if (TextUtils.isEmpty(tvPickup.getText().toString())) {
                            tvPickup.setText("");
                            highlightLayout(llPickUp, false);
                            tvPickup.requestFocus();
                        }

                    }
                });
            } else {
                // Any other "From" value goes to general location validation on a background
                // thread.
                new Thread(new LocationValidationRunnable(this, place, appendCity)).start();
            }
        } else {
            // Without a "From" extra, the fare is fetched on a background thread for the chosen
            // place.
            new Thread(new BookingFareRunnable(this, place)).start();
        }
        // Hide the loader after a second
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                messageHelper.hideLoader();

            }
        }, 1000);
    }

}
