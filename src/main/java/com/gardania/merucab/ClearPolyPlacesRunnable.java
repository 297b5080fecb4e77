/*
 * Resets the entry-point list on the UI thread when no zone polygon contains the drop position. It
 * clears the selected polygon name, swaps in an EntryPointAdapter over an empty Vector and hides
 * the list layout.
 */
package com.gardania.merucab;

import android.view.View;

import com.gardania.merucab.adapters.EntryPointAdapter;

import java.util.Vector;

class ClearPolyPlacesRunnable implements Runnable {

    final PolygonDownloadRunnable parent;

    ClearPolyPlacesRunnable(final PolygonDownloadRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {

        parent.activity.selectedPolyName = "";
        parent.activity.polyPlaces.setAdapter(new EntryPointAdapter(new Vector<>(), parent.activity));
        parent.activity.polyPlacesLayout.setVisibility(View.GONE);
    }
}
