/*
 * Binds the views of TripReceiptDetails' layout to its fields and later releases them, as a
 * ButterKnife Unbinder. The two-argument constructor searches a root view for each id, verifies
 * the found view's class against the field type and assigns it to the activity. The views it binds
 * include text and image views, rating bars, buttons, an EditText, layout containers, a CardView
 * and a RecyclerView. unbind() reverses this by clearing the stored activity and nulling each
 * field the constructor set. The target reference is the only state; it is non-null from
 * construction until the first unbind(), which can succeed only once.
 */
package com.gardania.merucab;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 * One instance serves one binding pass. Construct it after the layout exists, call unbind() at
 * most once, and do not reuse it afterwards.
 */
public class TripReceiptDetails_ViewBinding implements Unbinder {
    /**
     * Activity receiving the views; a null value means unbind() has already run, and a further
     * call throws.
     */
    private TripReceiptDetails target;

    /**
     * Uses the window's decor view as the search root. The activity's content view must be set
     * first, or the first required lookup finds nothing and throws IllegalStateException.
     */
    @UiThread
    public TripReceiptDetails_ViewBinding(TripReceiptDetails target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Takes an explicit root, such as an inflated view, in place of the decor view. All lookups
     * are required: a missing id or a view that is not an instance of the named class throws
     * IllegalStateException, using the quoted description to name the field.
     */
    @UiThread
    public TripReceiptDetails_ViewBinding(TripReceiptDetails target, View source) {
        // Stored before any lookup, so a failure part-way leaves the earlier fields assigned and
        // the rest unchanged.
        this.target = target;

        target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txtPrice, "field 'txtPrice'", TextView.class);
        target.ivCorporate = Utils.findRequiredViewAsType(source, R.id.ivCorporate, "field 'ivCorporate'", ImageView.class);
        target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tvHeader, "field 'tvHeader'", TextView.class);
        target.llTop = Utils.findRequiredViewAsType(source, R.id.llTop, "field 'llTop'", RelativeLayout.class);
        // Ids in snake case map to camel-case fields here and at ll_header and et_Comments; the
        // description string reports the field name, not the id.
        target.fromImage = Utils.findRequiredViewAsType(source, R.id.from_image, "field 'fromImage'", ImageView.class);
        target.tvPickupAddress = Utils.findRequiredViewAsType(source, R.id.tvPickupAddress, "field 'tvPickupAddress'", TextView.class);
        target.tvMidPoint1Address = Utils.findRequiredViewAsType(source, R.id.tvMidPoint1Address, "field 'tvMidPoint1Address'", TextView.class);
        target.llMidPoint1 = Utils.findRequiredViewAsType(source, R.id.llMidPoint1, "field 'llMidPoint1'", LinearLayout.class);
        target.tvMidPoint2Address = Utils.findRequiredViewAsType(source, R.id.tvMidPoint2Address, "field 'tvMidPoint2Address'", TextView.class);
        target.llMidPoint2 = Utils.findRequiredViewAsType(source, R.id.llMidPoint2, "field 'llMidPoint2'", LinearLayout.class);
        target.toImage = Utils.findRequiredViewAsType(source, R.id.to_image, "field 'toImage'", ImageView.class);
        target.tvDropAddress = Utils.findRequiredViewAsType(source, R.id.tvDropAddress, "field 'tvDropAddress'", TextView.class);
        target.llDrop = Utils.findRequiredViewAsType(source, R.id.llDrop, "field 'llDrop'", LinearLayout.class);
        target.tvDateandTime = Utils.findRequiredViewAsType(source, R.id.tvDateandTime, "field 'tvDateandTime'", TextView.class);
        target.tvDateandTime1 = Utils.findRequiredViewAsType(source, R.id.tvDateandTime1, "field 'tvDateandTime1'", TextView.class);
        target.tvTripType = Utils.findRequiredViewAsType(source, R.id.tvTripType, "field 'tvTripType'", TextView.class);
        target.ivServiceTypeCab = Utils.findRequiredViewAsType(source, R.id.ivServiceTypeCab, "field 'ivServiceTypeCab'", ImageView.class);
        target.tvServiceType = Utils.findRequiredViewAsType(source, R.id.tvServiceType, "field 'tvServiceType'", TextView.class);
        // Looked up by the id ll_header although the field is llHeader; renaming either side alone
        // breaks the lookup or the error text.
        target.llHeader = Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'llHeader'", LinearLayout.class);
        target.tvReserveMessage = Utils.findRequiredViewAsType(source, R.id.tvReserveMessage, "field 'tvReserveMessage'", TextView.class);
        target.llReserve = Utils.findRequiredViewAsType(source, R.id.llReserve, "field 'llReserve'", LinearLayout.class);
        target.cardViewTop = Utils.findRequiredViewAsType(source, R.id.cardViewTop, "field 'cardViewTop'", CardView.class);
        target.rateyourjourney = Utils.findRequiredViewAsType(source, R.id.rateyourjourney, "field 'rateyourjourney'", TextView.class);
        target.tvDriverName = Utils.findRequiredViewAsType(source, R.id.tvDriverName, "field 'tvDriverName'", TextView.class);
        // Typed as RatingBar, so the layout view under this id must be a RatingBar or a subclass
        // of it.
        target.totalRatingBar = Utils.findRequiredViewAsType(source, R.id.totalRatingBar, "field 'totalRatingBar'", RatingBar.class);
        target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
        target.letusknow = Utils.findRequiredViewAsType(source, R.id.letusknow, "field 'letusknow'", TextView.class);
        target.letusknowlayout = Utils.findRequiredViewAsType(source, R.id.letusknowlayout, "field 'letusknowlayout'", LinearLayout.class);
        target.sepFeedback = Utils.findRequiredViewAsType(source, R.id.sepFeedback, "field 'sepFeedback'", LinearLayout.class);
        target.feedback = Utils.findRequiredViewAsType(source, R.id.feedback, "field 'feedback'", TextView.class);
        // Bound as an ImageButton; changing the layout view with id edit to a plain TextView would
        // fail the type check at construction.
        target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", ImageButton.class);
        target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
        // EditText field for comments, found under the id et_Comments.
        target.etComments = Utils.findRequiredViewAsType(source, R.id.et_Comments, "field 'etComments'", EditText.class);
        target.llFeedbackSubArea = Utils.findRequiredViewAsType(source, R.id.llFeedbackSubArea, "field 'llFeedbackSubArea'", LinearLayout.class);
        target.llRatingNFeedback = Utils.findRequiredViewAsType(source, R.id.llRatingNFeedback, "field 'llRatingNFeedback'", LinearLayout.class);
        target.cardCovidRating = Utils.findRequiredViewAsType(source, R.id.cardCovidRating, "field 'cardCovidRating'", CardView.class);
        // A second RatingBar, bound separately from totalRatingBar under its own id; each rating
        // bar needs its own id in the layout.
        target.totalRatingBarCovid = Utils.findRequiredViewAsType(source, R.id.totalRatingBarCovid, "field 'totalRatingBarCovid'", RatingBar.class);
        target.tvTipLabel = Utils.findRequiredViewAsType(source, R.id.tvTipLabel, "field 'tvTipLabel'", TextView.class);
        target.txtTipPaid = Utils.findRequiredViewAsType(source, R.id.txtTipPaid, "field 'txtTipPaid'", TextView.class);
        target.llPaidTip = Utils.findRequiredViewAsType(source, R.id.llPaidTip, "field 'llPaidTip'", LinearLayout.class);
        target.llTipAmount = Utils.findRequiredViewAsType(source, R.id.llTipAmount, "field 'llTipAmount'", LinearLayout.class);
        target.txtTip = Utils.findRequiredViewAsType(source, R.id.txtTip, "field 'txtTip'", TextView.class);
        target.txtPaymentMode = Utils.findRequiredViewAsType(source, R.id.txtPaymentMode, "field 'txtPaymentMode'", TextView.class);
        target.cardLogo = Utils.findRequiredViewAsType(source, R.id.cardLogo, "field 'cardLogo'", ImageView.class);
        target.walletName = Utils.findRequiredViewAsType(source, R.id.walletName, "field 'walletName'", TextView.class);
        target.walletBalance = Utils.findRequiredViewAsType(source, R.id.walletBalance, "field 'walletBalance'", TextView.class);
        target.editWallet = Utils.findRequiredViewAsType(source, R.id.editWallet, "field 'editWallet'", ImageView.class);
        target.llWallet = Utils.findRequiredViewAsType(source, R.id.llWallet, "field 'llWallet'", LinearLayout.class);
        target.llSelectWallet = Utils.findRequiredViewAsType(source, R.id.llSelectWallet, "field 'llSelectWallet'", LinearLayout.class);
        target.llPayment = Utils.findRequiredViewAsType(source, R.id.llPayment, "field 'llPayment'", LinearLayout.class);
        target.tipLayout = Utils.findRequiredViewAsType(source, R.id.tipLayout, "field 'tipLayout'", LinearLayout.class);
        // Several buttons and the separator layouts between them are each bound individually, so
        // removing any one of these ids from the layout makes construction throw.
        target.btnclose = Utils.findRequiredViewAsType(source, R.id.btnclose, "field 'btnclose'", Button.class);
        target.btnSep = Utils.findRequiredViewAsType(source, R.id.btnSep, "field 'btnSep'", LinearLayout.class);
        target.emailReceipt = Utils.findRequiredViewAsType(source, R.id.emailReceipt, "field 'emailReceipt'", Button.class);
        target.btnSep1 = Utils.findRequiredViewAsType(source, R.id.btnSep1, "field 'btnSep1'", LinearLayout.class);
        target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
        target.submitlayout = Utils.findRequiredViewAsType(source, R.id.submitlayout, "field 'submitlayout'", LinearLayout.class);
        // The RecyclerView is only located here; its adapter and layout manager are not set by
        // this binding.
        target.recyclerView_trip_rating = Utils.findRequiredViewAsType(source, R.id.recyclerView_trip_rating, "field 'recyclerView_trip_rating'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reads the member into a local first; clearing the member next is what makes a repeated
        // unbind() hit the null check and throw.
        TripReceiptDetails target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field set in the constructor is nulled so the activity no longer holds the layout's
        // views. The list must stay in step with the constructor: a field added there but not here
        // would keep its view after unbind().
        target.txtPrice = null;
        target.ivCorporate = null;
        target.tvHeader = null;
        target.llTop = null;
        target.fromImage = null;
        target.tvPickupAddress = null;
        target.tvMidPoint1Address = null;
        target.llMidPoint1 = null;
        target.tvMidPoint2Address = null;
        target.llMidPoint2 = null;
        target.toImage = null;
        target.tvDropAddress = null;
        target.llDrop = null;
        target.tvDateandTime = null;
        target.tvDateandTime1 = null;
        target.tvTripType = null;
        target.ivServiceTypeCab = null;
        target.tvServiceType = null;
        target.llHeader = null;
        target.tvReserveMessage = null;
        target.llReserve = null;
        target.cardViewTop = null;
        target.rateyourjourney = null;
        target.tvDriverName = null;
        target.totalRatingBar = null;
        target.label = null;
        target.letusknow = null;
        target.letusknowlayout = null;
        target.sepFeedback = null;
        target.feedback = null;
        target.edit = null;
        target.close = null;
        target.etComments = null;
        target.llFeedbackSubArea = null;
        target.llRatingNFeedback = null;
        target.cardCovidRating = null;
        target.totalRatingBarCovid = null;
        target.tvTipLabel = null;
        target.txtTipPaid = null;
        target.llPaidTip = null;
        target.llTipAmount = null;
        target.txtTip = null;
        target.txtPaymentMode = null;
        target.cardLogo = null;
        target.walletName = null;
        target.walletBalance = null;
        target.editWallet = null;
        target.llWallet = null;
        target.llSelectWallet = null;
        target.llPayment = null;
        target.tipLayout = null;
        target.btnclose = null;
        target.btnSep = null;
        target.emailReceipt = null;
        target.btnSep1 = null;
        target.submit = null;
        target.submitlayout = null;
        // Last field cleared; after this the activity holds none of the views that this binding
        // assigned.
        target.recyclerView_trip_rating = null;
    }
}
