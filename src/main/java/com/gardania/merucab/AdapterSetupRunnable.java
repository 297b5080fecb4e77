/*
 * Runs on the UI thread after PolygonDownloadRunnable has parsed a zone polygon into
 * activity.nearbyCabs. It binds a new EntryPointAdapter over that route's waypoints to the
 * polyPlaces list. When a drop address has been entered, it loads entry points for the polygon
 * name and shows the list layout; otherwise it hides the layout.
 */
package com.gardania.merucab;

import android.text.TextUtils;
import android.view.View;

import com.gardania.merucab.adapters.EntryPointAdapter;

class AdapterSetupRunnable implements Runnable {

    final PolygonDownloadRunnable parent;

    AdapterSetupRunnable(final PolygonDownloadRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {

        // A fresh adapter is built on every run, so the list shows the waypoints of the route
        // parsed most recently.
        parent.activity.entryPointAdapter = new EntryPointAdapter(parent.activity.nearbyCabs.waypoints, parent.activity);
        parent.activity.polyPlaces.setAdapter(parent.activity.entryPointAdapter);

        if (!TextUtils.isEmpty(parent.activity.newTvDropAddress.getText().toString())) {
            parent.activity.loadEntryPoints(parent.polyName);
        }

        if (!TextUtils.isEmpty(parent.activity.newTvDropAddress.getText().toString())) {
            parent.activity.polyPlacesLayout.setVisibility(View.VISIBLE);
        } else {
            parent.activity.polyPlacesLayout.setVisibility(View.GONE);
        }
    }
}
