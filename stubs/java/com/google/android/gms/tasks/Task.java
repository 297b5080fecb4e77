// Stand-in for Play services Task: a finished result or failure whose listeners run on the main looper.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public class Task<T> {
    private final T result;
    private final Exception error;

    Task(T result, Exception error) {
        this.result = result;
        this.error = error;
    }

    /**
     * Always true, since tasks here are made finished; a Play services Task can still be pending.
     */
    public boolean isComplete() { return true; }
    public boolean isSuccessful() { return error == null; }
    public Exception getException() { return error; }

    public T getResult() {
        if (error != null) throw new RuntimeException(error);
        return result;
    }

    public <X extends Throwable> T getResult(Class<X> type) throws X {
        if (type.isInstance(error)) throw type.cast(error);
        return getResult();
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> l) { return post(null, () -> l.onComplete(this)); }
    public Task<T> addOnCompleteListener(Activity a, OnCompleteListener<T> l) { return post(a, () -> l.onComplete(this)); }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> l) {
        return post(null, () -> { if (error == null) l.onSuccess(result); });
    }

    public Task<T> addOnFailureListener(OnFailureListener l) {
        return post(null, () -> { if (error != null) l.onFailure(error); });
    }

    // A listener bound to an activity is dropped once the activity stops.
    private Task<T> post(Activity a, Runnable r) {
        final boolean[] stopped = {false};
        // Only an activity that is a LifecycleOwner drops the listener on stop; with any other
        // Activity the listener still runs.
        final Lifecycle life = a instanceof LifecycleOwner ? ((LifecycleOwner) a).getLifecycle() : null;
        final LifecycleEventObserver obs = (o, e) -> { if (e == Lifecycle.Event.ON_STOP) stopped[0] = true; };
        if (life != null) life.addObserver(obs);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (life != null) life.removeObserver(obs);
            if (!stopped[0]) r.run();
        });
        return this;
    }
}
