/*
 * UI-thread step after CabCoordinateTask, tagging the trip for the cab whose drop address was just
 * filled in.
 */
package com.gardania.merucab.menu;

class CabLocationUpdate implements Runnable {
    final CabCoordinateTask task;
    CabLocationUpdate(final CabCoordinateTask task) {
        this.task = task;
    }
    @Override
    public void run() {
        task.handler.outer.tagCabTrip(task.cab);
    }
}
