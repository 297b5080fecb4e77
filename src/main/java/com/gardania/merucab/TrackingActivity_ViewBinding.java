package com.gardania.merucab;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Wires the tracking screen's view fields to their layout views and clears them again. The
 * one-argument constructor searches the activity's whole window, while the two-argument one
 * searches under any given root. Each lookup throws if its view is absent or of another type, so
 * construction either fills every field or stops partway. unbind() must be called at most once. It
 * drops the back-reference first and then nulls every field. After that, any code reading these
 * fields sees null, including the runnables that update the cab status and the bottom card.
 */
public class TrackingActivity_ViewBinding implements Unbinder {

    /**
     * Set by the constructor and cleared by unbind. A null value here marks the bindings as
     * already released, which is what the unbind guard checks.
     */
    private TrackingActivity target;

    @UiThread
    public TrackingActivity_ViewBinding(TrackingActivity target) {
        // Uses the window's decor view as the search root. The layout must therefore already be
        // set on the activity, or the first required lookup throws.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TrackingActivity_ViewBinding(TrackingActivity target, View source) {
        // Stored before any lookup. If a later lookup throws, the fields assigned before it keep
        // their views and target still points at the activity.
        this.target = target;

        // Each call finds the view by id under source and casts it to the given class. The quoted
        // field text is used only in the exception message when the view is missing or of the
        // wrong type.
        target.ivBackButton = Utils.findRequiredViewAsType(source, R.id.ivBackButton, "field 'ivBackButton'", ImageView.class);
        target.fromImage = Utils.findRequiredViewAsType(source, R.id.from_image, "field 'fromImage'", ImageView.class);
        target.toImage = Utils.findRequiredViewAsType(source, R.id.to_image, "field 'toImage'", ImageView.class);
        target.tvPickupAddress = Utils.findRequiredViewAsType(source, R.id.tvPickupAddress, "field 'tvPickupAddress'", TextView.class);
        target.ivCallCC = Utils.findRequiredViewAsType(source, R.id.ivCallCC, "field 'ivCallCC'", ImageView.class);
        target.llPickup = Utils.findRequiredViewAsType(source, R.id.llPickup, "field 'llPickup'", LinearLayout.class);
        target.tvDropAddress = Utils.findRequiredViewAsType(source, R.id.tvDropAddress, "field 'tvDropAddress'", TextView.class);
        // Field and id names differ here: dropEdit is read from dropAddressEdit. Renaming that id
        // in the layout means changing this line, not the field.
        target.dropEdit = Utils.findRequiredViewAsType(source, R.id.dropAddressEdit, "field 'dropEdit'", ImageButton.class);
        target.llDrop = Utils.findRequiredViewAsType(source, R.id.llDrop, "field 'llDrop'", LinearLayout.class);
        target.tvMidPoint1Address = Utils.findRequiredViewAsType(source, R.id.tvMidPoint1Address, "field 'tvMidPoint1Address'", TextView.class);
        // The two midpoint rows are RelativeLayouts, unlike the pickup and drop rows. Changing
        // their layout type without changing the class here makes the cast fail at startup.
        target.llMidPoint1 = Utils.findRequiredViewAsType(source, R.id.llMidPoint1, "field 'llMidPoint1'", RelativeLayout.class);
        target.tvMidPoint2Address = Utils.findRequiredViewAsType(source, R.id.tvMidPoint2Address, "field 'tvMidPoint2Address'", TextView.class);
        target.llMidPoint2 = Utils.findRequiredViewAsType(source, R.id.llMidPoint2, "field 'llMidPoint2'", RelativeLayout.class);
        target.cardViewTop = Utils.findRequiredViewAsType(source, R.id.cardViewTop, "field 'cardViewTop'", CardView.class);
        target.ivICE = Utils.findRequiredViewAsType(source, R.id.ivICE, "field 'ivICE'", ImageView.class);
        target.ivCurrentLocation = Utils.findRequiredViewAsType(source, R.id.ivCurrentLocation, "field 'ivCurrentLocation'", ImageView.class);
        target.locationLayout = Utils.findRequiredViewAsType(source, R.id.locationLayout, "field 'locationLayout'", LinearLayout.class);
        // tvTrackMyRide and tvTrackMyCabTime are the two texts BottomSheetUpdater rewrites when
        // the cab has arrived: the first gets the arrival message and the second is emptied.
        target.tvTrackMyRide = Utils.findRequiredViewAsType(source, R.id.tvTrackMyRide, "field 'tvTrackMyRide'", TextView.class);
        target.tvTrackMyCabTime = Utils.findRequiredViewAsType(source, R.id.tvTrackMyCabTime, "field 'tvTrackMyCabTime'", TextView.class);
        // Despite its ll prefix this field is a CardView. BottomSheetUpdater hides it in most of
        // its branches, so the class here must match the layout's element type.
        target.llTrackMyRideBottom = Utils.findRequiredViewAsType(source, R.id.llTrackMyRideBottom, "field 'llTrackMyRideBottom'", CardView.class);
        target.ivTrackDriverImage = Utils.findRequiredViewAsType(source, R.id.ivTrackDriverImage, "field 'ivTrackDriverImage'", ImageView.class);
        target.tvTrackDriverName = Utils.findRequiredViewAsType(source, R.id.tvTrackDriverName, "field 'tvTrackDriverName'", TextView.class);
        target.tvTrackCabNo = Utils.findRequiredViewAsType(source, R.id.tvTrackCabNo, "field 'tvTrackCabNo'", TextView.class);
        target.llRate = Utils.findRequiredViewAsType(source, R.id.llRate, "field 'llRate'", LinearLayout.class);
        target.ivProduct = Utils.findRequiredViewAsType(source, R.id.ivProduct, "field 'ivProduct'", ImageView.class);
        target.tvTrackCabBrand = Utils.findRequiredViewAsType(source, R.id.tvTrackCabBrand, "field 'tvTrackCabBrand'", TextView.class);
        target.details = Utils.findRequiredViewAsType(source, R.id.details, "field 'details'", LinearLayout.class);
        target.tvRating = Utils.findRequiredViewAsType(source, R.id.tvRating, "field 'tvRating'", TextView.class);
        target.llRating = Utils.findRequiredViewAsType(source, R.id.llRating, "field 'llRating'", LinearLayout.class);
        target.tvOtpLabel = Utils.findRequiredViewAsType(source, R.id.tvOtpLabel, "field 'tvOtpLabel'", TextView.class);
        target.tvOtpText = Utils.findRequiredViewAsType(source, R.id.tvOtpText, "field 'tvOtpText'", TextView.class);
        target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", LinearLayout.class);
        target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txtPrice, "field 'txtPrice'", TextView.class);
        target.imgWatch = Utils.findRequiredViewAsType(source, R.id.imgWatch, "field 'imgWatch'", ImageView.class);
        target.txtTime = Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'txtTime'", TextView.class);
        target.llTime = Utils.findRequiredViewAsType(source, R.id.llTime, "field 'llTime'", LinearLayout.class);
        target.imgDistance = Utils.findRequiredViewAsType(source, R.id.imgDistance, "field 'imgDistance'", ImageView.class);
        target.txtDistance = Utils.findRequiredViewAsType(source, R.id.txtDistance, "field 'txtDistance'", TextView.class);
        target.llDistance = Utils.findRequiredViewAsType(source, R.id.llDistance, "field 'llDistance'", LinearLayout.class);
        target.txtPackageName = Utils.findRequiredViewAsType(source, R.id.txtPackageName, "field 'txtPackageName'", TextView.class);
        target.parentRoot = Utils.findRequiredViewAsType(source, R.id.parentRoot, "field 'parentRoot'", LinearLayout.class);
        target.modePayment1 = Utils.findRequiredViewAsType(source, R.id.modePayment1, "field 'modePayment1'", TextView.class);
        target.ivPaymentLogo = Utils.findRequiredViewAsType(source, R.id.ivPaymentLogo, "field 'ivPaymentLogo'", ImageView.class);
        target.walletIcon = Utils.findRequiredViewAsType(source, R.id.walletIcon, "field 'walletIcon'", TextView.class);
        target.three = Utils.findRequiredViewAsType(source, R.id.three, "field 'three'", LinearLayout.class);
        target.txtCancel = Utils.findRequiredViewAsType(source, R.id.txtCancel, "field 'txtCancel'", TextView.class);
        target.btnCancelLayout = Utils.findRequiredViewAsType(source, R.id.btnCancelLayout, "field 'btnCancelLayout'", LinearLayout.class);
        target.txtShare = Utils.findRequiredViewAsType(source, R.id.txtShare, "field 'txtShare'", TextView.class);
        // shareLayout reads the btnShareLayout id, another place where the field and id names
        // differ, so a search by field name will not find the id.
        target.shareLayout = Utils.findRequiredViewAsType(source, R.id.btnShareLayout, "field 'shareLayout'", LinearLayout.class);
        target.txtCall = Utils.findRequiredViewAsType(source, R.id.txtCall, "field 'txtCall'", TextView.class);
        target.btnCallLayout = Utils.findRequiredViewAsType(source, R.id.btnCallLayout, "field 'btnCallLayout'", LinearLayout.class);
        target.layout122 = Utils.findRequiredViewAsType(source, R.id.layout122, "field 'layout122'", LinearLayout.class);
        // bottomSheet is bound from the bottom_sheet id, so the layout must keep that exact id for
        // the lookup to succeed.
        target.bottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottomSheet'", LinearLayout.class);
        target.ivCancelTrip = Utils.findRequiredViewAsType(source, R.id.ivCancelTrip, "field 'ivCancelTrip'", ImageView.class);
        target.ivDriverCall = Utils.findRequiredViewAsType(source, R.id.ivDriverCall, "field 'ivDriverCall'", ImageView.class);
        target.ivSafetyToggle = Utils.findRequiredViewAsType(source, R.id.ivSafetyToggle, "field 'ivSafetyToggle'", ImageView.class);
        target.cardToggle = Utils.findRequiredViewAsType(source, R.id.cardToggle, "field 'cardToggle'", CardView.class);
        target.llRecyclerview = Utils.findRequiredViewAsType(source, R.id.llRecyclerview, "field 'llRecyclerview'", LinearLayout.class);
        target.safetyRecyclerView = Utils.findRequiredViewAsType(source, R.id.safetyRecyclerView, "field 'safetyRecyclerView'", RecyclerView.class);
        // llSaftey and llSaftey1 are the two panels CabStatusUpdater switches between. After any
        // non-401 response, at most one of them is visible.
        target.llSaftey = Utils.findRequiredViewAsType(source, R.id.llSaftey, "field 'llSaftey'", LinearLayout.class);
        target.llSaftey1 = Utils.findRequiredViewAsType(source, R.id.llSaftey1, "field 'llSaftey1'", LinearLayout.class);
        // tv_pay receives the driver's notes text in CabStatusUpdater's offline branch and is made
        // visible there.
        target.tv_pay = Utils.findRequiredViewAsType(source, R.id.tv_pay, "field 'tv_pay'", TextView.class);
        target.txtRating = Utils.findRequiredViewAsType(source, R.id.txtRating, "field 'txtRating'", TextView.class);
        target.btnRating = Utils.findRequiredViewAsType(source, R.id.btnRating, "field 'btnRating'", LinearLayout.class);
        target.ivRating = Utils.findRequiredViewAsType(source, R.id.ivRating, "field 'ivRating'", ImageView.class);
        target.cardDetails = Utils.findRequiredViewAsType(source, R.id.cardDetails, "field 'cardDetails'", CardView.class);
        target.cardRatings = Utils.findRequiredViewAsType(source, R.id.cardRatings, "field 'cardRatings'", CardView.class);
        target.cancel_ratings = Utils.findRequiredViewAsType(source, R.id.cancel_ratings, "field 'cancel_ratings'", ImageView.class);
        // Both RecyclerView fields are only located here. This binding sets no adapter or layout
        // manager on them, so they show no items until that is done elsewhere.
        target.recyclerView_trip_rating = Utils.findRequiredViewAsType(source, R.id.recyclerView_trip_rating, "field 'recyclerView_trip_rating'", RecyclerView.class);
        target.submit_btn_rating = Utils.findRequiredViewAsType(source, R.id.submit_btn_rating, "field 'submit_btn_rating'", Button.class);
        target.ll_feedback_thumb = Utils.findRequiredViewAsType(source, R.id.ll_feedback_thumb, "field 'll_feedback_thumb'", LinearLayout.class);
        target.ll_rating = Utils.findRequiredViewAsType(source, R.id.ll_rating, "field 'll_rating'", LinearLayout.class);
        target.totalRatingBar = Utils.findRequiredViewAsType(source, R.id.totalRatingBar, "field 'totalRatingBar'", RatingBar.class);
        target.totalRatingBarCovid = Utils.findRequiredViewAsType(source, R.id.totalRatingBarCovid, "field 'totalRatingBarCovid'", RatingBar.class);
        target.giveRating_tv = Utils.findRequiredViewAsType(source, R.id.giveRating_tv, "field 'giveRating_tv'", TextView.class);
        // cardHygiene, btn_pay and igv_info are toggled by CabStatusUpdater. igv_info gets its
        // click listener and clickable flag there, not here.
        target.cardHygiene = Utils.findRequiredViewAsType(source, R.id.cardHygiene, "field 'cardHygiene'", CardView.class);
        target.btn_pay = Utils.findRequiredViewAsType(source, R.id.btn_pay, "field 'btn_pay'", Button.class);
        target.igv_info = Utils.findRequiredViewAsType(source, R.id.igv_info, "field 'igv_info'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Read into a local so that the fields below can still be reached after this.target is
        // cleared.
        TrackingActivity target = this.target;
        if (target == null) {
            // A repeated unbind call ends here, so each binding must be unbound only once.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so that a repeat call made while the rest of this method runs
        // also meets the guard above.
        this.target = null;

        // Nulling each view field stops the activity from keeping references to its views after
        // unbind. Any later read of these fields returns null.
        target.ivBackButton = null;
        target.fromImage = null;
        target.toImage = null;
        target.tvPickupAddress = null;
        target.ivCallCC = null;
        target.llPickup = null;
        target.tvDropAddress = null;
        target.dropEdit = null;
        target.llDrop = null;
        target.tvMidPoint1Address = null;
        target.llMidPoint1 = null;
        target.tvMidPoint2Address = null;
        target.llMidPoint2 = null;
        target.cardViewTop = null;
        target.ivICE = null;
        target.ivCurrentLocation = null;
        target.locationLayout = null;
        target.tvTrackMyRide = null;
        target.tvTrackMyCabTime = null;
        // BottomSheetUpdater calls setVisibility on this field in most of its branches, so it must
        // not run once this line has executed.
        target.llTrackMyRideBottom = null;
        target.ivTrackDriverImage = null;
        target.tvTrackDriverName = null;
        target.tvTrackCabNo = null;
        target.llRate = null;
        target.ivProduct = null;
        target.tvTrackCabBrand = null;
        target.details = null;
        target.tvRating = null;
        target.llRating = null;
        target.tvOtpLabel = null;
        target.tvOtpText = null;
        target.parent = null;
        target.txtPrice = null;
        target.imgWatch = null;
        target.txtTime = null;
        target.llTime = null;
        target.imgDistance = null;
        target.txtDistance = null;
        target.llDistance = null;
        target.txtPackageName = null;
        target.parentRoot = null;
        target.modePayment1 = null;
        target.ivPaymentLogo = null;
        target.walletIcon = null;
        target.three = null;
        target.txtCancel = null;
        target.btnCancelLayout = null;
        target.txtShare = null;
        target.shareLayout = null;
        target.txtCall = null;
        target.btnCallLayout = null;
        target.layout122 = null;
        target.bottomSheet = null;
        target.ivCancelTrip = null;
        target.ivDriverCall = null;
        target.ivSafetyToggle = null;
        target.cardToggle = null;
        target.llRecyclerview = null;
        target.safetyRecyclerView = null;
        // CabStatusUpdater touches these panels on every non-401 response, so it too must run only
        // while the bindings are in place.
        target.llSaftey = null;
        target.llSaftey1 = null;
        target.tv_pay = null;
        target.txtRating = null;
        target.btnRating = null;
        target.ivRating = null;
        target.cardDetails = null;
        target.cardRatings = null;
        target.cancel_ratings = null;
        target.recyclerView_trip_rating = null;
        target.submit_btn_rating = null;
        target.ll_feedback_thumb = null;
        target.ll_rating = null;
        target.totalRatingBar = null;
        target.totalRatingBarCovid = null;
        target.giveRating_tv = null;
        target.cardHygiene = null;
        target.btn_pay = null;
        // The cleared fields match the constructor's lookups one for one, 78 in each. A view added
        // to the constructor needs a matching line here, or the activity keeps holding it after
        // unbind.
        target.igv_info = null;
    }
}
