/*
 * Binds the upcoming-trips fragment's list and empty-message text from the view inflated in
 * onCreateView, and nulls them on unbind(), which may run only once.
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

public class UpcomingBookings_ViewBinding implements Unbinder {
    private UpcomingBookings target;

    @UiThread
    public UpcomingBookings_ViewBinding(UpcomingBookings upcomingBookings, View view) {
        this.target = upcomingBookings;
        upcomingBookings.bookings = Utils.findRequiredViewAsType(view, R.id.bookings, "field 'bookings'", ListView.class);
        // Runs before onCreateView calls message.setText, so a layout that lacks either id fails
        // here first.
        upcomingBookings.message = Utils.findRequiredViewAsType(view, R.id.message, "field 'message'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UpcomingBookings upcomingBookings = this.target;
        if (upcomingBookings != null) {
            // Nulling target before the fields means a repeated unbind() throws instead of
            // clearing again.
            this.target = null;
            upcomingBookings.bookings = null;
            upcomingBookings.message = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
