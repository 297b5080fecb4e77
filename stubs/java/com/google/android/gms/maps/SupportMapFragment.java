// Stand-in for Maps SDK SupportMapFragment: a fragment whose view is a plain FrameLayout and which hands its GoogleMap to the callbacks once the view exists.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;
    private final List<OnMapReadyCallback> pending = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapView v = new MapView(inflater.getContext());
        if (map == null) map = new GoogleMap(v);
        map.view = v;
        v.map = map;
        deliver();
        return v;
    }

    /**
     * No thread check here; the real method must be called on the main thread.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        pending.add(callback);
        if (map != null) deliver();
    }

    private void deliver() {
        new Handler(Looper.getMainLooper()).post(() -> {
            while (map != null && !pending.isEmpty()) pending.remove(0).onMapReady(map);
        });
    }

    static class MapView extends FrameLayout {
        GoogleMap map;
        private float downX, downY;

        MapView(Context context) { super(context); }

        /**
         * Only taps are handled: drags and pinches never move the camera, while the real map pans
         * and zooms on them.
         */
        @Override
        public boolean onTouchEvent(MotionEvent e) {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = e.getX();
                downY = e.getY();
            } else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(e.getX() - downX) <= slop && Math.abs(e.getY() - downY) <= slop) map.onTap(e.getX(), e.getY());
            }
            return true;
        }
    }
}
