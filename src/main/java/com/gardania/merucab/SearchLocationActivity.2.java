package com.gardania.merucab;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.google.android.gms.maps.model.LatLng;
import com.gardania.merucab.booking.AirportDao;
import com.gardania.merucab.config.AppConstants;
import com.gardania.merucab.dataobjects.AppConfig;
import com.gardania.merucab.dataobjects.LocationInfo2;
import com.gardania.merucab.dataobjects.MsgDataResponse;
import com.gardania.merucab.dataobjects.PickupDropLocation;
import com.gardania.merucab.dataobjects.Route;
import com.gardania.merucab.parser.ZonePolygonParser;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.DistanceMatrixClient;
import com.gardania.merucab.utilities.GeoUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.http.util.ByteArrayBuffer;

public class SearchLocationActivity extends BaseActivity {
	static final String TAG = SearchLocationActivity.class.getSimpleName();
	@BindView(R.id.llMidWayPoint1)
	LinearLayout llMidWayPoint1;
	@BindView(R.id.llMidWayPoint2)
	LinearLayout llMidWayPoint2;
	@BindView(R.id.llPickUp)
	LinearLayout llPickUp;
	@BindView(R.id.etMidWayPoint1)
	EditText etMidWayPoint1;
	@BindView(R.id.etMidWayPoint2)
	EditText etMidWayPoint2;
	@BindView(R.id.etDrop)
	EditText location;
	@BindView(R.id.tvPickup)
	EditText tvPickup;
	@BindView(R.id.seperator)
	View seperator;
	@BindView(R.id.meruSpotContainer)
	LinearLayout meruSpotContainer;
	@BindView(R.id.meruSpotContainerLabel)
	LinearLayout meruSpotContainerLabel;
	LocationInfo2 pickupInfo;
	LocationInfo2 dropInfo;
	LocationInfo2 midWayPoint1;
	LocationInfo2 midWayPoint2;
	public Route currentSearch;
	Vector<MsgDataResponse.FavoriteAddress> favadr;
    boolean pickupAirport;

    public boolean isPickupLocked,isMidWay1Added,isMidWay2Added;
    public boolean pickupEnabled;

    private String bookingType;

    private boolean isDropSearch;
    private boolean hasRecent;
    boolean isSearchPending;
    private boolean isCityLookup;
    String selectedBrand;

