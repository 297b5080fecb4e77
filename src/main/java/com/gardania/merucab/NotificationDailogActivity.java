/*
 * Shows a pushed notification as a dialog-styled screen and routes the user's answer. onCreate
 * reads the notification map from the "Bundle" extra and sets button labels and visibility from
 * its notification_type. For booking confirmations and trip completions it also fetches the
 * booking, and the result comes back through onResponse, which fills bookingDO and relabels the
 * buttons again. onClick branches on the same type to open tracking, receipt, bookings, pickup or
 * alert screens, call the driver, or post the safe-drop answer, and most paths end in
 * finishActivity. Calling the driver needs CALL_PHONE, requested with code 999 and resumed in
 * onRequestPermissionsResult or, after the settings screen, in onResume.
 */
package com.gardania.merucab;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.FacebookSdk;
import com.gardania.merucab.config.AppConstants;
import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.dialogs.CustomDialog;
import com.gardania.merucab.menu.MyBookings;
import com.gardania.merucab.network.ResponseListener;
import com.gardania.merucab.network2.DialogHelper;
import com.gardania.merucab.network2.HttpTaskLauncher;
import com.gardania.merucab.booking.LocalDataStore;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.request.ServiceResponse;
import com.gardania.merucab.request.WsRequestType;
import com.gardania.merucab.utilities.Analytics;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.DateUtils;
import com.gardania.merucab.utilities.Encryptor;
import com.gardania.merucab.utilities.PrefUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts both as the listener for the older network callback (onResponse) and as the click handler
 * for every button bound below, so one onClick dispatches on the view id.
 */
public class NotificationDailogActivity extends AppCompatActivity implements ResponseListener,
		View.OnClickListener {

	/**
	 * Views are bound by ButterKnife.bind in onCreate and are null before that call.
	 */
	@BindView(R.id.mainCard)
	CardView mainCard;
	@BindView(R.id.header)
	TextView header;
	@BindView(R.id.header_engage)
	TextView header_engage;
	@BindView(R.id.message)
	TextView message;
	@BindView(R.id.message_engage)
	TextView message_engage;
	@BindView(R.id.btnYes)
	Button btnYes;
	@BindView(R.id.btnNo)
	Button btnNo;
	@BindView(R.id.btnCancel)
	Button btnCancel;
	/**
	 * common_notification holds the header, message and three buttons used by most types;
	 * engage_notification is swapped in only for "ETS DROP CONFIRMATION".
	 */
	@BindView(R.id.common_notification)
	LinearLayout common_notification;
	@BindView(R.id.engage_notification)
	LinearLayout engage_notification;

	@BindView(R.id.engage_yes_btn)
	Button engage_yes_btn;

	@BindView(R.id.engage_no_btn)
	Button engage_no_btn;

	private Bundle bundleExtra;
	/**
	 * Keys read are smsbody, title, notification_type, booking_id and emergency_id; callers call
	 * toString on the values they read, so those keys must be present for the type being handled.
	 */
	private HashMap notificationData;
	DialogHelper loadingHelper;
	public CustomDialog alertDialog;
	/**
	 * Set when the user leaves for the app settings page; onResume retries callDriver once and
	 * clears it.
	 */
	public boolean returnedFromSettings = false;
	/**
	 * Stays null until a booking fetch arrives through onResponse; onClick and callDriver treat
	 * null as "no booking known" and close or dial nothing.
	 */
	private TripDetails bookingDO;
	/**
	 * Taken from the "IsAppRunning" extra and passed on to the tracking, pickup and bookings
	 * screens.
	 */
	private boolean isAppRunning = false;
	/**
	 * Read once in onCreate from the login preferences and used in the call-driver event and its
	 * checksum.
	 */
	private String mobileNumber;
	private final String dialogTag = "NotificationDialog";
	private static final String TAG = NotificationDailogActivity.class
			.getSimpleName();
	private static final String SMS_BODY_KEY = "smsbody";
	private static final String TITLE_KEY = "title";
	private static final String NOTIFICATION_TYPE_KEY = "notification_type";
	private static final String BOOKING_ID_KEY = "booking_id";
	private static final String EMERGENCY_ID_KEY = "emergency_id";
	private static int snapTrackStatus;
	public CustomDialog commonDialog;
	/**
	 * Filled only on devices below API 21, by the one-shot layout listener in onCreate.
	 */
	int mainCardHeight = 0;
	String encryptionKey = "";

//Send Booking driver call event
	private void sendCallDriverEvent(TripDetails pendingBookingDO) {
		try {
			JSONObject postData = new JSONObject();
			postData.put("DeviceType", "Android");
			postData.put("JobID", pendingBookingDO.freeMinutes);
			postData.put("MobileNumber", mobileNumber);
			postData.put("EventName", "Notification_CallDriver");
			postData.put("EventDateTime", DateUtils.getCurrentDateWithPattern("yyyy-MM-dd HH:mm:ss"));
			postData.put("CabRegistrationNo", pendingBookingDO.carType);
			// Example: mobile 12345 and freeMinutes 42 give the plaintext "$'12345''893'$"
			// encrypted with key "CIE$42".
			String checkSum = CryptoUtils.encrypt("$'" + mobileNumber
					+ "'" + "'893" + "'$", "CIE" + "$" + pendingBookingDO.freeMinutes);
			new HttpTaskLauncher().postRequest(this, checkSum, postData,
					ApiEndpoints.WS_POST_CUSTOMER_TAGTAG_EVENTS, ApiMethod.WS_POST_TAG_CUST_EVENTS
							.toString(),
					new com.gardania.merucab.network2.ResponseListener() {
						@Override
						public void onSuccess(Object result) {
							if (result != null) {
								TripDetails tripDetails = new TripDetails();
								if (result instanceof TripDetails) {
									tripDetails = (TripDetails) result;
								}
								loadingHelper.hideLoader();
							}
							// Runs on every success callback, including a null result, since it
							// sits outside the null check.
							callDriver();
						}

						@Override
						public void onFailure() {
                            loadingHelper.showLoader("");
						}
					});
		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());

		}
	}
