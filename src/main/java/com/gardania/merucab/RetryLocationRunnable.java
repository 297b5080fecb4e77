/*
 * Starts the geocode-and-select step again for the same place and address type that the failed
 * LatLngResultRunnable came from.
 */
package com.gardania.merucab;

class RetryLocationRunnable implements Runnable {
    private final LatLngResultRunnable latLngResult;

    RetryLocationRunnable(LatLngResultRunnable latLngResult) {
        this.latLngResult = latLngResult;
    }

    @Override
    public void run() {
        latLngResult.geocode.activity.geocodeAndSelect(latLngResult.geocode.placeDo, latLngResult.geocode.addressType);
    }
}
