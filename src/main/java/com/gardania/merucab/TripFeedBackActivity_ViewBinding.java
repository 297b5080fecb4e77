/*
 * Connects the views of TripFeedBackActivity's layout to its fields and later releases them,
 * following the ButterKnife Unbinder contract. Construction searches a root view for each id,
 * checks the view against the field's declared class and stores it on the activity. unbind() drops
 * the activity reference and sets each of those fields back to null. The only state is the target
 * reference, which is non-null from construction until the first unbind(), so the calls must come
 * in that order and unbind() can succeed only once.
 */
package com.gardania.merucab;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TripFeedBackActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled; it also marks whether bindings are live, since unbind()
     * sets it to null and refuses to run again once it is null.
     */
    private TripFeedBackActivity target;

    /**
     * Searches the window's decor view, so the activity's content must already be set (for example
     * after setContentView). Otherwise none of the ids are found and the first required lookup
     * throws.
     */
    @UiThread
    public TripFeedBackActivity_ViewBinding(TripFeedBackActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Accepts any root view, such as an inflated layout. Every lookup is required, so a missing id
     * throws IllegalStateException naming the field through the quoted description string, and a
     * view of the wrong class fails the type check the same way.
     */
    @UiThread
    public TripFeedBackActivity_ViewBinding(TripFeedBackActivity target, View source) {
        // Assigned before the lookups, so if one of them throws part-way, the fields bound before
        // it keep their views.
        this.target = target;

        target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txtPrice, "field 'txtPrice'", TextView.class);
        target.ivCorporate = Utils.findRequiredViewAsType(source, R.id.ivCorporate, "field 'ivCorporate'", ImageView.class);
        target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tvHeader, "field 'tvHeader'", TextView.class);
        target.llTop = Utils.findRequiredViewAsType(source, R.id.llTop, "field 'llTop'", RelativeLayout.class);
        // Layout ids and field names can differ (from_image binds fromImage); the description
        // string names the field, which is what an error message reports.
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
        target.llHeader = Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'llHeader'", LinearLayout.class);
        target.cardViewTop = Utils.findRequiredViewAsType(source, R.id.cardViewTop, "field 'cardViewTop'", CardView.class);
        target.tvFeedbackSubarea = Utils.findRequiredViewAsType(source, R.id.tv_Feedback_subarea, "field 'tvFeedbackSubarea'", TextView.class);
        // Bound as a TextView, so the view with id edit must be a TextView or a subclass of it.
        target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", TextView.class);
        target.editLayout = Utils.findRequiredViewAsType(source, R.id.editLayout, "field 'editLayout'", LinearLayout.class);
        target.etComments = Utils.findRequiredViewAsType(source, R.id.et_Comments, "field 'etComments'", EditText.class);
        target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", Button.class);
        target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies the target into a local before clearing the member so the fields below can still
        // be reached; a second call finds null and throws instead of doing nothing.
        TripFeedBackActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's hold on the layout's views; code that touches
        // them after unbind() gets null.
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
        target.cardViewTop = null;
        target.tvFeedbackSubarea = null;
        target.edit = null;
        target.editLayout = null;
        target.etComments = null;
        target.cancel = null;
        target.submit = null;
        target.bottomLayout = null;
    }
}
