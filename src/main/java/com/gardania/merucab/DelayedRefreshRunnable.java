/*
 * Posted by SyncRunnable with a 500 ms delay to refetch the user's booking data through the
 * activity.
 */
package com.gardania.merucab;

class DelayedRefreshRunnable implements Runnable {

    final SyncRunnable parent;

    DelayedRefreshRunnable(final SyncRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {

        parent.parent.activity.fetchUserBookingData();
    }
}
