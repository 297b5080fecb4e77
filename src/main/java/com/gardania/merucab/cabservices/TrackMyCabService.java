/*
 * A bound Android service polls the server for one cab's position on a java.util.Timer and passes
 * each reply to a CabUpdateListener. A client binds, then calls LocalBinder.startTracking to
 * supply the listener, cab device id, location, waypoints and user type and to start polling;
 * setTrackingParams can later change these and optionally restart the timer. Each tick calls
 * WebServiceApi.trackCab, and replies with code 1 or 401 reach the listener. Unbinding stops the
 * timer and resets the elapsed count and interval. The fields are shared between the binder
 * thread, the timer thread and the network callback.
 */
package com.gardania.merucab.cabservices;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.gardania.merucab.dataobjects.NearbyDriver;
import com.gardania.merucab.network.ResponseListener;
import com.gardania.merucab.network.WebServiceApi;
import com.gardania.merucab.request.ServiceResponse;
import com.gardania.merucab.utilities.AppLogger;

import java.util.Timer;
import java.util.TimerTask;

public class TrackMyCabService extends Service{

	private final IBinder binder = new LocalBinder();
	private double lat = 0, longitude = 0;
	private String wayPoint1 = "", wayPoint2 = "";
	private int userType = 0;
	/**
	 * Seconds counted by the ticks. It decides whether the current location goes out on a tick.
	 */
	private long elapsedSeconds;
	private int intervalMinutes = 1;
	/**
	 * Tick period: 10000 for fast polling, 30000 for slow polling.
	 */
	private long intervalMillis = 10000;
	String timerLock = "TIMER_SYNC";
	private Timer timer;
	private TimerTask timerTask;
	private int jobId = 0;
	public String paymentTransactionId = "";
	private String cabDeviceId;
	private static final String TAG = TrackMyCabService.class.getSimpleName();
	/**
	 * Must be set before the first reply with code 1 or 401 arrives, because the callback calls it
	 * directly.
	 */
	public CabUpdateListener listener;
	/**
	 * Class used for the client Binder.
	 */
	public class LocalBinder extends Binder {
		/**
		 * A jobStatus of 2 selects 10 s polling, and any other value selects 30 s. Any running
		 * timer is stopped first, so only one timer polls.
		 */
		public TrackMyCabService startTracking(CabUpdateListener searchCabListener, String initDeviceId, double currlat, double currLong , String waypoints, String wayPoints2, int usertype, int jobStatus) {
			listener = searchCabListener;
			cabDeviceId = initDeviceId;
			lat = currlat;
			longitude = currLong;
			wayPoint1 = waypoints;
			wayPoint2 = wayPoints2;
			userType = usertype;
			if(timer != null){
				stopTimer();
				if(jobStatus == 2)
				intervalMillis = 10000;
				else
					intervalMillis = 30000;
				startTimer();
			}
			else{
				if(jobStatus == 2)
					intervalMillis = 10000;
					else
					intervalMillis = 30000;
				startTimer();
			}
			return TrackMyCabService.this;
		}

	}

	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Restores the starting state, so the next startTracking sends the location on its first
		// tick.
		elapsedSeconds = 0;
		intervalMillis = 10000;
		stopTimer();
		return super.onUnbind(intent);
	}

	/*
     * initialise tracking parameters
     */
	public void setTrackingParams(double lat, double lng, String wayPoints,String wayPoints2, int user_type,
								  boolean isReset, int intervalInMinute, int jobId, String paymentTransactionId) {
		// The running task reads these fields on every tick, so without isReset the new values
		// apply from the next run.
		this.lat = lat;
		this.longitude = lng;
		this.wayPoint1 = wayPoints;
		this.wayPoint2 = wayPoints2;
		this.userType = user_type;
		this.intervalMinutes = intervalInMinute;
		this.jobId = jobId;
		this.paymentTransactionId = paymentTransactionId;
		// reset timer to trigger immediately
		if (isReset) {
			this.elapsedSeconds = 0;
			this.stopTimer();
			this.startTimer();

		}
	}

	/**
	 * start the timer
	 */
	public void startTimer() {
		synchronized (timerLock) {
			// Replaces the timer reference, so callers stop any old timer first or it keeps
			// running.
			timer = new Timer();
			timerTask = new TimerTask() {
				
				@Override
				public void run() {
					double loc_lat = 0;
					double loc_longi = 0;
					// With 10 s ticks and intervalMinutes 1, elapsed runs 0, 10, 20 and so on, so
					// the real location is sent at 0, 60 and 120, every sixth tick. All other
					// ticks send 0,0.
					if ((int) (elapsedSeconds % (intervalMinutes * 60)) == 0) {
						loc_lat = lat;
						loc_longi = longitude;
					}
					// Added after the check, so the first tick at 0 always sends the location.
					elapsedSeconds += intervalMillis/1000;
					AppLogger.logVerbose("UpdatedLatLong", "lat=>"+loc_lat+" longi=> "+loc_longi);
					// An empty device id skips the request but still advances elapsedSeconds.
					if(!TextUtils.isEmpty(cabDeviceId))
					new WebServiceApi(TrackMyCabService.this, new ResponseListener() {
						
						@Override
						public void onResponse(ServiceResponse responseObj) {
							if(responseObj.messageCode ==1){
								
							if(responseObj.data instanceof NearbyDriver ){
								listener.onCabUpdate((NearbyDriver)responseObj.data, responseObj.messageCode); 
								// The first successful reply whose cabStatus is not "2" drops
								// polling to 30 seconds; cabStatus must parse as an integer.
								if (intervalMillis == 10000) {
									if (Integer.parseInt(((NearbyDriver) responseObj.data).cabStatus)!=2) {
										intervalMillis = 30000;
										// No restart after stopTimer has run, so a late reply
										// cannot revive polling after unbind.
										if (timer != null) {
											stopTimer();
											startTimer();
										}
									}
								}
							}
							}
							else if(responseObj.messageCode==401){
								// A 401 sends a fresh empty NearbyDriver, so the listener still
								// gets a non-null object.
								listener.onCabUpdate(new NearbyDriver(), responseObj.messageCode); 
							}
						}
					}).trackCab(cabDeviceId, loc_lat, loc_longi,wayPoint1,wayPoint2, userType,jobId,paymentTransactionId);
				}
			};
			// The first run comes after 1 ms. The period is fixed when scheduling, so a new
			// interval takes a stop and start.
			timer.schedule(timerTask, 1, intervalMillis);
		}
	}

	/*
	 * stop timer
	 */
	public void stopTimer() {
		try {
			if (timer != null) {
				timer.cancel();
				timer.purge();
				timer = null;
				timerTask.cancel();
				timerTask = null;
			}
		} catch (Exception e) {
			AppLogger.log(TAG,e.getMessage());
		}

	}

}
