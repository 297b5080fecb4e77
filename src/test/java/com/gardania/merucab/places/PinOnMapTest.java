/*
 * Checks the map-pin drop screen: a simulated drag moves the camera, the address for the new
 * centre is looked up, and confirming returns that address with the camera's point. The screen is
 * opened at a start point with the polygon hidden. The test waits for the camera to sit on that
 * point, feeds a drag into the map fragment's touch wrapper and waits for the looked-up address.
 * It then confirms and compares the result extras with the camera target.
 */
package com.gardania.merucab.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.gardania.merucab.DropLocationActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.database.MeruCabDbHelper;
import com.gardania.merucab.maptouch.TouchableMapFragment;
import com.gardania.merucab.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Pin on map: the rider drags the map, the pin's address is looked up when it stops and goes back with its point. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class PinOnMapTest {
	/**
	 * Shared server; its call log is added to the failure message when no address comes back.
	 */
	private static final LocalServer server = ServerSandbox.SERVER;

	@Test
	public void draggedPinReturnsItsAddress() throws Exception {
		new MeruCabDbHelper(RuntimeEnvironment.getApplication());
		// Location permissions are granted so the screen's location paths run without a permission
		// prompt.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DropLocationActivity.class).putExtra("ShowPolygon", false)
				.putExtra("Lat", 19.0660).putExtra("Lang", 72.8679);
		DropLocationActivity a = Robolectric.buildActivity(DropLocationActivity.class, i).setup().get();
		TextView address = a.findViewById(R.id.tvDropAddress);
		// Comparing the latitude exactly is deliberate: the camera must have been placed on the
		// given point before the drag, so the later move starts from a known place.
		assertTrue(SearchDropTest.waitFor(() -> a.getMap() != null && a.getMap().getCameraPosition().target.latitude == 19.0660));
		// A finger drawn down and to the left moves the pin north-east, from Bandra Kurla Complex to the airport.
		TouchableMapFragment map = (TouchableMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.llMap);
		// One base time is used for every event so they all belong to the same gesture.
		long t = SystemClock.uptimeMillis();
		float[][] path = {{300, 20}, {250, 100}, {100, 300}, {20, 440}};
		// The events are 20 ms apart: DOWN at (300,20) at t, MOVE at (250,100) at t+20, MOVE at
		// (100,300) at t+40, UP at (20,440) at t+60. They go to `touchWrapper`, so the fragment
		// itself sees the drag start and end.
		for (int k = 0; k < path.length; k++)
			map.touchWrapper.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * k, k == 0 ? MotionEvent.ACTION_DOWN : k == path.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, path[k][0], path[k][1], 0));
		// The lookup only starts once the drag stops, so the wait covers both the camera settling
		// and the server reply.
		assertTrue("no address: " + address.getText() + " " + server.calls(), SearchDropTest.waitFor(() -> address.getText().toString().startsWith("Mumbai Airport")));
		// The camera target is read after the address has arrived, so it is the final point the
		// result should carry.
		double lat = a.getMap().getCameraPosition().target.latitude, lng = a.getMap().getCameraPosition().target.longitude;
		a.findViewById(R.id.confirm).performClick();
		Intent back = shadowOf(a).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("Mumbai Airport Terminal 2, Andheri East, Mumbai", back.getStringExtra("Address"));
		// The 1e-9 tolerance requires the returned point to be the camera target itself, not a
		// rounded copy.
		assertEquals(lat, back.getDoubleExtra("Lat", 0), 1e-9);
		assertEquals(lng, back.getDoubleExtra("Lang", 0), 1e-9);
	}
}
