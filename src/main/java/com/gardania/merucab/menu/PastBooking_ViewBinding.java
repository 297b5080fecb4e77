/*
 * Binds the fragment's list and empty-message text from the view inflated in onCreateView, since a
 * fragment has no window of its own, and nulls both on unbind(). A second unbind() throws.
 */
package com.gardania.merucab.menu;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardania.merucab.R;

public class PastBooking_ViewBinding implements Unbinder {
    private PastBooking target;

    @UiThread
    public PastBooking_ViewBinding(PastBooking pastBooking, View view) {
        this.target = pastBooking;
        pastBooking.bookings = Utils.findRequiredViewAsType(view, R.id.bookings, "field 'bookings'", ListView.class);
        // Both ids must exist in the layout passed in, or binding throws before onCreateView sets
        // the message text.
        pastBooking.message = Utils.findRequiredViewAsType(view, R.id.message, "field 'message'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PastBooking pastBooking = this.target;
        if (pastBooking != null) {
            this.target = null;
            pastBooking.bookings = null;
            pastBooking.message = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
