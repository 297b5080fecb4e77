/*
 * Sits as a FrameLayout around a Google map and moves the camera itself from touch gestures, in
 * place of the map's own handling. Once the hosting activity, one of three screens, has its map, a
 * polling setup step turns off the map's gestures and zoom controls and creates a gesture detector
 * and a scale detector. Every touch passes through onInterceptTouchEvent, which feeds handleTouch
 * and then both detectors: scroll pans, pinch zooms, double tap zooms in and fling runs a timed
 * animation. handleTouch keeps press state in shared fields and, through runnables delayed by 300
 * ms, reports touch start, end and resume to the activity.
 */
package com.gardania.merucab.maptouch;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.gardania.merucab.DropLocationActivity;
import com.gardania.merucab.PickupLocationActivity;
import com.gardania.merucab.TrackingActivity;
import com.gardania.merucab.utilities.AppLogger;

public class TouchableWrapper extends FrameLayout {

	private static final String TAG = TouchableWrapper.class.getSimpleName();

	/**
	 * Shared by every instance and changeable from outside: onScale clamps zoom to
	 * minZoom..maxZoom, and onFling ignores flings while zoom is below flingMinZoom.
	 */
	public static float maxZoom = 20, minZoom = 0, flingMinZoom = 7;

	private Context context;
	/**
	 * Bound to the looper of the thread that builds the view; setupMap's polling runnable runs on
	 * it.
	 */
	private Handler handler = new Handler();
	/**
	 * True while a timed camera animation from moveMapCamera runs; each gesture handler returns
	 * early while it is set.
	 */
	private boolean animating = false;
	/**
	 * False only when the latest event had exactly two pointers, so three or more count as single
	 * touch; delayed runnables and onScroll read it later.
	 */
	private boolean singleTouch = true;

