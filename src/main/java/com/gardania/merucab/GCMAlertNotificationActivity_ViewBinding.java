/*
 * Generated ButterKnife binder that looks up the five dialog views of GCMAlertNotificationActivity
 * by id and assigns them to its fields, then clears them on unbind. The activity binds against its
 * dialog layout, which uses the two-argument constructor with that layout as source.
 */
package com.gardania.merucab;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GCMAlertNotificationActivity_ViewBinding implements Unbinder {
    private GCMAlertNotificationActivity target;

    @UiThread
    public GCMAlertNotificationActivity_ViewBinding(GCMAlertNotificationActivity target) {
        // Uses the window's decor view as the root that the views are looked up under.
        this(target, target.getWindow().getDecorView());
    }

    @Override
    @CallSuper
    public void unbind() {
        GCMAlertNotificationActivity target = this.target;
        // Unbinding twice throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvIceAlertTracCabBody = null;
        target.btnIceAlertTracCabTrackOnMap = null;
        target.btnIceAlertCallUser = null;
        target.tvIceAlertTracCabClose = null;
        target.lvIceAlertTracCab = null;
    }

    @UiThread
    public GCMAlertNotificationActivity_ViewBinding(GCMAlertNotificationActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing from the source or the view has
        // another type. The quoted field name is used in that error.
        target.tvIceAlertTracCabBody = Utils.findRequiredViewAsType(source, R.id.tvIceAlertTracCabBody, "field 'tvIceAlertTracCabBody'", TextView.class);
        target.btnIceAlertTracCabTrackOnMap = Utils.findRequiredViewAsType(source, R.id.btnIceAlertTracCabTrackOnMap, "field 'btnIceAlertTracCabTrackOnMap'", Button.class);
        target.btnIceAlertCallUser = Utils.findRequiredViewAsType(source, R.id.btnIceAlertCallUser, "field 'btnIceAlertCallUser'", Button.class);
        target.tvIceAlertTracCabClose = Utils.findRequiredViewAsType(source, R.id.tvIceAlertTracCabClose, "field 'tvIceAlertTracCabClose'", Button.class);
        target.lvIceAlertTracCab = Utils.findRequiredViewAsType(source, R.id.lvIceAlertTracCab, "field 'lvIceAlertTracCab'", ListView.class);
    }
}
