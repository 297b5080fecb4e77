/*
 * Connects and disconnects the view fields of TripConfirmedAirportBooking. The constructor looks
 * up each view by id under a source view and assigns it to the matching field. unbind sets the
 * same twelve fields to null and drops its reference to the activity. A second call to unbind
 * throws.
 */
package com.gardania.merucab;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.synnapps.carouselview.CarouselView;

public class TripConfirmedAirportBooking_ViewBinding implements Unbinder {
  private TripConfirmedAirportBooking target;

  @UiThread
  public TripConfirmedAirportBooking_ViewBinding(TripConfirmedAirportBooking target) {
    // Uses the window's decor view as the root for the lookups. Views added to midLayout1 are
    // found there only after setupViews has inflated them.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TripConfirmedAirportBooking_ViewBinding(TripConfirmedAirportBooking target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is missing or has the wrong type, and the quoted
    // text names the field in that error.
    target.carouselView = Utils.findRequiredViewAsType(source, R.id.carouselView, "field 'carouselView'", CarouselView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.ivCorporate = Utils.findRequiredViewAsType(source, R.id.ivCorporate, "field 'ivCorporate'", ImageView.class);
    target.tab_layout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tab_layout'", TabLayout.class);
    target.tvOtp = Utils.findRequiredViewAsType(source, R.id.tvOtp, "field 'tvOtp'", TextView.class);
    target.tvOtpTime = Utils.findRequiredViewAsType(source, R.id.tvOtpTime, "field 'tvOtpTime'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvTitleCount = Utils.findRequiredViewAsType(source, R.id.tvTitleCount, "field 'tvTitleCount'", TextView.class);
    target.tvBookingTime = Utils.findRequiredViewAsType(source, R.id.tvBookingTime, "field 'tvBookingTime'", TextView.class);
    target.tvBrandUpgradeMsg = Utils.findRequiredViewAsType(source, R.id.tvBrandUpgradeMsg, "field 'tvBrandUpgradeMsg'", TextView.class);
    target.tvTerminal = Utils.findRequiredViewAsType(source, R.id.tvTerminal, "field 'tvTerminal'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TripConfirmedAirportBooking target = this.target;
    // Throws IllegalStateException when target has already been cleared, so each binding can be
    // released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears target first, so the activity is no longer referenced from this object before its
    // fields are reset.
    this.target = null;

    target.carouselView = null;
    target.description = null;
    target.ivCorporate = null;
    target.tab_layout = null;
    target.tvOtp = null;
    target.tvOtpTime = null;
    target.tvTitle = null;
    target.tvTitleCount = null;
    target.tvBookingTime = null;
    target.tvBrandUpgradeMsg = null;
    target.tvTerminal = null;
    target.tvAddress = null;
  }
}