	public TouchableWrapper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// setupMap runs before activity is assigned, but its runnable is only posted, so it reads
		// activity after the constructor has finished.
		setupMap(context);
		this.activity = context;
	}

	public TouchableWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupMap(context);
		this.activity = context;
	}

	public TouchableWrapper(Context context) {
		super(context);
		setupMap(context);
		this.activity = context;
	}

	/**
	 * Initialises the Maps library, with failures only logged, then polls one handler message at a
	 * time until the hosting activity's map exists.
	 */
	private void setupMap(Context context) {
		try {
			MapsInitializer.initialize(context);
		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
		}
		this.context = context;
		// Keeps re-posting itself until the activity's map is available
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Only these three activity types are handled; for any other context nothing
				// happens and both detectors stay null, so touches reach only handleTouch.
				if (activity instanceof PickupLocationActivity) {
					GoogleMap map = ((PickupLocationActivity) activity)
							.getGoogleMap();
					if (map != null) {
						((PickupLocationActivity) activity).getGoogleMap()
								.getUiSettings().setZoomControlsEnabled(false);
						// The map's own gestures are turned off so the detectors created next are
						// what moves the camera.
						map.getUiSettings().setAllGesturesEnabled(false);

						gestureDetector = new GestureDetector(
								TouchableWrapper.this.context, gestureListener);
						scaleDetector = new ScaleGestureDetector(
								TouchableWrapper.this.context, scaleListener);
					} else {
						// Map not ready yet: post the same runnable again to retry on a later pass
						// of the looper.
						handler.post(this);
					}
				} else if (activity instanceof DropLocationActivity) {
					GoogleMap map = ((DropLocationActivity) activity).getMap();
					if (map != null) {
						((DropLocationActivity) activity).getMap()
								.getUiSettings().setZoomControlsEnabled(false);
						map.getUiSettings().setAllGesturesEnabled(false);
						gestureDetector = new GestureDetector(
								TouchableWrapper.this.context, gestureListener);
						scaleDetector = new ScaleGestureDetector(
								TouchableWrapper.this.context, scaleListener);
					} else {
						handler.post(this);
					}
				} else if (activity instanceof TrackingActivity) {
					GoogleMap map = ((TrackingActivity) activity).getMap();
					if (map != null) {
						((TrackingActivity) activity).getMap().getUiSettings()
								.setZoomControlsEnabled(false);
						map.getUiSettings().setAllGesturesEnabled(false);
						gestureDetector = new GestureDetector(
								TouchableWrapper.this.context, gestureListener);
						scaleDetector = new ScaleGestureDetector(
								TouchableWrapper.this.context, scaleListener);
					} else {
						handler.post(this);
					}
				}
			}
		});
	}

	/**
	 * Finds the map from the hosting activity and applies the update. A duration of 0 or less
	 * jumps at once; anything longer animates and keeps animating set until the animation finishes
	 * or is cancelled. Does nothing when there is no map.
	 */
	private void moveMapCamera(CameraUpdate cameraUpdate, int duration) {
		GoogleMap map = null;
		if (activity instanceof PickupLocationActivity) {
			map = ((PickupLocationActivity) activity).getGoogleMap();
		} else if (activity instanceof DropLocationActivity) {
			map = ((DropLocationActivity) activity).getMap();
		} else if (activity instanceof TrackingActivity) {
			map = ((TrackingActivity) activity).getMap();
		}
		if (map != null) {
			if (duration <= 0) {
				map.moveCamera(cameraUpdate);
			} else {
				animating = true;
				map.animateCamera(cameraUpdate, duration,
						new GoogleMap.CancelableCallback() {

							@Override
							public void onFinish() {
								animating = false;
							}

							@Override
							public void onCancel() {
								animating = false;
							}
						});
			}
		}

	}

	/**
	 * State shared between handleTouch and the runnables it posts; those runnables read the values
	 * when they run, 300 ms later, not when they were posted.
	 */
	boolean touchReleased = false;
	/**
	 * Set once onMapTouchStarted has been sent, so runnables queued by later events of the same
	 * press do not send it again.
	 */
	boolean suppressed = false;
	/**
	 * Set together with a start notification and cleared when onMapTouchResumed is sent after
	 * release.
	 */
	boolean resumePending = false;

	/**
	 * Positions of the last down and last up events, compared on release to tell a drag from a
	 * tap.
	 */
	double downX = 0;
	double downY = 0;
	double upX = 0;
	double upY = 0;

	/**
	 * Turns raw events into MapTouchCallback notifications. touchReleased is cleared first, so it
	 * is true only while handling the ACTION_UP event itself. The hosting activity must implement
	 * MapTouchCallback, since it is cast to it for each notification.
	 */
	void handleTouch(MotionEvent event) {

		int fingersCount = event.getPointerCount();
		touchReleased = false;
		// Exactly two pointers count as a multi-touch gesture; any other count takes the
		// single-touch branch below.
		if (fingersCount == 2) {
			singleTouch = false;
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				if (touchReleased)
					touchReleased = false;
				if (suppressed)
					suppressed = false;
				break;
			case MotionEvent.ACTION_UP:
				touchReleased = true;
				suppressed = false;
				upX = event.getX();
				upY = event.getY();
				break;
			}

			// On the tracking screen each two-finger event queues onMapTouchStarted 300 ms later
			// with no further check.
			if (activity instanceof TrackingActivity) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						((MapTouchCallback) activity).onMapTouchStarted();
						suppressed = true;
						resumePending = true;
					}
				}, 300);
			}
		} else {
			singleTouch = true;
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				if (touchReleased)
					touchReleased = false;
				if (suppressed)
					suppressed = false;
				break;
			case MotionEvent.ACTION_UP:
				touchReleased = true;
				suppressed = false;
				upX = event.getX();
				upY = event.getY();
				break;
			}
		}
		// Example: down at (100, 200) and up at (103, 210) give changeX 3 and changeY 10; since 10
		// exceeds 5, the release counts as a drag.
		double changeX = Math.abs(downX - upX);
		double changeY = Math.abs(downY - upY);

		// While one finger is down, each event queues a check 300 ms later. The check reports the
		// touch as started only if the finger is still down, no start was sent for this press and
		// the touch is still single. On the pickup screen a press whose down point is 35 px or
		// less from the left edge is skipped.
		if (!touchReleased && activity instanceof PickupLocationActivity
				&& singleTouch) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!touchReleased && !suppressed && singleTouch) {
						if (downX > 35) {
							((MapTouchCallback) activity).onMapTouchStarted();
							suppressed = true;
							resumePending = true;
						}
					}
				}
			}, 300);
		} else if (!touchReleased && activity instanceof DropLocationActivity
				&& singleTouch) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!touchReleased && !suppressed && singleTouch) {
						((MapTouchCallback) activity).onMapTouchStarted();
						suppressed = true;
						resumePending = true;
					}
				}
			}, 300);
		}

		// On release, report the end only if the finger moved more than 5 px on either axis or the
		// activity's flag forces it. Then, 300 ms later, send onMapTouchResumed if a start was
		// reported and the last event was single-touch. The other two screens follow the same
		// steps, each gated by its own activity check.
		if (touchReleased && activity instanceof PickupLocationActivity
				&& ((PickupLocationActivity) activity).canShowCabs()) {
			if (changeX > 5 || changeY > 5
					|| ((PickupLocationActivity) activity).isFirstLocation)
				((MapTouchCallback) activity).onMapTouchEnded();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (resumePending && singleTouch) {
						((MapTouchCallback) activity).onMapTouchResumed();
						resumePending = false;
					}
				}
			}, 300);
		} else if (touchReleased && activity instanceof DropLocationActivity
				&& ((DropLocationActivity) activity).isLocationEnabled()) {
			if (changeX > 5 || changeY > 5
					|| ((DropLocationActivity) activity).needsInitialZoom) {
				((MapTouchCallback) activity).onMapTouchEnded();
			}
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (resumePending && singleTouch) {
						((MapTouchCallback) activity).onMapTouchResumed();
						resumePending = false;
					}
				}
			}, 300);

		} else if (touchReleased && activity instanceof TrackingActivity
				&& ((TrackingActivity) activity).isBackAllowed()) {
			if (changeX > 5 || changeY > 5
					|| ((TrackingActivity) activity).autoFitCamera) {
				((MapTouchCallback) activity).onMapTouchEnded();
			}
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (resumePending && singleTouch) {
						((MapTouchCallback) activity).onMapTouchResumed();
						resumePending = false;
					}
				}
			}, 300);
		}
	}

	/**
	 * Created by setupMap once the map exists; null until then, which onInterceptTouchEvent
	 * checks.
	 */
	private GestureDetector gestureDetector = null;
	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (animating)
				return false;
			if (activity instanceof PickupLocationActivity) {
				GoogleMap map = ((PickupLocationActivity) activity)
						.getGoogleMap();
				float newZoom = map.getCameraPosition().zoom + 1;
				map.animateCamera(CameraUpdateFactory.zoomTo(newZoom));
			} else if (activity instanceof DropLocationActivity) {
				GoogleMap map = ((DropLocationActivity) activity).getMap();
				float newZoom = map.getCameraPosition().zoom + 1;
				map.animateCamera(CameraUpdateFactory.zoomTo(newZoom));
			} else if (activity instanceof TrackingActivity) {
				GoogleMap map = ((TrackingActivity) activity).getMap();
				float newZoom = map.getCameraPosition().zoom + 1;
				map.animateCamera(CameraUpdateFactory.zoomTo(newZoom));
			}
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if (animating)
				return false;
			if (activity instanceof PickupLocationActivity) {
				GoogleMap map = ((PickupLocationActivity) activity)
						.getGoogleMap();
				double zoom = map.getCameraPosition().zoom;
				if (zoom < flingMinZoom)
					return false;
				int velocity = (int) Math.sqrt((velocityX * velocityX)
						+ (velocityY * velocityY));
				if (velocity < 500)
					return false;
				LatLng location = map.getCameraPosition().target;
				LatLng target = new LatLng(location.latitude, location.longitude);
				moveMapCamera(CameraUpdateFactory.newLatLngZoom(target, map
						.getCameraPosition().zoom), (int) (velocity * .002
						* zoom * zoom));
			} else if (activity instanceof DropLocationActivity) {
				GoogleMap map = ((DropLocationActivity) activity).getMap();
				double zoom = map.getCameraPosition().zoom;
				if (zoom < flingMinZoom)
					return false;
				int velocity = (int) Math.sqrt((velocityX * velocityX)
						+ (velocityY * velocityY));
				if (velocity < 500)
					return false;
				LatLng location = map.getCameraPosition().target;
				LatLng target = new LatLng(location.latitude, location.longitude);
				moveMapCamera(CameraUpdateFactory.newLatLngZoom(target, map
						.getCameraPosition().zoom), (int) (velocity * .002
						* zoom * zoom));
			} else if (activity instanceof TrackingActivity) {
				GoogleMap map = ((TrackingActivity) activity).getMap();
				double zoom = map.getCameraPosition().zoom;
				if (zoom < flingMinZoom)
					return false;
				int velocity = (int) Math.sqrt((velocityX * velocityX)
						+ (velocityY * velocityY));
				if (velocity < 500)
					return false;
				LatLng location = map.getCameraPosition().target;
				LatLng target = new LatLng(location.latitude, location.longitude);
				moveMapCamera(CameraUpdateFactory.newLatLngZoom(target, map
						.getCameraPosition().zoom), (int) (velocity * .002
						* zoom * zoom));
			}

			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			if (activity instanceof PickupLocationActivity) {
				if (animating || !singleTouch
						|| !((PickupLocationActivity) activity).canShowCabs())
					return false;
				GoogleMap map = ((PickupLocationActivity) activity)
						.getGoogleMap();
				LatLng location = map.getCameraPosition().target;
				Point point = map.getProjection().toScreenLocation(location);
				Point dest = new Point(point.x + (int) distanceX, point.y
						+ (int) distanceY);
				LatLng finalLocation = map.getProjection()
						.fromScreenLocation(dest);
				moveMapCamera(CameraUpdateFactory.newLatLngZoom(finalLocation,
						map.getCameraPosition().zoom), 0);
			} else if (activity instanceof DropLocationActivity) {
				if (animating || !singleTouch
						|| !((DropLocationActivity) activity)
								.isLocationEnabled())
					return false;
				GoogleMap map = ((DropLocationActivity) activity).getMap();
				LatLng location = map.getCameraPosition().target;
				Point point = map.getProjection().toScreenLocation(location);
				Point dest = new Point(point.x + (int) distanceX, point.y
						+ (int) distanceY);
				LatLng finalLocation = map.getProjection()
						.fromScreenLocation(dest);
				moveMapCamera(CameraUpdateFactory.newLatLngZoom(finalLocation,
						map.getCameraPosition().zoom), 0);
			} else if (activity instanceof TrackingActivity) {
				if (animating
						|| !singleTouch
						|| !((TrackingActivity) activity).isBackAllowed())
					return false;
				GoogleMap map = ((TrackingActivity) activity).getMap();
				LatLng location = map.getCameraPosition().target;
				Point point = map.getProjection().toScreenLocation(location);
				Point dest = new Point(point.x + (int) distanceX, point.y
						+ (int) distanceY);
				LatLng finalLocation = map.getProjection()
						.fromScreenLocation(dest);
				moveMapCamera(CameraUpdateFactory.newLatLngZoom(finalLocation,
						map.getCameraPosition().zoom), 0);
			}
			return false;
		}
	};
	/**
	 * The hosting context, set by every constructor and tested with instanceof to find the
	 * screen's map.
	 */
	private Context activity;

	/**
	 * Created together with gestureDetector once the map exists.
	 */
	private ScaleGestureDetector scaleDetector = null;
	private ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			if (animating)
				return false;
			if (activity instanceof PickupLocationActivity) {
				GoogleMap map = ((PickupLocationActivity) activity)
						.getGoogleMap();
				double zoom = map.getCameraPosition().zoom;
				double factor = Math.log(detector.getScaleFactor())
						/ Math.log(2);
				zoom += factor;
				if (zoom < minZoom) {
					if (zoom == minZoom)
						return false;
					zoom = minZoom;
				}
				if (zoom > maxZoom) {
					if (zoom == maxZoom)
						return false;
					zoom = maxZoom;
				}
				LatLng target = new LatLng(
						map.getCameraPosition().target.latitude,
						map.getCameraPosition().target.longitude);
				moveMapCamera(CameraUpdateFactory.newLatLngZoom(target,
						(float) zoom), 0);
			} else if (activity instanceof DropLocationActivity) {
				GoogleMap map = ((DropLocationActivity) activity).getMap();
				double zoom = map.getCameraPosition().zoom;
				double factor = Math.log(detector.getScaleFactor())
						/ Math.log(2);
				zoom += factor;
				if (zoom < minZoom) {
					if (zoom == minZoom)
						return false;
					zoom = minZoom;
				}
				if (zoom > maxZoom) {
					if (zoom == maxZoom)
						return false;
					zoom = maxZoom;
				}
				LatLng target = new LatLng(
						map.getCameraPosition().target.latitude,
						map.getCameraPosition().target.longitude);
				moveMapCamera(CameraUpdateFactory.newLatLngZoom(target,
						(float) zoom), 0);
			} else if (activity instanceof TrackingActivity) {
				GoogleMap map = ((TrackingActivity) activity).getMap();
				double zoom = map.getCameraPosition().zoom;
				double factor = Math.log(detector.getScaleFactor())
						/ Math.log(2);
				zoom += factor;
				if (zoom < minZoom) {
					if (zoom == minZoom)
						return false;
					zoom = minZoom;
				}
				if (zoom > maxZoom) {
					if (zoom == maxZoom)
						return false;
					zoom = maxZoom;
				}
				LatLng target = new LatLng(
						map.getCameraPosition().target.latitude,
						map.getCameraPosition().target.longitude);
				moveMapCamera(CameraUpdateFactory.newLatLngZoom(target,
						(float) zoom), 0);
			}

			return true;
		}
	};

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		handleTouch(event);
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(event);
		}
		if (scaleDetector != null) {
			scaleDetector.onTouchEvent(event);
		}
		return super.onInterceptTouchEvent(event);
	}
}
