/*
 * Connects a ConfirmReserveBookingActivity to the views in its layout by looking up each view id
 * and storing the result in the activity's fields, then clears those fields again in unbind. The
 * one-argument constructor passes the window's decor view as the search root to the two-argument
 * constructor, which does every lookup in one pass. The binding holds the activity from
 * construction until unbind runs. unbind works once: it nulls the held reference first, so a
 * second call throws. The two lists of fields, set and cleared, must stay in step.
 */
package com.gardania.merucab;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ConfirmReserveBookingActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. It is set in the constructor and nulled in unbind, and
   * that null is how unbind detects a repeat call.
   */
  private ConfirmReserveBookingActivity target;

  /**
   * Searching from the decor view covers the whole window. The activity must have set its content
   * view before this runs, or the required lookups fail.
   */
  @UiThread
  public ConfirmReserveBookingActivity_ViewBinding(ConfirmReserveBookingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup calls findViewById on source and casts the view to the given class. ButterKnife's
   * Utils throws IllegalStateException with the quoted field description if the id is absent or
   * the view has another type. So a layout missing any of these views fails here rather than later
   * with a null field.
   */
  @UiThread
  public ConfirmReserveBookingActivity_ViewBinding(ConfirmReserveBookingActivity target,
      View source) {
    // Kept so that unbind can later reach the same activity whose fields are filled below.
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.ivConfirm = Utils.findRequiredViewAsType(source, R.id.ivConfirm, "field 'ivConfirm'", ImageView.class);
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tvHeader, "field 'tvHeader'", TextView.class);
    target.ivCallCC = Utils.findRequiredViewAsType(source, R.id.ivCallCC, "field 'ivCallCC'", ImageView.class);
    target.tvPickupAddress = Utils.findRequiredViewAsType(source, R.id.tvPickupAddress, "field 'tvPickupAddress'", TextView.class);
    target.tvDropAddress = Utils.findRequiredViewAsType(source, R.id.tvDropAddress, "field 'tvDropAddress'", TextView.class);
    // llDrop and llDetails are bound as LinearLayout. The activity's field types must accept the
    // class passed here.
    target.llDrop = Utils.findRequiredViewAsType(source, R.id.llDrop, "field 'llDrop'", LinearLayout.class);
    target.llDetails = Utils.findRequiredViewAsType(source, R.id.llDetails, "field 'llDetails'", LinearLayout.class);
    target.tvRides = Utils.findRequiredViewAsType(source, R.id.tvRides, "field 'tvRides'", TextView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.ivArrow, "field 'ivArrow'", ImageView.class);
    target.tvStartDateandTime = Utils.findRequiredViewAsType(source, R.id.tvStartDateandTime, "field 'tvStartDateandTime'", TextView.class);
    target.tvStartDateandTime1 = Utils.findRequiredViewAsType(source, R.id.tvStartDateandTime1, "field 'tvStartDateandTime1'", TextView.class);
    target.tvEndDateandTime = Utils.findRequiredViewAsType(source, R.id.tvEndDateandTime, "field 'tvEndDateandTime'", TextView.class);
    target.tvEndDateandTime1 = Utils.findRequiredViewAsType(source, R.id.tvEndDateandTime1, "field 'tvEndDateandTime1'", TextView.class);
    target.tvTripType = Utils.findRequiredViewAsType(source, R.id.tvTripType, "field 'tvTripType'", TextView.class);
    target.ivServiceTypeCab = Utils.findRequiredViewAsType(source, R.id.ivServiceTypeCab, "field 'ivServiceTypeCab'", ImageView.class);
    target.tvServiceType = Utils.findRequiredViewAsType(source, R.id.tvServiceType, "field 'tvServiceType'", TextView.class);
    target.tvConfirmMessage = Utils.findRequiredViewAsType(source, R.id.tvConfirmMessage, "field 'tvConfirmMessage'", TextView.class);
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txtPrice, "field 'txtPrice'", TextView.class);
    target.tvDiscountedFare = Utils.findRequiredViewAsType(source, R.id.tvDiscountedFare, "field 'tvDiscountedFare'", TextView.class);
    target.ivCardImage = Utils.findRequiredViewAsType(source, R.id.ivCardImage, "field 'ivCardImage'", ImageView.class);
    target.tvPaymentType = Utils.findRequiredViewAsType(source, R.id.tvPaymentType, "field 'tvPaymentType'", TextView.class);
    target.ivEditPaymentMode = Utils.findRequiredViewAsType(source, R.id.ivEditPaymentMode, "field 'ivEditPaymentMode'", ImageView.class);
    target.ivSafeSecure = Utils.findRequiredViewAsType(source, R.id.ivSafeSecure, "field 'ivSafeSecure'", ImageView.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txtError, "field 'txtError'", TextView.class);
    // rlOnlinePayment is bound as a CardView, whatever its prefix suggests. The view in the layout
    // and the activity field must both be compatible with CardView.
    target.rlOnlinePayment = Utils.findRequiredViewAsType(source, R.id.rlOnlinePayment, "field 'rlOnlinePayment'", CardView.class);
    target.cbPayOnline = Utils.findRequiredViewAsType(source, R.id.cbPayOnline, "field 'cbPayOnline'", CheckBox.class);
    target.btnConfirmSafety = Utils.findRequiredViewAsType(source, R.id.btnConfirmSafety, "field 'btnConfirmSafety'", Button.class);
    // cordSafety is looked up as a CoordinatorLayout. A different root type under this id would
    // fail the cast at bind time.
    target.cordSafety = Utils.findRequiredViewAsType(source, R.id.cordSafety, "field 'cordSafety'", CoordinatorLayout.class);
    target.btnConfirmBooking = Utils.findRequiredViewAsType(source, R.id.btnConfirmBooking, "field 'btnConfirmBooking'", Button.class);
    target.btnOkay = Utils.findRequiredViewAsType(source, R.id.btnOkay, "field 'btnOkay'", Button.class);
  }

  /**
   * Releases the activity and all 31 view references set in the constructor. The target is read
   * and nulled before anything else, so a second call hits the null check and throws. Subclasses
   * that override this must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    ConfirmReserveBookingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field assigned in the constructor is cleared here. A view added to one list must also
    // be added to the other, or the activity keeps a stale reference after unbind.
    target.ivBack = null;
    target.ivConfirm = null;
    target.tvHeader = null;
    target.ivCallCC = null;
    target.tvPickupAddress = null;
    target.tvDropAddress = null;
    target.llDrop = null;
    target.llDetails = null;
    target.tvRides = null;
    target.ivArrow = null;
    target.tvStartDateandTime = null;
    target.tvStartDateandTime1 = null;
    target.tvEndDateandTime = null;
    target.tvEndDateandTime1 = null;
    target.tvTripType = null;
    target.ivServiceTypeCab = null;
    target.tvServiceType = null;
    target.tvConfirmMessage = null;
    target.txtPrice = null;
    target.tvDiscountedFare = null;
    target.ivCardImage = null;
    target.tvPaymentType = null;
    target.ivEditPaymentMode = null;
    target.ivSafeSecure = null;
    target.txtError = null;
    target.rlOnlinePayment = null;
    target.cbPayOnline = null;
    target.btnConfirmSafety = null;
    target.cordSafety = null;
    target.btnConfirmBooking = null;
    target.btnOkay = null;
  }
}
