/*
 * Fills IceAlertDisplayActivity's image, countdown texts, call rows, separators, cancel button and
 * content container from its inflated layout. The second constructor does the lookups, and unbind
 * nulls the same fields. Every bound id must exist in the layout, or constructing the binding
 * throws.
 */
package com.gardania.merucab;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the countdown, message and call rows of IceAlertDisplayActivity; unbind may run only once.
 */
public class IceAlertDisplayActivity_ViewBinding implements Unbinder {
    private IceAlertDisplayActivity target;

    @UiThread
    public IceAlertDisplayActivity_ViewBinding(IceAlertDisplayActivity iceAlertDisplayActivity) {
        // Binds against the window's decor view, so the alert layout must already be set on the
        // activity when this runs.
        this(iceAlertDisplayActivity, iceAlertDisplayActivity.getWindow().getDecorView());
    }

    @UiThread
    public IceAlertDisplayActivity_ViewBinding(IceAlertDisplayActivity iceAlertDisplayActivity, View view) {
        this.target = iceAlertDisplayActivity;
        // Each findRequiredViewAsType throws if its id is missing or the view is not the stated
        // class. The four call rows must be LinearLayouts, and call1 and call2 must be TextViews.
        iceAlertDisplayActivity.incaseimage = Utils.findRequiredViewAsType(view, R.id.incaseimage, "field 'incaseimage'", ImageView.class);
        iceAlertDisplayActivity.icealert_toptext = Utils.findRequiredViewAsType(view, R.id.icealert_toptext, "field 'icealert_toptext'", TextView.class);
        iceAlertDisplayActivity.icealert_callpolice = Utils.findRequiredViewAsType(view, R.id.icealert_callpolice, "field 'icealert_callpolice'", LinearLayout.class);
        iceAlertDisplayActivity.icealert_callemergency = Utils.findRequiredViewAsType(view, R.id.icealert_callemergency, "field 'icealert_callemergency'", LinearLayout.class);
        iceAlertDisplayActivity.icealert_callprimaryperson = Utils.findRequiredViewAsType(view, R.id.icealert_callprimaryperson, "field 'icealert_callprimaryperson'", LinearLayout.class);
        iceAlertDisplayActivity.icealert_callsecondaryperson = Utils.findRequiredViewAsType(view, R.id.icealert_callsecondaryperson, "field 'icealert_callsecondaryperson'", LinearLayout.class);
        iceAlertDisplayActivity.icealert_call2 = Utils.findRequiredViewAsType(view, R.id.icealert_call2, "field 'icealert_call2'", TextView.class);
        iceAlertDisplayActivity.icealert_call1 = Utils.findRequiredViewAsType(view, R.id.icealert_call1, "field 'icealert_call1'", TextView.class);
        // The two separators are bound as plain Views with findRequiredView, so any view type in
        // the layout is accepted for them.
        iceAlertDisplayActivity.sep = Utils.findRequiredView(view, R.id.sep, "field 'sep'");
        iceAlertDisplayActivity.linearLayout = Utils.findRequiredViewAsType(view, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
        iceAlertDisplayActivity.icealert_cancelbutton = Utils.findRequiredViewAsType(view, R.id.icealert_cancelbutton, "field 'icealert_cancelbutton'", Button.class);
        iceAlertDisplayActivity.icealert_second = Utils.findRequiredViewAsType(view, R.id.icealert_second, "field 'icealert_second'", TextView.class);
        iceAlertDisplayActivity.icealert_time_remaining = Utils.findRequiredViewAsType(view, R.id.icealert_time_remaining, "field 'icealert_time_remaining'", TextView.class);
        iceAlertDisplayActivity.content = Utils.findRequiredViewAsType(view, R.id.content, "field 'content'", LinearLayout.class);
        // This is the last lookup; a failure in any earlier one leaves the remaining fields unset
        // and target already assigned.
        iceAlertDisplayActivity.sep1 = Utils.findRequiredView(view, R.id.sep1, "field 'sep1'");
    }

    @Override
    @CallSuper
    public void unbind() {
        IceAlertDisplayActivity iceAlertDisplayActivity = this.target;
        // A non-null target means bindings are still live; clearing target first makes any further
        // unbind throw.
        if (iceAlertDisplayActivity != null) {
            // After this, the binding keeps no reference to the activity and the activity keeps
            // none to its fifteen bound views.
            this.target = null;
            iceAlertDisplayActivity.incaseimage = null;
            iceAlertDisplayActivity.icealert_toptext = null;
            iceAlertDisplayActivity.icealert_callpolice = null;
            iceAlertDisplayActivity.icealert_callemergency = null;
            iceAlertDisplayActivity.icealert_callprimaryperson = null;
            iceAlertDisplayActivity.icealert_callsecondaryperson = null;
            iceAlertDisplayActivity.icealert_call2 = null;
            iceAlertDisplayActivity.icealert_call1 = null;
            iceAlertDisplayActivity.sep = null;
            iceAlertDisplayActivity.linearLayout = null;
            iceAlertDisplayActivity.icealert_cancelbutton = null;
            iceAlertDisplayActivity.icealert_second = null;
            iceAlertDisplayActivity.icealert_time_remaining = null;
            iceAlertDisplayActivity.content = null;
            iceAlertDisplayActivity.sep1 = null;
            return;
        }
        // Reached only when unbind runs a second time.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
