/*
 * Wraps the map view made by the parent fragment in a TouchableWrapper, so the wrapper sees every
 * touch before the map does.
 */
package com.gardania.merucab.maptouch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

public class TouchableMapFragment extends SupportMapFragment {
	public View mapView;
	public TouchableWrapper touchWrapper;

	/**
	 * Returns the inner map view, not the wrapper that onCreateView hands back, so callers of
	 * getView reach the map itself.
	 */
	@Override
	public View getView() {
		return mapView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mapView = super.onCreateView(inflater, container, savedInstanceState);
		touchWrapper = new TouchableWrapper(getActivity());
		touchWrapper.addView(mapView);

		return touchWrapper;
	}
}
