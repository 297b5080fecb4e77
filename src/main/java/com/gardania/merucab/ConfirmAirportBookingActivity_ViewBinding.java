/*
 * Attaches each of ConfirmAirportBookingActivity's bound view fields to the view with the matching
 * id in the activity's layout, then nulls all of them and its own target reference in unbind. The
 * constructor either searches the activity window or a given root view. Every lookup is required,
 * so the layout has to contain every listed id with a compatible class. Adding or renaming a bound
 * field in the activity means adding a matching lookup here and a matching clear in unbind, or
 * that field stays null or keeps holding its view after unbind.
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

import com.gardania.merucab.utilities.polyline.OverlayLayout;

public class ConfirmAirportBookingActivity_ViewBinding implements Unbinder
{
  private ConfirmAirportBookingActivity target;

  @UiThread
  public ConfirmAirportBookingActivity_ViewBinding(ConfirmAirportBookingActivity target)
  {
    // The decor view is only a usable root after the activity has set its content view; binding
    // earlier makes the first required lookup fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfirmAirportBookingActivity_ViewBinding(ConfirmAirportBookingActivity target, View source)
  {
    // Kept only so unbind can reach the same activity later and detect a repeated call.
    this.target = target;

    // Each lookup throws if the id is absent under the root or the view is not of the given class.
    // The quoted field name goes into that error message, so it should match the activity field it
    // fills.
    target.overlayLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.mapOverlayLayout, "field 'overlayLayout'", OverlayLayout.class);
    target.ivBackButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ivBackButton, "field 'ivBackButton'", ImageView.class);
    target.fromImage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.from_image, "field 'fromImage'", ImageView.class);
    target.toImage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.to_image, "field 'toImage'", ImageView.class);
    target.tvPickupAddress = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvPickupAddress, "field 'tvPickupAddress'", TextView.class);
    target.llPickup = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.llPickup, "field 'llPickup'", LinearLayout.class);
    target.tvDropAddress = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvDropAddress, "field 'tvDropAddress'", TextView.class);
    // editDrop and editMidPoint1 are looked up as TextView, not an editable subclass, so their
    // views only need to be TextViews.
    target.editDrop = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.editDrop, "field 'editDrop'", TextView.class);
    target.llDrop = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.llDrop, "field 'llDrop'", RelativeLayout.class);
    target.cardViewTop = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.cardViewTop, "field 'cardViewTop'", CardView.class);
    target.tvDiscountedFare = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvDiscountedFare, "field 'tvDiscountedFare'", TextView.class);
    target.tvFare = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvFare, "field 'tvFare'", TextView.class);
    // The class given here is what is checked, not the name: rlToFromLaterSc must be a
    // LinearLayout, and llDrop must be a RelativeLayout.
    target.rlToFromLaterSc = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rl_toFrom_laterSc, "field 'rlToFromLaterSc'", LinearLayout.class);
    target.llShadow2 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.llShadow2, "field 'llShadow2'", LinearLayout.class);
    target.txtError = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txtError, "field 'txtError'", TextView.class);
    target.ivCurrentLocation = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ivCurrentLocation, "field 'ivCurrentLocation'", ImageView.class);
    target.ivProduct = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ivProduct, "field 'ivProduct'", ImageView.class);
    target.tvProductName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvProductName, "field 'tvProductName'", TextView.class);
    target.ivProductInfo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ivProductInfo, "field 'ivProductInfo'", ImageView.class);
    target.llProduct = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.llProduct, "field 'llProduct'", LinearLayout.class);
    target.ivPaymentLogo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ivPaymentLogo, "field 'ivPaymentLogo'", ImageView.class);
    target.tvPaymentType = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvPaymentType, "field 'tvPaymentType'", TextView.class);
    target.tvBalance = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvBalance, "field 'tvBalance'", TextView.class);
    target.ivEditPayment = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ivEditPayment, "field 'ivEditPayment'", ImageView.class);
    target.rlPayment = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rlPayment, "field 'rlPayment'", RelativeLayout.class);
    target.ivCoupon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ivCoupon, "field 'ivCoupon'", ImageView.class);
    target.tvCoupon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvCoupon, "field 'tvCoupon'", TextView.class);
    target.ivCouponNext = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ivCouponNext, "field 'ivCouponNext'", ImageView.class);
    target.ivCouponCancel = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ivCouponCancel, "field 'ivCouponCancel'", ImageView.class);
    target.rlCoupon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rlCoupon, "field 'rlCoupon'", RelativeLayout.class);
    // switchLayout2 is checked as a TableRow, so replacing that view in the layout with another
    // container breaks binding even if the id stays.
    target.switchLayout2 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.switchLayout2, "field 'switchLayout2'", TableRow.class);
    target.tvBookingFor = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvBookingFor, "field 'tvBookingFor'", TextView.class);
    // ivEditOther and the three opt_ option views are bound as ImageButton, which is narrower than
    // the ImageView used for the other icons.
    target.ivEditOther = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ivEditOther, "field 'ivEditOther'", ImageButton.class);
    target.llOther = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.llOther, "field 'llOther'", LinearLayout.class);
    target.confirmBooking = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.confirmBooking, "field 'confirmBooking'", Button.class);
    target.llBottom = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.llBottom, "field 'llBottom'", LinearLayout.class);
    target.cardViewBottom = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.cardViewBottom, "field 'cardViewBottom'", CardView.class);
    target.llShadow1 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.llShadow1, "field 'llShadow1'", LinearLayout.class);
    target.bubbleText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.bubbleText, "field 'bubbleText'", TextView.class);
    // llNoCabs is checked as a CardView despite its prefix, so the view with that id must be a
    // CardView or a subclass of it.
    target.llNoCabs = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.llNoCabs, "field 'llNoCabs'", CardView.class);
    target.forwhom = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.forwhom, "field 'forwhom'", TextView.class);
    // The me, contact and others rows each pair an ImageButton with a text view and a LinearLayout
    // container; all nine ids are required even when a row is hidden.
    target.opt_me = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.opt_me, "field 'opt_me'", ImageButton.class);
    target.txtMe = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txtMe, "field 'txtMe'", TextView.class);
    target.me = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.me, "field 'me'", LinearLayout.class);
    target.opt_recent = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.opt_recent, "field 'opt_recent'", ImageButton.class);
    target.contactName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.contactName, "field 'contactName'", TextView.class);
    target.contact = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.contact, "field 'contact'", LinearLayout.class);
    target.opt_other = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.opt_other, "field 'opt_other'", ImageButton.class);
    target.txtOther = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txtOther, "field 'txtOther'", TextView.class);
    target.others = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.others, "field 'others'", LinearLayout.class);
    target.smsText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.smsText, "field 'smsText'", TextView.class);
    target.contentOther = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.contentOther, "field 'contentOther'", LinearLayout.class);
    target.cardSetting = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.cardSetting, "field 'cardSetting'", CardView.class);
    target.settingLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.settingLayout, "field 'settingLayout'", RelativeLayout.class);
    target.bottomSheet = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottomSheet'", LinearLayout.class);
    // cord is the CoordinatorLayout parent of the bottom sheet; both must exist for the bind to
    // succeed.
    target.cord = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.cord, "field 'cord'", CoordinatorLayout.class);
    target.editMidPoint1 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.editMidPoint1, "field 'editMidPoint1'", TextView.class);
    target.tvMidPoint2Address = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvMidPoint2Address, "field 'tvMidPoint2Address'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind()
  {
    ConfirmAirportBookingActivity target = this.target;
    // Unbinding twice throws, so the activity must call this at most once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind on this object fail the check above.
    this.target = null;

    // The fields are cleared in the same order they were bound, and every bound field is cleared.
    // Views used by the activity after this point are null.
    target.overlayLayout = null;
    target.ivBackButton = null;
    target.fromImage = null;
    target.toImage = null;
    target.tvPickupAddress = null;
    target.llPickup = null;
    target.tvDropAddress = null;
    target.editDrop = null;
    target.llDrop = null;
    target.cardViewTop = null;
    target.tvDiscountedFare = null;
    target.tvFare = null;
    target.rlToFromLaterSc = null;
    target.llShadow2 = null;
    target.txtError = null;
    target.ivCurrentLocation = null;
    target.ivProduct = null;
    target.tvProductName = null;
    target.ivProductInfo = null;
    target.llProduct = null;
    target.ivPaymentLogo = null;
    target.tvPaymentType = null;
    target.tvBalance = null;
    target.ivEditPayment = null;
    target.rlPayment = null;
    target.ivCoupon = null;
    target.tvCoupon = null;
    target.ivCouponNext = null;
    target.ivCouponCancel = null;
    target.rlCoupon = null;
    target.switchLayout2 = null;
    target.tvBookingFor = null;
    target.ivEditOther = null;
    target.llOther = null;
    target.confirmBooking = null;
    target.llBottom = null;
    target.cardViewBottom = null;
    target.llShadow1 = null;
    target.bubbleText = null;
    target.llNoCabs = null;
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
    target.editMidPoint1 = null;
    target.tvMidPoint2Address = null;
  }
}
