/*
 * Acts on a SearchGeocodeRunnable's result: a pickup address of "No Address" in any letter case
 * shows a no-address dialog and clears both loaders, otherwise both places go to the outstation
 * booking flow; the drop place is not checked.
 */
package com.gardania.merucab;

class GeocodeResultRunnable implements Runnable {

    final SearchGeocodeRunnable task;

    GeocodeResultRunnable(final SearchGeocodeRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.pickupPlace.address.equalsIgnoreCase("No Address")) {
            task.owner.messageHelper.showCommonDialog("", task.owner.getResources()
                    .getString(R.string.no_address_found), "Ok",
                    "", "", "Pickup", false);
            task.owner.messageHelper.hideLoader();
            task.owner.hideWaitingDialog();
        } else {
            task.owner.openOutstationBooking(task.pickupPlace, task.dropPlace);
        }
    }
}