//Open Receipt Activity Or Verify Activity
	private void openReceiptOrVerify() {
		/* if its completed job, need to open Invoice details screen */
		if (Boolean.parseBoolean(PrefUtils.getPrefWithDefault(
				"login_cred", "isLoggedIn", "false"))) {
			Intent i = new Intent(NotificationDailogActivity.this,
					TripReceiptDetails.class);
			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			Bundle b = new Bundle();
			b.putSerializable("BookDO", bookingDO);
			i.putExtra("Data", b);
			i.putExtra("From", "Notifications");
			i.putExtra("SelectedPosition", 0);
			startActivity(i);

		} else {
			Intent intent = new Intent(NotificationDailogActivity.this,
					VerifyMobileActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);

		}
		finish();
	}

	// Sends the safe-drop confirmation answer with the emergency contacts
	private void sendEngageAck(String notiAck) {
		try {
			JSONObject postData = new JSONObject();
			postData.put("latitude", "" + BaseActivity.defaultLocation.latitude);
			postData.put("longitude", ""
					+ BaseActivity.defaultLocation.longitude);

			postData.put("contact1_name", ""
					+ PrefUtils.getPref(
							"login_cred", "contactName1"));
			postData.put("contact1_number", ""
					+ PrefUtils.getPref(
							"login_cred", "contactNumber1"));
			postData.put("contact2_name", ""
					+ PrefUtils.getPref(
							"login_cred", "contactName2"));
			postData.put("contact2_number", ""
					+ PrefUtils.getPref(
							"login_cred", "contactNumber2"));
			postData.put("userid", ""
					+ PrefUtils.getString(
							"login_cred", "user_id"));
			postData.put("customer_name", ""
					+ PrefUtils.getPref(
							"login_cred", "name"));
			postData.put("alert_time", "" + DateUtils.getCurrentTime());
			postData.put("is_new_detail", 0);
			postData.put("device_id", "" + getAndroidId());
			postData.put("device_type", "Android");
			postData.put("auth_token",
					PrefUtils.getPref(
							"login_cred", "auth_key"));

			postData.put("customer_mobile",
					PrefUtils.getPref(
							"login_cred", "mobile_num"));


			postData.put("noti_feedback", notiAck);
			postData.put("job_id", notificationData.get("booking_id"));

			// extra emergency contacts are numbered from 3 on
			JSONArray eContactList = new JSONArray(PrefUtils.getPref(
							"login_cred", "contactInfo"));

			// Each element must carry e_number and e_name; for example, two entries become
			// contact3_* and contact4_*, after the two fixed contacts.
			for (int i = 0; i < eContactList.length(); i++) {
				JSONObject eContact = eContactList.getJSONObject(i);
				postData.put("contact" + (i + 3) + "_number", eContact.getString("e_number"));
				postData.put("contact" + (i + 3) + "_name", eContact.getString("e_name"));
			}

			// Copies through a string so removing auth_token affects only the logged copy, not the
			// body that is posted.
			JSONObject loggedData = new JSONObject(postData.toString());
			loggedData.remove("auth_token");
			AppLogger.log("Engage TripEnd Ack request::",loggedData.toString());
			// The checksum covers the full serialized body, so any field added after this line
			// would not be covered by it.
			String checkSum = CryptoUtils.encrypt(postData.toString(), "YOUR_CHECKSUM_KEY");
			AppLogger.log("checksum --------- >",checkSum);
			new HttpTaskLauncher().postRequest(this, checkSum, postData,
					ApiEndpoints.TRIP_END_ACK_URL, WsRequestType.WS_ENGAGE_TRIPEND_ACKNOWLEDGEMENT
							.toString(),
					new com.gardania.merucab.network2.ResponseListener() {
						@Override
						public void onSuccess(Object result) {
							// A result that is not a JSON string, or a null commonDialog, lands in
							// the catch; finishActivity below still runs on every success
							// callback.
							try {
								new JSONObject( (String) result);
								commonDialog.cancel();
							} catch (Exception e) {
								AppLogger.log(TAG, e.getMessage());
							}

							finishActivity();
						}

						@Override
						public void onFailure() {
							loadingHelper.showLoader("");
						}
					});
		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());

		}
	}


	/**
	 * Builds and shows a one-button dialog; wrapped as a Runnable so showDialog can post it to the
	 * UI thread from any thread.
	 */
	class ShowDialogTask implements Runnable {

		private String title;
		private String message;
		private String buttonText;

		public ShowDialogTask(String strTitle, String strMessage,
                              String firstBtnName) {

			this.title = strTitle;
			this.message = strMessage;
			this.buttonText = firstBtnName;
		}

		@Override
		public void run() {
			// Only one commonDialog is kept: a visible earlier one is dismissed before the field
			// is replaced.
			if (commonDialog != null && commonDialog.isShowing()) {
				commonDialog.dismiss();
			}

			CardView dialogView = (CardView) getLayoutInflater()
					.inflate(R.layout.custom_common_dialog, null);
			// The dialog is 100 pixels narrower than the screen width; for example, a 1080-pixel
			// screen gives a 980-pixel dialog.
			commonDialog = new CustomDialog(NotificationDailogActivity.this, dialogView,
					getResources().getDisplayMetrics().widthPixels - 100,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			TextView header = (TextView) dialogView
					.findViewById(R.id.header);
			TextView message = (TextView) dialogView
					.findViewById(R.id.message);
			Button btnOk = (Button) dialogView.findViewById(R.id.btnYes);
			Button btnCancel = (Button) dialogView.findViewById(R.id.btnNo);

			// An empty or null title keeps the layout's default header text.
			if (title != null && !title.equalsIgnoreCase("")) {
				header.setText(title);
			}

			// Concatenating with "" means a null message shows the text "null" instead of
			// throwing.
			message.setText("" + this.message);
			btnOk.setText(this.buttonText);
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					commonDialog.cancel();
				}
			});

			btnCancel.setVisibility(View.GONE);
			// Showing is skipped while the activity is finishing, and any exception from show is
			// logged.
			try {
				if (!isFinishing())
					commonDialog.show();
			} catch (Exception e) {
				AppLogger.log(TAG, e.getMessage());
			}
		}
	}

	public void showDialog(String strTitle, String strMessage,
			String firstBtnName) {
		runOnUiThread(new ShowDialogTask(strTitle, strMessage, firstBtnName));
	}

	/**
	 * Non-cancelable, so the user must choose one of the two buttons. Settings sets
	 * returnedFromSettings before leaving, which lets onResume retry the call when the user comes
	 * back.
	 */
	public void showPermissionSettingsDialog() {

		new AlertDialog.Builder(this).setTitle("Permissions Required")
				.setMessage(
						"You have forcefully denied some of the required permissions "
								+ "for this action. "
								+ "Please open settings, go to permissions and allow them.")
				.setPositiveButton("Settings",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								returnedFromSettings = true;
								Intent intent = new Intent(
										Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
										Uri.fromParts("package",
												getPackageName(), null));
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								loadingHelper.hideLoader();
							}
						}).setCancelable(false).create().show();
	}

	@Override
	public void onResponse(ServiceResponse data) {

		try {
			if (data.method == ApiMethod.WS_GET_BOOKING_DETAILS) {
				if (data.messageCode == -1 || data.messageCode == 0 || data.data == null) {

					if (data.messageCode == 0) {
						btnYes.setText("Ok");
						btnYes.setVisibility(View.VISIBLE);
					}

				} else {

					// An empty vector throws at get(0); the catch logs it, bookingDO keeps its old
					// value and the loader is still hidden at the end.
					if (data.data instanceof Vector) {
						bookingDO = (TripDetails) ((Vector) data.data)
								.get(0);
						if (bookingDO != null) {
							if (bookingDO.waitingMinutes == 5
									&& bookingDO.bookingRef.equalsIgnoreCase("No")) {
								openReceiptOrVerify();
							} else {
								if (bookingDO.waitingMinutes == 5) {
									message.setText("Your trip has been successfully completed.");
									btnYes.setVisibility(View.VISIBLE);
									btnNo.setVisibility(View.GONE);
									btnYes.setText("Ok");
								} else if (bookingDO.waitingMinutes == 4) {
									message.setText("Your trip has been cancelled.");
									btnYes.setText("Ok");
									btnNo.setVisibility(View.GONE);
									btnYes.setVisibility(View.VISIBLE);
								} else {
									btnYes.setText("Track");
									btnNo.setText("Call Driver");
									btnCancel.setVisibility(View.VISIBLE);
									btnCancel.setText(getString(R.string.cancel));
									btnYes.setVisibility(View.VISIBLE);
									btnNo.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
		}

		loadingHelper.hideLoader();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btnYes) {
			// For a logged-in user with no booking loaded yet, this branch only closes the screen.
			if(notificationData.get(NOTIFICATION_TYPE_KEY).toString().equalsIgnoreCase("BOOKING CONFIRMATION"))
			{

					Analytics.logEvent(dialogTag, "Click", "BookingConfirmation_Pressed_Yes",
							System.currentTimeMillis());
					if (Boolean.parseBoolean(PrefUtils.getPrefWithDefault(
							"login_cred", "isLoggedIn", "false"))) {
						if (bookingDO != null) {

							if (bookingDO.waitingMinutes == 5
									&& bookingDO.bookingRef
									.equalsIgnoreCase("No")) {

									Intent i = new Intent(
											NotificationDailogActivity.this,
											TripReceiptDetails.class);
									i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									Bundle b = new Bundle();
									b.putSerializable("BookDO",
											bookingDO);
									i.putExtra("Data",
											b);
									i.putExtra("From",
											"Notifications");
									i.putExtra("SelectedPosition",
											0);
									startActivity(i);
									finishActivity();

							} else {
								if (bookingDO.waitingMinutes == 4) {
									finishActivity();
								} else {
									try {
										// Marks tracking as active in the login preferences before
										// the tracking screen opens.
										Vector<PreferenceItem> vector = new Vector<>();
										vector.add(new PreferenceItem(
												"track_cab", 1,
												101));
										PrefUtils.savePreferences(
												"login_cred", vector);

										new Thread(new Runnable() {
											public void run() {
												snapTrackStatus = CryptoUtils
														.parseInt(new LocalDataStore().getSetting("SnapTrack"));
											}
										});
										Intent intent;
										if (snapTrackStatus == 0) {
											intent = new Intent(
													this,
													TrackingActivity.class);
										} else {
											intent = new Intent(
													this,
													TrackingActivity.class);
										}
										// TrackingActivity receives bookingDO as
										// "ProcessedBookDO", along with the "from" marker and
										// isAppRunning.
										intent.putExtra("from", "Notification");
										intent.putExtra("ProcessedBookDO",
												bookingDO);
										intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
										intent.putExtra("isAppRunning",
												isAppRunning);
										startActivity(intent);
										finishActivity();
									} catch (Exception e) {
										AppLogger.log(TAG, e.getMessage());
									}
								}
							}

						}
						finishActivity();
					} else {
						Intent intent = new Intent(
								NotificationDailogActivity.this,
								VerifyMobileActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
						finish();
					}
				}
				else if(notificationData.get(NOTIFICATION_TYPE_KEY).toString().equalsIgnoreCase("BOOKING REJECTION"))
				{
					Analytics.logEvent(dialogTag, "Click", "BookingRejection_Pressed_Yes",
							System.currentTimeMillis());
					finishActivity();
				}
				else if(notificationData.get(NOTIFICATION_TYPE_KEY).toString().equalsIgnoreCase(AppConstants.PROMO_OFFER_TITLE))
				{

					Analytics.logEvent(dialogTag, "Click", "PROMOTIONAL_OFFER_Pressed_Yes",
							System.currentTimeMillis());
					finishActivity();
				}
				else if(notificationData.get(NOTIFICATION_TYPE_KEY).toString().equalsIgnoreCase("TRIP COMPLETION"))
				{
					// When the receipt opens, openReceiptOrVerify has already finished the
					// activity; finishActivity below then also removes the task on newer devices.
					if (Boolean.parseBoolean(PrefUtils.getPrefWithDefault(
							"login_cred", "isLoggedIn", "false"))) {
						//Trip received will process to get Trip Receipt
						if (bookingDO != null
								&& bookingDO.waitingMinutes == 5
								&& bookingDO.bookingRef
								.equalsIgnoreCase("No")) {
							//Open trip Receipt Details or Verify Activity
							openReceiptOrVerify();
						} else if (bookingDO != null
								&& bookingDO.waitingMinutes == 5) {
							if (bookingDO.overallRating > 0) {
							}
						}
					}
					finishActivity();
				}
				else if(notificationData.get(NOTIFICATION_TYPE_KEY).toString().equalsIgnoreCase("CAB PICKUP"))
				{

					finishActivity();
				}
				else if(notificationData.get(NOTIFICATION_TYPE_KEY).toString().equalsIgnoreCase("EMERGENCY"))
				{
					Analytics.logEvent(dialogTag, "Click", "Emergency_Pressed_Yes",
							System.currentTimeMillis());

					if (Boolean.parseBoolean(PrefUtils.getPrefWithDefault(
							"login_cred", "isLoggedIn", "false"))) {

						Intent i = new Intent(NotificationDailogActivity.this,
								GCMAlertNotificationActivity.class);
						i.putExtra("FromNotification", "Notification");
						// The emergency_id value must be present in the notification map, since
						// toString is called on it.
						i.putExtra(EMERGENCY_ID_KEY, notificationData.get(EMERGENCY_ID_KEY).toString());
						startActivity(i);
					}
					finishActivity();
				}
				else if(notificationData.get(NOTIFICATION_TYPE_KEY).toString().equalsIgnoreCase("WAITLISTING"))
				{

					if (Boolean.parseBoolean(PrefUtils.getPrefWithDefault(
							"login_cred", "isLoggedIn", "false"))) {

						Intent i = new Intent(NotificationDailogActivity.this,
								PickupLocationActivity.class);
						i.putExtra("from", "Notification");
						i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						i.putExtra("isAppRunning", isAppRunning);
						startActivity(i);

					}
					finishActivity();
				}
				else if(notificationData.get(NOTIFICATION_TYPE_KEY).toString().equalsIgnoreCase("REMINDER"))
				{

					if (Boolean.parseBoolean(PrefUtils.getPrefWithDefault(
							"login_cred", "isLoggedIn", "false"))) {

						Intent i = new Intent(NotificationDailogActivity.this,
								MyBookings.class);
						i.putExtra("from", "Notification");
						i.putExtra("isAppRunning", isAppRunning);
						startActivity(i);
					}

					finishActivity();
				}
				else
					finishActivity();


		} else if (view.getId() == R.id.btnNo) {
			// No on a booking confirmation is labelled "Call Driver" by onResponse for bookings
			// still in progress. A completed booking (waitingMinutes 5) just closes, and any other
			// state, including a null bookingDO, goes to callDriver.
			if(notificationData.get(NOTIFICATION_TYPE_KEY).toString().equalsIgnoreCase("BOOKING CONFIRMATION"))
			{
				Analytics.logEvent(dialogTag, "Click", "Booking_Confirmation_Pressed_No",
						System.currentTimeMillis());
				if (bookingDO != null
						&& bookingDO.waitingMinutes == 5) {


						finishActivity();

				} else {
					callDriver();
				}
			}
			else
			{
				finishActivity();
			}

		} else if (view.getId() == R.id.engage_yes_btn) {
			Analytics.logEvent(dialogTag, "Click", "Engage_Confirmation_Yes",
					System.currentTimeMillis());
			// Answers the safe-drop question; the screen closes only after the acknowledgement
			// succeeds.
			sendEngageAck("Yes");
		}

		else if (view.getId() == R.id.engage_no_btn) {
			Analytics.logEvent(dialogTag, "Click", "Engage_Confirmation_No",
					System.currentTimeMillis());
			sendEngageAck("No");

		}

		else if (view.getId() == R.id.btnCancel) {
			finishActivity();

		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Portrait is forced only below API 26.
		if(Build.VERSION.SDK_INT < 26)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.custom_common_dialog);

		ButterKnife.bind(this);

		if(Build.VERSION.SDK_INT < 21) {
			mainCard.setUseCompatPadding(true);
			mainCard.setPreventCornerOverlap(false);
			// The listener removes itself after the first layout, so the radius is set once, from
			// the measured height; for example, a height of 301 gives a radius of 50 by integer
			// division.
			mainCard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					mainCardHeight = mainCard.getHeight();
					mainCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					mainCard.setRadius(mainCardHeight / 6);
				}
			});
		}

		loadingHelper = new DialogHelper(this);
		mobileNumber = PrefUtils.getPref(
				"login_cred", "mobile_num");
		// finish only schedules the close, so the rest of onCreate still runs after verification
		// is launched.
		if (!Boolean.parseBoolean(PrefUtils.getPrefWithDefault(
				"login_cred", "isLoggedIn", "false"))) {
			Intent intent = new Intent(NotificationDailogActivity.this,
					VerifyMobileActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();

		}
		if (getIntent().hasExtra("Bundle")) {
			bundleExtra = getIntent().getExtras().getBundle(
					"Bundle");
			// The map travels as a Serializable under key "Bundle" inside a bundle extra that is
			// also named "Bundle".
			this.notificationData = (HashMap) getIntent().getExtras().getBundle(
					"Bundle").getSerializable("Bundle");
		}

		if (getIntent().hasExtra("IsAppRunning")) {
			isAppRunning = getIntent().getExtras().getBoolean(
					"IsAppRunning");
		}

		header.setVisibility(View.VISIBLE);
		header.setText("Notification");
		// The message is set from smsbody before the type branches, so every type shows it unless
		// a branch overrides it.
		message.setText(this.notificationData.get(SMS_BODY_KEY).toString());
		AppLogger.log("Notification Type",this.notificationData.get(NOTIFICATION_TYPE_KEY).toString()+"");

		// Only BOOKING CONFIRMATION and TRIP COMPLETION fetch the booking; their buttons are
		// relabelled again when onResponse runs. Types matched by no branch keep the layout's
		// defaults.
		if (notificationData != null && notificationData.get(NOTIFICATION_TYPE_KEY).toString()
				.equalsIgnoreCase("BOOKING CONFIRMATION")) {
			fetchBookingNotification(notificationData.get(BOOKING_ID_KEY).toString());

			btnYes.setText("Ok");
			btnNo.setText("Cancel");
			btnYes.setVisibility(View.VISIBLE);
			btnNo.setVisibility(View.GONE);
		} else if (notificationData != null && notificationData.get(NOTIFICATION_TYPE_KEY).toString()
				.equalsIgnoreCase("BOOKING REJECTION")) {
			btnYes.setText("Ok");
			btnNo.setText("Cancel");
			btnYes.setVisibility(View.VISIBLE);
			btnNo.setVisibility(View.GONE);
		}
		else if (notificationData != null
				&& notificationData.get(NOTIFICATION_TYPE_KEY).toString().equalsIgnoreCase(AppConstants.PROMO_OFFER_TITLE)) {
			header.setText(this.notificationData.get(TITLE_KEY).toString());
			btnYes.setText("Ok");
			btnNo.setText("Cancel");
			btnYes.setVisibility(View.VISIBLE);
			btnNo.setVisibility(View.GONE);

		} else if (notificationData != null && notificationData.get(NOTIFICATION_TYPE_KEY).toString()
				.equalsIgnoreCase("TRIP COMPLETION")) {
			fetchBookingNotification(notificationData.get(BOOKING_ID_KEY).toString());
			btnYes.setText(getString(R.string.ok));
			btnNo.setText(getString(R.string.not_now));
			btnYes.setVisibility(View.VISIBLE);
			btnNo.setVisibility(View.GONE);
		} else if (notificationData != null && notificationData.get(NOTIFICATION_TYPE_KEY).toString()
				.equalsIgnoreCase("CAB PICKUP")) {
			btnYes.setText("Ok");
			btnYes.setVisibility(View.VISIBLE);
			btnNo.setVisibility(View.GONE);
		} else if (notificationData != null && notificationData.get(NOTIFICATION_TYPE_KEY).toString()
				.equalsIgnoreCase("EMERGENCY")) {

			// EMERGENCY is the only type that hides the header and shows both Yes and No.
			header.setVisibility(View.GONE);
			btnYes.setText("Ok");
			btnNo.setText("Cancel");
			btnYes.setVisibility(View.VISIBLE);
			btnNo.setVisibility(View.VISIBLE);
		} else if (notificationData != null && notificationData.get(NOTIFICATION_TYPE_KEY).toString()
				.equalsIgnoreCase("WAITLISTING")) {
			btnYes.setText("OK");
			btnNo.setText("Cancel");
			btnYes.setVisibility(View.VISIBLE);
			btnNo.setVisibility(View.GONE);
		}

		else if (notificationData != null && notificationData.get(NOTIFICATION_TYPE_KEY).toString()
				.equalsIgnoreCase("REMINDER")) {
			header.setVisibility(View.VISIBLE);
			header.setText("Reminder");
			btnYes.setText("OK");
			btnNo.setText("Cancel");
			btnYes.setVisibility(View.VISIBLE);
			btnNo.setVisibility(View.GONE);

		}

		else if (notificationData != null && notificationData.get(NOTIFICATION_TYPE_KEY).toString()
				.equalsIgnoreCase("ETS DROP CONFIRMATION")) {
			// Hides the common layout and shows the engage one; an empty smsbody falls back to a
			// fixed safe-drop question.
			common_notification.setVisibility(View.GONE);
			engage_notification.setVisibility(View.VISIBLE);


			if(!TextUtils.isEmpty(this.notificationData.get(SMS_BODY_KEY).toString()))
			{
				message_engage.setText(this.notificationData.get(SMS_BODY_KEY).toString());
			}
			else
			{
				message_engage.setText("Have you reached home safe?");
			}
			header_engage.setText("Safe Drop Confirmation");

		}

		// All five buttons get the same listener whatever the type; onClick decides what each
		// press means.
		btnYes.setOnClickListener(this);
		btnNo.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		engage_yes_btn.setOnClickListener(this);
		engage_no_btn.setOnClickListener(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
		try {
			if (requestCode == 999) {
				if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
						permissions[0])) {
					if (ContextCompat.checkSelfPermission(this,
							permissions[0]) == PackageManager.PERMISSION_GRANTED) {
						callDriver();
					} else {
						showPermissionSettingsDialog();
						loadingHelper.hideLoader();
					}
				}
			}
		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (returnedFromSettings) {
			callDriver();
			returnedFromSettings = false;
		}

		FacebookSdk.publishInstallAsync(this,
				PrefUtils.getPrefWithDefault("login_cred",
						"facebook_id",
						AppConstants.PROJECT_NUMBER));

	}

	/**
	 * On API 21 and above, finishAndRemoveTask also removes the dialog's task from recents; older
	 * versions only finish.
	 */
	public void finishActivity() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			finishAndRemoveTask();
		} else {
			finish();
		}
	}

	/**
	 * Makes the same publish call as onResume, but on a newly started thread.
	 */
	public void publishInstallAsync() {
		new Thread(new Runnable() {
			public void run() {
				FacebookSdk.publishInstallAsync(NotificationDailogActivity.this,
						PrefUtils.getPrefWithDefault("login_cred",
								"facebook_id",
								AppConstants.PROJECT_NUMBER));
			}
		}).start();
	}

	/**
	 * Wraps a TripDetails result in a one-element vector with code 1 under WS_GET_BOOKING_DETAILS,
	 * so the fetched booking reuses onResponse. Any other result hides the loader and changes
	 * nothing else.
	 */
	public void fetchBookingNotification(String bookingId) {
		fetchBookingNotification(this, bookingId, new com.gardania.merucab.network2.ResponseListener() {

						@Override
						public void onSuccess(Object result) {
							loadingHelper.hideLoader();
							if (result instanceof TripDetails) {
								Vector<TripDetails> booking = new Vector<>();
								booking.add((TripDetails) result);
								onResponse(new ServiceResponse(ApiMethod.WS_GET_BOOKING_DETAILS, false, booking, 1));
							}
						}

						@Override
						public void onFailure() {
							loadingHelper.showLoader("");
						}
					});
	}

	/** Fetches a pushed booking by its id (JOB_BOOKING, encrypted id); FCMIntentService fetches the same way. */
	public static void fetchBookingNotification(Context context, String bookingId,
			com.gardania.merucab.network2.ResponseListener listener) {
		try {
			// This local key shadows the field of the same name, which this method never reads.
			String encryptionKey = "YOUR_ENCRYPTION_KEY";
			Encryptor encryptor = new Encryptor();
			// The encrypted id is URL-encoded because it is appended directly to the query as
			// "id=".
			String encryptedBookingId = encryptor.encrypt(bookingId,encryptionKey);
			encryptedBookingId = URLEncoder.encode(encryptedBookingId, "UTF-8");
			// Example: booking id 123 gives the plaintext "#'123''1006'#" encrypted with key
			// "jobbooking123".
			String checkSum = CryptoUtils.encrypt(
					"#" + "'" + bookingId + "'" + "'1006" + "'" + "#",
					"jobbooking" + bookingId);
			new HttpTaskLauncher().getRequest(context, checkSum,new JSONObject(),ApiEndpoints.JOB_BOOKING+"id="+encryptedBookingId,
					WsRequestType.WS_BOOKING_NOTIFICATION.toString(), listener);
		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
		}
	}

	/**
	 * Maps the screen's densityDpi to a folder name; DENSITY_TV maps to "tablet", and any density
	 * not listed, such as 420 or xxxhdpi, falls to "mdpi". For example, 480 (DENSITY_XXHIGH) gives
	 * "xxhdpi".
	 */
	public String getDensityFolder() {

		String density = "";

		String[] foldernames = { "ldpi", "mdpi", "hdpi", "tablet", "xhdpi",
				"xxhdpi" };

		DisplayMetrics outMetrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		switch (outMetrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			density = foldernames[0];
			break;

		case DisplayMetrics.DENSITY_HIGH:
			density = foldernames[2];
			break;

		case DisplayMetrics.DENSITY_MEDIUM:
			density = foldernames[1];
			break;

		case DisplayMetrics.DENSITY_TV:
			density = foldernames[3];
			break;

		case DisplayMetrics.DENSITY_XHIGH:
			density = foldernames[4];
			break;

		case DisplayMetrics.DENSITY_XXHIGH:
			density = foldernames[5];
			break;

		default:
			density = foldernames[1];
			break;
		}
		return density;
	}

	/**
	 * Supplies device_id for the safe-drop acknowledgement.
	 */
	public String getAndroidId() {

		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Without CALL_PHONE it only requests the permission with code 999, and
	 * onRequestPermissionsResult calls back here once it is granted. With the permission, the
	 * number comes from bookingDO.carModel with +91 added when missing; for example, "12345"
	 * becomes "tel:+9112345" and "+9112345" stays as is. A null bookingDO leaves the number empty
	 * and nothing is dialed; ACTION_CALL places the call directly and any failure is logged.
	 */
	public void callDriver() {

		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.CALL_PHONE}, 999);
		} else {
			String contactNumber = "";
			if (bookingDO != null && !bookingDO.carModel.contains("+91")) {
				contactNumber = "tel:" + "+91" + bookingDO.carModel;
			} else if (bookingDO != null
					&& bookingDO.carModel.contains("+91")) {
				contactNumber = "tel:" + bookingDO.carModel;
			}
			try {
				if (!TextUtils.isEmpty(contactNumber)) {
					startActivity(new Intent(Intent.ACTION_CALL,
							Uri.parse(contactNumber)));
				}
			} catch (Exception e) {
				AppLogger.log(TAG, e.getMessage());
			}
		}
	}

}
