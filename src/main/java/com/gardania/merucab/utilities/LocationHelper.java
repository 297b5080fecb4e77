/*
 * Finds the device location for a BaseActivity and stores it in the static
 * BaseActivity.defaultLocation, then reports success or failure through a LocationResultCallback.
 * The constructor starts the flow: either it asks for permissions, or it checks Play services and
 * connects a GoogleApiClient. When the client connects, it either checks location settings first
 * (when useCurrentLocation is set) or goes straight to fetchLocation. fetchLocation reads the
 * fused provider's last location, and falls back to a saved "lat,lng" preference or to fixed
 * coordinates. Static helpers call the geocode web service to turn coordinates into a short
 * address, or a place id into coordinates, and also compute distances and request a single
 * LocationManager update.
 */
package com.gardania.merucab.utilities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.gardania.merucab.BaseActivity;
import com.gardania.merucab.booking.PlaceStore;
import com.gardania.merucab.dataobjects.RideOption;
import com.gardania.merucab.parser.GeocodeResponseParser;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.request.ServiceConnector;
import com.gardania.merucab.services.SendPlaceData;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	private final static String TAG = LocationHelper.class.getSimpleName();
	/**
	 * Request code passed to startResolutionForResult; the activity's result handler receives the
	 * settings dialog outcome under this code.
	 */
	private final int locationRequestCode = 299;
	public BaseActivity activity;
	public LocationResultCallback listener;
	public boolean useCurrentLocation = true, showLoader = false;
	/**
	 * Replaced with a new client on each connectApiClient call; null until the first one.
	 */
	public GoogleApiClient apiClient;
	/**
	 * Static result holders overwritten by each geocode call, so every instance and thread shares
	 * them.
	 */
	private static LatLng placeLatLng;
	private static String lastAddress ="";

	/**
	 * Called with false when GPS is off, the client is not connected, the last-location task
	 * fails, the connection is suspended or fails, or the user cancels the GPS dialog.
	 */
	public interface LocationResultCallback {
		void onLocationResult(boolean isLocationFetched);
	}

	public interface LatLngCallback {
		void onLatLngResult(LatLng locationLatLng);
	}

	/**
	 * The flow starts inside the constructor, so activity and listener must be usable at that
	 * point; the result always arrives later through the listener.
	 */
	public LocationHelper(BaseActivity activity, boolean showLoader, LocationResultCallback listener, boolean useCurrentLocation) {
		this.activity = activity;
		this.showLoader = showLoader;
		this.listener = listener;
		this.useCurrentLocation = useCurrentLocation;

		startLocationFlow(showLoader);
	}

	/**
	 * Reuses the current apiClient; before it connects, this takes the fallback branch and reports
	 * false.
	 */
	public void refreshLocation() {
		fetchLocation();
	}

	private void fetchLocation() {
				// With GPS off or no connected client, the saved "lat,lng" preference is split on
				// the comma (for "12.5,77.25" the latitude is 12.5 and the longitude 77.25);
				// without a saved value the fixed coordinates are used.
				if (!isGpsEnabled() || apiClient == null || !apiClient.isConnected()) {

					if (!TextUtils.isEmpty(PrefUtils.getStringOrDefault("login_cred", "user_moved_last_lat_lang", ""))) {
						String lat_lng[] = PrefUtils.getStringOrDefault("login_cred", "user_moved_last_lat_lang", "").split(",");

						BaseActivity.defaultLocation = new LatLng(CryptoUtils.parseDouble(lat_lng[0]), CryptoUtils.parseDouble(lat_lng[1]));
					} else {
						// fallback coordinates when no saved location exists
						BaseActivity.defaultLocation = new LatLng(23.926009968362933, 78.69872990995646);
					}
					listener.onLocationResult(false);
					return;
				}

				// Without either location permission, the loader is hidden and the method returns
				// without calling the listener.
				if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					if (showLoader)
						activity.messageHelper.hideLoader();

					return;
				}

				FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(activity);
				// The completion listener is tied to the activity, so it is dropped if the
				// activity stops before the task completes.
				fusedLocationProviderClient.getLastLocation().addOnCompleteListener(activity, new OnCompleteListener() {
					@Override
					public void onComplete(@NonNull Task task) {
							if(task.isSuccessful()) {
								Location location = (Location) task.getResult();
								if(location != null) {
									BaseActivity.defaultLocation = new LatLng(location.getLatitude(), location.getLongitude());
									BaseActivity.cachedString = "";

									AppLogger.log("Current location", location.getLatitude() + " , " + location.getLongitude());
									listener.onLocationResult(true);
								}else{
									// With no last location, the saved pair is used only when both
									// parts parse to non-zero values; otherwise false is reported
									// and defaultLocation is left unchanged.
									if (!TextUtils.isEmpty(PrefUtils.getString("login_cred", "user_moved_last_lat_lang"))) {
										String lat_lng[] = PrefUtils.getString("login_cred", "user_moved_last_lat_lang").split(",");

										if(CryptoUtils.parseDouble(lat_lng[0]) != 0 && CryptoUtils.parseDouble(lat_lng[1]) != 0) {
											BaseActivity.defaultLocation = new LatLng(CryptoUtils.parseDouble(lat_lng[0]), CryptoUtils.parseDouble(lat_lng[1]));
											BaseActivity.cachedString ="";

											AppLogger.logVerbose("Last known location", CryptoUtils.parseDouble(lat_lng[0]) + " , " + CryptoUtils.parseDouble(lat_lng[1]));
											listener.onLocationResult(true);
										} else {
											listener.onLocationResult(false);
										}
									} else {
										listener.onLocationResult(true);
									}
								}
							}else{
								// A failed task reports false and leaves defaultLocation
								// unchanged.
								listener.onLocationResult(false);
							}
					}
				});
	}

	/**
	 * Looks up a short address for the given coordinates through the geocode web service.
	 */
	@SuppressWarnings("deprecation")
	public static String getAddressFromLatLng(Context context, double lat, double longt) {
		// "No Address" is what the caller gets when there is no network or the response does not
		// match the checks below; any exception returns "Current Location" instead.
		lastAddress = "No Address";

		try {
			AppLogger.log("@@@@@@@@@ APP_LOGS :::: Location :::: @@@@@@@@", "get address by latlng start");
			AppLogger.log("lat", lat + "");
			AppLogger.log("longt", longt + "");

			if (lastAddress.equalsIgnoreCase("No Address") && NetworkUtils.isNetworkAvailable(context)) {

				// The checksum is computed over the serialized body, and the same serialized text
				// is sent, so the two must stay in step if fields change.
				JSONObject jo = new JSONObject();
				jo.put("latlng", lat + "," + longt);
				jo.put("sensor", true);
				jo.put("language", "en");

				String checksum = CryptoUtils.generateChecksum(jo.toString(), "CHECKSUM_KEY_PLACEHOLDER");

				AppLogger.log("Geocode search by LatLng : ", jo.toString());
				AppLogger.log("Geocode search by LatLng : checksum", checksum);

				Object resultObjects[] = ServiceConnector.executePostString(context, ApiEndpoints.GEOCODE_URL, jo.toString(), ApiMethod.WS_POST_GEOCODE_API, checksum,
						Secure.getString(context.getContentResolver(), Secure.ANDROID_ID));

				// Element 2 of the connector's result is read as the response stream; readStream
				// closes it.
				String result = AppLogger.readStream((InputStream) resultObjects[2]);

				if (result != null && !result.equalsIgnoreCase("")) {
					// The JSON is parsed again for its fields only when the parser returns a
					// RideOption; any other result keeps the default address.
					Object responseParser = (new GeocodeResponseParser()).parseGeocode(result);
					if (responseParser instanceof RideOption) {
						JSONObject res = new JSONObject(result);

						// Needs code 200 and message "success"; status is read from the top level
						// of the response, not from data.
						if (res.optInt("code") == 200 && res.optString("message").equalsIgnoreCase("success")) {
							JSONObject data = res.optJSONObject("data");
							JSONArray results = data.optJSONArray("results");
							String status = "";
							if (res.has("status"))
								status = res.optString("status");

							if (!status.equalsIgnoreCase("ZERO_RESULTS") && results.length() > 0) {
								JSONObject addressObj = results.optJSONObject(0);
								lastAddress = addressObj.optString("formatted_address");

								// Keeps the first three comma-separated parts, trimmed: "12 Main
								// St, Sector 5, Pune, State, Country" becomes "12 Main St, Sector
								// 5, Pune"; two or fewer parts keep the full formatted_address.
								String address[] = lastAddress.split(",");

								if(address.length > 2) {
									lastAddress = address[0].trim() + ", " + address[1].trim() + ", " + address[2].trim();
									AppLogger.log("location Address", lastAddress);
								}

								AppLogger.log("Google location", lastAddress);
							}
						}
					}
				}
			}

			AppLogger.log("@@@@@@@@@ APP_LOGS :::: Location :::: @@@@@@@@", "get address by latlng end :: " + lastAddress);
		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
			lastAddress = "Current Location";
		}

		return lastAddress;
	}

	/**
	 * Looks up the coordinates of a place id through the geocode web service and stores the place.
	 */
	@SuppressWarnings("deprecation")
	public static LatLng getAddressFromPlaceId(final Context context, final String placeId, final String primary_address, final String secondary_address, final String addressType, final String formatted_address) {
		AppLogger.log("@@@@@@@@@ APP_LOGS :::: Location :::: @@@@@@@@", "get address by ID start");
		// (0, 0) is the failure value, reset at the start of every call so an earlier result is
		// never returned.
		placeLatLng = new LatLng(0, 0);

		try {

			if (NetworkUtils.isNetworkAvailable(context)) {
				JSONObject jo = new JSONObject();
				jo.put("place_id", placeId);
				// Only the geometry field is requested for the place.
				jo.put("fields", "geometry");

				String checksum = CryptoUtils.generateChecksum(jo.toString(), "CHECKSUM_KEY_PLACEHOLDER");

				AppLogger.log("Geocode search by PlaceID : ", jo.toString());
				AppLogger.log("Geocode search by LatLng : checksum", checksum);

				Object resultObjects[] = ServiceConnector.executePostString(context, ApiEndpoints.GEOCODE_URL, jo.toString(), ApiMethod.WS_POST_GEOCODE_API, checksum,Secure.getString(context.getContentResolver(), Secure.ANDROID_ID));

				String result = AppLogger.readStream((InputStream) resultObjects[2]);

				if (result != null && !result.equalsIgnoreCase("")) {
					Object responseParser = (new GeocodeResponseParser()).parseGeocode(result);
					if (responseParser instanceof RideOption) {
						JSONObject res = new JSONObject(result);

						if(res.optInt("code") == 200 && res.optString("message").equalsIgnoreCase("success")) {
							JSONObject data = res.optJSONObject("data");
							JSONArray results = data.optJSONArray("results");
							String status = "";
							if(res.has("status"))
								status = res.optString("status");

							if (!status.equalsIgnoreCase("ZERO_RESULTS") && results.length() > 0) {
								JSONObject res_obj = results.optJSONObject(0);
								JSONObject geometry_obj = res_obj.optJSONObject("geometry");
								// If geometry or location is missing, optJSONObject returns null
								// and the next call throws; the outer catch then returns (0, 0).
								JSONObject location_obj = geometry_obj.optJSONObject("location");
								placeLatLng = new LatLng(location_obj.optDouble("lat"), location_obj.optDouble("lng"));

								AppLogger.log("Google lat lng", placeLatLng + "");

								String geoCodeResultJson = res_obj.optString("formatted_address");
								// A result without address_components throws here; the outer catch
								// resets placeLatLng to (0, 0) and nothing is stored.
								String geoCodeResultJson_address_components = res_obj.optJSONArray("address_components").toString();
								double lat = location_obj.optDouble("lat");
								double lng = location_obj.optDouble("lng");
								// The place row is stamped with the current time in epoch
								// milliseconds.
								long updatedAt = System.currentTimeMillis();
								PlaceStore placeStore = new PlaceStore();
								placeStore.insertPlace(placeId, geoCodeResultJson,
										geoCodeResultJson_address_components, lat, lng,
										primary_address, secondary_address, updatedAt,
										addressType,formatted_address);

								try {
									Intent intent = new Intent(context, SendPlaceData.class);
									// From Android O the service is started through enqueueWork,
									// on earlier releases with startService; a failure here is
									// only logged and does not change the returned coordinates.
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
										SendPlaceData.enqueueWork(context, intent);
									} else {
										context.startService(intent);
									}
								} catch (Exception e) {
									AppLogger.log(TAG, e.getMessage());
								}
							}else{
								placeLatLng = new LatLng(0, 0);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
			placeLatLng = new LatLng(0, 0);
		}

		AppLogger.log("@@@@@@@@@ APP_LOGS :::: Location :::: @@@@@@@@", "get address by ID end : " + placeLatLng);

		return placeLatLng;
	}

	/**
	 * Returns the distance in meters between two points, or 0 if it cannot be computed.
	 */
	public static double distanceMeters(double plat, double plong, double dlat, double dlong) {
		// Location.distanceTo gives meters as a float; 0 is returned if anything throws.
		double totalDistance = 0;

		try {
			Location loc1 = new Location("point A");
			loc1.setLatitude(plat);
			loc1.setLongitude(plong);

			Location loc2 = new Location("point B");
			loc2.setLatitude(dlat);
			loc2.setLongitude(dlong);

			totalDistance = loc1.distanceTo(loc2);

		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
		}

		return totalDistance;
	}

	/**
	 * Asks for one fix, preferring the network provider over GPS. When neither is enabled, or
	 * permission is missing, the callback is never called.
	 */
	public static void requestSingleLocation(final Context context, final LatLngCallback callback) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// The network provider wins whenever it is enabled, even if GPS is also on; it asks for
		// coarse accuracy, while the GPS branch asks for fine.
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);

			if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return;
			}

			// A null Looper delivers the update on the calling thread's Looper, so this must be
			// called from a thread that has one. The callback runs before the fix is logged.
			locationManager.requestSingleUpdate(criteria, new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

					callback.onLatLngResult(latLng);

					AppLogger.log("Location Available : Network :", latLng.toString());
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}
			}, null);

		} else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);

			// The GPS branch uses the same permission check as the network branch.
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return;
			}

			locationManager.requestSingleUpdate(criteria, new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

					callback.onLatLngResult(latLng);

					AppLogger.log("Location Available : GPS :", latLng.toString());
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}
			}, null);
		}
	}


	public LocationResultCallback getListener() {
		return listener;
	}

	public void startLocationFlow(boolean showLoader) {
		// The permission check applies only when useCurrentLocation is set. After asking for both
		// permissions with request code 999 this method stops, and no listener call is made here.
		if (useCurrentLocation && (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 999);
		} else {
			// Without Play services an error dialog is shown, no client is built, and the listener
			// is not called.
			if (isPlayServicesAvailable()) {
				if (showLoader)
					activity.messageHelper.showLoader("");

				connectApiClient();
			}
		}
	}

