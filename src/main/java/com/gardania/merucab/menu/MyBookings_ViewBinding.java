/*
 * Binds MyBookings' tab strip and view pager from its window decor view, and releases both on
 * unbind(), under the same ButterKnife contract as the other bindings in this package.
 */
package com.gardania.merucab.menu;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.gardania.merucab.R;

public class MyBookings_ViewBinding implements Unbinder {
    private MyBookings target;

    @UiThread
    public MyBookings_ViewBinding(MyBookings myBookings) {
        this(myBookings, myBookings.getWindow().getDecorView());
    }

    @UiThread
    public MyBookings_ViewBinding(MyBookings myBookings, View view) {
        this.target = myBookings;
        myBookings.tabLayout = Utils.findRequiredViewAsType(view, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        // The pager comes from the layout id pager, while the field is named viewPager.
        myBookings.viewPager = Utils.findRequiredViewAsType(view, R.id.pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyBookings myBookings = this.target;
        if (myBookings != null) {
            this.target = null;
            myBookings.tabLayout = null;
            myBookings.viewPager = null;
            return;
        }
        // Reached only when unbind() runs a second time, because the first call nulls target.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
