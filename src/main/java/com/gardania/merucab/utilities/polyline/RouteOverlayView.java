/*
 * Keeps a list of routes and draws each one as a stroked path. Every LatLng is turned into a
 * screen point through the stored projection at draw time. addRoute and setProjection both
 * invalidate, so a new route or a moved camera triggers a redraw, and clear empties the list.
 * Nothing is drawn until a non-null projection has been given.
 */
package com.gardania.merucab.utilities.polyline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws routes (lists of map points) over the map, placed with the projection last given.
 */
public class RouteOverlayView extends View {

    public enum LineStyle { SOLID, DASH }

    static final class Route {
        final List<LatLng> points;
        final int color;
        final LineStyle style;

        Route(List<LatLng> points, int color, LineStyle style) {
            this.points = points;
            this.color = color;
            this.style = style;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private Projection projection;

    public RouteOverlayView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 3 dp expressed in pixels, for example 9 px at density 3.
        paint.setStrokeWidth(3 * density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    void addRoute(Route route, Projection projection) {
        routes.add(route);
        setProjection(projection);
    }

    void setProjection(Projection projection) {
        // A null projection keeps the previous one, so a route added without a projection still
        // draws with the last camera.
        if (projection != null) this.projection = projection;
        invalidate();
    }

    public void clear() {
        routes.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (projection == null) return;
        for (Route route : routes) {
            // The first point starts the path and the rest join it in order. A route with fewer
            // than two points draws nothing.
            Path path = new Path();
            for (int i = 0; i < route.points.size(); i++) {
                Point p = projection.toScreenLocation(route.points.get(i));
                if (i == 0) path.moveTo(p.x, p.y);
                else path.lineTo(p.x, p.y);
            }
            paint.setColor(route.color);
            // Dashes are 8 dp on and 6 dp off. All routes share one Paint, so solid routes must
            // clear the effect a dashed route left behind.
            paint.setPathEffect(route.style == LineStyle.DASH ? new DashPathEffect(new float[]{8 * density, 6 * density}, 0) : null);
            canvas.drawPath(path, paint);
        }
    }
}