/**
 * Only the GPS provider counts; a device with just network location enabled gets false, which
 * sends fetchLocation to its fallback.
 */
public boolean isGpsEnabled() {
	LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
	return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
}


	private boolean isPlayServicesAvailable() {
		int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
		if (resultCode == ConnectionResult.SUCCESS) {
			return true;
		} else {
			GoogleApiAvailability.getInstance().getErrorDialog(activity, resultCode, 0).show();
			return false;
		}
	}


	/**
	 * The dialog cannot be dismissed without a choice, and it is shown only while the activity is
	 * not finishing.
	 */
	public void showGpsDisabledDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		final String action = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
		final String message = "Ridelane requires GPS" + "\n" + "Your GPS seems to be disabled." + "\nDo you want to enable it?";

		builder.setMessage(message).setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface d, final int id) {
				// Yes opens the system location settings with request code 112; what happens after
				// the user returns is up to the activity's result handler.
				d.cancel();

				Intent intent1 = new Intent(action);
				activity.startActivityForResult(intent1, 112);
			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface d, final int id) {
				// Cancel applies the same fallback coordinates as fetchLocation and reports false.
				d.cancel();

				if (!TextUtils.isEmpty(PrefUtils.getStringOrDefault("login_cred", "user_moved_last_lat_lang", ""))) {
					String lat_lng[] = PrefUtils.getStringOrDefault("login_cred", "user_moved_last_lat_lang", "").split(",");

					BaseActivity.defaultLocation = new LatLng(CryptoUtils.parseDouble(lat_lng[0]), CryptoUtils.parseDouble(lat_lng[1]));
				} else {
					BaseActivity.defaultLocation = new LatLng(23.926009968362933, 78.69872990995646);
				}

				listener.onLocationResult(false);
			}
		});

		AlertDialog alert = builder.create();

		if (!activity.isFinishing())
			alert.show();
	}

	/**
	 * connect client to get current location and check for gps settings
	 */
	synchronized public void connectApiClient() {
	    try{
	        apiClient = new GoogleApiClient.Builder(activity).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
			apiClient.connect();
		}catch (Exception e){
			AppLogger.log(TAG, e.getMessage());
		}
	}


	public void checkLocationSettings2() {
		// This high-accuracy request (10 s interval, 5 s fastest) is used only to check the
		// settings; no updates are requested from it.
		LocationRequest locationRequest = new LocationRequest();
		locationRequest.setInterval(10000);
		locationRequest.setFastestInterval(5000);
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
		// setAlwaysShow makes the resolution dialog appear without a "never" option.
		builder.setAlwaysShow(true);

		Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(activity).checkLocationSettings(builder.build());

		result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
			@Override
			public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
				try {
					// getResult throws ApiException when the settings are not satisfied, which
					// moves control to the catch below.
					LocationSettingsResponse response = task.getResult(ApiException.class);

					AppLogger.log("LocationSettings : ", "Task OnComplete");

					// If the settings are satisfied but GPS is off, nothing more happens and the
					// listener is not called.
					if (isGpsEnabled()) {
						fetchLocation();

						AppLogger.log("LocationSettings : ", "fetchLocation");
					}

				} catch (ApiException exception) {
					AppLogger.log("LocationSettings : ", "Exception : " + exception);

					switch (exception.getStatusCode()) {
						// Above KitKat the system resolution dialog is shown and its outcome
						// arrives under locationRequestCode; at or below KitKat, the location is
						// fetched if GPS is on, and otherwise the GPS dialog is shown.
						case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

							try {
								ResolvableApiException resolvableApiException = (ResolvableApiException) exception;
								if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
									resolvableApiException.startResolutionForResult(activity, locationRequestCode);
								else {
									if (isGpsEnabled()) {
										fetchLocation();

										AppLogger.log("LocationSettings : ", "fetchLocation");

									} else {
										showGpsDisabledDialog();

										AppLogger.log("LocationSettings : ", "buildGPSAlert");
									}
								}
							} catch (IntentSender.SendIntentException e) {
								// Ignore the error.
							} catch (ClassCastException e) {
								// Ignore the error.
							}

							break;

						// When the settings cannot be changed, fetchLocation still runs and falls
						// back if GPS is off; other status codes end with no callback.
						case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
							fetchLocation();
							break;
					}
				}catch (Exception e){
					AppLogger.log(TAG, e.getMessage());
				}
			}
		});
	}

	@Override
	public void onConnected(@Nullable Bundle bundle) {
		if (useCurrentLocation)
			checkLocationSettings2();
		else
			fetchLocation();
	}

	@Override
	public void onConnectionSuspended(int i) {
		apiClient.disconnect();

		if (listener != null)
			listener.onLocationResult(false);
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
		apiClient.disconnect();

		if (listener != null)
			listener.onLocationResult(false);
	}
}
