/*
 * Attaches the views of a ConfirmScheduleBookingActivity's layout to that activity's fields, and
 * detaches them again. The two-argument constructor resolves 62 ids against a root view in one
 * pass. The one-argument form supplies the window's decor view as that root. unbind later sets the
 * same 62 fields to null and drops the held activity. Construction and unbind pair one-to-one: the
 * binding keeps the activity reachable until unbind runs, and a second unbind throws. Among the
 * views are several coordinator layouts and a custom date-time picker. Each must be present in the
 * layout with the expected type, or construction fails.
 */
package com.gardania.merucab;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardania.merucab.utilities.customDateTimePicker.SingleDateAndTimePicker;

public class ConfirmScheduleBookingActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It is non-null between construction and the first unbind, and unbind
   * relies on that to reject a repeat call.
   */
  private ConfirmScheduleBookingActivity target;

  /**
   * Uses the decor view so the search covers the whole window, including any bottom-sheet layouts
   * inside it. The activity's content view must already be set.
   */
  @UiThread
  public ConfirmScheduleBookingActivity_ViewBinding(ConfirmScheduleBookingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required. If an id is missing from source, or its view is not an instance of
   * the class given, ButterKnife's Utils throws IllegalStateException naming the quoted field. The
   * activity is then left with the fields bound so far.
   */
  @UiThread
  public ConfirmScheduleBookingActivity_ViewBinding(ConfirmScheduleBookingActivity target,
      View source) {
    // Stored first so unbind can reach the activity whose fields are assigned below.
    this.target = target;

    target.tvPickupAddress = Utils.findRequiredViewAsType(source, R.id.tvPickupAddress, "field 'tvPickupAddress'", TextView.class);
    target.tvDropAddress = Utils.findRequiredViewAsType(source, R.id.tvDropAddress, "field 'tvDropAddress'", TextView.class);
    target.llDrop = Utils.findRequiredViewAsType(source, R.id.llDrop, "field 'llDrop'", LinearLayout.class);
    // The two mid-point rows and their address texts are looked up unconditionally. They must
    // exist in the layout even when a trip has no intermediate stops.
    target.llMidPoint1 = Utils.findRequiredViewAsType(source, R.id.llMidPoint1, "field 'llMidPoint1'", LinearLayout.class);
    target.tvMidPoint1Address = Utils.findRequiredViewAsType(source, R.id.tvMidPoint1Address, "field 'tvMidPoint1Address'", TextView.class);
    target.llMidPoint2 = Utils.findRequiredViewAsType(source, R.id.llMidPoint2, "field 'llMidPoint2'", LinearLayout.class);
    target.tvMidPoint2Address = Utils.findRequiredViewAsType(source, R.id.tvMidPoint2Address, "field 'tvMidPoint2Address'", TextView.class);
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txtPrice, "field 'txtPrice'", TextView.class);
    target.ivCardImage = Utils.findRequiredViewAsType(source, R.id.ivCardImage, "field 'ivCardImage'", ImageView.class);
    target.tvPaymentType = Utils.findRequiredViewAsType(source, R.id.tvPaymentType, "field 'tvPaymentType'", TextView.class);
    target.ivEditPaymentMode = Utils.findRequiredViewAsType(source, R.id.ivEditPaymentMode, "field 'ivEditPaymentMode'", ImageView.class);
    target.tvDateandTime = Utils.findRequiredViewAsType(source, R.id.tvDateandTime, "field 'tvDateandTime'", TextView.class);
    target.tvDateandTime1 = Utils.findRequiredViewAsType(source, R.id.tvDateandTime1, "field 'tvDateandTime1'", TextView.class);
    target.ivEditDate = Utils.findRequiredViewAsType(source, R.id.ivEditDate, "field 'ivEditDate'", ImageView.class);
    target.tvServiceType = Utils.findRequiredViewAsType(source, R.id.tvServiceType, "field 'tvServiceType'", TextView.class);
    target.ivServiceTypeCab = Utils.findRequiredViewAsType(source, R.id.ivServiceTypeCab, "field 'ivServiceTypeCab'", ImageView.class);
    target.tvTripType = Utils.findRequiredViewAsType(source, R.id.tvTripType, "field 'tvTripType'", TextView.class);
    target.btnConfirmBooking = Utils.findRequiredViewAsType(source, R.id.btnConfirmBooking, "field 'btnConfirmBooking'", Button.class);
    target.ivCouponCancel = Utils.findRequiredViewAsType(source, R.id.ivCouponCancel, "field 'ivCouponCancel'", ImageView.class);
    // rlCoupon is bound as a CardView, not a RelativeLayout. The activity field must be typed to
    // accept a CardView.
    target.rlCoupon = Utils.findRequiredViewAsType(source, R.id.rlCoupon, "field 'rlCoupon'", CardView.class);
    target.tvCoupon = Utils.findRequiredViewAsType(source, R.id.tvCoupon, "field 'tvCoupon'", TextView.class);
    target.tvDiscountedFare = Utils.findRequiredViewAsType(source, R.id.tvDiscountedFare, "field 'tvDiscountedFare'", TextView.class);
    target.ivCoupon = Utils.findRequiredViewAsType(source, R.id.ivCoupon, "field 'ivCoupon'", ImageView.class);
    target.ivCouponNext = Utils.findRequiredViewAsType(source, R.id.ivCouponNext, "field 'ivCouponNext'", ImageView.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txtError, "field 'txtError'", TextView.class);
    target.tvBookingFor = Utils.findRequiredViewAsType(source, R.id.tvBookingFor, "field 'tvBookingFor'", TextView.class);
    // ivEditOther is cast to ImageButton rather than ImageView. A plain ImageView under this id
    // would fail the cast.
    target.ivEditOther = Utils.findRequiredViewAsType(source, R.id.ivEditOther, "field 'ivEditOther'", ImageButton.class);
    // llOther, like llNoCabs and packageCard below, is resolved as a CardView despite its prefix.
    // The layout view and the field type must match that class.
    target.llOther = Utils.findRequiredViewAsType(source, R.id.llOther, "field 'llOther'", CardView.class);
    target.llShadow1 = Utils.findRequiredViewAsType(source, R.id.llShadow1, "field 'llShadow1'", LinearLayout.class);
    target.bubbleText = Utils.findRequiredViewAsType(source, R.id.bubbleText, "field 'bubbleText'", TextView.class);
    target.llNoCabs = Utils.findRequiredViewAsType(source, R.id.llNoCabs, "field 'llNoCabs'", CardView.class);
    target.packageCard = Utils.findRequiredViewAsType(source, R.id.packageCard, "field 'packageCard'", CardView.class);
    target.forwhom = Utils.findRequiredViewAsType(source, R.id.forwhom, "field 'forwhom'", TextView.class);
    // opt_me, opt_recent and opt_other are all ImageButtons, each followed by the container and
    // label bound with it. Renaming any of these ids means editing both this constructor and
    // unbind.
    target.opt_me = Utils.findRequiredViewAsType(source, R.id.opt_me, "field 'opt_me'", ImageButton.class);
    target.txtMe = Utils.findRequiredViewAsType(source, R.id.txtMe, "field 'txtMe'", TextView.class);
    target.me = Utils.findRequiredViewAsType(source, R.id.me, "field 'me'", LinearLayout.class);
    target.opt_recent = Utils.findRequiredViewAsType(source, R.id.opt_recent, "field 'opt_recent'", ImageButton.class);
    target.contactName = Utils.findRequiredViewAsType(source, R.id.contactName, "field 'contactName'", TextView.class);
    target.contact = Utils.findRequiredViewAsType(source, R.id.contact, "field 'contact'", LinearLayout.class);
    target.opt_other = Utils.findRequiredViewAsType(source, R.id.opt_other, "field 'opt_other'", ImageButton.class);
    target.txtOther = Utils.findRequiredViewAsType(source, R.id.txtOther, "field 'txtOther'", TextView.class);
    target.others = Utils.findRequiredViewAsType(source, R.id.others, "field 'others'", LinearLayout.class);
    target.smsText = Utils.findRequiredViewAsType(source, R.id.smsText, "field 'smsText'", TextView.class);
    target.contentOther = Utils.findRequiredViewAsType(source, R.id.contentOther, "field 'contentOther'", LinearLayout.class);
    target.cardSetting = Utils.findRequiredViewAsType(source, R.id.cardSetting, "field 'cardSetting'", CardView.class);
    target.settingLayout = Utils.findRequiredViewAsType(source, R.id.settingLayout, "field 'settingLayout'", RelativeLayout.class);
    // The field bottomSheet is filled from the id bottom_sheet. The quoted description names the
    // field, not the id, so a lookup failure here reports 'bottomSheet'.
    target.bottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottomSheet'", LinearLayout.class);
    // cord, cordPicker and cordSafety are three separate CoordinatorLayout instances, each looked
    // up by its own id. Each pairs with its own bottom_sheet linear layout.
    target.cord = Utils.findRequiredViewAsType(source, R.id.cord, "field 'cord'", CoordinatorLayout.class);
    target.cordPicker = Utils.findRequiredViewAsType(source, R.id.cordPicker, "field 'cordPicker'", CoordinatorLayout.class);
    target.bottom_sheetPicker = Utils.findRequiredViewAsType(source, R.id.bottom_sheetPicker, "field 'bottom_sheetPicker'", LinearLayout.class);
    target.tvScheduleTime = Utils.findRequiredViewAsType(source, R.id.tvScheduleTime, "field 'tvScheduleTime'", TextView.class);
    // The picker is the app's own SingleDateAndTimePicker class. The layout must declare that
    // exact class, or a subclass, for the cast to succeed.
    target.single_day_picker = Utils.findRequiredViewAsType(source, R.id.single_day_picker, "field 'single_day_picker'", SingleDateAndTimePicker.class);
    target.cordSafety = Utils.findRequiredViewAsType(source, R.id.cordSafety, "field 'cordSafety'", CoordinatorLayout.class);
    target.bottom_sheetSafety = Utils.findRequiredViewAsType(source, R.id.bottom_sheetSafety, "field 'bottom_sheetSafety'", LinearLayout.class);
    target.btnConfirmSafety = Utils.findRequiredViewAsType(source, R.id.btnConfirmSafety, "field 'btnConfirmSafety'", Button.class);
    // confirmSchedule, btnConfirmSafety, btnConfirmBooking, booking_cancel_button and btnNext1 are
    // all cast to Button. Replacing any with a non-Button view breaks binding.
    target.confirmSchedule = Utils.findRequiredViewAsType(source, R.id.confirmSchedule, "field 'confirmSchedule'", Button.class);
    target.tvConfirmMessage = Utils.findRequiredViewAsType(source, R.id.tvConfirmMessage, "field 'tvConfirmMessage'", TextView.class);
    target.llButtons = Utils.findRequiredViewAsType(source, R.id.llButtons, "field 'llButtons'", LinearLayout.class);
    target.llBottmButton = Utils.findRequiredViewAsType(source, R.id.llBottmButton, "field 'llBottmButton'", LinearLayout.class);
    target.booking_cancel_button = Utils.findRequiredViewAsType(source, R.id.booking_cancel_button, "field 'booking_cancel_button'", Button.class);
    target.btnNext1 = Utils.findRequiredViewAsType(source, R.id.btnNext1, "field 'btnNext1'", Button.class);
    target.ivSafeSecure = Utils.findRequiredViewAsType(source, R.id.ivSafeSecure, "field 'ivSafeSecure'", ImageView.class);
  }

  /**
   * Clears the held activity and then each of the 62 view fields. The early null check makes this
   * usable once; a second call throws IllegalStateException. Overriding subclasses must call
   * super.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before nulling the field, so the clearing below still has the activity to
    // work on.
    ConfirmScheduleBookingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This list mirrors the constructor's assignments field for field. A view added to or removed
    // from the constructor needs the same change here, or the activity keeps a stale view after
    // unbind.
    target.tvPickupAddress = null;
    target.tvDropAddress = null;
    target.llDrop = null;
    target.llMidPoint1 = null;
    target.tvMidPoint1Address = null;
    target.llMidPoint2 = null;
    target.tvMidPoint2Address = null;
    target.txtPrice = null;
    target.ivCardImage = null;
    target.tvPaymentType = null;
    target.ivEditPaymentMode = null;
    target.tvDateandTime = null;
    target.tvDateandTime1 = null;
    target.ivEditDate = null;
    target.tvServiceType = null;
    target.ivServiceTypeCab = null;
    target.tvTripType = null;
    target.btnConfirmBooking = null;
    target.ivCouponCancel = null;
    target.rlCoupon = null;
    target.tvCoupon = null;
    target.tvDiscountedFare = null;
    target.ivCoupon = null;
    target.ivCouponNext = null;
    target.txtError = null;
    target.tvBookingFor = null;
    target.ivEditOther = null;
    target.llOther = null;
    target.llShadow1 = null;
    target.bubbleText = null;
    target.llNoCabs = null;
    target.packageCard = null;
    target.forwhom = null;
    target.opt_me = null;
    target.txtMe = null;
    target.me = null;
    target.opt_recent = null;
    target.contactName = null;
    target.contact = null;
    target.opt_other = null;
    target.txtOther = null;
    target.others = null;
    target.smsText = null;
    target.contentOther = null;
    target.cardSetting = null;
    target.settingLayout = null;
    target.bottomSheet = null;
    target.cord = null;
    target.cordPicker = null;
    target.bottom_sheetPicker = null;
    target.tvScheduleTime = null;
    target.single_day_picker = null;
    target.cordSafety = null;
    target.bottom_sheetSafety = null;
    target.btnConfirmSafety = null;
    target.confirmSchedule = null;
    target.tvConfirmMessage = null;
    target.llButtons = null;
    target.llBottmButton = null;
    target.booking_cancel_button = null;
    target.btnNext1 = null;
    target.ivSafeSecure = null;
  }
}
