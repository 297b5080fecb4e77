/*
 * Binds views from a MeruFlyActivity layout into the activity's fields using ButterKnife, and
 * clears them again. Each constructor looks up every view by id under a root view; the
 * one-argument constructor uses the window's decor view as that root. Utils.findRequiredViewAsType
 * throws an IllegalStateException when a view is missing or has the wrong type, naming the field
 * in its message. unbind nulls the same fields and the stored activity reference, so the activity
 * holds no views afterwards and a second call throws instead of clearing twice.
 */
package com.gardania.merucab;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardania.merucab.utilities.customDateTimePicker.SingleDateAndTimePicker;

public class MeruFlyActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; it becomes null once unbind runs, and that null is what marks the
     * bindings as cleared.
     */
    private MeruFlyActivity activity;

    @UiThread
    public MeruFlyActivity_ViewBinding(MeruFlyActivity activity) {
        // Uses the decor view as root, so each id is searched across the whole window and must
        // exist somewhere in it.
        this(activity, activity.getWindow().getDecorView());
    }

    @Override
    @CallSuper
    public void unbind() {
        // The reference is copied to a local before the field is nulled, so the view fields can
        // still be cleared through it.
        MeruFlyActivity startActivity = this.activity;
        if (startActivity == null) {
            // A second call to unbind fails here instead of quietly doing nothing.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;
        // Each field bound in the two-argument constructor is cleared here in the same order, so a
        // field added to one list needs to be added to the other.
        startActivity.cityToAirport_tv = null;
        startActivity.AirportToCity_tv = null;
        startActivity.meruSpot_tv = null;
        startActivity.tvScheduleTime = null;
        startActivity.recentTravel_tv = null;
        startActivity.favourites_tv = null;
        startActivity.schedule_ride_btn = null;
        startActivity.book_now_btn = null;
        startActivity.confirmSchedule = null;
        startActivity.single_day_picker = null;
        startActivity.cordPicker = null;
        startActivity.bottom_sheetPicker = null;
        startActivity.C2A_linearLayout = null;
        startActivity.A2C_linearLayout = null;
        startActivity.ivBackButton = null;
        startActivity.ivCurrentLoc_pickup = null;
        startActivity.ivCurrentLoc_drop = null;
        startActivity.location = null;
        startActivity.tvPickup = null;
        startActivity.seperator = null;
        startActivity.imgPickup = null;
        startActivity.imgDrop = null;
        startActivity.llDrop = null;
        startActivity.llPickUp = null;
        startActivity.list = null;
        startActivity.airContainer = null;
        startActivity.recentContainer = null;
        startActivity.meruSpotContainer = null;
        startActivity.favContainer = null;
        startActivity.recentContainerLabel = null;
        startActivity.meruSpotContainerLabel = null;
        startActivity.favContainerLabel = null;
        startActivity.chooseLocation = null;
        startActivity.seperator_new = null;
        startActivity.btnChooseLocation = null;
        startActivity.progressBar = null;
        startActivity.btnSeeMore = null;
        startActivity.btnMeruSpot = null;
        startActivity.llButton = null;
    }

    @UiThread
    public MeruFlyActivity_ViewBinding(MeruFlyActivity activity, View source) {
        // The activity is stored before any lookup so that unbind can later reach the same fields.
        this.activity = activity;
        // The quoted field name is only used in the exception text when a lookup fails.
        activity.cityToAirport_tv = Utils.findRequiredViewAsType(source, R.id.cityToAirport_tv, "field 'cityToAirport_tv'", TextView.class);
        activity.AirportToCity_tv = Utils.findRequiredViewAsType(source, R.id.AirportToCity_tv, "field 'AirportToCity_tv'", TextView.class);
        activity.meruSpot_tv = Utils.findRequiredViewAsType(source, R.id.meruSpot_tv, "field 'meruSpot_tv'", TextView.class);
        activity.tvScheduleTime = Utils.findRequiredViewAsType(source, R.id.tvScheduleTime, "field 'tvScheduleTime'", TextView.class);
        activity.recentTravel_tv = Utils.findRequiredViewAsType(source, R.id.recentTravel_tv, "field 'recentTravel_tv'", TextView.class);
        activity.favourites_tv = Utils.findRequiredViewAsType(source, R.id.favourites_tv, "field 'favourites_tv'", TextView.class);
        activity.schedule_ride_btn = Utils.findRequiredViewAsType(source, R.id.schedule_ride_btn, "field 'schedule_ride_btn'", Button.class);
        activity.book_now_btn = Utils.findRequiredViewAsType(source, R.id.book_now_btn, "field 'book_now_btn'", Button.class);
        activity.confirmSchedule = Utils.findRequiredViewAsType(source, R.id.confirmSchedule, "field 'confirmSchedule'", Button.class);
        // A SingleDateAndTimePicker from the app's utilities, checked by class just like the
        // platform widgets.
        activity.single_day_picker = Utils.findRequiredViewAsType(source, R.id.single_day_picker, "field 'single_day_picker'", SingleDateAndTimePicker.class);
        activity.cordPicker = Utils.findRequiredViewAsType(source, R.id.cordPicker, "field 'cordPicker'", CoordinatorLayout.class);
        activity.bottom_sheetPicker = Utils.findRequiredViewAsType(source, R.id.bottom_sheetPicker, "field 'bottom_sheetPicker'", LinearLayout.class);
        activity.C2A_linearLayout = Utils.findRequiredViewAsType(source, R.id.C2A_linearLayout, "field 'C2A_linearLayout'", LinearLayout.class);
        activity.A2C_linearLayout = Utils.findRequiredViewAsType(source, R.id.A2C_linearLayout, "field 'A2C_linearLayout'", LinearLayout.class);
        activity.ivBackButton = Utils.findRequiredViewAsType(source, R.id.ivBackButton, "field 'ivBackButton'", ImageView.class);
        activity.ivCurrentLoc_pickup = Utils.findRequiredViewAsType(source, R.id.ivCurrentLoc_pickup, "field 'ivCurrentLoc_pickup'", ImageView.class);
        activity.ivCurrentLoc_drop = Utils.findRequiredViewAsType(source, R.id.ivCurrentLoc_drop, "field 'ivCurrentLoc_drop'", ImageView.class);
        // The EditText with id etDrop is stored in the field named location, so search by the
        // etDrop id when tracing the drop input.
        activity.location = Utils.findRequiredViewAsType(source, R.id.etDrop, "field 'location'", EditText.class);
        // Bound as an EditText even though its prefix is tv, so the pickup text can be edited.
        activity.tvPickup = Utils.findRequiredViewAsType(source, R.id.tvPickup, "field 'tvPickup'", EditText.class);
        // Bound with findRequiredView and no type, so any View with this id is accepted.
        activity.seperator = Utils.findRequiredView(source, R.id.seperator, "field 'seperator'");
        activity.imgPickup = Utils.findRequiredViewAsType(source, R.id.imgPickup, "field 'imgPickup'", ImageView.class);
        activity.imgDrop = Utils.findRequiredViewAsType(source, R.id.imgDrop, "field 'imgDrop'", ImageView.class);
        activity.llDrop = Utils.findRequiredViewAsType(source, R.id.llDrop, "field 'llDrop'", LinearLayout.class);
        activity.llPickUp = Utils.findRequiredViewAsType(source, R.id.llPickUp, "field 'llPickUp'", LinearLayout.class);
        // The field named list is bound from the list_locations id.
        activity.list = Utils.findRequiredViewAsType(source, R.id.list_locations, "field 'list'", LinearLayout.class);
        activity.airContainer = Utils.findRequiredViewAsType(source, R.id.airContainer, "field 'airContainer'", LinearLayout.class);
        activity.recentContainer = Utils.findRequiredViewAsType(source, R.id.recentContainer, "field 'recentContainer'", LinearLayout.class);
        activity.meruSpotContainer = Utils.findRequiredViewAsType(source, R.id.meruSpotContainer, "field 'meruSpotContainer'", LinearLayout.class);
        activity.favContainer = Utils.findRequiredViewAsType(source, R.id.favContainer, "field 'favContainer'", LinearLayout.class);
        activity.recentContainerLabel = Utils.findRequiredViewAsType(source, R.id.recentContainerLabel, "field 'recentContainerLabel'", LinearLayout.class);
        activity.meruSpotContainerLabel = Utils.findRequiredViewAsType(source, R.id.meruSpotContainerLabel, "field 'meruSpotContainerLabel'", LinearLayout.class);
        // FavoriteListPopulator makes this label visible once it adds at least one favourite row.
        activity.favContainerLabel = Utils.findRequiredViewAsType(source, R.id.favContainerLabel, "field 'favContainerLabel'", LinearLayout.class);
        activity.chooseLocation = Utils.findRequiredViewAsType(source, R.id.chooseLocation, "field 'chooseLocation'", LinearLayout.class);
        activity.seperator_new = Utils.findRequiredViewAsType(source, R.id.seperator_new, "field 'seperator_new'", LinearLayout.class);
        // The id btnChooesLocation is spelled differently from the field btnChooseLocation; the
        // lookup uses the id exactly as written.
        activity.btnChooseLocation = Utils.findRequiredViewAsType(source, R.id.btnChooesLocation, "field 'btnChooseLocation'", TextView.class);
        activity.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        activity.btnSeeMore = Utils.findRequiredViewAsType(source, R.id.btnSeeMore, "field 'btnSeeMore'", TextView.class);
        activity.btnMeruSpot = Utils.findRequiredViewAsType(source, R.id.btnMeruSpot, "field 'btnMeruSpot'", TextView.class);
        // The last binding; unbind clears this field last as well.
        activity.llButton = Utils.findRequiredViewAsType(source, R.id.llButton, "field 'llButton'", LinearLayout.class);
    }
}
