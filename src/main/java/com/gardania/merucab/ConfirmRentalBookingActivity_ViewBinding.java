/*
 * Connects each widget field of ConfirmRentalBookingActivity to a view in its layout, and detaches
 * them again, through ButterKnife's Unbinder. The two-argument constructor runs every required
 * lookup in one pass and writes the results into the activity's fields; unbind later sets those
 * same fields to null. Several fields take their view from an id with a different name, so the
 * field name and the id must be kept apart when editing. A binding can be unbound only once.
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

public class ConfirmRentalBookingActivity_ViewBinding implements Unbinder {
  /**
   * The activity being filled. It is non-null between construction and unbind, and a null value
   * means the bindings are already cleared.
   */
  private ConfirmRentalBookingActivity boundActivity;

  /**
   * Uses the window's decor view as the search root, so the content layout must be in place before
   * this runs, or the first lookup throws.
   */
  @UiThread
  public ConfirmRentalBookingActivity_ViewBinding(ConfirmRentalBookingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @Override
  @CallSuper
  public void unbind() {
    // Held locally so the field can be nulled before the widget fields are cleared through this
    // reference.
    ConfirmRentalBookingActivity boundActivity = this.boundActivity;
    // A repeated call throws rather than passing silently, so unbinding twice is caught at once.
    if (boundActivity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.boundActivity = null;
    // Fields are cleared under their field names, not their ids. For example,
    // from_location_laterSc is the field that holds the view from tvPickupAddress.
    boundActivity.from_location_laterSc = null;
    boundActivity.toLocation = null;
    boundActivity.llDrop = null;
    boundActivity.packagePrice = null;
    boundActivity.tvPaymentMode = null;
    boundActivity.ivCardImage = null;
    boundActivity.ivEditPaymentMode = null;
    boundActivity.tvPackageName = null;
    boundActivity.tvDateandTime = null;
    boundActivity.tvDateandTime1 = null;
    boundActivity.tvServiceType = null;
    boundActivity.ivServiceTypeCab = null;
    boundActivity.tvTripType = null;
    boundActivity.txtAfter1 = null;
    boundActivity.txtAdditionalFareValue = null;
    boundActivity.txtAfter2 = null;
    boundActivity.txtAdditionalFareHrValue = null;
    boundActivity.ivEditDate = null;
    boundActivity.tvBookingFor = null;
    boundActivity.ivEditOther = null;
    boundActivity.llOther = null;
    boundActivity.llShadow1 = null;
    boundActivity.bubbleText = null;
    boundActivity.llNoCabs = null;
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
    boundActivity.btnConfirmBooking = null;
    boundActivity.cordPicker = null;
    boundActivity.bottom_sheetPicker = null;
    boundActivity.tvScheduleTime = null;
    // The date-time picker field is released like the plain widgets; code that still reads it
    // after unbind gets null.
    boundActivity.single_day_picker = null;
    boundActivity.cordSafety = null;
    boundActivity.bottom_sheetSafety = null;
    boundActivity.btnConfirmSafety = null;
    boundActivity.confirmSchedule = null;
    boundActivity.parentRoot = null;
    boundActivity.rootLayout = null;
    boundActivity.ivToggle = null;
    boundActivity.tvConfirmMessage = null;
    boundActivity.llButtons = null;
    boundActivity.llBottmButton = null;
    boundActivity.booking_cancel_button = null;
    boundActivity.btnNext1 = null;
    // Last line cleared. Every field assigned in the constructor has a matching line in this list,
    // so a new binding must also add one here.
    boundActivity.ivSafeSecure = null;
  }

  /**
   * Performs all lookups in order from the given root. A missing id or a mismatched class throws,
   * leaving the fields before the failure set and the rest unset.
   */
  @UiThread
  public ConfirmRentalBookingActivity_ViewBinding(ConfirmRentalBookingActivity target, View source) {
    // Stored before any lookup so that unbind has its target once construction completes.
    this.boundActivity = target;
    // The id is tvPickupAddress but the field is from_location_laterSc. The error text names the
    // field, so a failure here reports from_location_laterSc, not the id.
    target.from_location_laterSc = Utils.findRequiredViewAsType(source, R.id.tvPickupAddress, "field 'from_location_laterSc'", TextView.class);
    // Reads id tvDropAddress into field toLocation; the same field-versus-id naming gap applies as
    // on the line above.
    target.toLocation = Utils.findRequiredViewAsType(source, R.id.tvDropAddress, "field 'toLocation'", TextView.class);
    target.llDrop = Utils.findRequiredViewAsType(source, R.id.llDrop, "field 'llDrop'", LinearLayout.class);
    // The field packagePrice takes the view with id txtPrice, so editing that id in the layout
    // affects this field.
    target.packagePrice = Utils.findRequiredViewAsType(source, R.id.txtPrice, "field 'packagePrice'", TextView.class);
    // The id tvPaymentType fills the field tvPaymentMode. Searching the code for one name will not
    // find the other.
    target.tvPaymentMode = Utils.findRequiredViewAsType(source, R.id.tvPaymentType, "field 'tvPaymentMode'", TextView.class);
    target.ivCardImage = Utils.findRequiredViewAsType(source, R.id.ivCardImage, "field 'ivCardImage'", ImageView.class);
    target.ivEditPaymentMode = Utils.findRequiredViewAsType(source, R.id.ivEditPaymentMode, "field 'ivEditPaymentMode'", ImageView.class);
    target.tvPackageName = Utils.findRequiredViewAsType(source, R.id.tvPackageName, "field 'tvPackageName'", TextView.class);
    target.tvDateandTime = Utils.findRequiredViewAsType(source, R.id.tvDateandTime, "field 'tvDateandTime'", TextView.class);
    target.tvDateandTime1 = Utils.findRequiredViewAsType(source, R.id.tvDateandTime1, "field 'tvDateandTime1'", TextView.class);
    target.tvServiceType = Utils.findRequiredViewAsType(source, R.id.tvServiceType, "field 'tvServiceType'", TextView.class);
    target.ivServiceTypeCab = Utils.findRequiredViewAsType(source, R.id.ivServiceTypeCab, "field 'ivServiceTypeCab'", ImageView.class);
    target.tvTripType = Utils.findRequiredViewAsType(source, R.id.tvTripType, "field 'tvTripType'", TextView.class);
    target.txtAfter1 = Utils.findRequiredViewAsType(source, R.id.txtAfter1, "field 'txtAfter1'", TextView.class);
    target.txtAdditionalFareValue = Utils.findRequiredViewAsType(source, R.id.txtAdditionalFareValue, "field 'txtAdditionalFareValue'", TextView.class);
    target.txtAfter2 = Utils.findRequiredViewAsType(source, R.id.txtAfter2, "field 'txtAfter2'", TextView.class);
    target.txtAdditionalFareHrValue = Utils.findRequiredViewAsType(source, R.id.txtAdditionalFareHrValue, "field 'txtAdditionalFareHrValue'", TextView.class);
    target.ivEditDate = Utils.findRequiredViewAsType(source, R.id.ivEditDate, "field 'ivEditDate'", ImageView.class);
    target.tvBookingFor = Utils.findRequiredViewAsType(source, R.id.tvBookingFor, "field 'tvBookingFor'", TextView.class);
    target.ivEditOther = Utils.findRequiredViewAsType(source, R.id.ivEditOther, "field 'ivEditOther'", ImageButton.class);
    // llOther is checked as a CardView here, so the layout under this id must hold a CardView or
    // one of its subclasses, or construction throws.
    target.llOther = Utils.findRequiredViewAsType(source, R.id.llOther, "field 'llOther'", CardView.class);
    target.llShadow1 = Utils.findRequiredViewAsType(source, R.id.llShadow1, "field 'llShadow1'", LinearLayout.class);
    target.bubbleText = Utils.findRequiredViewAsType(source, R.id.bubbleText, "field 'bubbleText'", TextView.class);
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
    // The id bottom_sheet fills the field bottomSheet. If the id is renamed, R.id.bottom_sheet no
    // longer exists and this line fails to compile.
    target.bottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottomSheet'", LinearLayout.class);
    target.cord = Utils.findRequiredViewAsType(source, R.id.cord, "field 'cord'", CoordinatorLayout.class);
    target.btnConfirmBooking = Utils.findRequiredViewAsType(source, R.id.btnConfirmBooking, "field 'btnConfirmBooking'", Button.class);
    target.cordPicker = Utils.findRequiredViewAsType(source, R.id.cordPicker, "field 'cordPicker'", CoordinatorLayout.class);
    target.bottom_sheetPicker = Utils.findRequiredViewAsType(source, R.id.bottom_sheetPicker, "field 'bottom_sheetPicker'", LinearLayout.class);
    target.tvScheduleTime = Utils.findRequiredViewAsType(source, R.id.tvScheduleTime, "field 'tvScheduleTime'", TextView.class);
    // The picker is matched against SingleDateAndTimePicker, the app's own widget class, so the
    // layout must use that class or a subclass under this id.
    target.single_day_picker = Utils.findRequiredViewAsType(source, R.id.single_day_picker, "field 'single_day_picker'", SingleDateAndTimePicker.class);
    target.cordSafety = Utils.findRequiredViewAsType(source, R.id.cordSafety, "field 'cordSafety'", CoordinatorLayout.class);
    target.bottom_sheetSafety = Utils.findRequiredViewAsType(source, R.id.bottom_sheetSafety, "field 'bottom_sheetSafety'", LinearLayout.class);
    target.btnConfirmSafety = Utils.findRequiredViewAsType(source, R.id.btnConfirmSafety, "field 'btnConfirmSafety'", Button.class);
    // The Button checks on confirmSchedule, btnConfirmSafety and btnConfirmBooking each test only
    // their own id, so each button's layout entry must be a Button or one of its subclasses.
    target.confirmSchedule = Utils.findRequiredViewAsType(source, R.id.confirmSchedule, "field 'confirmSchedule'", Button.class);
    target.parentRoot = Utils.findRequiredViewAsType(source, R.id.parentRoot, "field 'parentRoot'", RelativeLayout.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", LinearLayout.class);
    target.ivToggle = Utils.findRequiredViewAsType(source, R.id.ivToggle, "field 'ivToggle'", ImageView.class);
    target.tvConfirmMessage = Utils.findRequiredViewAsType(source, R.id.tvConfirmMessage, "field 'tvConfirmMessage'", TextView.class);
    target.llButtons = Utils.findRequiredViewAsType(source, R.id.llButtons, "field 'llButtons'", LinearLayout.class);
    target.llBottmButton = Utils.findRequiredViewAsType(source, R.id.llBottmButton, "field 'llBottmButton'", LinearLayout.class);
    // The field and the id share the name booking_cancel_button, and the view is checked as a
    // Button.
    target.booking_cancel_button = Utils.findRequiredViewAsType(source, R.id.booking_cancel_button, "field 'booking_cancel_button'", Button.class);
    target.btnNext1 = Utils.findRequiredViewAsType(source, R.id.btnNext1, "field 'btnNext1'", Button.class);
    // Only after this final lookup succeeds does the constructor return; from then until unbind,
    // every bound field is non-null.
    target.ivSafeSecure = Utils.findRequiredViewAsType(source, R.id.ivSafeSecure, "field 'ivSafeSecure'", ImageView.class);
  }
}