    // Runs synchronously on the calling thread and checks whether the point lies inside any downloaded zone polygon
    private boolean isPointInPolygon(final Double lat,final Double lng){
		// A one-element array is used because the anonymous Runnable can only capture effectively
		// final locals, yet must report its result back.
		final boolean[] isInPolygon = {false};
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					AirportDao airportDao=new AirportDao();
					Vector<AppConfig> airportConfig=airportDao.getAirportsInBounds(lat,lng,false);
					// With no zone configured near the point, the loop is skipped and the method
					// returns false.
					if(airportConfig.size()>0){
						for (int i = 0; i < airportConfig.size(); i++) {
							// The cache file name is the zone name plus its id, with spaces and
							// slashes replaced by underscores so it is a single valid name inside
							// the polygon folder.
							String filename=airportConfig.get(i).getAirportName() + airportConfig.get(i).getAirportId() +".json";
							filename=filename.replace(" ","_");
							filename=filename.replace("/","_");
							File directory=new File(getFilesDir()+"/polygon/");
							if (!directory.exists()){
								directory.mkdir();
							}
							File file=new File(directory,filename);
								// A polygon is downloaded only once and then read from the cached
								// file on later lookups.
								if(!file.exists()){
									DistanceMatrixClient download = new DistanceMatrixClient();
									InputStream inputStream = download.downloadStream(airportConfig.get(i).getPath());
									BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
									ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(50);
									int current = 0;
									while ((current = bufferedInputStream.read()) != -1) {
										byteArrayBuffer.append((byte) current);
									}
									FileOutputStream fileOutputStream = new FileOutputStream(file);
									fileOutputStream.write(byteArrayBuffer.toByteArray());
									fileOutputStream.close();
								}
								String file_data = readFileToString(getApplicationContext(),file);

								ZonePolygonParser zonePolygonParser = new ZonePolygonParser();
								// currentSearch is overwritten for every zone checked, so
								// afterwards it holds the polygon of the last zone parsed, not
								// necessarily the one that matched.
								currentSearch=(Route)zonePolygonParser.parseZonePolygons(file_data);
								if(currentSearch!=null) {
									boolean isPolygon = GeoUtils.containsLocation(lat, lng, currentSearch.points, true);
									if (isPolygon) {
										// Every zone is still checked after a match, and
										// favoriteLocations is replaced each time, so it ends up
										// holding only the last matching zone.
										isInPolygon[0] =true;
										favoriteLocations=new Vector<>();
										favoriteLocations.add(airportConfig.get(i));
									}
								}
						}
					}
				}catch (Exception e){
					AppLogger.log(TAG, e.getMessage());

				}
			}
		});
		// run() is called directly, not start(), so the body executes on this thread and the
		// result is ready before the return below. Calling start() would make this method return
		// false before the check finishes.
		thread.run();
		return isInPolygon[0];
	}

	private Vector<AppConfig> favoriteLocations;
	/**
	 * Checks run in a fixed order and stop at the first problem: empty pickup (only when pickup is
	 * editable), empty first stop, empty second stop, empty drop. Duplicate point checks run only
	 * after all visible fields are filled.
	 */
	private void validateLocations(){
		if(pickupEnabled && TextUtils.isEmpty(tvPickup.getText().toString())){
			tvPickup.requestFocus();
			messageHelper.showCustomToast("Please enter Pickup location");
		}else if (llMidWayPoint1.getVisibility()==View.VISIBLE
				&& TextUtils.isEmpty(etMidWayPoint1.getText().toString())){
			etMidWayPoint1.requestFocus();
			messageHelper.showCustomToast("Please add a stop");
		}else if (llMidWayPoint2.getVisibility()==View.VISIBLE
				&& TextUtils.isEmpty(etMidWayPoint2.getText().toString())){
			etMidWayPoint2.requestFocus();
			messageHelper.showCustomToast("Please add second stop");
		}else if(TextUtils.isEmpty(location.getText().toString())){
				location.requestFocus();
				messageHelper.showCustomToast("Please enter drop location");
		}else if (llMidWayPoint1.getVisibility()==View.VISIBLE
				&& llMidWayPoint2.getVisibility()!=View.VISIBLE){
			// The message is reassigned by each failing comparison, so when several points
			// coincide only the last failing check's message is shown.
			String toastMessage="";
			if (pickupInfo!=null&&midWayPoint1!=null){
				if (isSameLocation(new LatLng(pickupInfo.latitude,pickupInfo.longitude)
						,new LatLng(midWayPoint1.latitude,midWayPoint1.longitude))){
					toastMessage="Pickup and stop location should not be same";
				}
			}
			if (dropInfo!=null&&midWayPoint1!=null){
				if (isSameLocation(new LatLng(dropInfo.latitude,dropInfo.longitude)
						,new LatLng(midWayPoint1.latitude,midWayPoint1.longitude))){
					toastMessage="Drop and stop location should not be same";
				}
			}
			if (TextUtils.isEmpty(toastMessage)){
				onLocationSelected(dropInfo, false, true);
			}else {
				messageHelper.showCustomToast(toastMessage);
				// Only the field that currently has focus is cleared, so the user re-enters that
				// one entry. Clearing pickup also unlocks it and highlights its row again.
				if (tvPickup.isFocused()){
					tvPickup.setText("");
					isPickupLocked=false;
					highlightLayout(llPickUp, true);
				}else if (etMidWayPoint1.isFocused()){
					etMidWayPoint1.setText("");
					isMidWay1Added=false;
				}else if (etMidWayPoint2.isFocused()){
					etMidWayPoint2.setText("");
					isMidWay2Added=false;
				}else if (location.isFocused()){
					location.setText("");
				}
			}
		}else if (llMidWayPoint1.getVisibility()==View.VISIBLE
				&& llMidWayPoint2.getVisibility()==View.VISIBLE){
			String toastMessage="";
			if (pickupInfo!=null&&midWayPoint1!=null){
				if (isSameLocation(new LatLng(pickupInfo.latitude,pickupInfo.longitude)
						,new LatLng(midWayPoint1.latitude,midWayPoint1.longitude))){
					toastMessage="Pickup and stop location should not be same";
				}
			}
			if (pickupInfo!=null&&midWayPoint2!=null){
				if (isSameLocation(new LatLng(pickupInfo.latitude,pickupInfo.longitude)
						,new LatLng(midWayPoint2.latitude,midWayPoint2.longitude))){
					toastMessage="Pickup and second stop location should not be same";
				}
			}
			if (midWayPoint2!=null&&midWayPoint1!=null){
				if (isSameLocation(new LatLng(midWayPoint2.latitude,midWayPoint2.longitude)
						,new LatLng(midWayPoint1.latitude,midWayPoint1.longitude))){
					toastMessage="Stop locations should not be same";
				}
			}
			if (dropInfo!=null&&midWayPoint1!=null){
				if (isSameLocation(new LatLng(dropInfo.latitude,dropInfo.longitude)
						,new LatLng(midWayPoint1.latitude,midWayPoint1.longitude))){
					toastMessage="Drop and stop location should not be same";
				}
			}
			if (dropInfo!=null&&midWayPoint2!=null){
				if (isSameLocation(new LatLng(dropInfo.latitude,dropInfo.longitude)
						,new LatLng(midWayPoint2.latitude,midWayPoint2.longitude))){
					toastMessage="Drop and stop location should not be same";
				}
			}
			if (TextUtils.isEmpty(toastMessage)){
				onLocationSelected(dropInfo, false, true);
			}else {
				messageHelper.showCustomToast(toastMessage);
				if (tvPickup.isFocused()){
					tvPickup.setText("");
					isPickupLocked=false;
					highlightLayout(llPickUp, true);
				}else if (etMidWayPoint1.isFocused()){
					etMidWayPoint1.setText("");
					isMidWay1Added=false;
				}else if (etMidWayPoint2.isFocused()){
					etMidWayPoint2.setText("");
					isMidWay2Added=false;
				}else if (location.isFocused()){
					location.setText("");
				}
			}
		}else if(dropInfo!=null&&isValidLocation(dropInfo.latitude, dropInfo.longitude)){
			// City lookup, package and reserve bookings finish here with the drop. Other bookings
			// go on to pick a pickup point, and the result returns with request code 3005.
			if(isCityLookup||bookingType.equalsIgnoreCase("package")||bookingType.contains("Reserve")){
				onLocationSelected(dropInfo, false, true);
			}else{
				Intent intent = new Intent(SearchLocationActivity.this, MeruFlyActivity.class);
				intent.putExtra("is_others_booking",getIntent().getExtras().getBoolean("is_others_booking"));
				intent.putExtra("From","PickupLocation");
				intent.putExtra("IS_MERU_FLY",true);
				intent.putExtra("SELECT_TAB",true);
				intent.putExtra("hint","Enter pickup location");
				intent.putExtra("SearchType",2);
				intent.putExtra("isPickupAirport",pickupAirport);
				// A zero latitude or longitude is treated as unset, and the map opens centred on
				// the default location instead.
				if(dropInfo!=null&&dropInfo.latitude!=0.0&&dropInfo.longitude!=0.0) {
					intent.putExtra("Lat",dropInfo.latitude);
					intent.putExtra("Lang",dropInfo.longitude);
				}else {
					intent.putExtra("Lat", defaultLocation.latitude);
					intent.putExtra("Lang", defaultLocation.longitude);
				}
				intent.putExtra("DropInfo",dropInfo);
				intent.putExtra("PickupInfo",pickupInfo);
				intent.putExtra("PickUpAddress",pickupInfo.address);
				intent.putExtra("SelectedBrand",selectedBrand);
				startActivityForResult(intent, 3005);
			}
		}else{
			onLocationSelected(dropInfo,false,true);
		}
	}

	public String searchText;

	/**
	 * Builds one result row for places.get(searchCount) and appends it to linearLayout. The
	 * listeners read the list when clicked, so the list must still hold that index then.
	 */
	final void addSearchResult(final int searchCount,LinearLayout linearLayout, final ArrayList<PickupDropLocation> places) {
		meruSpotContainer.setVisibility(View.VISIBLE);
		meruSpotContainerLabel.setVisibility(View.VISIBLE);
		final View loc = getLayoutInflater().inflate(
				R.layout.common_searched_item, null);
		TextView addr = (TextView) loc.findViewById(R.id.place_address);

		TextView name = (TextView) loc.findViewById(R.id.place_name);
		LinearLayout separator = (LinearLayout) loc.findViewById(R.id.seperator);
		ImageView imgInitial = (ImageView) loc.findViewById(R.id.icon);
		ImageView direction=(ImageView)loc.findViewById(R.id.ivDirection);
		ImageView imgfav = (ImageView) loc.findViewById(R.id.ivFav);
		imgInitial.setImageResource(R.drawable.location_light);
		direction.setVisibility(View.VISIBLE);
		imgfav.setVisibility(View.VISIBLE);
		imgfav.setImageResource(R.drawable.heart_grey_filled);

		direction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String source;
					String dest;
						// The route starts at the chosen pickup only if the pickup field has text
						// and real coordinates. Otherwise it starts at the default location.
						if (!TextUtils.isEmpty(tvPickup.getText().toString()) && pickupInfo!=null && pickupInfo.latitude != 0 && pickupInfo.longitude != 0) {
							source = pickupInfo.latitude + "," + pickupInfo.longitude;
						} else {
							source = defaultLocation.latitude + "," + defaultLocation.longitude;
						}
					dest=places.get(searchCount).getLatitude()+","+places.get(searchCount).getLongitude();
					String address = "http://maps.google.com/maps?saddr=" + source + "&daddr=" + dest;
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(address));
					// The intent names the Maps app explicitly. If that app is missing,
					// startActivity throws, and the error is only logged.
					intent.setClassName("com.google.android.apps.maps",
							"com.google.android.maps.MapsActivity");
					startActivity(intent);
				}catch (Exception e){
					AppLogger.log(TAG,e.getMessage());
				}
			}
		});

		imgfav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MsgDataResponse.FavoriteAddress favoriteAddress=new MsgDataResponse().new FavoriteAddress();
				// An id of -1 marks this as a new favourite that is not saved yet. The edit screen
				// result returns with request code 3000.
				favoriteAddress.setFavoriteAddressesId(-1L);
				favoriteAddress.setAddress(addr.getText().toString());
				favoriteAddress.setLatitude(places.get(searchCount).getLatitude());
				favoriteAddress.setLongitude(places.get(searchCount).getLongitude());
				Intent intent = new Intent( SearchLocationActivity.this, AddEditFavourites.class);
				intent.putExtra("edit", true);
				intent.putExtra("favourite", favoriteAddress);
				intent.putExtra("From","SearchLocation");
				startActivityForResult(intent, 3000);
			}
		});

		loc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
					LocationInfo2 locationInfo2 = new LocationInfo2();
					locationInfo2.latitude = places.get(searchCount).getLatitude();
					locationInfo2.longitude = places.get(searchCount).getLongitude();
					locationInfo2.address = places.get(searchCount).getAddress();
					locationInfo2.displayName = places.get(searchCount).getAddress();
					// A picked search result is never marked as a favourite, even if the same
					// address is saved as one.
					locationInfo2.isFavourite=false;
					locationInfo2.fullAddress = places.get(searchCount).getAddress();
						messageHelper.hideKeyboard();
						onLocationSelected(locationInfo2, false, false);
				}
		});

		separator.setVisibility(View.VISIBLE);

		// With no place name, the name line is hidden and only the address is shown.
		if (TextUtils.isEmpty(places.get(searchCount).getName())){
			name.setVisibility(View.GONE);
		}else {
			name.setText(places.get(searchCount).getName());
		}
		addr.setText(places.get(searchCount).getAddress());

		addr.setPadding(0, 10, 10, 10);
		linearLayout.addView(loc);
	}

	private void addHomeShortcut(){
		// The home shortcut is shown only when the current booking has a non-empty address. It is
		// given id 0 and the name "Home".
		if (!AppConstants.currentBookingInfo.address.equalsIgnoreCase("")){
			Vector<MsgDataResponse.FavoriteAddress> homeAddress = new Vector<>();
			MsgDataResponse.FavoriteAddress favoriteAddress = new MsgDataResponse().new FavoriteAddress();
			favoriteAddress.setAddress(AppConstants.currentBookingInfo.address);
			favoriteAddress.setLatitude(AppConstants.currentBookingInfo.latitude);
			favoriteAddress.setLongitude(AppConstants.currentBookingInfo.longitude);
			favoriteAddress.setAddressName("Home");
			favoriteAddress.setFavoriteAddressesId(0L);
			homeAddress.add(favoriteAddress);
			showFavouritesSection(favoriteAddress.getAddressName(), homeAddress, R.drawable.home);
		}
	}
}
