/*
 * Wires TripConfirmedDetailsActivity's view fields to the views in its layout and later releases
 * them. A binding is made either from the activity, which searches its window's decor view, or
 * from an explicit root view. The constructor assigns every field in one pass, and unbind nulls
 * the same fields and drops its own reference to the activity. unbind may be called at most once
 * per binding, on the UI thread, and only after the constructor has completed.
 */
package com.gardania.merucab;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/** Fills the bound fields from the inflated views; each lookup throws if its id is missing or of the wrong type. */
public class TripConfirmedDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Set only between construction and unbind; it is null afterwards, which is how unbind detects
     * a second call.
     */
    private TripConfirmedDetailsActivity target;

    @UiThread
    public TripConfirmedDetailsActivity_ViewBinding(TripConfirmedDetailsActivity target) {
        // Searches the whole decor view, so the activity's content view must already be set before
        // this constructor runs or the first lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TripConfirmedDetailsActivity_ViewBinding(TripConfirmedDetailsActivity target, View source) {
        // Set before the lookups. If a lookup throws partway through, the fields already assigned
        // stay assigned on the activity, because no rollback is done.
        this.target = target;

        // The quoted string only names the field in the error message; the id and class next to it
        // decide which view is found and what type it is checked against.
        target.tvPickupAddress = Utils.findRequiredViewAsType(source, R.id.tvPickupAddress, "field 'tvPickupAddress'", TextView.class);
        target.tvDateandTime = Utils.findRequiredViewAsType(source, R.id.tvDateandTime, "field 'tvDateandTime'", TextView.class);
        // tvDateandTime and tvDateandTime1 are separate ids, and both must exist in the layout.
        target.tvDateandTime1 = Utils.findRequiredViewAsType(source, R.id.tvDateandTime1, "field 'tvDateandTime1'", TextView.class);
        target.tvServiceType = Utils.findRequiredViewAsType(source, R.id.tvServiceType, "field 'tvServiceType'", TextView.class);
        target.ivServiceTypeCab = Utils.findRequiredViewAsType(source, R.id.ivServiceTypeCab, "field 'ivServiceTypeCab'", ImageView.class);
        target.tvTripType = Utils.findRequiredViewAsType(source, R.id.tvTripType, "field 'tvTripType'", TextView.class);
        target.llDrop = Utils.findRequiredViewAsType(source, R.id.llDrop, "field 'llDrop'", LinearLayout.class);
        target.btnNext1 = Utils.findRequiredViewAsType(source, R.id.btnNext1, "field 'btnNext1'", Button.class);
        target.packageCard = Utils.findRequiredViewAsType(source, R.id.packageCard, "field 'packageCard'", CardView.class);
        target.tvDropAddress = Utils.findRequiredViewAsType(source, R.id.tvDropAddress, "field 'tvDropAddress'", TextView.class);
        target.booking_cancel_button = Utils.findRequiredViewAsType(source, R.id.booking_cancel_button, "field 'booking_cancel_button'", Button.class);
        target.ivToggle = Utils.findRequiredViewAsType(source, R.id.ivToggle, "field 'ivToggle'", ImageView.class);
        // rootLayout must be a LinearLayout and parentRoot a RelativeLayout in the layout; any
        // other widget type under these ids fails the type check.
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", LinearLayout.class);
        target.parentRoot = Utils.findRequiredViewAsType(source, R.id.parentRoot, "field 'parentRoot'", RelativeLayout.class);
        // Both midpoint rows are looked up unconditionally, so the layout must contain them even
        // when they are hidden.
        target.llMidPoint1 = Utils.findRequiredViewAsType(source, R.id.llMidPoint1, "field 'llMidPoint1'", LinearLayout.class);
        target.llMidPoint2 = Utils.findRequiredViewAsType(source, R.id.llMidPoint2, "field 'llMidPoint2'", LinearLayout.class);
        target.tvMidPoint1Address = Utils.findRequiredViewAsType(source, R.id.tvMidPoint1Address, "field 'tvMidPoint1Address'", TextView.class);
        target.tvMidPoint2Address = Utils.findRequiredViewAsType(source, R.id.tvMidPoint2Address, "field 'tvMidPoint2Address'", TextView.class);
        target.ivCallCC = Utils.findRequiredViewAsType(source, R.id.ivCallCC, "field 'ivCallCC'", ImageView.class);
        target.tvPackageName = Utils.findRequiredViewAsType(source, R.id.tvPackageName, "field 'tvPackageName'", TextView.class);
        target.txtAdditionalFareValue = Utils.findRequiredViewAsType(source, R.id.txtAdditionalFareValue, "field 'txtAdditionalFareValue'", TextView.class);
        target.txtAdditionalFareHrValue = Utils.findRequiredViewAsType(source, R.id.txtAdditionalFareHrValue, "field 'txtAdditionalFareHrValue'", TextView.class);
        target.txtAfter1 = Utils.findRequiredViewAsType(source, R.id.txtAfter1, "field 'txtAfter1'", TextView.class);
        target.txtAfter2 = Utils.findRequiredViewAsType(source, R.id.txtAfter2, "field 'txtAfter2'", TextView.class);
        target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txtPrice, "field 'txtPrice'", TextView.class);
        target.tvPaymentType = Utils.findRequiredViewAsType(source, R.id.tvPaymentType, "field 'tvPaymentType'", TextView.class);
        target.ivCardImage = Utils.findRequiredViewAsType(source, R.id.ivCardImage, "field 'ivCardImage'", ImageView.class);
        target.ivSafeSecure = Utils.findRequiredViewAsType(source, R.id.ivSafeSecure, "field 'ivSafeSecure'", ImageView.class);
        target.tvConfirmMessage = Utils.findRequiredViewAsType(source, R.id.tvConfirmMessage, "field 'tvConfirmMessage'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied into a local before the field is cleared, so the nulling below still has the
        // activity to work on.
        TripConfirmedDetailsActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so the binding itself no longer references the activity.
        this.target = null;

        // Every field set in the constructor is nulled here. A field added to one list must also
        // be added to the other, or its view stays referenced after unbind.
        target.tvPickupAddress = null;
        target.tvDateandTime = null;
        target.tvDateandTime1 = null;
        target.tvServiceType = null;
        target.ivServiceTypeCab = null;
        target.tvTripType = null;
        target.llDrop = null;
        target.btnNext1 = null;
        target.packageCard = null;
        target.tvDropAddress = null;
        target.booking_cancel_button = null;
        target.ivToggle = null;
        target.rootLayout = null;
        target.parentRoot = null;
        target.llMidPoint1 = null;
        target.llMidPoint2 = null;
        target.tvMidPoint1Address = null;
        target.tvMidPoint2Address = null;
        target.ivCallCC = null;
        target.tvPackageName = null;
        target.txtAdditionalFareValue = null;
        target.txtAdditionalFareHrValue = null;
        target.txtAfter1 = null;
        target.txtAfter2 = null;
        target.txtPrice = null;
        target.tvPaymentType = null;
        target.ivCardImage = null;
        target.ivSafeSecure = null;
        target.tvConfirmMessage = null;
    }
}
