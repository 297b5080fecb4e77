/*
 * Runs the activity's geocodeAndSelectPlace again with the same place and address type after a
 * resolution returned a zero coordinate.
 */
package com.gardania.merucab;

class ResolveRetry implements Runnable {
    final PlaceResolvedHandler handler;

    ResolveRetry(final PlaceResolvedHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // resolve the place again through the activity
        handler.resolver.activity.geocodeAndSelectPlace(handler.resolver.placeDo, handler.resolver.addressType);
    }
}
