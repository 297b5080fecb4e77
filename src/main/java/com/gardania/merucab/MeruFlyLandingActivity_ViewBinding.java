/*
 * Binds views in the activity's layout to fields of MeruFlyLandingActivity and clears them again.
 * One constructor takes the activity alone and searches its window's decor view. The other takes
 * any root view and fills each field by resource id, failing fast when a view is missing or has
 * the wrong class. unbind nulls the same fields and can be called only once per binding.
 */
package com.gardania.merucab;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardania.merucab.utilities.customDateTimePicker.SingleDateAndTimePicker;

public class MeruFlyLandingActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; unbind uses a null value here to detect that the bindings were already
   * cleared.
   */
  private MeruFlyLandingActivity target;

  @UiThread
  public MeruFlyLandingActivity_ViewBinding(MeruFlyLandingActivity target) {
    // Searching from the decor view lets ids anywhere in the activity's window, including its
    // content layout, match.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MeruFlyLandingActivity_ViewBinding(MeruFlyLandingActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, naming the field in its message, if the id is
    // absent under source or the view is not of the given class. A layout change that drops or
    // retypes a view therefore fails here rather than later as a null field.
    target.cityToAirport_tv = Utils.findRequiredViewAsType(source, R.id.cityToAirport_tv, "field 'cityToAirport_tv'", TextView.class);
    target.AirportToCity_tv = Utils.findRequiredViewAsType(source, R.id.AirportToCity_tv, "field 'AirportToCity_tv'", TextView.class);
    target.tvScheduleTime = Utils.findRequiredViewAsType(source, R.id.tvScheduleTime, "field 'tvScheduleTime'", TextView.class);
    target.recentTravel_tv = Utils.findRequiredViewAsType(source, R.id.recentTravel_tv, "field 'recentTravel_tv'", TextView.class);
    target.favourites_tv = Utils.findRequiredViewAsType(source, R.id.favourites_tv, "field 'favourites_tv'", TextView.class);
    target.tvPickup = Utils.findRequiredViewAsType(source, R.id.tvPickup, "field 'tvPickup'", EditText.class);
    // Field name and id differ here: location holds the view with id etDrop, and list below holds
    // list_locations. Renaming either side needs matching changes in both the constructor and
    // unbind.
    target.location = Utils.findRequiredViewAsType(source, R.id.etDrop, "field 'location'", EditText.class);
    target.ivBackButton = Utils.findRequiredViewAsType(source, R.id.ivBackButton, "field 'ivBackButton'", ImageView.class);
    target.schedule_ride_btn = Utils.findRequiredViewAsType(source, R.id.schedule_ride_btn, "field 'schedule_ride_btn'", Button.class);
    target.book_now_btn = Utils.findRequiredViewAsType(source, R.id.book_now_btn, "field 'book_now_btn'", Button.class);
    target.cordPicker = Utils.findRequiredViewAsType(source, R.id.cordPicker, "field 'cordPicker'", CoordinatorLayout.class);
    target.single_day_picker = Utils.findRequiredViewAsType(source, R.id.single_day_picker, "field 'single_day_picker'", SingleDateAndTimePicker.class);
    target.bottom_sheetPicker = Utils.findRequiredViewAsType(source, R.id.bottom_sheetPicker, "field 'bottom_sheetPicker'", LinearLayout.class);
    target.C2A_linearLayout = Utils.findRequiredViewAsType(source, R.id.C2A_linearLayout, "field 'C2A_linearLayout'", LinearLayout.class);
    target.A2C_linearLayout = Utils.findRequiredViewAsType(source, R.id.A2C_linearLayout, "field 'A2C_linearLayout'", LinearLayout.class);
    target.favContainerLabel = Utils.findRequiredViewAsType(source, R.id.favContainerLabel, "field 'favContainerLabel'", LinearLayout.class);
    target.favContainer = Utils.findRequiredViewAsType(source, R.id.favContainer, "field 'favContainer'", LinearLayout.class);
    target.recentContainerLabel = Utils.findRequiredViewAsType(source, R.id.recentContainerLabel, "field 'recentContainerLabel'", LinearLayout.class);
    target.recentContainer = Utils.findRequiredViewAsType(source, R.id.recentContainer, "field 'recentContainer'", LinearLayout.class);
    target.seperator_new = Utils.findRequiredViewAsType(source, R.id.seperator_new, "field 'seperator_new'", LinearLayout.class);
    target.airContainer = Utils.findRequiredViewAsType(source, R.id.airContainer, "field 'airContainer'", LinearLayout.class);
    target.llPickUp = Utils.findRequiredViewAsType(source, R.id.llPickUp, "field 'llPickUp'", LinearLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list_locations, "field 'list'", LinearLayout.class);
  }

  /**
   * Subclasses that override unbind must call this implementation.
   */
  @CallSuper
  @Override
  public void unbind() {
    MeruFlyLandingActivity target = this.target;
    // A second unbind call on the same binding throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // This is cleared before the fields so the binding itself no longer references the activity.
    this.target = null;

    // Nulling every bound field releases the activity's references to its views; code that touches
    // these fields after unbind gets null.
    target.cityToAirport_tv = null;
    target.AirportToCity_tv = null;
    target.tvScheduleTime = null;
    target.recentTravel_tv = null;
    target.favourites_tv = null;
    target.tvPickup = null;
    target.location = null;
    target.ivBackButton = null;
    target.schedule_ride_btn = null;
    target.book_now_btn = null;
    target.cordPicker = null;
    target.single_day_picker = null;
    target.bottom_sheetPicker = null;
    target.C2A_linearLayout = null;
    target.A2C_linearLayout = null;
    target.favContainerLabel = null;
    target.favContainer = null;
    target.recentContainerLabel = null;
    target.recentContainer = null;
    target.seperator_new = null;
    target.airContainer = null;
    target.llPickUp = null;
    target.list = null;
  }
}
