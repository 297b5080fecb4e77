/*
 * Binds ProfileActivity's view fields to views in its layout and releases them again, under
 * ButterKnife's Unbinder contract. The one-argument constructor delegates to the two-argument one
 * with the window's decor view as root, and that constructor looks up each id with
 * Utils.findRequiredViewAsType and assigns the typed view to the activity's field. unbind() may be
 * called once: it nulls the stored target and then every bound field, and a second call throws.
 * The constructor and unbind cover the same thirty-two fields, so a field added to one list must
 * be added to the other.
 */
package com.gardania.merucab;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

public class ProfileActivity_ViewBinding implements Unbinder {
    /**
     * Set from construction until unbind; null afterwards marks the binding as already released.
     */
    private ProfileActivity target;

    @UiThread
    public ProfileActivity_ViewBinding(ProfileActivity target) {
        // The decor view is the root of the whole window, so every view in the activity's content
        // can be found. The content view must already be set, because every lookup is required.
        this(target, target.getWindow().getDecorView());
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy keeps a reference for clearing the fields after this.target has been
        // nulled.
        ProfileActivity target = this.target;
        if (target == null) {
            // A second unbind call fails loudly with IllegalStateException instead of doing
            // nothing.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            // Nulling each field drops the activity's references to its views, so the views can be
            // collected even if the activity object stays reachable.
            target.version = null;
            target.btnLogout = null;
            target.input_layout_name = null;
            target.input_layout_mobile = null;
            target.input_layout_email = null;
            target.input_layout_tracking = null;
            target.input_layout_emergency = null;
            target.name = null;
            target.mobile = null;
            target.email = null;
            target.corp_email = null;
            target.tracking = null;
            target.emergency = null;
            target.tracking1 = null;
            target.emergency1 = null;
            target.favourites = null;
            target.profilePic = null;
            target.capture = null;
            target.nameEdit = null;
            target.emailEdit = null;
            target.trackingEdit = null;
            target.emergencyEdit = null;
            target.trackingInfo = null;
            target.emergencyInfo = null;
            target.favouritesEdit = null;
            target.cardPersonal = null;
            target.cardInfo = null;
            target.card_favourites = null;
            target.layout_favourites = null;
            target.layoutInfo = null;
            target.layoutPersonal = null;
            target.ll_corporate_layout = null;
        }
    }

    @UiThread
    public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
        // The target is stored before any lookup, so a later failing lookup still leaves this
        // binding holding the activity.
        this.target = target;

        target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
        target.btnLogout = Utils.findRequiredViewAsType(source, R.id.btnLogout, "field 'btnLogout'", Button.class);
        target.input_layout_name = Utils.findRequiredViewAsType(source, R.id.input_layout_name, "field 'input_layout_name'", TextInputLayout.class);
        target.input_layout_mobile = Utils.findRequiredViewAsType(source, R.id.input_layout_mobile, "field 'input_layout_mobile'", TextInputLayout.class);
        target.input_layout_email = Utils.findRequiredViewAsType(source, R.id.input_layout_email, "field 'input_layout_email'", TextInputLayout.class);
        target.input_layout_tracking = Utils.findRequiredViewAsType(source, R.id.input_layout_tracking, "field 'input_layout_tracking'", TextInputLayout.class);
        target.input_layout_emergency = Utils.findRequiredViewAsType(source, R.id.input_layout_emergency, "field 'input_layout_emergency'", TextInputLayout.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
        target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", EditText.class);
        target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
        target.corp_email = Utils.findRequiredViewAsType(source, R.id.corp_email, "field 'corp_email'", EditText.class);
        target.tracking = Utils.findRequiredViewAsType(source, R.id.tracking, "field 'tracking'", EditText.class);
        target.emergency = Utils.findRequiredViewAsType(source, R.id.emergency, "field 'emergency'", EditText.class);
        // tracking1 and emergency1 are separate EditText views from tracking and emergency, each
        // with its own id.
        target.tracking1 = Utils.findRequiredViewAsType(source, R.id.tracking1, "field 'tracking1'", EditText.class);
        target.emergency1 = Utils.findRequiredViewAsType(source, R.id.emergency1, "field 'emergency1'", EditText.class);
        target.favourites = Utils.findRequiredViewAsType(source, R.id.favourites, "field 'favourites'", TextView.class);
        target.profilePic = Utils.findRequiredViewAsType(source, R.id.profilePic, "field 'profilePic'", ImageView.class);
        target.capture = Utils.findRequiredViewAsType(source, R.id.capture, "field 'capture'", ImageView.class);
        target.nameEdit = Utils.findRequiredViewAsType(source, R.id.nameEdit, "field 'nameEdit'", ImageView.class);
        target.emailEdit = Utils.findRequiredViewAsType(source, R.id.emailEdit, "field 'emailEdit'", ImageView.class);
        target.trackingEdit = Utils.findRequiredViewAsType(source, R.id.trackingEdit, "field 'trackingEdit'", ImageView.class);
        target.emergencyEdit = Utils.findRequiredViewAsType(source, R.id.emergencyEdit, "field 'emergencyEdit'", ImageView.class);
        target.trackingInfo = Utils.findRequiredViewAsType(source, R.id.trackingInfo, "field 'trackingInfo'", ImageView.class);
        target.emergencyInfo = Utils.findRequiredViewAsType(source, R.id.emergencyInfo, "field 'emergencyInfo'", ImageView.class);
        target.favouritesEdit = Utils.findRequiredViewAsType(source, R.id.favouritesEdit, "field 'favouritesEdit'", ImageView.class);
        // These are androidx CardView checks, so the layout's cards must be that class or a
        // subclass for the type check to pass.
        target.cardPersonal = Utils.findRequiredViewAsType(source, R.id.cardPersonal, "field 'cardPersonal'", CardView.class);
        target.cardInfo = Utils.findRequiredViewAsType(source, R.id.cardInfo, "field 'cardInfo'", CardView.class);
        target.card_favourites = Utils.findRequiredViewAsType(source, R.id.card_favourites, "field 'card_favourites'", CardView.class);
        target.layout_favourites = Utils.findRequiredViewAsType(source, R.id.layout_favourites, "field 'layout_favourites'", LinearLayout.class);
        target.layoutInfo = Utils.findRequiredViewAsType(source, R.id.layoutInfo, "field 'layoutInfo'", LinearLayout.class);
        target.layoutPersonal = Utils.findRequiredViewAsType(source, R.id.layoutPersonal, "field 'layoutPersonal'", LinearLayout.class);
        target.ll_corporate_layout = Utils.findRequiredViewAsType(source, R.id.ll_corporate_layout, "field 'll_corporate_layout'", LinearLayout.class);
    }
}
