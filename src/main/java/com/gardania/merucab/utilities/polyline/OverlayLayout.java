/*
 * Hosts one full-size RouteOverlayView. Once a GoogleMap is attached, each refresh passes the
 * map's current projection to the overlay so drawn routes follow the camera. Before attachMap is
 * called, refresh does nothing.
 */
package com.gardania.merucab.utilities.polyline;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMap;

/**
 * Layer laid over the map view that holds the route drawing; refresh() re-places it after the
 * camera moves.
 */
public class OverlayLayout extends FrameLayout {
    private final RouteOverlayView routeOverlayView;
    private GoogleMap map;

    public OverlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        routeOverlayView = new RouteOverlayView(context);
        addView(routeOverlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RouteOverlayView getRouteOverlayView() {
        return routeOverlayView;
    }

    public void attachMap(GoogleMap map) {
        this.map = map;
    }

    public void refresh() {
        // A Projection describes the camera at the moment it was taken, so a fresh one is needed
        // after every camera change.
        if (map != null) routeOverlayView.setProjection(map.getProjection());
    }
}
