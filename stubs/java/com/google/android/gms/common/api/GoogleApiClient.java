// Stand-in for Play services GoogleApiClient: connects at once (posted to the main looper), as the stand-in APIs need no service.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    /**
     * Failure listeners are stored but never called in this stub. Play services reports connection
     * failures to them.
     */
    private final List<OnConnectionFailedListener> failedListeners;
    private FragmentActivity autoManager;
    private boolean connected, connecting;

    private GoogleApiClient(Builder b) {
        context = b.context;
        callbacks = b.callbacks;
        failedListeners = b.failedListeners;
        autoManager = b.autoManager;
    }

    public Context getContext() { return context; }
    public boolean isConnected() { return connected; }

    public void connect() {
        if (connected || connecting) return;
        connecting = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!connecting) return;
            connecting = false;
            connected = true;
            for (ConnectionCallbacks c : new ArrayList<>(callbacks)) c.onConnected(null);
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public void stopAutoManage(FragmentActivity activity) {
        if (autoManager == activity) autoManager = null;
    }

    public static final class Builder {
        private final Context context;
        private final List<Api> apis = new ArrayList<>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
        private FragmentActivity autoManager;

        public Builder(Context context) { this.context = context; }

        public Builder addApi(Api api) { apis.add(api); return this; }
        public Builder addConnectionCallbacks(ConnectionCallbacks c) { callbacks.add(c); return this; }
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener l) { failedListeners.add(l); return this; }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener l) {
            autoManager = activity;
            failedListeners.add(l);
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(this);
            // An auto-managed client connects as soon as it is built and is never disconnected
            // when the activity stops. Play services ties auto-managed connect and disconnect to
            // the activity's lifecycle.
            if (autoManager != null) client.connect();
            return client;
        }
    }
}
