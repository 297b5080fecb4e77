/*
 * Connects each widget field of ConfirmBookingActivity to the view with a matching layout id, and
 * later detaches them, through ButterKnife's Unbinder. The two-argument constructor does every
 * lookup in one pass and stores each result straight into the activity's fields, so those fields
 * are filled only once construction returns. The one-argument form searches the activity's whole
 * window. unbind reverses the work by setting the same fields back to null, and it may run only
 * once per binding.
 */
package com.gardania.merucab;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardania.merucab.utilities.polyline.OverlayLayout;

public class ConfirmBookingActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields this binding fills. It is non-null from the two-argument constructor
   * until unbind, and a null value here is what marks the binding as already cleared.
   */
  private ConfirmBookingActivity boundActivity;

  /**
   * Searches the window's decor view, so a bound id is found anywhere in the activity's content.
   * The layout must already be set on the window, or the first required lookup fails and
   * construction throws.
   */
  @UiThread
  public ConfirmBookingActivity_ViewBinding(ConfirmBookingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied into a local so the field can be cleared first while the lines below still reach the
    // activity.
    ConfirmBookingActivity boundActivity = this.boundActivity;
    // A second call finds null here and throws instead of doing nothing, so each binding must be
    // paired with exactly one unbind.
    if (boundActivity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Dropping this reference first is what makes any later call fail the check above.
    this.boundActivity = null;
    // Each field assigned in the constructor is nulled here, so the activity no longer holds the
    // view tree after unbinding. A field added to the constructor needs a matching line in this
    // list, or it keeps its view.
    boundActivity.overlayLayout = null;
    boundActivity.ivBackButton = null;
    boundActivity.fromImage = null;
    boundActivity.toImage = null;
    boundActivity.tvPickupAddress = null;
    boundActivity.llPickup = null;
    boundActivity.tvDropAddress = null;
    boundActivity.editDrop = null;
    boundActivity.llDrop = null;
    boundActivity.tvMidPoint1Address = null;
    boundActivity.editMidPoint1 = null;
    boundActivity.llMidPoint1 = null;
    boundActivity.tvMidPoint2Address = null;
    boundActivity.editMidPoint2 = null;
    boundActivity.llMidPoint2 = null;
    boundActivity.tvDiscountedFare = null;
    boundActivity.tvFare = null;
    boundActivity.rlToFromLaterSc = null;
    boundActivity.llShadow2 = null;
    boundActivity.txtError = null;
    boundActivity.ivCurrentLocation = null;
    boundActivity.ivProduct = null;
    boundActivity.tvProductName = null;
    boundActivity.ivPaymentLogo = null;
    boundActivity.tvPaymentType = null;
    boundActivity.tvBalance = null;
    boundActivity.ivEditPayment = null;
    boundActivity.rlPayment = null;
    boundActivity.ivCoupon = null;
    boundActivity.tvCoupon = null;
    boundActivity.ivCouponNext = null;
    boundActivity.ivCouponCancel = null;
    boundActivity.rlCoupon = null;
    boundActivity.switchLayout2 = null;
    boundActivity.tvBookingFor = null;
    boundActivity.ivEditOther = null;
    boundActivity.llOther = null;
    boundActivity.confirmBooking = null;
    boundActivity.llBottom = null;
    boundActivity.cardViewBottom = null;
    boundActivity.llShadow1 = null;
    boundActivity.bubbleText = null;
    boundActivity.llNoCabs = null;
    // The group from forwhom through contentOther is released as a block, in the same order the
    // constructor bound it.
    boundActivity.forwhom = null;
    boundActivity.opt_me = null;
    boundActivity.txtMe = null;
    boundActivity.me = null;
    boundActivity.opt_recent = null;
    boundActivity.contactName = null;
    boundActivity.contact = null;
    boundActivity.opt_other = null;
    boundActivity.txtOther = null;
    boundActivity.others = null;
    boundActivity.smsText = null;
    boundActivity.contentOther = null;
    boundActivity.cardSetting = null;
    boundActivity.settingLayout = null;
    boundActivity.bottomSheet = null;
    boundActivity.cord = null;
    boundActivity.cordSafety = null;
    boundActivity.bottom_sheetSafety = null;
    // Last field cleared. After this line, no field that the constructor set still refers to a
    // view from this binding.
    boundActivity.btnConfirmSafety = null;
  }

  /**
   * Binds every field in order from the given root. Each lookup is required, so a missing id or a
   * wrong widget class stops construction with an exception: fields bound before the failing
   * lookup are set, and those after it are untouched.
   */
  @UiThread
  public ConfirmBookingActivity_ViewBinding(ConfirmBookingActivity target, View source) {
    this.boundActivity = target;
    // The third argument is the text used in the exception when the view is missing or of the
    // wrong class, which is why it names the field rather than the id. Here, the field
    // overlayLayout comes from the id mapOverlayLayout.
    target.overlayLayout = Utils.findRequiredViewAsType(source, R.id.mapOverlayLayout, "field 'overlayLayout'", OverlayLayout.class);
    target.ivBackButton = Utils.findRequiredViewAsType(source, R.id.ivBackButton, "field 'ivBackButton'", ImageView.class);
    target.fromImage = Utils.findRequiredViewAsType(source, R.id.from_image, "field 'fromImage'", ImageView.class);
    target.toImage = Utils.findRequiredViewAsType(source, R.id.to_image, "field 'toImage'", ImageView.class);
    target.tvPickupAddress = Utils.findRequiredViewAsType(source, R.id.tvPickupAddress, "field 'tvPickupAddress'", TextView.class);
    target.llPickup = Utils.findRequiredViewAsType(source, R.id.llPickup, "field 'llPickup'", LinearLayout.class);
    target.tvDropAddress = Utils.findRequiredViewAsType(source, R.id.tvDropAddress, "field 'tvDropAddress'", TextView.class);
    // The class passed must match the layout's widget or be one of its supertypes. Because
    // editDrop is read as a TextView, any TextView subclass under this id passes the check.
    target.editDrop = Utils.findRequiredViewAsType(source, R.id.editDrop, "field 'editDrop'", TextView.class);
    target.llDrop = Utils.findRequiredViewAsType(source, R.id.llDrop, "field 'llDrop'", RelativeLayout.class);
    target.tvMidPoint1Address = Utils.findRequiredViewAsType(source, R.id.tvMidPoint1Address, "field 'tvMidPoint1Address'", TextView.class);
    target.editMidPoint1 = Utils.findRequiredViewAsType(source, R.id.editMidPoint1, "field 'editMidPoint1'", TextView.class);
    target.llMidPoint1 = Utils.findRequiredViewAsType(source, R.id.llMidPoint1, "field 'llMidPoint1'", RelativeLayout.class);
    target.tvMidPoint2Address = Utils.findRequiredViewAsType(source, R.id.tvMidPoint2Address, "field 'tvMidPoint2Address'", TextView.class);
    target.editMidPoint2 = Utils.findRequiredViewAsType(source, R.id.editMidPoint2, "field 'editMidPoint2'", TextView.class);
    target.llMidPoint2 = Utils.findRequiredViewAsType(source, R.id.llMidPoint2, "field 'llMidPoint2'", RelativeLayout.class);
    target.tvDiscountedFare = Utils.findRequiredViewAsType(source, R.id.tvDiscountedFare, "field 'tvDiscountedFare'", TextView.class);
    target.tvFare = Utils.findRequiredViewAsType(source, R.id.tvFare, "field 'tvFare'", TextView.class);
    // The id is rl_toFrom_laterSc, while the class checked is LinearLayout. A layout that puts
    // another container type under this id makes this lookup throw at runtime.
    target.rlToFromLaterSc = Utils.findRequiredViewAsType(source, R.id.rl_toFrom_laterSc, "field 'rlToFromLaterSc'", LinearLayout.class);
    target.llShadow2 = Utils.findRequiredViewAsType(source, R.id.llShadow2, "field 'llShadow2'", LinearLayout.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txtError, "field 'txtError'", TextView.class);
    target.ivCurrentLocation = Utils.findRequiredViewAsType(source, R.id.ivCurrentLocation, "field 'ivCurrentLocation'", ImageView.class);
    target.ivProduct = Utils.findRequiredViewAsType(source, R.id.ivProduct, "field 'ivProduct'", ImageView.class);
    target.tvProductName = Utils.findRequiredViewAsType(source, R.id.tvProductName, "field 'tvProductName'", TextView.class);
    target.ivPaymentLogo = Utils.findRequiredViewAsType(source, R.id.ivPaymentLogo, "field 'ivPaymentLogo'", ImageView.class);
    target.tvPaymentType = Utils.findRequiredViewAsType(source, R.id.tvPaymentType, "field 'tvPaymentType'", TextView.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tvBalance, "field 'tvBalance'", TextView.class);
    target.ivEditPayment = Utils.findRequiredViewAsType(source, R.id.ivEditPayment, "field 'ivEditPayment'", ImageView.class);
    target.rlPayment = Utils.findRequiredViewAsType(source, R.id.rlPayment, "field 'rlPayment'", RelativeLayout.class);
    target.ivCoupon = Utils.findRequiredViewAsType(source, R.id.ivCoupon, "field 'ivCoupon'", ImageView.class);
    target.tvCoupon = Utils.findRequiredViewAsType(source, R.id.tvCoupon, "field 'tvCoupon'", TextView.class);
    target.ivCouponNext = Utils.findRequiredViewAsType(source, R.id.ivCouponNext, "field 'ivCouponNext'", ImageView.class);
    target.ivCouponCancel = Utils.findRequiredViewAsType(source, R.id.ivCouponCancel, "field 'ivCouponCancel'", ImageView.class);
    target.rlCoupon = Utils.findRequiredViewAsType(source, R.id.rlCoupon, "field 'rlCoupon'", RelativeLayout.class);
    // switchLayout2 is checked as a TableRow, so the layout must keep a TableRow, or a subclass of
    // it, under this id.
    target.switchLayout2 = Utils.findRequiredViewAsType(source, R.id.switchLayout2, "field 'switchLayout2'", TableRow.class);
    target.tvBookingFor = Utils.findRequiredViewAsType(source, R.id.tvBookingFor, "field 'tvBookingFor'", TextView.class);
    target.ivEditOther = Utils.findRequiredViewAsType(source, R.id.ivEditOther, "field 'ivEditOther'", ImageButton.class);
    target.llOther = Utils.findRequiredViewAsType(source, R.id.llOther, "field 'llOther'", LinearLayout.class);
    target.confirmBooking = Utils.findRequiredViewAsType(source, R.id.confirmBooking, "field 'confirmBooking'", Button.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.llBottom, "field 'llBottom'", LinearLayout.class);
    target.cardViewBottom = Utils.findRequiredViewAsType(source, R.id.cardViewBottom, "field 'cardViewBottom'", CardView.class);
    target.llShadow1 = Utils.findRequiredViewAsType(source, R.id.llShadow1, "field 'llShadow1'", LinearLayout.class);
    target.bubbleText = Utils.findRequiredViewAsType(source, R.id.bubbleText, "field 'bubbleText'", TextView.class);
    // llNoCabs is checked as a CardView, so its field in the activity must be declared as CardView
    // or a supertype for this assignment to compile.
    target.llNoCabs = Utils.findRequiredViewAsType(source, R.id.llNoCabs, "field 'llNoCabs'", CardView.class);
    target.forwhom = Utils.findRequiredViewAsType(source, R.id.forwhom, "field 'forwhom'", TextView.class);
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
    // The id is bottom_sheet, while the field is bottomSheet. Renaming the id in the layout
    // removes R.id.bottom_sheet, and this line stops compiling until it is updated.
    target.bottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottomSheet'", LinearLayout.class);
    target.cord = Utils.findRequiredViewAsType(source, R.id.cord, "field 'cord'", CoordinatorLayout.class);
    // cord and cordSafety are looked up separately, and bottom_sheetSafety below is found by its
    // id alone, not searched for inside either layout.
    target.cordSafety = Utils.findRequiredViewAsType(source, R.id.cordSafety, "field 'cordSafety'", CoordinatorLayout.class);
    target.bottom_sheetSafety = Utils.findRequiredViewAsType(source, R.id.bottom_sheetSafety, "field 'bottom_sheetSafety'", LinearLayout.class);
    // Only once this final lookup succeeds does construction return, so every field in this list
    // is non-null from then until unbind.
    target.btnConfirmSafety = Utils.findRequiredViewAsType(source, R.id.btnConfirmSafety, "field 'btnConfirmSafety'", Button.class);
  }
}
