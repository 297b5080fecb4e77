// Stand-in for Maps SDK CameraUpdate: computes the camera position a map moves to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Step {
        CameraPosition from(GoogleMap map);
    }

    final Step step;

    CameraUpdate(Step step) { this.step = step; }
}
