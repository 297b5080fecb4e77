// Stand-in for Play services FusedLocationProviderClient: answers from Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private final Context context;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) { this.context = context; }

    private LocationManager manager() { return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE); }

    // The newest last-known fix over all providers, or null when none has one.
    public Task<Location> getLastLocation() {
        return Tasks.forResult(lastKnown(manager()));
    }

    private static Location lastKnown(LocationManager lm) {
        Location best = null;
        for (String p : lm.getAllProviders()) {
            Location l = lm.getLastKnownLocation(p);
            if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
        }
        return best;
    }

    // Delivers the last-known fix at once, then every provider's updates, no faster than the fastest interval.
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        LocationManager lm = manager();
        // A null looper means the main looper here, whereas Play services calls back on the
        // calling thread's own looper.
        if (looper == null) looper = Looper.getMainLooper();
        LocationListener listener = new LocationListener() {
            @Override public void onLocationChanged(Location l) { callback.onLocationResult(LocationResult.create(Collections.singletonList(l))); }
            @Override public void onStatusChanged(String provider, int status, Bundle extras) {}
            @Override public void onProviderEnabled(String provider) {}
            @Override public void onProviderDisabled(String provider) {}
        };
        listeners.put(callback, listener);
        // Priority and the wanted interval are ignored: each non-passive provider is polled at the
        // fastest interval, whereas Play services picks its sources by priority.
        for (String p : lm.getAllProviders())
            if (!LocationManager.PASSIVE_PROVIDER.equals(p)) lm.requestLocationUpdates(p, request.getFastestInterval(), 0f, listener, looper);
        Location last = lastKnown(lm);
        if (last != null) new Handler(looper).post(() -> listener.onLocationChanged(last));
        return Tasks.forResult(null);
    }

    // Stops the updates that requestLocationUpdates started for this callback.
    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) manager().removeUpdates(listener);
        return Tasks.forResult(null);
    }
}
