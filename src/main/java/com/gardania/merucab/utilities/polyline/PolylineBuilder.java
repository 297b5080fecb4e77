/*
 * Gathers a route's points, colour, line style and map projection through chained setters, then
 * build() adds the route to the given RouteOverlayView. By default the route is a solid black line
 * with no points. The projection goes along with the route; a null one leaves the view's existing
 * projection in place.
 */
package com.gardania.merucab.utilities.polyline;

import android.graphics.Color;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts a route on a RouteOverlayView.
 */
public class PolylineBuilder {

    public static class Builder {
        private final RouteOverlayView view;
        private RouteOverlayView.LineStyle style = RouteOverlayView.LineStyle.SOLID;
        private Projection projection;
        private List<LatLng> points = new ArrayList<>();
        private int color = Color.BLACK;

        public Builder(RouteOverlayView view) {
            this.view = view;
        }

        public Builder setStyle(RouteOverlayView.LineStyle style) {
            this.style = style;
            return this;
        }

        /** The camera the projection was taken from; the projection alone places the points. */
        public Builder setCameraPosition(CameraPosition cameraPosition) {
            return this;
        }

        public Builder setProjection(Projection projection) {
            this.projection = projection;
            return this;
        }

        public Builder setPoints(List<LatLng> points) {
            // The list is copied, so later changes to the caller's list do not alter the route.
            this.points = new ArrayList<>(points);
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public void build() {
            // Each build adds another route instead of replacing the last; earlier routes stay
            // until the view is cleared. The builder's own list is handed over, so call setPoints
            // again before building a second route from the same builder.
            view.addRoute(new RouteOverlayView.Route(points, color, style), projection);
        }
    }
}
