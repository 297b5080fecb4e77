/*
 * Runs on the UI thread when the drop position falls inside the route already loaded into
 * nearbyCabs. It passes the position to updateLocationIfInside, then shows the entry-point list
 * only if the after-drop layout is visible and hides it otherwise.
 */
package com.gardania.merucab;

import android.view.View;

class DropLayoutRunnable implements Runnable {

    final PolygonDownloadRunnable parent;

    DropLayoutRunnable(final PolygonDownloadRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {

        parent.activity.updateLocationIfInside(parent.lat, parent.lng);
        if (parent.activity.llAfterDrop.getVisibility() == View.VISIBLE) {
            parent.activity.polyPlacesLayout.setVisibility(View.VISIBLE);
        } else {
            parent.activity.polyPlacesLayout.setVisibility(View.GONE);
        }
    }
}
