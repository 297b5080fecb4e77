package com.gardania.merucab.maptouch;

/**
 * The activity used as the wrapper's context is cast to this interface without a check, so it must
 * implement it.
 */
public interface MapTouchCallback {
	public void onMapTouchStarted();

	public void onMapTouchResumed();

	public void onMapTouchEnded();
}
