/*
 * Makes the job services stop quietly instead of crashing when the framework refuses to hand out
 * the next queued work item.
 */
package androidx.core.app;

/**
 * The app's base for its job services. It sits in JobIntentService's package to reach the
 * package-private dequeueWork: on API 26+ the system may already have stopped the job, and
 * the framework's dequeue then throws SecurityException, which here ends the work queue instead.
 */
public abstract class MyJobIntentService extends JobIntentService {

    @Override
    GenericWorkItem dequeueWork() {
        try {
            return super.dequeueWork();
        } catch (SecurityException e) {
            // A null result is what JobIntentService's work loop takes as an empty queue, so the
            // job finishes normally.
            return null;
        }
    }
}
