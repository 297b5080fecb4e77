/*
 * Runs an emergency-alert screen: once a location is available and a primary contact is saved, a
 * ten-second on-screen countdown runs, then a make-alert web request goes out with the default
 * location, saved addresses and both contacts. setupViews builds the screen text and call buttons
 * from the stored contact preferences and ends by starting the location flow. The location
 * callback either starts the countdown or opens the contact-details screen, which resumes through
 * onActivityResult. The countdown's Timer thread and the UI thread share secondsRemaining and
 * isPaused, and onPause and onResume freeze and unfreeze the count. Call buttons store a number in
 * callNumber and dial through callNumberNow, which may go through a permission request first.
 */
package com.gardania.merucab;

import android.content.pm.PackageManager;
import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.network.ResponseListener;
import com.gardania.merucab.network.WebServiceApi;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.request.ServiceResponse;
import com.gardania.merucab.utilities.Analytics;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.LocationHelper;
import com.gardania.merucab.utilities.NetworkUtils;
import com.gardania.merucab.utilities.PrefUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class IceAlertDisplayActivity  extends BaseActivity{

	@BindView(R.id.incaseimage)
	ImageView incaseimage;
	@BindView(R.id.icealert_toptext)
	TextView icealert_toptext;
	@BindView(R.id.icealert_callpolice)
	LinearLayout icealert_callpolice;
	@BindView(R.id.icealert_callemergency)
	LinearLayout icealert_callemergency;
	@BindView(R.id.icealert_callprimaryperson)
	LinearLayout icealert_callprimaryperson;
	@BindView(R.id.icealert_callsecondaryperson)
	LinearLayout icealert_callsecondaryperson;
	@BindView(R.id.icealert_call2)
	TextView icealert_call2;
	@BindView(R.id.icealert_call1)
	TextView icealert_call1;
	@BindView(R.id.sep)
	View sep;
	@BindView(R.id.linearLayout)
	LinearLayout linearLayout;
	@BindView(R.id.icealert_cancelbutton)
	Button icealert_cancelbutton;
	@BindView(R.id.icealert_second)
	TextView icealert_second;
	@BindView(R.id.icealert_time_remaining)
	TextView icealert_time_remaining;
	@BindView(R.id.content)
	LinearLayout content;
	@BindView(R.id.sep1)
	View sep1;


	/**
	 * Root of the inflated icealert layout, added into midLayout before ButterKnife binds the
	 * fields above, so the bindings resolve against it.
	 */
	private RelativeLayout layout;
	/**
	 * Read once from the login_cred preferences in setupViews and used for the text, the call
	 * buttons and the makeAlert request; initLocationHelper reads the preferences directly instead
	 * of these copies.
	 */
	String primaryName,primaryNumber,secondaryName,secondaryNumber;
	/**
	 * Non-null only while a countdown is scheduled; stopCountdown cancels it and sets it back to
	 * null.
	 */
	private Timer timer;
	private TimerTask timerTask;
	private static final  String TAG = IceAlertDisplayActivity.class.getSimpleName();
	private final String  className = "IceAlertDisplayActivity";
	/**
	 * Decremented on the UI thread by the countdown's posted runnable and read on the Timer thread
	 * to choose between another tick and sending the alert.
	 */
	private int secondsRemaining = 0;
	/**
	 * Set one second after onPause when a network is available and cleared in onResume; while true
	 * the countdown's UI runnable skips both the display and the decrement, freezing the count.
	 */
	private boolean isPaused = false;
	/**
	 * Holds the delayed pause runnable posted in onPause so onResume can drop it if the activity
	 * comes back within that second.
	 */
	private final Handler pauseHandler = new Handler();
	/**
	 * Number for the next call, kept in a field so the permission result and onResume can redial
	 * without the button that set it.
	 */
	private String callNumber= "";
	/**
	 * Built in setupViews and run by the countdown when it reaches zero.
	 */
	private Runnable alertSentText;

	@Override
	public void initLocationHelper() {
		// The loader stays up until the location callback below reports a result.
		messageHelper.showLoader("");

		iceAlertListener = new LocationHelper.LocationResultCallback() {
			@Override
			public void onLocationResult(boolean locationAvailable) {
				if (locationAvailable) {
					// Only the primary contact is required: both its name and number must be
					// non-empty to start the countdown.
					if(PrefUtils.getString("login_cred", "contactName1").length() > 0 &&
							PrefUtils.getString("login_cred", "contactNumber1").length() > 0){
						// In this file the countdown is started only from here, after a location
						// result arrives.
						startAlertCountdown();
					} else {
						Intent intent = new Intent(IceAlertDisplayActivity.this, UpdateIceContactDetails.class);
						// The details screen is launched for a result, and 9999 is handled in
						// onActivityResult when it returns.
						startActivityForResult(intent, 9999);
					}
				} else {
					// No location means no countdown: the screen closes.
					finish();
				}
				messageHelper.hideLoader();
			}
		};
		// onActivityResult later forwards request codes 112 and 299 to this helper.
		locationHelper = new LocationHelper(IceAlertDisplayActivity.this, false, iceAlertListener, true);
	}

	@Override
	public void setupViews() {
		// Inflated without a parent and then added to midLayout, so ButterKnife.bind below can
		// find the views by id.
		layout = (RelativeLayout) layoutInflater.inflate(R.layout.icealert, null);
		midLayout.addView(layout);
		ButterKnife.bind(this);
		Analytics.logScreen(className, IceAlertDisplayActivity.this);

		loadSavedAddresses();
		primaryName = PrefUtils.getString("login_cred","contactName1");
		primaryNumber = PrefUtils.getString("login_cred","contactNumber1");
		secondaryName = PrefUtils.getString("login_cred","contactName2");
		secondaryNumber = PrefUtils.getString("login_cred","contactNumber2");
		icealert_toptext.setLineSpacing(1.3f, 1.3f);

		try {

			// contactInfo holds a JSON array of extra contacts; an empty value or the literal
			// string null means none, so only primary and secondary are named. If the primary is
			// set but the secondary has only a name or only a number, neither branch matches and
			// the layout's own text stays.
			if (TextUtils.isEmpty(PrefUtils.getString("login_cred", "contactInfo")) || (PrefUtils.getString("login_cred", "contactInfo")).equalsIgnoreCase("null")) {
				if (!TextUtils.isEmpty(primaryName) && !TextUtils.isEmpty(primaryNumber) && TextUtils.isEmpty(secondaryName) && TextUtils.isEmpty(secondaryNumber)) {
					//siuply concatenate the primary details
					String primaryAlertSentDisplayString = "An emergency buzzer and SMS will be sent to "+primaryName +" ("+primaryNumber+")" + " in";
					icealert_toptext.setText(primaryAlertSentDisplayString);

				} else if(!TextUtils.isEmpty(primaryName) && !TextUtils.isEmpty(primaryNumber) && !TextUtils.isEmpty(secondaryName) && !TextUtils.isEmpty(secondaryNumber)){
					//include both details
					String bothAlertSentDisplayString = "An emergency buzzer and SMS will be sent to"+"\n"+primaryName+" ("+ primaryNumber+")" + " and "+ secondaryName + " ("+secondaryNumber+")"+" in";
					icealert_toptext.setText(bothAlertSentDisplayString);
				}


			} else {
				// A stored value that is not a JSON array throws here and is logged by the catch
				// below, leaving the top text unchanged.
				contactInfo = new JSONArray(PrefUtils.getString("login_cred", "contactInfo"));
				// Any extra contact switches to the wording ending in and others, built from the
				// primary and secondary fields as they are.
				if (contactInfo.length() > 0) {

					//include both details and the other contacts

					String bothAlertSentDisplayString = "An emergency buzzer and SMS will be sent to"+"\n"+primaryName+" ("+ primaryNumber+")" + " and "+ secondaryName + " ("+secondaryNumber+")"+" and others in";
					icealert_toptext.setText(bothAlertSentDisplayString);

				} else {

					if (!TextUtils.isEmpty(primaryName) && !TextUtils.isEmpty(primaryNumber) && TextUtils.isEmpty(secondaryName) && TextUtils.isEmpty(secondaryNumber)) {
						//siuply concatenate the primary details
						String primaryAlertSentDisplayString = "An emergency buzzer and SMS will be sent to "+primaryName +" ("+primaryNumber+")" + " in";
						icealert_toptext.setText(primaryAlertSentDisplayString);

					} else if(!TextUtils.isEmpty(primaryName) && !TextUtils.isEmpty(primaryNumber) && !TextUtils.isEmpty(secondaryName) && !TextUtils.isEmpty(secondaryNumber)) {
						//include both details
						String bothAlertSentDisplayString = "An emergency buzzer and SMS will be sent to"+"\n"+primaryName+" ("+ primaryNumber+")" + " and "+ secondaryName + " ("+secondaryNumber+")" + " in";
						icealert_toptext.setText(bothAlertSentDisplayString);
					}
				}
			}

		} catch (Exception e) {
			AppLogger.log(TAG,e.getMessage());
		}

		// The header's back action and the cancel button both cancel the Timer before finishing,
		// so no further tick is scheduled after the screen closes.
		setupHeader("Incase Of Emergency", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stopCountdown();
				try {
					JSONObject object = new JSONObject();
					object.put("SMSSent", "0");
				} catch (Exception e) {
					AppLogger.log(TAG,e.getMessage());
				}
				finish();
			}
		}, true, true, "");
		messageHelper.hideLoader();

		icealert_cancelbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Analytics.logEvent(className, "Click", "Cancel_Button_Pressed", System.currentTimeMillis());

				try {
					JSONObject object = new JSONObject();
					object.put("SMSSent", "0");
				} catch (Exception e) {
					AppLogger.log(TAG,e.getMessage());
				}
				stopCountdown();
				finish();
			}
		});

		icealert_callpolice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				Analytics.logEvent(className, "Click", "CallPrimaryPerson", System.currentTimeMillis());

				// This exact value is the one number callNumberNow dials without a country prefix.
				callNumber = "100";
				callNumberNow();
				try {
					JSONObject object = new JSONObject();
					object.put("CallMade", "Police");
				} catch (Exception e) {
					AppLogger.log(TAG,e.getMessage());
				}

			}
		});

		icealert_callemergency.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				Analytics.logEvent(className, "Click", "CallEmergencyHelpdesk", System.currentTimeMillis());
				// Contains no +91, so callNumberNow prepends it before dialling.
				callNumber = "5550123456";
				try {
					JSONObject object = new JSONObject();
					object.put("CallMade", "EmergencyHelpDesk");
				} catch (Exception e) {
					AppLogger.log(TAG,e.getMessage());
				}
				callNumberNow();
			}

		});

		// The call buttons follow the same two cases as the top text: primary only hides the
		// secondary button and its separator, both filled shows them; any other mix sets no
		// listener on either contact button.
		if (!TextUtils.isEmpty(primaryName) && !TextUtils.isEmpty(primaryNumber) && TextUtils.isEmpty(secondaryName) && TextUtils.isEmpty(secondaryNumber)) {
			//hide secondary call
			icealert_callsecondaryperson.setVisibility(View.GONE);

			icealert_call1.setText(" "+primaryName);
			sep.setVisibility(View.GONE);
			icealert_callprimaryperson.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Analytics.logEvent(className, "Click", "CallPrimaryPerson", System.currentTimeMillis());
					// The number is taken at click time from the field filled in setupViews.
					callNumber = primaryNumber;
					try {
						JSONObject object = new JSONObject();
						object.put("CallMade", primaryName);
					} catch (Exception e) {
						AppLogger.log(TAG,e.getMessage());
					}
					callNumberNow();
				}
			});

		} else if (!TextUtils.isEmpty(primaryName) && !TextUtils.isEmpty(primaryNumber) && !TextUtils.isEmpty(secondaryName) && !TextUtils.isEmpty(secondaryNumber)) {
			icealert_callsecondaryperson.setVisibility(View.VISIBLE);
			sep.setVisibility(View.VISIBLE);
			icealert_call1.setText(" "+primaryName);
			icealert_call2.setText(" "+secondaryName);
			icealert_callprimaryperson.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Analytics.logEvent(className, "Click", "CallPrimaryPerson", System.currentTimeMillis());
					callNumber = primaryNumber;
					callNumberNow();
					try {
						JSONObject object = new JSONObject();
						object.put("CallMade", primaryName);
					} catch (Exception e) {
						AppLogger.log(TAG,e.getMessage());
					}

				}
			});

			icealert_callsecondaryperson.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Analytics.logEvent(className, "Click", "CallSecondaryPerson", System.currentTimeMillis());

					callNumber = secondaryNumber;
					callNumberNow();
					try {
						JSONObject object = new JSONObject();
						object.put("CallMade", secondaryName);
					} catch (Exception e) {
						AppLogger.log(TAG,e.getMessage());
					}

				}
			});

		}

		// Shown when the countdown ends and the alert goes out, not while it still counts down.
		alertSentText = new Runnable() {

			@Override
			public void run() {

				// Same case split as the countdown text in setupViews, but in the past tense and
				// without the trailing in.
				content.setVisibility(View.VISIBLE);
				content.setBackground(new ColorDrawable(Color.parseColor("#FFFFFF")));
				sep1.setVisibility(View.VISIBLE);
				try{

					if (TextUtils.isEmpty(PrefUtils.getString("login_cred", "contactInfo")) || (PrefUtils.getString("login_cred", "contactInfo")).equalsIgnoreCase("null")) {
						if (!TextUtils.isEmpty(primaryName) && !TextUtils.isEmpty(primaryNumber) && TextUtils.isEmpty(secondaryName) && TextUtils.isEmpty(secondaryNumber)) {
							//siuply concatenate the primary details
							String primaryAlertSentDisplayString = "An emergency buzzer and SMS is sent to "+primaryName +" ("+primaryNumber+")" ;
							icealert_toptext.setText(primaryAlertSentDisplayString);

						} else if(!TextUtils.isEmpty(primaryName) && !TextUtils.isEmpty(primaryNumber) && !TextUtils.isEmpty(secondaryName) && !TextUtils.isEmpty(secondaryNumber)){
							//include both details
							String bothAlertSentDisplayString = "An emergency buzzer and SMS is sent to"+"\n"+primaryName+" ("+ primaryNumber+")" + " and "+ secondaryName + " ("+secondaryNumber+")";
							icealert_toptext.setText(bothAlertSentDisplayString);
						}


					} else {
						contactInfo = new JSONArray(PrefUtils.getString("login_cred", "contactInfo"));
						// Unlike the countdown wording, the extra contacts are not mentioned here.
						if (contactInfo.length() > 0) {

							//include both details

							String bothAlertSentDisplayString = "An emergency buzzer and SMS is sent to"+"\n"+primaryName+" ("+ primaryNumber+")" + " and "+ secondaryName + " ("+secondaryNumber+")";
							icealert_toptext.setText(bothAlertSentDisplayString);

						} else {

							if (!TextUtils.isEmpty(primaryName) && !TextUtils.isEmpty(primaryNumber) && TextUtils.isEmpty(secondaryName) && TextUtils.isEmpty(secondaryNumber)) {
								//siuply concatenate the primary details
								String primaryAlertSentDisplayString = "An emergency buzzer and SMS is sent to "+primaryName +" ("+primaryNumber+")";
								icealert_toptext.setText(primaryAlertSentDisplayString);

							} else if(!TextUtils.isEmpty(primaryName) && !TextUtils.isEmpty(primaryNumber) && !TextUtils.isEmpty(secondaryName) && !TextUtils.isEmpty(secondaryNumber)) {
								//include both details
								String bothAlertSentDisplayString = "An emergency buzzer and SMS is sent to"+"\n"+primaryName+" ("+ primaryNumber+")" + " and "+ secondaryName + " ("+secondaryNumber+")";
								icealert_toptext.setText(bothAlertSentDisplayString);
							}
						}
					}


				}catch (Exception e) {
					AppLogger.log(TAG,e.getMessage());
				}
			}
		};

		initLocationHelper();
	}

	public void callNumberNow() {
		// Without the permission, request code 999 is used, and onRequestPermissionsResult calls
		// back here with the same callNumber.
		if (ContextCompat.checkSelfPermission(IceAlertDisplayActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(IceAlertDisplayActivity.this,
					new String[]{Manifest.permission.CALL_PHONE}, 999);
		} else {
			Intent callIntent;
			String numberToCall = "";

			// Only the exact value 100 is dialled unprefixed; any other number lacking +91 gets it
			// prepended, e.g. 12345 becomes tel:+9112345, and a number containing +91 anywhere is
			// used as is.
			if (!TextUtils.isEmpty(callNumber) && callNumber.equalsIgnoreCase("100")){
				numberToCall ="tel:"+callNumber;
			} else if (!TextUtils.isEmpty(callNumber) && !callNumber.contains("+91")){
				numberToCall ="tel:+91"+callNumber;
			} else if (!TextUtils.isEmpty(callNumber) && callNumber.contains("+91")) {
				numberToCall ="tel:"+callNumber;
			}
			try{
				// An empty callNumber leaves numberToCall empty, so no call is started.
				if (!TextUtils.isEmpty(numberToCall)) {
					callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(numberToCall));
					startActivity(callIntent);
				}
			}catch (Exception e) {
				AppLogger.log(TAG,e.getMessage());
			}

		}
	}

	// Counts down from 10 seconds, then sends the alert
	public void startAlertCountdown() {

		// Each start resets the count to 10.
		secondsRemaining = 10;
		timer = new Timer();
		// Each tick runs on the Timer thread; view updates and the decrement are posted to the UI
		// thread. With no pause, ticks show 10 down to 1 while decrementing to 0, and the first
		// tick that reads 0 sends the alert.
		timerTask = new TimerTask() {
			public void run() {
				if (secondsRemaining > 0 ) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// While paused the tick passes without changing the count, so each
							// paused tick delays the alert by one second.
							if (!isPaused) {
								icealert_time_remaining.setText(secondsRemaining + "");
								secondsRemaining--;
							}
						}
					});
				}
				if (secondsRemaining == 0) {

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							content.setVisibility(View.VISIBLE);
							content.setBackground(new ColorDrawable(Color.parseColor("#FFFFFF")));
							sep1.setVisibility(View.VISIBLE);
							incaseimage.setImageResource(R.drawable.ice_timer_green);
							icealert_time_remaining.setText(secondsRemaining + "");

							// Swaps the top text to the sent wording before the label changes to
							// Alert Sent and the cancel controls are hidden.
							alertSentText.run();
							icealert_second.setText("Alert Sent");
							linearLayout.setVisibility(View.GONE);
							icealert_cancelbutton.setVisibility(View.GONE);
						}
					});
					// Cancelling from inside its own task lets this tick finish but runs no later
					// tick, so this timer posts the alert request once.
					stopCountdown();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							// The listener handles only WS_MAKE_ALERT responses; any other method
							// is ignored without hiding the loader.
							WebServiceApi webServiceApi = new WebServiceApi(IceAlertDisplayActivity.this, new ResponseListener() {

								@Override
								public void onResponse(ServiceResponse data) {
									if (data.method == ApiMethod.WS_MAKE_ALERT) {
										// A messageCode other than -1 and 0 with data present: a
										// non-zero Integer is the emergency id and is saved under
										// emergency_id; anything else shows the failure toast.
										if (data.messageCode != -1 && data.messageCode != 0
												&& data.data != null) {

											if (data.data instanceof Integer&& (int) data.data != 0) {
												PrefUtils.savePreference("login_cred", new PreferenceItem("emergency_id"
														, (int) data.data, 101));
												try {
													JSONObject object = new JSONObject();
													object.put("SMSSent", "1");
												} catch (Exception e) {
													AppLogger.log(TAG,e.getMessage());
												}
											} else {
												try {
													JSONObject object = new JSONObject();
													object.put("SMSSent", "0");
												} catch (Exception e) {
													AppLogger.log(TAG,e.getMessage());
												}
												messageHelper.showCustomToast("Alert sending failed.");
											}
										} else if (data.messageCode == 0) {

											// With messageCode 0, String data is shown as a toast;
											// other data types, and messageCode -1, only hide the
											// loader.
											if (data.data != null
													&& data.data instanceof String) {
												String msg = (String) data.data;
												messageHelper.showCustomToast(msg);
											}
										}
										messageHelper.hideLoader();
									}
								}
							});

							// Latitude and longitude come from defaultLocation as it stands when
							// the count reaches zero.
							LatLng defLatLng = defaultLocation;

							boolean success = webServiceApi.makeAlert(defLatLng.latitude, defLatLng.longitude, 0, savedAddresses,primaryName,primaryNumber,secondaryName,secondaryNumber);
							// A false return from makeAlert shows the internet message instead of
							// the loader.
							if (success) {
								messageHelper.showLoader("");
							} else {
								messageHelper.showCustomToast(getString(R.string.internet_msg));
							}

						}
					});

				}
			}
		};
		timer.scheduleAtFixedRate(timerTask, 0, 1000);
	}

	protected void stopCountdown() {
		// After the first call the field is null, so repeat calls do nothing.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 9999 is the contact-details screen: on OK the location flow restarts and re-checks the
		// saved primary contact; any other result closes this screen.
		if (requestCode == 9999 && resultCode == RESULT_OK) {
			initLocationHelper();
		} else if (requestCode == 9999) {
			finish();
		} else if (requestCode == 112) {
			locationHelper.startLocationFlow(false);
		} else if(requestCode == 299 && resultCode == RESULT_OK) {
			locationHelper.refreshLocation();
		} else if(requestCode == 299 && resultCode == RESULT_CANCELED) {
			locationHelper.refreshLocation();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The pause takes effect one second later and only with a network available; if the
		// activity resumes first, onResume removes this runnable.
		pauseHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (NetworkUtils.isNetworkAvailable(IceAlertDisplayActivity.this)) {
					isPaused = true;
				}
			}
		}, 1000);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		try {
			if (requestCode == 999) {
				// When a rationale should be shown, as after a plain denial, nothing happens;
				// otherwise a granted permission retries the call with the stored callNumber and a
				// refused one opens the settings dialog.
				if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
					if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED){
						callNumberNow();
					} else {
						showPermissionSettingsDialog();
						messageHelper.hideLoader();
					}
				}
			}
		} catch (Exception e) {
			// An empty permissions array makes permissions[0] throw; that ends up here and is only
			// logged.
			AppLogger.log(TAG,e.getMessage());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Drops any pause still pending from onPause and unfreezes the countdown.
		pauseHandler.removeCallbacksAndMessages(null);
		isPaused = false;
		// When isSettingsOpened is set, the call is retried with the stored callNumber, which asks
		// for the permission again if it is still not granted.
		if (isSettingsOpened) {
			callNumberNow();
			isSettingsOpened = false;
		}
	}
}
