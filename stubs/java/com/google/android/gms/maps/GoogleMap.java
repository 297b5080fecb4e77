// Stand-in for Maps SDK GoogleMap: keeps camera, markers, polygons, ground overlays, style and settings, and calls the code's listeners.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0, MAP_TYPE_NORMAL = 1, MAP_TYPE_SATELLITE = 2, MAP_TYPE_TERRAIN = 3, MAP_TYPE_HYBRID = 4;
    private static final float MIN_ZOOM = 2, MAX_ZOOM = 21;

    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1, REASON_API_ANIMATION = 2, REASON_DEVELOPER_ANIMATION = 3;
        void onCameraMoveStarted(int reason);
    }
    public interface OnCameraMoveListener { void onCameraMove(); }
    public interface OnCameraIdleListener { void onCameraIdle(); }
    public interface CancelableCallback { void onFinish(); void onCancel(); }

    View view;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private final int[] padding = new int[4];
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<GroundOverlay> groundOverlays = new ArrayList<>();
    private MapStyleOptions style;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private OnMarkerClickListener markerClickListener;
    private OnCameraMoveStartedListener moveStartedListener;
    private OnCameraMoveListener moveListener;
    private OnCameraIdleListener idleListener;

    GoogleMap(View view) { this.view = view; }

    public CameraPosition getCameraPosition() { return camera; }
    public void moveCamera(CameraUpdate update) { move(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, null); }
    public void animateCamera(CameraUpdate update) { move(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, null); }
    public void animateCamera(CameraUpdate update, CancelableCallback cb) { move(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, cb); }
    /**
     * The duration is ignored: like the other overloads, this moves the camera at once and calls
     * onFinish before returning, while the real map animates over time and can call onCancel.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback cb) { move(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, cb); }

    // The camera lands at once; the listeners then hear the start, the move and the end.
    void move(CameraUpdate update, int reason, CancelableCallback cb) {
        CameraPosition p = update.step.from(this);
        if (moveStartedListener != null) moveStartedListener.onCameraMoveStarted(reason);
        // Only zoom is clamped here; the real map also limits tilt by zoom level.
        camera = new CameraPosition(p.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, p.zoom)), p.tilt, p.bearing);
        if (moveListener != null) moveListener.onCameraMove();
        if (cb != null) cb.onFinish();
        if (idleListener != null) idleListener.onCameraIdle();
    }

    public Projection getProjection() {
        int w = width(), h = height();
        return new Projection(camera, padding[0] + (w - padding[0] - padding[2]) / 2.0, padding[1] + (h - padding[1] - padding[3]) / 2.0, density());
    }

    private DisplayMetrics metrics() { return view.getResources().getDisplayMetrics(); }
    float density() { return metrics().density; }
    private int width() { return view.getWidth() > 0 ? view.getWidth() : metrics().widthPixels; }
    private int height() { return view.getHeight() > 0 ? view.getHeight() : metrics().heightPixels; }

    public Marker addMarker(MarkerOptions o) { Marker m = new Marker(o, markers); markers.add(m); return m; }
    public Polygon addPolygon(PolygonOptions o) { Polygon p = new Polygon(o, polygons); polygons.add(p); return p; }
    public GroundOverlay addGroundOverlay(GroundOverlayOptions o) { GroundOverlay g = new GroundOverlay(o, groundOverlays); groundOverlays.add(g); return g; }

    public void clear() {
        markers.clear();
        polygons.clear();
        groundOverlays.clear();
    }

    /**
     * The real GoogleMap has no getters for its markers, polygons or ground overlays, nor
     * getMapStyle.
     */
    public List<Marker> getMarkers() { return new ArrayList<>(markers); }
    public List<Polygon> getPolygons() { return new ArrayList<>(polygons); }
    public List<GroundOverlay> getGroundOverlays() { return new ArrayList<>(groundOverlays); }

    // Returns whether the style parsed, as the real map does; a bad style leaves the old one.
    public boolean setMapStyle(MapStyleOptions s) {
        if (s != null) {
            try {
                new JSONArray(s.getJson());
            } catch (JSONException | NullPointerException e) {
                return false;
            }
        }
        style = s;
        return true;
    }

    public MapStyleOptions getMapStyle() { return style; }
    public void setMapType(int type) { mapType = type; }
    public int getMapType() { return mapType; }
    public UiSettings getUiSettings() { return uiSettings; }
    /**
     * This stub stores the flag with no permission check; the real map throws SecurityException
     * unless a location permission is granted.
     */
    public void setMyLocationEnabled(boolean v) { myLocationEnabled = v; }
    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left; padding[1] = top; padding[2] = right; padding[3] = bottom;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClickListener = l; }
    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener l) { moveStartedListener = l; }
    public void setOnCameraMoveListener(OnCameraMoveListener l) { moveListener = l; }
    public void setOnCameraIdleListener(OnCameraIdleListener l) { idleListener = l; }

    // A tap on the map view: the topmost visible marker under it is clicked; unless the listener
    // consumes the click, the camera centres on the marker and its info window opens.
    boolean onTap(float x, float y) {
        Projection proj = getProjection();
        float d = density();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            if (!m.isVisible()) continue;
            Point p = proj.toScreenLocation(m.getPosition());
            float w = m.getIcon() != null && m.getIcon().getBitmap() != null ? m.getIcon().getBitmap().getWidth() : 48 * d;
            float h = m.getIcon() != null && m.getIcon().getBitmap() != null ? m.getIcon().getBitmap().getHeight() : 48 * d;
            float left = p.x - m.getAnchorU() * w, top = p.y - m.getAnchorV() * h;
            if (x < left || x > left + w || y < top || y > top + h) continue;
            if (markerClickListener == null || !markerClickListener.onMarkerClick(m)) {
                move(CameraUpdateFactory.newLatLng(m.getPosition()), OnCameraMoveStartedListener.REASON_GESTURE, null);
                m.showInfoWindow();
            }
            return true;
        }
        return false;
    }
}
