/*
 * Confirms an airport ride before it is placed. The chosen product and a RideBooking come in
 * through the launching intent, and setupViews starts three tracks: a fare estimate, a wallet
 * balance lookup and an asynchronous map that draws both ends with a dashed line and a pulsing
 * pickup overlay. The user can change the drop point, apply or cancel a coupon, switch the payment
 * source and pick whom the ride is for. The confirm button does nothing until both fareReady and
 * paymentReady are true, then runs choosePaymentMode → fetchReasonsAndBook → bookAirport, or
 * pickRideReasons → bookCorporateAirport for corporate users. Every step writes into the one
 * shared booking object, and many of its fields carry values unrelated to their names, such as
 * promoCode holding the booking time.
 */
package com.gardania.merucab;

import android.Manifest;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.gardania.merucab.adapters.CouponAdapter;
import com.gardania.merucab.booking.CityStore;
import com.gardania.merucab.booking.CorporateDao;
import com.gardania.merucab.dataobjects.BookingOption;
import com.gardania.merucab.dataobjects.ExactoFare;
import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.dataobjects.Offer;
import com.gardania.merucab.dataobjects.OffersResponse;
import com.gardania.merucab.dataobjects.PaymentInfo;
import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.dataobjects.RideBooking;
import com.gardania.merucab.dataobjects.SearchFilter;
import com.gardania.merucab.dataobjects.SortOption;
import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.dialogs.CustomDialog;
import com.gardania.merucab.network2.DialogHelper;
import com.gardania.merucab.network2.HttpTaskLauncher;
import com.gardania.merucab.network2.ResponseListener;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.request.WsRequestType;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.LocationHelper;
import com.gardania.merucab.utilities.MultipartRequest;
import com.gardania.merucab.utilities.NetworkUtils;
import com.gardania.merucab.utilities.PrefUtils;
import com.gardania.merucab.utilities.polyline.OverlayLayout;
import com.gardania.merucab.utilities.polyline.PolylineBuilder;
import com.gardania.merucab.utilities.polyline.RouteOverlayView;
import com.gardania.merucab.wallets.PaymentScreen;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity hosted inside the BaseActivity frame. It relies on BaseActivity for messageHelper,
 * layoutInflater, midLayout1, mobileNumber, isNepalNumber and the corporate-policy checks. It owns
 * only the confirm-booking view and the request flow that leads to the trip-confirmed screen.
 */
public class ConfirmAirportBookingActivity extends BaseActivity {
    private final static String TAG = ConfirmAirportBookingActivity.class.getSimpleName();

    /**
     * Every view field below is filled by ButterKnife.bind in setupViews and stays null before
     * that call. Any code that touches these views, including setupListeners and populateViews,
     * must therefore run after the bind.
     */
    @BindView(R.id.llPickup)
    LinearLayout llPickup;
    @BindView(R.id.from_image)
    ImageView fromImage;
    @BindView(R.id.tvPickupAddress)
    TextView tvPickupAddress;
    @BindView(R.id.to_image)
    ImageView toImage;
    @BindView(R.id.tvDropAddress)
    TextView tvDropAddress;
    @BindView(R.id.editDrop)
    TextView editDrop;
    @BindView(R.id.llDrop)
    RelativeLayout llDrop;
    @BindView(R.id.tvMidPoint2Address)
    TextView tvMidPoint2Address;
    @BindView(R.id.editMidPoint1)
    TextView editMidPoint1;
    @BindView(R.id.opt_me)
    ImageButton opt_me;
    @BindView(R.id.opt_other)
    ImageButton opt_other;
    @BindView(R.id.opt_recent)
    ImageButton opt_recent;
    @BindView(R.id.forwhom)
    TextView forwhom;
    @BindView(R.id.smsText)
    TextView smsText;
    @BindView(R.id.cardSetting)
    CardView cardSetting;
    @BindView(R.id.settingLayout)
    RelativeLayout settingLayout;
    @BindView(R.id.tvPaymentType)
    TextView tvPaymentType;
    @BindView(R.id.ivPaymentLogo)
    ImageView ivPaymentLogo;
    @BindView(R.id.tvBalance)
    TextView tvBalance;
    @BindView(R.id.ivEditPayment)
    ImageView ivEditPayment;
    @BindView(R.id.llProduct)
    LinearLayout llProduct;
    @BindView(R.id.ivProduct)
    ImageView ivProduct;
    @BindView(R.id.tvProductName)
    TextView tvProductName;
    @BindView(R.id.ivCoupon)
    ImageView ivCoupon;
    @BindView(R.id.ivCouponCancel)
    ImageView ivCouponCancel;
    @BindView(R.id.tvCoupon)
    TextView tvCoupon;
    @BindView(R.id.tvDiscountedFare)
    TextView tvDiscountedFare;
    @BindView(R.id.ivCouponNext)
    ImageView ivCouponNext;
    @BindView(R.id.tvFare)
    TextView tvFare;
    @BindView(R.id.tvBookingFor)
    TextView tvBookingFor;
    @BindView(R.id.bottom_sheet)
    LinearLayout bottomSheet;
    @BindView(R.id.ivEditOther)
    ImageButton ivEditOther;
    @BindView(R.id.confirmBooking)
    Button confirmBooking;
    @BindView(R.id.mapOverlayLayout)
    OverlayLayout overlayLayout;
    @BindView(R.id.ivCurrentLocation)
    ImageView ivCurrentLocation;
    @BindView(R.id.cardViewTop)
    CardView cardViewTop;
    @BindView(R.id.cardViewBottom)
    CardView cardViewBottom;
    @BindView(R.id.cord)
    CoordinatorLayout cord;
    @BindView(R.id.ivProductInfo)
    ImageView ivProductInfo;
    @BindView(R.id.txtError)
    TextView txtError;
    @BindView(R.id.rlCoupon)
    RelativeLayout rlCoupon;
    @BindView(R.id.rlPayment)
    RelativeLayout rlPayment;
    @BindView(R.id.rl_toFrom_laterSc)
    LinearLayout rlToFromLaterSc;
    @BindView(R.id.llOther)
    LinearLayout llOther;
    @BindView(R.id.bubbleText)
    TextView bubbleText;
    @BindView(R.id.txtOther)
    TextView txtOther;
    @BindView(R.id.llShadow1)
    LinearLayout llShadow1;
    @BindView(R.id.llBottom)
    LinearLayout llBottom;
    @BindView(R.id.llShadow2)
    LinearLayout llShadow2;
    @BindView(R.id.switchLayout2)
    TableRow switchLayout2;
    @BindView(R.id.txtMe)
    TextView txtMe;
    @BindView(R.id.ivBackButton)
    ImageView ivBackButton;
    @BindView(R.id.me)
    LinearLayout me;
    @BindView(R.id.others)
    LinearLayout others;
    @BindView(R.id.contentOther)
    LinearLayout contentOther;
    @BindView(R.id.contactName)
    TextView contactName;
    @BindView(R.id.contact)
    LinearLayout contact;
    @BindView(R.id.llNoCabs)
    CardView llNoCabs;
    /**
     * Both are built from booking coordinates in onMapReady. dropLatLng is rebuilt after the drop
     * is edited. refreshMapMarkers, zoomToBounds and drawRoute read them only after googleMap is
     * set in the same callback.
     */
    private LatLng pickupLatLng, dropLatLng;
    /**
     * Stays null until getMapAsync delivers the map. refreshMapMarkers and zoomToBounds test for
     * null, so a tap on the location button before then does nothing.
     */
    private GoogleMap googleMap;
    /**
     * Created in setupListeners. dispatchTouchEvent and onBackPressed dereference it without a
     * check, so they depend on setupListeners having run in setupViews.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Payment source used by the fare request, the payment row and choosePaymentMode. cancelReason
     * acts as the provider id (it is sent as ProviderId and copied into booking.status),
     * discountAmount acts as the wallet balance and paymentMode as the label shown.
     * fetchWalletBalance replaces it, or a blank PaymentInfo stands in when the lookup fails.
     */
    private PaymentInfo walletInfo;
    /**
     * Starts from the is_others_booking extra and is flipped by the rider options and the contact
     * picker. When true, the booking requests send the saved primary contact's name and number as
     * the rider.
     */
    boolean isOthersBooking = false;
    private RouteOverlayView routeOverlayView;
    /**
     * Holds the last coupon the server accepted (timeFare 1). updateCouponState(false) resets it
     * to "". The drop-edit result reuses it, so an applied coupon is checked again against the new
     * route.
     */
    private String couponCode = "";
    /**
     * Last estimate whose baseFare was "Ok". It stays null until the first such response.
     * updatePaymentView and updateTollNote skip their work while it is null, and choosePaymentMode
     * needs it, which the fareReady check guarantees.
     */
    private ExactoFare fareEstimate;
    private BookingOption selectedProduct;
    /**
     * Prefix for the AppsFlyer event names. Every event is skipped when it is empty, for example
     * when the SelectedBrand extra is absent.
     */
    private String brandName;
    /**
     * One-element JSON array holding the brand id of the selected product. It is sent unchanged as
     * "Brand" in every fare request.
     */
    JSONArray brandIds = new JSONArray();
    /**
     * The booking passed in by the caller. It is mutated by the fare response, the payment choice
     * and the reason dialog, then serialized field by field into the booking request.
     */
    private RideBooking booking;
    /**
     * Rupee sign decoded from its HTML entity. It is prefixed to every fare and balance text.
     */
    private Spanned rupeeSymbol = Html.fromHtml("&#x20B9;");

    /**
     * Timer that collapses the bottom sheet 30 seconds after it opens. Both references are cleared
     * when the sheet collapses, so a collapse by hand also stops the pending runnable.
     */
    private Handler hideHandler;
    private Runnable hideRunnable;
    /**
     * Every pulsing-overlay animator started by animateGroundOverlay. They are kept so that
     * refreshMapMarkers and onDestroy can cancel them before the overlays are removed or the
     * activity goes away.
     */
    private final ArrayList<ValueAnimator> overlayAnimators = new ArrayList<>();


    /**
     * Builds the screen from the intent. Without a SelectedProduct extra it finishes at once.
     * Otherwise it fills brandIds and the booking before the first fare request, because that
     * request reads both. Any exception in the block is only logged, which can leave the screen
     * open but partly set up.
     */
    @Override
    public void setupViews() {


        // Inflated with a null root, so the layout's own root params are ignored and the
        // MATCH_PARENT params given to addView decide its size inside midLayout1.
        RelativeLayout rl = (RelativeLayout) layoutInflater.inflate(R.layout.activity_confirm_booking, null);
        midLayout1.addView(rl, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ButterKnife.bind(this);
        hideToolbar();

        selectedProduct = (BookingOption) getIntent().getExtras().getSerializable("SelectedProduct");
        if (selectedProduct != null) {

            try {
                // The brand id goes into two places: brandIds for fare requests and
                // booking.brandTypeId, which both booking requests send as BrandTypeId.
                int brand_ids = getBrandId(selectedProduct.getProduct());
                brandIds.put(brand_ids);

                booking = (RideBooking) getIntent().getExtras().getSerializable("bookingdo");
                if (booking != null) {
                    // The caller can pass the literal text "current location". It is replaced by a
                    // reverse-geocoded address from the stored coordinates. When the geocoder
                    // returns "No Address", a dialog is shown, but the flow goes on and that text
                    // becomes the pickup address.
                    if (booking.pickupAddress.equalsIgnoreCase("current location")) {
                        booking.pickupAddress = LocationHelper.getAddressFromLatLng(this,
                                booking.pickupLatitude, booking.pickupLongitude);
                        if (booking.pickupAddress.equalsIgnoreCase("No Address")) {
                            messageHelper.showCommonDialog("", getResources().getString(R.string.no_address_found), "Ok", "", "", "ExactoMeterLaterBooking", false);
                        }


                    }

                    // The drop address shown on this screen comes from dropAddressText.
                    booking.dropAddress = booking.dropAddressText;
                    booking.brandTypeId = brand_ids;
                }


                // getBoolean falls back to false when the extra is missing, so the default is
                // booking for yourself.
                isOthersBooking = getIntent().getExtras().getBoolean("is_others_booking");
                if (getIntent().hasExtra("SelectedBrand")) {
                    brandName = getIntent().getStringExtra("SelectedBrand");
                    brandName.replace(" ", "_");
                }
                // The first estimate is requested with no coupon and isCouponApply false, so a
                // failure shows the "Calculating fares..." loader. walletInfo is still null here
                // because populateViews runs later, so this request carries no ProviderId.
                fetchFareEstimate("", false);

                // Listeners come first because populateViews may trigger updatePaymentView, which
                // changes rlPayment and rlCoupon. initMap comes last because its callback reads
                // the booking coordinates already prepared above.
                setupListeners();
                populateViews();
                initMap();
            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            }


        } else {
            finish();
        }

    }

    /**
     * Wires every click handler and the bottom sheet behaviour. It also sets the first state of
     * the "booking for" row from the is_others_booking flag and the saved primary contact.
     */
    private void setupListeners() {

        ivBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Opens the location search for a new drop point. It passes the current pickup and drop as
        // SelectedPlace objects plus the whole booking. The result comes back to onActivityResult
        // under request 2004, which updates the drop, fetches a new fare and redraws the map.
        llDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectedPlace pickupLocationInfo = new SelectedPlace();
                pickupLocationInfo.latitude = booking.pickupLatitude;
                pickupLocationInfo.longitude = booking.pickupLongitude;
                pickupLocationInfo.address = booking.pickupAddress;

                SelectedPlace dropLocationInfo = new SelectedPlace();
                dropLocationInfo.latitude = booking.dropLatitude;
                dropLocationInfo.longitude = booking.dropLongitude;
                dropLocationInfo.address = booking.dropAddress;

                Intent intent = new Intent(ConfirmAirportBookingActivity.this, SearchLocationActivity.class);
                intent.putExtra("hint", "Search Drop Location");
                intent.putExtra("SearchType", 2);
                intent.putExtra("From", "ExactometerEdit");
                intent.putExtra("bookingdo", booking);

                intent.putExtra("PickUpAddress", booking.pickupAddress);
                intent.putExtra("Lat", booking.pickupLatitude);
                intent.putExtra("Lang", booking.pickupLongitude);
                intent.putExtra("PickupInfo", pickupLocationInfo);
                intent.putExtra("DropInfo", dropLocationInfo);
                startActivityForResult(intent, 2004);

            }
        });

        // Redraws markers, overlay and route and animates the camera back to both points. The
        // whole map is rebuilt, not only the camera.
        ivCurrentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshMapMarkers();
            }
        });

        // The payment row has no effect when isNepalNumber is set. Otherwise the PaymentScreen
        // result returns under request 999, and onActivityResult then reloads both the wallet
        // balance and the fare.
        rlPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isNepalNumber) {
                    if (NetworkUtils.isNetworkAvailable(ConfirmAirportBookingActivity.this)) {
                        Intent i = new Intent(ConfirmAirportBookingActivity.this, PaymentScreen.class);
                        i.putExtra("From", "ChooseWallet");
                        i.putExtra("request_from", "CurrentBooking");
                        startActivityForResult(i, 999);
                    } else {
                        messageHelper.showCustomToast(getString(R.string.internet_msg));
                    }
                }

            }
        });

        rlCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The row is disabled for one second so that a quick second tap cannot fire a
                // second offers request. fetchOffers opens the coupon dialog when its response
                // arrives.
                rlCoupon.setClickable(false);
                fetchOffers();
                if (!TextUtils.isEmpty(brandName)) {
                    Map<String, Object> eventValues = new HashMap<>();
                    eventValues.put("DateTime", System.currentTimeMillis());
                    AppsFlyerLib.getInstance().logEvent(getApplicationContext(), brandName.replaceAll(" ", "") + "_BookNow_Click_ApplyCoupon", eventValues);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rlCoupon.setClickable(true);
                    }
                }, 1000);
            }
        });

        // Resets the coupon visuals at once, then asks for a fare with an empty coupon. couponCode
        // and tvCoupon are changed later, by the response handling in fetchFareEstimate.
        ivCouponCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvDiscountedFare.setVisibility(View.GONE);
                ivCoupon.setImageResource(R.drawable.coupon_grey);
                ivCouponNext.setVisibility(View.VISIBLE);
                ivCouponCancel.setVisibility(View.GONE);
                fetchFareEstimate("", false);
            }
        });

        confirmBooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm gives no feedback until both the fare and the payment lookups have
                // finished. Only when both flags are true does it go on to the payment decision,
                // which leads to the booking request. The analytics value logged as Fare is
                // booking.discount, which the fare response fills from items[0].currency.
                if (NetworkUtils.isNetworkAvailable(ConfirmAirportBookingActivity.this)) {
                    if (fareReady && paymentReady) {
                        hideWaitingDialog();
                        choosePaymentMode();
                        if (!TextUtils.isEmpty(brandName)) {
                            Map<String, Object> eventValues = new HashMap<>();
                            eventValues.put("Fare", booking.discount);
                            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), brandName.replaceAll(" ", "") + "_BookNow_Exacto", eventValues);
                        }
                    }
                } else {
                    messageHelper.showCustomToast(getString(R.string.internet_msg));
                }
            }
        });

        // The sheet's peek height encodes its visibility. When collapsed it peeks 0 pixels and
        // hides settingLayout. When expanded or settling it shows the rider options, refreshes the
        // saved contact row and arms the auto-collapse timer.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setPeekHeight(0);
                    settingLayout.setVisibility(View.GONE);

                    if (hideHandler != null) {
                        hideHandler.removeCallbacks(hideRunnable);
                        hideRunnable = null;
                        hideHandler = null;
                    }

                } else if (newState == BottomSheetBehavior.STATE_EXPANDED || newState == 2) {

                    // The numeric state 2 is BottomSheetBehavior.STATE_SETTLING, so this branch
                    // runs while the sheet is still moving as well as when fully expanded. The
                    // saved contact is re-read on each opening so that a contact picked earlier
                    // appears in the list.
                    if (!TextUtils.isEmpty(PrefUtils.getPref("login_cred", "primary_contact_name"))) {
                        contact.setVisibility(View.VISIBLE);
                        contactName.setText(PrefUtils.getPref("login_cred", "primary_contact_name"));
                    }

                    settingLayout.setVisibility(View.VISIBLE);
                    bottomSheetBehavior.setPeekHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

                    // collapse the sheet again after 30 seconds
                    hideHandler = new Handler();
                    hideRunnable = new Runnable() {
                        @Override
                        public void run() {
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        }
                    };

                    hideHandler.postDelayed(hideRunnable, 30_000);

                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });

        // The sheet starts collapsed with the settings hidden, so only the "booking for" row is
        // visible until the user opens it.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        settingLayout.setVisibility(View.GONE);

        // When the caller asked for a booking for someone else, the row shows the saved primary
        // contact's name instead of the layout's default text.
        if (isOthersBooking) {
            tvBookingFor.setText(PrefUtils.getPref("login_cred", "primary_contact_name"));
            llOther.setVisibility(View.VISIBLE);
        }

        // The recent-contact option appears only when a primary contact name has been saved,
        // either earlier or by the picker in onActivityResult.
        if (!TextUtils.isEmpty(PrefUtils.getPref("login_cred", "primary_contact_name"))) {
            contact.setVisibility(View.VISIBLE);
            contactName.setText(PrefUtils.getPref("login_cred", "primary_contact_name"));
        } else {
            contact.setVisibility(View.GONE);
        }


        // Each of the three rider choices keeps llOther visible and collapses the sheet. They
        // differ only in isOthersBooking and in the name shown.
        opt_me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOthersBooking = false;
                tvBookingFor.setText("Yourself");
                llOther.setVisibility(View.VISIBLE);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        // Reuses the saved primary contact as the rider. The booking request reads that contact's
        // name and number from preferences when it is built.
        opt_recent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOthersBooking = true;
                tvBookingFor.setText(PrefUtils.getPref("login_cred", "primary_contact_name"));
                llOther.setVisibility(View.VISIBLE);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        // Contacts are read only with READ_CONTACTS granted. Without it the permission is
        // requested under code 2525, and onRequestPermissionsResult clicks this button again once
        // granted. With it, the phone picker result returns under request 2000.
        opt_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int res = ContextCompat.checkSelfPermission(ConfirmAirportBookingActivity.this, Manifest.permission.READ_CONTACTS);
                if (res != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ConfirmAirportBookingActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, 2525);
                } else {
                    Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                    startActivityForResult(contactPickerIntent, 2000);
                }
            }
        });

        llOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        ivEditOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        // Shows details for the selected product's type through showCabInfo.
        ivProductInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCabInfo(selectedProduct.getProduct());
            }
        });

    }

    /**
     * Sorts results by request code. Code 999 (PaymentScreen) reloads the wallet and fare whatever
     * the result code, because the balance may have changed even on cancel. Code 2004 applies a
     * new drop point. Code 2000 stores a picked contact as the rider.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999) {
            // The wallet is keyed on the stored login mobile number here, while populateViews uses
            // BaseActivity's mobileNumber.
            fetchWalletBalance(PrefUtils.getPref("login_cred", "mobile_num"), true);
            fetchFareEstimate("", false);
        } else if (requestCode == 2004 && resultCode == RESULT_OK) {
            if (data != null) {
                SelectedPlace placeDO = (SelectedPlace) data.getSerializableExtra("place_do");
                if (placeDO != null) {
                    tvDropAddress.setText(placeDO.address);
                    booking.dropAddress = placeDO.address;
                    booking.dropLatitude = placeDO.latitude;
                    booking.dropLongitude = placeDO.longitude;
                    // The fare is fetched again with the current couponCode and isCouponApply
                    // false. An applied coupon is validated against the new route, and the loader
                    // text stays "Calculating fares...".
                    fetchFareEstimate(this.couponCode, false);
                    dropLatLng = new LatLng(booking.dropLatitude, booking.dropLongitude);
                    refreshMapMarkers();
                }
            }
        } else if (requestCode == 2000 && resultCode == RESULT_OK && data != null) {
            try {
                Uri contactUri = data.getData();
                // The picker returns a row URI from the phone content provider, so the first row
                // holds both DISPLAY_NAME and NUMBER.
                Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // Normalizes the number before it is validated. "+91 98765 43210" loses its
                    // "+91" here and then passes through stripNonDigits. The twelve-character
                    // check below then turns a value such as 919876543210 into 9876543210.
                    number = number.replace("+91", "");
                    number = stripNonDigits(number);
                    // drop a leading country code
                    if (number.startsWith("91") && number.length() == 12) {
                        number = number.substring(2);
                    }
                    // A contact is accepted when the name is present, differs from the number and
                    // the number has 6 to 14 characters after removing spaces. An accepted contact
                    // is saved in login_cred as the primary contact, made the rider and shown in
                    // both the sheet and the "booking for" row.
                    if (!TextUtils.isEmpty(name) && !name.equalsIgnoreCase(number) && !TextUtils.isEmpty(number) && (number.replaceAll(" ", "").length() <= 14) && (number.replaceAll(" ", "").length() > 5)) {
                        PreferenceItem p_name = new PreferenceItem("primary_contact_name", name, 0x68);
                        PreferenceItem p_number = new PreferenceItem("primary_contact_number", number, 0x68);
                        PrefUtils.savePreference("login_cred", p_name);
                        PrefUtils.savePreference("login_cred", p_number);

                        contactName.setText(name);
                        contact.setVisibility(View.VISIBLE);
                        isOthersBooking = true;
                        llOther.setVisibility(View.VISIBLE);
                        tvBookingFor.setText(PrefUtils.getPref("login_cred", "primary_contact_name"));
                    } else if (!TextUtils.isEmpty(name) && !name.equalsIgnoreCase(number)) {
                        // Shows the number error only for an empty number, more than 14 characters
                        // or fewer than 5. A 5-character number matches neither this test nor the
                        // accepting one, so it is dropped without a message.
                        if ((TextUtils.isEmpty(number)) || (number.replaceAll(" ", "").length() > 14 || ((number.replaceAll(" ", "").length() < 5)))) {
                            messageHelper.showCustomToast(getString(R.string.valid_contact_number));
                        }
                    } else {
                        // Reached when the name is empty or is the same text as the number, which
                        // happens for contacts saved without a name.
                        messageHelper.showCustomToast(getString(R.string.valid_contact_name));
                    }

                    // Collapses the sheet after every row that was read, whether the contact was
                    // accepted or not.
                    collapseSheet();
                }
            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            }
        }
    }

    /**
     * The short delay lets the current touch or activity-result handling finish before the sheet
     * animates closed. It is called both for taps outside the sheet and after a contact pick.
     */
    public void collapseSheet() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }, 100);
    }

    /**
     * Draws a straight dashed black line between the two points on the overlay view, not a road
     * route. It copies the map's current camera and projection, so it has to run after the camera
     * has settled, which zoomToBounds arranges.
     */
    private void drawRoute(LatLng pickLatLng, LatLng dropLatLng) {
        routeOverlayView = overlayLayout.getRouteOverlayView();
        routeOverlayView.clear();
        ArrayList<LatLng> points = new ArrayList<LatLng>();
        points.add(pickLatLng);
        points.add(dropLatLng);
        new PolylineBuilder.Builder(routeOverlayView)
                .setStyle(RouteOverlayView.LineStyle.DASH)
                .setCameraPosition(googleMap.getCameraPosition())
                .setProjection(googleMap.getProjection())
                .setPoints(points)
                .setColor(Color.BLACK)
                .build();
    }

    /**
     * A touch-down outside the visible bounds of an expanded or settling sheet closes it after the
     * collapseSheet delay. The event is still handed to super, so the same tap also reaches
     * whatever lies under it.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED ||
                    bottomSheetBehavior.getState() == 2) {
                Rect outRect1 = new Rect();
                bottomSheet.getGlobalVisibleRect(outRect1);
                if (!outRect1.contains((int) event.getRawX(), (int) event.getRawY())) {
                    collapseSheet();
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Places a non-corporate airport booking. It needs a network connection and a usable estimate.
     * booking.balance (the estimate's minFare) must parse above zero and booking.payable
     * (items[0].minValue) must not be "0". Otherwise it shows an error and closes the screen.
     */
    private void bookAirport() {
        if (NetworkUtils.isNetworkAvailable(ConfirmAirportBookingActivity.this)) {
            if (CryptoUtils.toDouble(booking.balance) > 0 && !booking.payable.equalsIgnoreCase("0")) {
                try {

                    // The rider fields go into booking fields with unrelated names. paymentStatus
                    // carries the rider's number and bookingStatus the rider's name. Both are
                    // empty for a booking for yourself, and the request sends them as
                    // RiderMobileNumber and RiderName.
                    if (isOthersBooking) {
                        booking.paymentStatus = PrefUtils.getPref("login_cred", "primary_contact_number");
                        booking.bookingStatus = PrefUtils.getPref("login_cred", "primary_contact_name");
                    } else {
                        booking.paymentStatus = "";
                        booking.bookingStatus = "";
                    }
                    booking.durationMin = 0;
                    booking.couponCode = tvCoupon.getText().toString();
                    // The city id is looked up from the pickup point and stored in
                    // booking.children. Only the corporate request sends it, as CityId.
                    CityStore cityStore = new CityStore();
                    booking.children = cityStore.findCityId(booking.pickupLatitude, booking.pickupLongitude);

                    Calendar calendar = Calendar.getInstance();
                    // Each end is classified by isValidLocation and the results travel as
                    // IsAirportPickup (pickup) and IsAirportDrop (drop).
                    booking.cancellable = isValidLocation(booking.pickupLatitude, booking.pickupLongitude);
                    booking.shared = isValidLocation(booking.dropLatitude, booking.dropLongitude);
                    // Booking time is now and pickup time is five minutes later, both in the
                    // default locale and time zone. Booked at 10:58:30 AM, BookingTime ends in
                    // "10:58:30 AM", PickupDateTime in "11:03:30 AM", and dropCity holds "11:03
                    // AM" for the confirmation screen.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
                    SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("hh:mm a");
                    String str_time = simpleDateFormat.format(calendar.getTime());
                    booking.promoCode = str_time;
                    calendar.add(Calendar.MINUTE, 5);
                    booking.vehicleModel = simpleDateFormat.format(calendar.getTime());
                    booking.dropCity = simpleTimeFormat.format(calendar.getTime());
                    // The checksum signs these five values, in this order, with a key made of a
                    // fixed prefix and the login mobile number. bookCorporateAirport signs the
                    // same list the same way, so any change to a value or its position must be
                    // made in both.
                    ArrayList<String> val = new ArrayList<>();
                    val.add(PrefUtils.getPref("login_cred", "mobile_num"));
                    val.add("168");
                    val.add("");
                    val.add(booking.discount);
                    val.add(booking.paymentMode);
                    String checkSum = MultipartRequest.sign(val,
                            "Customer_ACB$" + PrefUtils.getPref("login_cred", "mobile_num"));

                    // The fare fields arrive here under other names, as set in fetchFareEstimate.
                    // RunningFare gets items[0].currency, ConvinenceCharge items[0].fareType,
                    // Discount items[0].category, Surcharge items[0].unit, ServiceTax
                    // items[0].description, DistancetoDestination minFare, FixedFareLogid
                    // items[0].minValue, TollCharges nightCharge and TripFare items[0].amount.
                    JSONObject wsJson = new JSONObject();
                    wsJson.put("BrandTypeId", booking.brandTypeId);
                    wsJson.put("CabRegistrationNo", "");
                    wsJson.put("BookingTime", booking.promoCode);
                    wsJson.put("CustomerEmailID", PrefUtils.getPref("login_cred", "email"));
                    wsJson.put("PickupDateTime", booking.vehicleModel);
                    wsJson.put("PickupAddress", booking.pickupAddress);
                    wsJson.put("CustomerMobileNo", PrefUtils.getPref("login_cred", "mobile_num"));
                    wsJson.put("PickupLatitude", booking.pickupLatitude);
                    wsJson.put("PickupLongitude", booking.pickupLongitude);
                    // AirportRFID comes from booking.seatCount as handed in by the caller. Nothing
                    // on this screen changes it.
                    wsJson.put("AirportRFID", booking.seatCount);
                    wsJson.put("SourceChannel", "AndroidApp");
                    wsJson.put("RunningFare", booking.discount);
                    wsJson.put("ConvinenceCharge", booking.convenienceCharge);
                    wsJson.put("Discount", booking.extraCharges);
                    // Drop coordinates are formatted to six decimals with US symbols, so the
                    // decimal separator is a dot in every device locale. For example 12.9715987
                    // becomes "12.971599". This request sends them as strings, while the corporate
                    // one parses them back to numbers.
                    wsJson.put("DropLatitude", new DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.US)).format(booking.dropLatitude));
                    wsJson.put("DropLongitude", new DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.US)).format(booking.dropLongitude));
                    wsJson.put("DropAddress", booking.dropAddress);
                    wsJson.put("Surcharge", booking.nightCharges);
                    wsJson.put("DistancetoDestination", booking.balance);

                    wsJson.put("checksum", checkSum);
                    wsJson.put("PackageID", 0);
                    wsJson.put("BookingStatus", 1);
                    wsJson.put("BookingReferenceNo", "");
                    wsJson.put("CustomerName", PrefUtils.getPref("login_cred", "name"));
                    wsJson.put("FixedFareLogid", booking.payable);
                    wsJson.put("PromoCode", booking.couponCode);
                    wsJson.put("ReturnTrip", "0");
                    wsJson.put("PaymentMode", booking.paymentMode);
                    wsJson.put("TransactionNo", "");
                    wsJson.put("RiderName", "" + booking.bookingStatus);
                    wsJson.put("RiderMobileNumber", "" + booking.paymentStatus.replaceAll(" ", ""));
                    wsJson.put("IsRideShare", 2);
                    wsJson.put("WalletBalance", booking.walletAmount);
                    // ProviderID is booking.status, the payment provider chosen by
                    // choosePaymentMode or updatePaymentView (99 for cash). PaymentMode and
                    // WalletBalance come from that same choice.
                    wsJson.put("ProviderID", booking.status);
                    wsJson.put("ServiceTax", booking.parking);
                    // TripFare is the whole-rupee rounding of the first fare item. "245.5" becomes
                    // 246 and is sent as the string "246".
                    wsJson.put("TripFare", "" + Math.round(CryptoUtils.toDouble(booking.totalFare)));
                    wsJson.put("TollCharges", "" + booking.baseFare);
                    wsJson.put("IsAirportPickup", booking.cancellable);
                    wsJson.put("IsAirportDrop", booking.shared);

                    AppLogger.log("AirportBooking-->", "" + wsJson.toString());
                    AppLogger.log("TAG-->", "" + this.getClass().getSimpleName());

                    HttpTaskLauncher httpTaskLauncher = new HttpTaskLauncher();
                    // The signature itself goes as the data argument alongside the JSON. The
                    // listener expects a TripDetails. Any other result counts as a connectivity
                    // failure and hides the loader.
                    httpTaskLauncher.postRequest(ConfirmAirportBookingActivity.this, checkSum,
                            wsJson, ApiEndpoints.CUSTOMER_BOOKING_URL,
                            WsRequestType.WS_GET_AIRPORT_BOOKING.toString()
                            , new ResponseListener() {
                                @Override
                                public void onSuccess(Object result) {

                                    if (result instanceof TripDetails) {
                                        TripDetails bookingDo = (TripDetails) result;
                                        // Before handing the result on, the pickup time text from
                                        // dropCity is put into driverName, and the booking's
                                        // driverName is put into pickupAddress. The confirmation
                                        // screen reads these fields from the passed TripDetails.
                                        bookingDo.driverName = booking.dropCity;
                                        bookingDo.pickupAddress = booking.driverName;
                                        // Only a driverRemark of "Success" counts as a placed
                                        // booking. Any other remark shows vehicleBrand as the
                                        // server's message, when present, and keeps the user here
                                        // to try again.
                                        if (bookingDo.driverRemark.equalsIgnoreCase("Success")) {
                                            Intent confirmBookingIntent = new Intent(ConfirmAirportBookingActivity.this, TripConfirmedAirportBooking.class);
                                            confirmBookingIntent.putExtra("bookingdo", bookingDo);
                                            startActivityForResult(confirmBookingIntent, 6464);
                                            // RESULT_OK tells the caller that a booking went
                                            // through, and finish removes this screen so Back from
                                            // the confirmation does not return to it.
                                            setResult(RESULT_OK);
                                            finish();
                                        } else if (!TextUtils.isEmpty(bookingDo.vehicleBrand)) {
                                            messageHelper.showCustomToast(bookingDo.vehicleBrand);
                                        }
                                        messageHelper.hideLoader();

                                    } else {
                                        messageHelper.showCustomToast(getString(R.string.connectivity_issue));
                                        messageHelper.hideLoader();
                                    }

                                }

                                @Override
                                public void onFailure() {
                                    messageHelper.showLoader("");
                                }
                            });

                } catch (Exception e) {
                    messageHelper.hideLoader();
                    AppLogger.log(TAG, e.getMessage());
                    messageHelper.showCustomToast(getString(R.string.connectivity_issue));
                }
            } else {
                messageHelper.showCustomToast(getString(R.string.unknown_error));
                finish();
            }
        } else {
            messageHelper.showCustomToast(getString(R.string.internet_msg));
        }
    }

    /**
     * Chooses between the plain and the corporate booking path. Corporate users with this feature
     * enabled first load reason and cost-center lists. Then, depending on which lists the policy
     * shows and requires, they see a dialog in mode 3 (both), 1 (cost center only) or 2 (reasons
     * only), or go straight to bookCorporateAirport when neither is shown.
     */
    private void fetchReasonsAndBook() {
        if (isExactometerEnabled() && isCorporateUser()) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Both lists load on a worker thread. The dialog work is posted back with
                    // runOnUiThread because views may only be touched on the main thread.
                    ArrayList<SearchFilter> arrCostCenterDO = new CorporateDao().getCostCenters();
                    ArrayList<SortOption> arrReasonsDO = new CorporateDao().getCorporateReasons();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isReasonsShown() && isCostCenterShown()) {
                                if (isReasonMandatory() && isCostCenterMandatory()) {
                                    pickRideReasons(arrReasonsDO, true, arrCostCenterDO, true, 3);
                                } else if (isCostCenterMandatory()) {
                                    pickRideReasons(arrReasonsDO, false, arrCostCenterDO, true, 3);
                                } else if (isReasonMandatory()) {
                                    pickRideReasons(arrReasonsDO, true, arrCostCenterDO, false, 3);
                                } else {
                                    pickRideReasons(arrReasonsDO, false, arrCostCenterDO, false, 3);
                                }
                            } else if (isCostCenterShown()) {
                                if (isCostCenterMandatory()) {
                                    pickRideReasons(arrReasonsDO, false, arrCostCenterDO, true, 1);
                                } else {
                                    pickRideReasons(arrReasonsDO, false, arrCostCenterDO, false, 1);
                                }
                            } else if (isReasonsShown()) {
                                if (isReasonMandatory()) {
                                    pickRideReasons(arrReasonsDO, true, arrCostCenterDO, false, 2);
                                } else {
                                    pickRideReasons(arrReasonsDO, false, arrCostCenterDO, false, 2);
                                }
                            } else {
                                bookCorporateAirport();
                            }
                        }
                    });
                }
            }).start();

        } else {
            bookAirport();
        }
    }

    /**
     * Places a corporate airport booking with the same guards, rider fields, timestamps and
     * checksum as bookAirport. It also sends CityId, numeric drop coordinates, an integer
     * FixedFareLogid, the corporate identity from login_cred and the ride reason and cost center
     * chosen in pickRideReasons.
     */
    private void bookCorporateAirport() {
        if (NetworkUtils.isNetworkAvailable(ConfirmAirportBookingActivity.this)) {
            if (CryptoUtils.toDouble(booking.balance) > 0 && !booking.payable.equalsIgnoreCase("0")) {
                try {

                    if (isOthersBooking) {
                        booking.paymentStatus = PrefUtils.getPref("login_cred", "primary_contact_number");
                        booking.bookingStatus = PrefUtils.getPref("login_cred", "primary_contact_name");
                    } else {
                        booking.paymentStatus = "";
                        booking.bookingStatus = "";
                    }
                    booking.durationMin = 0;
                    booking.couponCode = tvCoupon.getText().toString();
                    CityStore cityStore = new CityStore();
                    booking.children = cityStore.findCityId(booking.pickupLatitude, booking.pickupLongitude);

                    Calendar calendar = Calendar.getInstance();
                    booking.cancellable = isValidLocation(booking.pickupLatitude, booking.pickupLongitude);
                    booking.shared = isValidLocation(booking.dropLatitude, booking.dropLongitude);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
                    SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("hh:mm a");
                    String str_time = simpleDateFormat.format(calendar.getTime());
                    booking.promoCode = str_time;
                    calendar.add(Calendar.MINUTE, 5);
                    booking.vehicleModel = simpleDateFormat.format(calendar.getTime());
                    booking.dropCity = simpleTimeFormat.format(calendar.getTime());
                    ArrayList<String> val = new ArrayList<>();
                    val.add(PrefUtils.getPref("login_cred", "mobile_num"));
                    val.add("168");
                    val.add("");
                    val.add(booking.discount);
                    val.add(booking.paymentMode);
                    String checkSum = MultipartRequest.sign(val,
                            "Customer_ACB$" + PrefUtils.getPref("login_cred", "mobile_num"));

                    JSONObject wsJson = new JSONObject();
                    wsJson.put("BrandTypeId", booking.brandTypeId);
                    wsJson.put("CustomerMobileNo", PrefUtils.getPref("login_cred", "mobile_num"));
                    wsJson.put("CustomerName", PrefUtils.getPref("login_cred", "name"));
                    wsJson.put("CustomerEmailID", PrefUtils.getPref("login_cred", "email"));
                    wsJson.put("RiderName", "" + booking.bookingStatus);
                    wsJson.put("RiderMobileNumber", "" + booking.paymentStatus.replaceAll(" ", ""));
                    wsJson.put("PickupDateTime", booking.vehicleModel);
                    wsJson.put("BookingTime", booking.promoCode);
                    wsJson.put("BookingStatus", "1");
                    wsJson.put("BookingReferenceNo", "");
                    wsJson.put("CityId", booking.children);
                    wsJson.put("PickupLatitude", booking.pickupLatitude);
                    wsJson.put("PickupLongitude", booking.pickupLongitude);
                    // The six-decimal string is parsed back to a number, so the coordinate sent is
                    // rounded to six places. 12.9715987 is sent as 12.971599.
                    wsJson.put("DropLatitude", CryptoUtils.toDouble(new DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.US)).format(booking.dropLatitude)));
                    wsJson.put("DropLongitude", CryptoUtils.toDouble(new DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.US)).format(booking.dropLongitude)));
                    wsJson.put("PickupAddress", booking.pickupAddress);
                    wsJson.put("DropAddress", booking.dropAddress);
                    wsJson.put("SourceChannel", "AndroidApp");
                    wsJson.put("PaymentMode", booking.paymentMode);
                    wsJson.put("TransactionNo", "");
                    wsJson.put("TripFare", "" + Math.round(CryptoUtils.toDouble(booking.totalFare)));
                    wsJson.put("Discount", booking.extraCharges);
                    wsJson.put("RunningFare", booking.discount);
                    wsJson.put("DistancetoDestination", booking.balance);
                    wsJson.put("ConvinenceCharge", booking.convenienceCharge);
                    wsJson.put("ServiceTax", booking.parking);
                    wsJson.put("Surcharge", booking.nightCharges);
                    wsJson.put("TollCharges", "" + booking.baseFare);
                    wsJson.put("CabRegistrationNo", "");
                    wsJson.put("PromoCode", booking.couponCode);
                    wsJson.put("IsRideShare", 2);
                    wsJson.put("ReturnTrip", 0);
                    wsJson.put("PackageId", 0);
                    wsJson.put("FixedFareLogid", CryptoUtils.toInt(booking.payable));
                    wsJson.put("WalletBalance", booking.walletAmount);
                    wsJson.put("ProviderID", booking.status);
                    wsJson.put("AirportRFId", booking.seatCount);
                    // Corporate ids are stored as strings in preferences and converted with
                    // CryptoUtils.toInt before sending. client_id fills both CorporateCode and
                    // ClientID.
                    wsJson.put("CorporateCode", CryptoUtils.toInt(PrefUtils.getPref("login_cred",  "client_id")));
                    wsJson.put("CorporateName", PrefUtils.getPref("login_cred", "client_name"));
                    wsJson.put("CorpPaymentType", CryptoUtils.toInt(PrefUtils.getPref("login_cred", "corp_payment_credit")));
                    wsJson.put("CorpUserId", CryptoUtils.toInt(PrefUtils.getPref("login_cred", "corp_user_id")));
                    // These come from pickRideReasons: reasonId, the cost-center id kept in
                    // booking.stopCount and the reason text kept in booking.driverPhoto. When no
                    // dialog was shown, they hold whatever the incoming booking had. The text is
                    // sent twice, once as is and once URL-encoded as UTF-8.
                    wsJson.put("ReasonId", booking.reasonId);
                    wsJson.put("ReasonDescription", booking.driverPhoto);
                    wsJson.put("CorpGroupID", CryptoUtils.toInt(PrefUtils.getPref("login_cred", "corp_user_group")));
                    wsJson.put("CorpCostCenterId", booking.stopCount);
                    wsJson.put("CorporateEmail", PrefUtils.getPref("login_cred", "corp_user_email"));
                    wsJson.put("ClientID", CryptoUtils.toInt(PrefUtils.getPref("login_cred", "client_id")));
                    wsJson.put("CorpRideReasonDesc", URLEncoder.encode(booking.driverPhoto, "UTF-8"));

                    wsJson.put("IsAirportPickup", booking.cancellable);
                    wsJson.put("IsAirportDrop", booking.shared);
                    AppLogger.log("CorporateAirportBooking-->", "" + wsJson.toString());

                    HttpTaskLauncher httpTaskLauncher = new HttpTaskLauncher();
                    httpTaskLauncher.postRequest(ConfirmAirportBookingActivity.this, checkSum,
                            wsJson, ApiEndpoints.CORPORATE_AIRPORTBOOKING_URL,
                            WsRequestType.WS_GET_CORPORATE_AIRPORT_BOOKING.toString()
                            , new ResponseListener() {
                                @Override
                                public void onSuccess(Object result) {

                                    if (result instanceof TripDetails) {
                                        TripDetails bookingDo = (TripDetails) result;
                                        bookingDo.driverName = booking.dropCity;
                                        bookingDo.pickupAddress = booking.driverName;
                                        // Only the corporate path sets maxWaitMinutes to 1 before
                                        // passing the trip to the confirmation screen.
                                        bookingDo.maxWaitMinutes = 1;
                                        if (bookingDo.driverRemark.equalsIgnoreCase("Success")) {
                                            Intent confirmBookingIntent = new Intent(ConfirmAirportBookingActivity.this, TripConfirmedAirportBooking.class);
                                            confirmBookingIntent.putExtra("bookingdo", bookingDo);
                                            startActivityForResult(confirmBookingIntent, 6464);
                                            setResult(RESULT_OK);
                                            finish();
                                        } else if (!TextUtils.isEmpty(bookingDo.vehicleBrand)) {
                                            messageHelper.showCustomToast(bookingDo.vehicleBrand);
                                        }
                                        messageHelper.hideLoader();

                                    } else {
                                        messageHelper.showCustomToast(getString(R.string.connectivity_issue));
                                        messageHelper.hideLoader();
                                    }

                                }

                                @Override
                                public void onFailure() {
                                    messageHelper.showLoader("");
                                }
                            });

                } catch (Exception e) {
                    messageHelper.hideLoader();
                    AppLogger.log(TAG, e.getMessage());
                    messageHelper.showCustomToast(getString(R.string.connectivity_issue));
                }
            } else {
                messageHelper.showCustomToast(getString(R.string.unknown_error));
                finish();
            }
        } else {
            messageHelper.showCustomToast(getString(R.string.internet_msg));
        }
    }

    /**
     * Shows BaseActivity's reason and cost-center dialog with the given lists, mandatory flags and
     * display mode. Only a primary action of type 200 with data leads to a booking. Dismissing the
     * dialog or taking the secondary action books nothing.
     */
    private void pickRideReasons(ArrayList<SortOption> arrReasonsDO, boolean rideReasonMendatory,
                                 ArrayList<SearchFilter> arrCostCenterDO, boolean costCenterMendatory, int showCostCenterRideReason) {

        showCostCenterReasonDialog(this, arrReasonsDO, rideReasonMendatory, arrCostCenterDO, costCenterMendatory, showCostCenterRideReason, new DialogHelper.ButtonActionListener() {
            @Override
            public void onPrimaryAction(int actionType, Object data) {
                if (actionType == 200) {
                    if (data != null) {
                        // data is "reasonId,costCenterId,description"
                        if (data.toString().contains(",")) {
                            // The split is capped at three parts so that commas inside the
                            // description stay with it. "12,4,Late flight" gives reasonId 12, cost
                            // center 4 and the text "Late flight", and "12,4,a,b" keeps "a,b" as
                            // the text. A literal "null" text becomes "".
                            String resonId[] = data.toString().split(",", 3);
                            booking.reasonId = Integer.parseInt(resonId[0]);
                            booking.stopCount = Integer.parseInt(resonId[1]);
                            if (resonId[2].equalsIgnoreCase("null")) {
                                booking.driverPhoto = "";
                            } else {
                                booking.driverPhoto = resonId[2];
                            }

                        } else {
                            // Data without a comma means nothing was picked, so the booking goes
                            // out with reason and cost center 0 and no description.
                            booking.reasonId = 0;
                            booking.stopCount = 0;
                            booking.driverPhoto = "";
                        }
                        bookCorporateAirport();
                    }
                }

            }

            // Left empty, so the secondary choice only closes the dialog and no booking is placed.
            @Override
            public void onSecondaryAction(int actionType, Object data) {

            }
        });

    }

    /**
     * Loads the coupon list for the dialog. A success response keeps only offers with a non-empty
     * promo code. A response of another type, or an exception, still opens the dialog with an
     * empty list. A success response with a non-200 status or no offers opens no dialog and only
     * hides the loader.
     */
    private void fetchOffers() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            try {

                messageHelper.showLoader("");

                JSONObject wsJson = new JSONObject();
                wsJson.put("ChannelId", 8);
                wsJson.put("CustomerMobileNo", PrefUtils.getPref("login_cred", "mobile_num"));
                wsJson.put("OfferType", "Coupon");
                wsJson.put("OfferPage", "Coupon");
                wsJson.put("IsCorporate", isCorporateUser());
                wsJson.put("IsAirport", false);
                AppLogger.log("WS_OFFERS request --------- >", wsJson.toString());
                StringBuilder requestString = new StringBuilder();
                // The encrypted payload is a quote-delimited string built from the login mobile
                // number and fixed values. It is encrypted with a key made of a fixed prefix and
                // the same number, and sent together with the plain JSON above.
                requestString.append("$'" + PrefUtils.getPref("login_cred", "mobile_num") + "''");
                requestString.append("1108''");
                requestString.append("Coupon''");
                requestString.append("Coupon''");
                requestString.append("8'$");
                String data = CryptoUtils.encrypt(requestString.toString(), "GetAppOffers$" + PrefUtils.getPref("login_cred", "mobile_num"));
                HttpTaskLauncher httpTaskLauncher = new HttpTaskLauncher();
                httpTaskLauncher.postRequest(ConfirmAirportBookingActivity.this, data, wsJson, ApiEndpoints.GET_APPDISPLAY_OFFERS, WsRequestType.WS_OFFERS.toString(), new ResponseListener() {
                    @Override
                    public void onSuccess(Object result) {

                        try {
                            if (result != null && result instanceof OffersResponse) {
                                OffersResponse offers = (OffersResponse) result;
                                if (offers.getStatusCode() == 200 && offers.getStatusMessage().equalsIgnoreCase("success")) {
                                    if (offers.getOffersList() != null && offers.getOffersList().size() > 0) {

                                        // A fresh response object holds only the usable offers, so
                                        // the adapter never gets a row without a code.
                                        OffersResponse filtered = new OffersResponse();
                                        ArrayList<Offer> filteredList = new ArrayList<>();

                                        for (int i = 0; i < offers.getOffersList().size(); i++) {
                                            if (!TextUtils.isEmpty(offers.getOffersList().get(i).getPromoCode())) {
                                                filteredList.add(offers.getOffersList().get(i));
                                            }
                                        }

                                        filtered.setOffersList(filteredList);
                                        // The dialog is prefilled with the coupon text shown on
                                        // the main screen, which is empty when no coupon is
                                        // applied.
                                        showCouponDialog(tvCoupon.getText().toString(), filtered);
                                    }
                                }

                            } else {
                                showCouponDialog(tvCoupon.getText().toString(), new OffersResponse());
                            }
                        } catch (Exception e) {
                            messageHelper.hideLoader();
                            showCouponDialog(tvCoupon.getText().toString(), new OffersResponse());
                            AppLogger.log(TAG, e.getMessage());
                        }
                        // Runs after every branch above, including the exception path, so the
                        // loader opened by fetchOffers is always closed once a response arrives.
                        messageHelper.hideLoader();
                    }

                    @Override
                    public void onFailure() {

                    }
                });

            } catch (Exception e) {
                messageHelper.hideLoader();
                AppLogger.log(TAG, e.getMessage());
            }
        } else {
            // With no network the request is never sent. Only the offline message is shown, and
            // the coupon row re-enables itself after its one-second delay.
            messageHelper.hideLoader();
            messageHelper.showCustomToast(getString(R.string.internet_msg));
        }
    }

    /**
     * Fills the address and product views from the booking and the selected product, hides the
     * mid-point rows, which this screen never uses, and starts the wallet lookup.
     */
    private void populateViews() {
        tvPickupAddress.setText(booking.pickupAddress);
        tvDropAddress.setText(String.valueOf(booking.dropAddress));
        tvProductName.setTextColor(ContextCompat.getColor(this, R.color.meru_black));
        tvProductName.setText(selectedProduct.getProductName());
        ivProduct.setImageResource(getCabImageResId(selectedProduct.getProduct()));
        tvMidPoint2Address.setVisibility(View.GONE);
        editMidPoint1.setVisibility(View.GONE);

        fetchWalletBalance(mobileNumber, false);
    }

    /**
     * Decides the payment source. A corporate credit user gets a local PaymentInfo with provider
     * 3, balance 0 and mode "Credit", and no request is made. Everyone else gets a balance
     * request, where only paymentType 200 is taken as a valid wallet. Every outcome that reaches
     * onSuccess marks payment as ready, so confirm can go on even after a failed lookup.
     */
    private void fetchWalletBalance(String mobileNumber, boolean isPostPayment) {
        try {
            if (isCorporateUser() && isCreditPayment()) {
                walletInfo = new PaymentInfo();
                walletInfo.cancelReason = 3;
                walletInfo.discountAmount = 0;
                walletInfo.paymentMode = "Credit";
                paymentReady = true;
                // updatePaymentView does nothing until an estimate exists. When the wallet answer
                // comes first, the fare callback calls it again later and applies this payment.
                updatePaymentView(false);
            } else {
                JSONObject wsJson = new JSONObject();
                wsJson.put("MobileNo", mobileNumber);
                wsJson.put("requestType", "CurrentBooking");
                StringBuilder requestString = new StringBuilder();
                requestString.append("$'");
                requestString.append("WB123'");
                requestString.append("'");
                requestString.append(mobileNumber);
                requestString.append("'$");

                String data = CryptoUtils.encrypt(requestString.toString(), "fetchWalletBalance$" + mobileNumber);
                HttpTaskLauncher httpTaskLauncher = new HttpTaskLauncher();
                httpTaskLauncher.postRequest(ConfirmAirportBookingActivity.this, data, wsJson, ApiEndpoints.GET_BALANCE, WsRequestType.WS_FETCH_WALLET_BALANCE.toString(), new ResponseListener() {
                    @Override
                    public void onSuccess(Object result) {
                        messageHelper.hideLoader();
                        if (result != null && result instanceof PaymentInfo) {
                            PaymentInfo paymentInfo = (PaymentInfo) result;
                            if (paymentInfo.paymentType == 200) {
                                walletInfo = paymentInfo;
                                paymentReady = true;
                                updatePaymentView(false);
                            } else {
                                // A blank PaymentInfo replaces the failed result. Its default
                                // values then decide how updatePaymentView and choosePaymentMode
                                // treat the payment.
                                walletInfo = new PaymentInfo();
                                paymentReady = true;
                            }
                        } else {
                            walletInfo = new PaymentInfo();
                            paymentReady = true;
                        }
                    }

                    @Override
                    public void onFailure() {
                        messageHelper.showLoader("");
                    }
                });
            }

        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }

    /**
     * Frames pickup and drop together. The map padding adds the top and bottom card heights so
     * neither marker ends up under a card. Edge padding is 20% of the screen width, 216 px on a
     * 1080 px screen. The route is drawn 500 ms after the 500 ms camera animation finishes, so
     * drawRoute sees the final projection. An interrupted animation draws no route.
     */
    private void zoomToBounds() {

        if (googleMap != null) {

            googleMap.setPadding(
                    (int) getResources().getDimension(R.dimen.padding20),
                    (int) getResources().getDimension(R.dimen.padding20) + cardViewTop.getHeight(),
                    (int) getResources().getDimension(R.dimen.padding20),
                    (int) getResources().getDimension(R.dimen.padding20) + cardViewBottom.getHeight()
            );

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            LatLngBounds bounds = new LatLngBounds.Builder().include(pickupLatLng).include(dropLatLng).build();
            if (googleMap != null) {
                try {
                    // Passing explicit width and height lets newLatLngBounds work even when the
                    // map view has not been laid out yet.
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds,
                            getResources().getDisplayMetrics().widthPixels,
                            getResources().getDisplayMetrics().heightPixels,
                            (int) (getResources().getDisplayMetrics().widthPixels * 0.20)), 500, new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    drawRoute(pickupLatLng, dropLatLng);
                                }
                            }, 500);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } catch (Exception e) {
                    AppLogger.log(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Requests the map once. The callback applies the raw style, turns off zoom, compass, toolbar
     * and rotation, attaches the overlay layout and then draws everything. The setPadding(0, 0, 0,
     * 250) call replaces the earlier equal padding, and zoomToBounds sets padding again before
     * each camera move.
     */
    private void initMap() {

        if (googleMap == null) {

            final SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.mapView);

            supportMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap mMap) {
                    googleMap = mMap;
                    googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                            ConfirmAirportBookingActivity.this, R.raw.style_json));
                    googleMap.setPadding((int) getResources().getDimension(R.dimen.padding15),
                            (int) getResources().getDimension(R.dimen.padding15),
                            (int) getResources().getDimension(R.dimen.padding15),
                            (int) getResources().getDimension(R.dimen.padding15));

                    UiSettings uiSettings = googleMap.getUiSettings();
                    uiSettings.setZoomControlsEnabled(false);
                    uiSettings.setCompassEnabled(false);
                    uiSettings.setMapToolbarEnabled(false);
                    uiSettings.setRotateGesturesEnabled(false);


                    overlayLayout.attachMap(googleMap);
                    googleMap.setPadding(0, 0, 0, 250);
                    // The overlay layout is refreshed on every camera move so the dashed route
                    // follows the map while it pans or zooms.
                    googleMap.setOnCameraMoveListener(() -> {
                        overlayLayout.refresh();
                    });

                    pickupLatLng = new LatLng(booking.pickupLatitude, booking.pickupLongitude);
                    dropLatLng = new LatLng(booking.dropLatitude, booking.dropLongitude);
                    refreshMapMarkers();
                }
            });

        }
    }

    /**
     * Rebuilds the map contents, but only once a drop exists. A drop latitude or longitude of
     * exactly 0 leaves the map untouched. googleMap.clear removes the ground overlays too, so
     * their animators are cancelled first. The camera animation is started before the markers are
     * added, and the route follows when it ends.
     */
    private void refreshMapMarkers() {

        if (googleMap != null) {

            if (dropLatLng.latitude != 0 && dropLatLng.longitude != 0) {
                cancelOverlayAnimators();
                googleMap.clear();
                zoomToBounds();
                addPickupOverlay(pickupLatLng);
                // The pickup marker is anchored at its bottom centre, so its tip sits on the
                // point, and its info window is opened at once. The drop marker uses the same
                // anchor with no info window.
                googleMap.addMarker(new MarkerOptions().position(pickupLatLng).anchor((float) 0.5, 1).icon(getMarkerIcon(R.drawable.current_loc))).showInfoWindow();
                googleMap.addMarker(new MarkerOptions().position(dropLatLng).anchor(0.5f, 1).icon(getMarkerIcon(R.drawable.map_drop_big)));

            }
        }
    }

    /**
     * Requests the estimate for the current route, coupon and provider, and applies the answer.
     * The pickup time is now plus the first comma-separated field of booking.eta in minutes. An
     * eta of "7,…" gives now plus 7 minutes, and an eta that cannot be parsed gives plus 0.
     * ClientID is added for corporate users with the feature on, and ProviderId only once
     * walletInfo exists.
     */
    public void fetchFareEstimate(final String couponCode, boolean isCouponApply) {
        try {
            int minutes = 0;
            try {
                minutes = CryptoUtils.toInt(booking.eta.split(",")[0]);
            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            }
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MINUTE, minutes);
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());


            JSONObject wsJson = new JSONObject();
            wsJson.put("CustomerMobileNo", PrefUtils.getPref("login_cred", "mobile_num"));
            wsJson.put("PickupLatitude", String.valueOf(booking.pickupLatitude));
            wsJson.put("PickupLongitude", String.valueOf(booking.pickupLongitude));
            wsJson.put("DropLatitude", String.valueOf(booking.dropLatitude));
            wsJson.put("DropLongitude", String.valueOf(booking.dropLongitude));
            wsJson.put("PickupTime", date);
            wsJson.put("Brand", brandIds);
            wsJson.put("Channel", 8);
            wsJson.put("JobTypeID", 2);
            wsJson.put("PromoCode", couponCode);
            wsJson.put("EmailId", PrefUtils.getPref("login_cred", "email"));
            wsJson.put("IMEINumber", getAndroidId());

            if (isExactometerEnabled() && isCorporateUser()) {
                wsJson.put("ClientID", CryptoUtils.toInt(PrefUtils.getPref("login_cred", "client_id")));
            }
            if (walletInfo != null) {
                wsJson.put("ProviderId", walletInfo.cancelReason);
            }
            // The encrypted copy repeats most of the JSON fields as a hand-built string. It leaves
            // out PickupTime, ClientID and ProviderId, which travel only in the plain JSON.
            StringBuilder requestString = new StringBuilder();
            try {
                requestString.append("{");
                requestString.append("\"CustomerMobileNo\":");
                requestString.append("\"" + PrefUtils.getPref("login_cred", "mobile_num") + "\",");
                requestString.append("\"PickupLatitude\":");
                requestString.append("\"" + String.valueOf(booking.pickupLatitude) + "\",");
                requestString.append("\"PickupLongitude\":");
                requestString.append("\"" + String.valueOf(booking.pickupLongitude) + "\",");
                requestString.append("\"DropLatitude\":");
                requestString.append("\"" + String.valueOf(booking.dropLatitude) + "\",");
                requestString.append("\"DropLongitude\":");
                requestString.append("\"" + String.valueOf(booking.dropLongitude) + "\",");
                requestString.append("\"Brand\":");
                requestString.append(brandIds + ",");
                requestString.append("\"Channel\":");
                requestString.append(8 + ",");
                requestString.append("\"JobTypeID\":");
                requestString.append(2 + ",");
                requestString.append("\"PromoCode\":");
                requestString.append("\"" + couponCode + "\",");
                requestString.append("\"EmailId\":");
                requestString.append("\"" + PrefUtils.getPref("login_cred", "email") + "\",");
                requestString.append("\"IMEINumber\":");
                requestString.append("\"" + getAndroidId() + "\"");
                requestString.append("}");
            } catch (Exception ex) {
                AppLogger.log(TAG, ex.getMessage());
            }
            String data = CryptoUtils.encrypt(requestString.toString(), "exactofare$" + PrefUtils.getPref("login_cred", "mobile_num"));
            AppLogger.log("%%%%%% GetFare request --->", wsJson.toString());
            HttpTaskLauncher httpTaskLauncher = new HttpTaskLauncher();
            httpTaskLauncher.postRequest(ConfirmAirportBookingActivity.this, data, wsJson, ApiEndpoints.FARE_URL, WsRequestType.WS_GET_EXACTO_FARE_ESTIMATE.toString(), new ResponseListener() {
                @Override
                public void onSuccess(Object result) {
                    if (result != null && result instanceof ExactoFare) {
                        ExactoFare exactoFare = (ExactoFare) result;
                        // baseFare equal to "Ok" marks a usable estimate. The first item's fields
                        // are copied onto named fields of the estimate and then onto the booking,
                        // whose fields are later sent under the request names listed in
                        // bookAirport. For example, items[0].amount becomes the estimate's
                        // waitingCharge and then booking.totalFare.
                        if (exactoFare.baseFare.equalsIgnoreCase("Ok")) {
                            fareEstimate = exactoFare;
                            fareEstimate.waitingCharge = fareEstimate.items.get(0).amount;
                            fareEstimate.pickupCharge = fareEstimate.items.get(0).label;
                            fareEstimate.dropCharge = fareEstimate.items.get(0).currency;
                            fareEstimate.surcharge = fareEstimate.items.get(0).fareType;
                            fareEstimate.discountAmount = fareEstimate.items.get(0).description;
                            fareEstimate.discountLabel = fareEstimate.items.get(0).unit;
                            fareEstimate.convenienceFee = fareEstimate.items.get(0).minValue;
                            fareEstimate.serviceFee = fareEstimate.items.get(0).maxValue;
                            fareEstimate.taxAmount = fareEstimate.items.get(0).category;
                            booking.totalFare = fareEstimate.waitingCharge;
                            booking.baseFare = fareEstimate.nightCharge;
                            booking.discount = fareEstimate.dropCharge;
                            booking.convenienceCharge = fareEstimate.surcharge;
                            booking.parking = fareEstimate.discountAmount;
                            booking.nightCharges = fareEstimate.discountLabel;
                            booking.advance = fareEstimate.maxFare;
                            booking.balance = fareEstimate.minFare;
                            booking.payable = fareEstimate.convenienceFee;
                            booking.refund = fareEstimate.serviceFee;
                            booking.extraCharges = fareEstimate.taxAmount;

                            // The discounted line shows items[0].label and the main fare shows
                            // items[0].amount. The tag keeps the same amount on the view.
                            tvDiscountedFare.setText(String.valueOf(rupeeSymbol) + " " + fareEstimate.pickupCharge);
                            tvFare.setText(String.valueOf(rupeeSymbol) + " " + booking.totalFare);
                            tvFare.setTag(fareEstimate.waitingCharge);

                            // timeFare reports the coupon result. 1 means accepted: estimateType
                            // is shown as the coupon and the code is kept. 2 means rejected with
                            // currencyCode as the message. 3 means rejected silently. 0 means no
                            // coupon. -1 leaves the coupon state as it was.
                            if (fareEstimate.timeFare != -1 && fareEstimate.timeFare != 0) {
                                if (fareEstimate.timeFare == 1) {
                                    if (!TextUtils.isEmpty(fareEstimate.estimateType)) {
                                        tvCoupon.setText(fareEstimate.estimateType);
                                        tvCoupon.setAllCaps(true);
                                    }
                                    // The code is stored only after the server accepts it, so a
                                    // rejected attempt never replaces a coupon that was applied
                                    // before.
                                    ConfirmAirportBookingActivity.this.couponCode = couponCode;
                                    updateCouponState(true);

                                    if (!TextUtils.isEmpty(brandName)) {
                                        Map<String, Object> eventValues = new HashMap<>();
                                        eventValues.put("CouponCode", fareEstimate.estimateType);
                                        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), brandName.replaceAll(" ", "") + "_BookNow_ApplyCoupon_Success", eventValues);
                                    }

                                } else if (fareEstimate.timeFare == 2) {
                                    messageHelper.showCustomToast(fareEstimate.currencyCode);
                                    tvCoupon.setText("");
                                    updateCouponState(false);
                                } else if (fareEstimate.timeFare == 3) {
                                    tvCoupon.setText("");
                                    updateCouponState(false);
                                }
                            } else if (fareEstimate.timeFare == 0) {
                                tvCoupon.setText("");
                                updateCouponState(false);
                            }
                            // fareReady becomes true only here, after an "Ok" estimate. The toll
                            // note and the payment row are refreshed from the new estimate.
                            fareReady = true;
                            updateTollNote();
                            updatePaymentView(false);
                        } else {
                            // A response that is not "Ok" shows distanceFare as the message and
                            // closes the screen. This applies to coupon attempts and drop changes
                            // as well.
                            messageHelper.showCustomToast(exactoFare.distanceFare);
                            finish();
                        }
                    } else {
                        messageHelper.showCustomToast(getString(R.string.fareestimate_issue));
                        finish();
                    }
                    messageHelper.hideLoader();
                }

                @Override
                public void onFailure() {
                    // isCouponApply only changes the loader text shown when the request reports a
                    // failure.
                    if (isCouponApply) {
                        messageHelper.showLoader("Validating coupon");
                    } else {
                        messageHelper.showLoader("Calculating fares...");
                    }
                }
            });
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }

    /**
     * The dialog and its views are kept as fields so that updateCouponState can show the result
     * and change the apply button tag while the dialog is open.
     */
    Dialog couponDialog;
    public EditText couponEditText;
    public TextView applyCouponButton;
    TextView couponMessage;

    /**
     * Opens a full-screen coupon dialog. msg prefills the code field and offersDO fills the
     * optional list of offers. Applying a code sends a fare request with isCouponApply true. Its
     * result reaches the dialog through updateCouponState.
     */
    public void showCouponDialog(String msg, final OffersResponse offersDO) {
        couponDialog = new Dialog(this);
        couponDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        RelativeLayout stationSearch = (RelativeLayout) layoutInflater.inflate(R.layout.apply_coupon_code, null);
        couponDialog.setContentView(stationSearch);
        couponDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        couponDialog.setCancelable(true);
        WindowManager.LayoutParams layoutParams = couponDialog.getWindow().getAttributes();
        couponDialog.getWindow().setAttributes(layoutParams);
        couponEditText = (EditText) couponDialog.findViewById(R.id.etCouponCode);
        applyCouponButton = (TextView) couponDialog.findViewById(R.id.btnApply);
        TextView tvHeader = (TextView) couponDialog.findViewById(R.id.tvHeader);
        couponMessage = (TextView) couponDialog.findViewById(R.id.tvCouponMessage);
        couponMessage.setVisibility(View.GONE);
        ImageView ivBack = (ImageView) couponDialog.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    couponDialog.dismiss();
                    CloseKeyBoard(v);
                    Map<String, Object> eventValues = new HashMap<>();
                    eventValues.put("DateTime", System.currentTimeMillis());
                } catch (Exception e) {
                    AppLogger.log(TAG, e.getMessage());
                }
            }
        });
        // The call button dials BaseActivity's customerCarePhone through callNumber.
        ImageView ivCallCC = (ImageView) couponDialog.findViewById(R.id.ivCallCC);
        ivCallCC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callNumber(customerCarePhone, false);
            }
        });


        // The tag tracks whether the code in the box has been applied. It starts at 0, and any
        // edit puts it back to 0.
        applyCouponButton.setTag(0);
        couponEditText.requestFocus();

        if (!TextUtils.isEmpty(msg)) {
            couponEditText.setText(msg);
            couponEditText.setSelection(msg.trim().length());
        }

        LinearLayout llCouponsList = (LinearLayout) couponDialog.findViewById(R.id.llCouponsList);
        // The list section appears only when at least one offer with a promo code is present.
        if (offersDO.getOffersList() != null && offersDO.getOffersList().size() > 0) {
            llCouponsList.setVisibility(View.VISIBLE);
            RecyclerView recyclerView = (RecyclerView) couponDialog.findViewById(R.id.recyclerViewCoupons);

            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            CouponAdapter couponAdapter = new CouponAdapter(this, offersDO.getOffersList());
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(couponAdapter);
        } else {
            llCouponsList.setVisibility(View.GONE);
        }


        // The faded button still accepts taps. An empty field then shows a toast instead of
        // sending a request.
        if (TextUtils.isEmpty(couponEditText.getText().toString())) {
            applyCouponButton.setAlpha(0.2f);
        } else {
            applyCouponButton.setAlpha(1f);
        }

        couponEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit fades or shows the button to match the field, marks the code as not
                // applied and hides the last result message, so the new text has to be applied
                // again.
                if (TextUtils.isEmpty(couponEditText.getText().toString())) {
                    applyCouponButton.setAlpha(0.2f);
                } else {
                    applyCouponButton.setAlpha(1f);
                }
                applyCouponButton.setTag(0);
                couponMessage.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        applyCouponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // tag 0: coupon not yet applied, 1: applied
                if (applyCouponButton.getTag().equals(0)) {
                    // Hides the keyboard before the request so the result message and the list are
                    // visible when the answer comes back.
                    if (!TextUtils.isEmpty(couponEditText.getText().toString())) {
                        hideKeyBoard(couponEditText);
                        fetchFareEstimate(couponEditText.getText().toString(), true);
                    } else {
                        messageHelper.showCustomToast("Please enter coupon code.");
                    }
                } else {
                    try {
                        couponDialog.dismiss();
                        CloseKeyBoard(v);
                    } catch (Exception e) {
                        AppLogger.log(TAG, e.getMessage());
                    }
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(tvCoupon, InputMethodManager.SHOW_IMPLICIT);

            }
        });

        try {
            // A dialog shown on a finishing activity has no valid window token, so it is only
            // shown while the activity is alive.
            if (!this.isFinishing()) {
                couponDialog.show();
            }
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
        // The keyboard is opened after 400 ms so the dialog window exists and has focus by the
        // time it is requested.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftKeyboard(couponEditText);
            }
        }, 400);
    }

    /**
     * Turns the pickup_marker layout into a bitmap and lays it flat on the map as a ground overlay
     * 2000 metres wide, centred on the pickup, then starts its pulse. If anything fails, it is
     * logged and the map is left without the overlay.
     */
    public void addPickupOverlay(LatLng position) {
        try {
            View view = getLayoutInflater().inflate(R.layout.pickup_marker, null);
            Bitmap markerIcon = BaseActivity.getViewBitmap(this, view);
            GroundOverlay overlay =
                    googleMap.addGroundOverlay(
                            new GroundOverlayOptions()
                                    .position(position, 2000)
                                    .transparency(0.3f)//0.0 - 1.0
                                    .image(BitmapDescriptorFactory.fromBitmap(markerIcon))
                    );
            animateGroundOverlay(overlay);
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }

    /**
     * Applies a coupon result to the main row and, when the dialog is open, to the dialog. On
     * success it shows the discounted fare and the cancel icon, marks the tag 1 and closes the
     * dialog. On failure it clears couponCode and shows fareEstimate.currencyCode in red.
     * fareEstimate is always set before fetchFareEstimate calls this.
     */
    private void updateCouponState(boolean isApplied) {
        if (isApplied) {
            tvDiscountedFare.setVisibility(View.VISIBLE);
            ivCoupon.setImageResource(R.drawable.coupon_applied);
            ivCouponNext.setVisibility(View.GONE);
            ivCouponCancel.setVisibility(View.VISIBLE);
            if (couponDialog != null && couponDialog.isShowing()) {
                couponMessage.setTextColor(ContextCompat.getColor(ConfirmAirportBookingActivity.this, R.color.meru_green));
                couponMessage.setText("Coupon applied successfully!");
                couponMessage.setVisibility(View.VISIBLE);
                applyCouponButton.setTag(1);
                try {
                    couponDialog.dismiss();
                    hideKeyBoard(couponEditText);
                } catch (Exception e) {
                    AppLogger.log(TAG, e.getMessage());
                }
            }
        } else {
            couponCode = "";
            tvDiscountedFare.setVisibility(View.GONE);
            ivCoupon.setImageResource(R.drawable.coupon_grey);
            ivCouponNext.setVisibility(View.VISIBLE);
            ivCouponCancel.setVisibility(View.GONE);
            if (couponDialog != null && couponDialog.isShowing()) {
                couponMessage.setTextColor(ContextCompat.getColor(ConfirmAirportBookingActivity.this, R.color.meru_red));
                couponMessage.setText(fareEstimate.currencyCode);
                couponMessage.setVisibility(View.VISIBLE);
                applyCouponButton.setTag(0);
            }
        }
    }

    /**
     * Confirm needs both flags. fareReady is set only by an "Ok" estimate. paymentReady is set by
     * any wallet answer, the corporate credit path or the cash view in updatePaymentView. Nothing
     * here sets either flag back to false.
     */
    private boolean fareReady = false;
    private boolean paymentReady = false;

    /**
     * Settles the payment source on confirm, then books. Cash books at once. Corporate credit
     * bills the company. A wallet whose balance is below the fare offers a top-up through
     * PaymentScreen (request 999) or falls back to cash. A wallet with enough balance pays from
     * the wallet. A provider above 99 books straight away with the card set by updatePaymentView.
     */
    public void choosePaymentMode() {

        // The rounded amount comes from BaseActivity's roundFare using the wallet's
        // surgeMultiplier and the first fare item. It becomes booking.tax in the credit branch.
        long serviceTax = roundFare(walletInfo.surgeMultiplier, CryptoUtils.toDouble(fareEstimate.waitingCharge), false);

        // provider 99 is cash
        if (booking.status == 99) {
            booking.status = 99;
            booking.walletAmount = 0;
            booking.tax = fareEstimate.waitingCharge;
            tvPaymentType.setText("Cash");
            tvBalance.setText("");
            fetchReasonsAndBook();
        } else if (isCorporateUser() && isCreditPayment()) {
            booking.status = walletInfo.cancelReason;
            booking.walletAmount = walletInfo.discountAmount;
            booking.tax = String.valueOf(serviceTax);
            tvPaymentType.setText("Bill to company");
            booking.paymentMode = walletInfo.paymentMode;
            // The balance is shown in whole rupees, rounded down. 149.75 is shown as ₹149.
            tvBalance.setText(rupeeSymbol + "" + Math.round(Math.floor(walletInfo.discountAmount)));
            fetchReasonsAndBook();
        } else if (booking.status != 99) {
            if (booking.status <= 99) {
                // The wallet check compares the fare item with the balance. A fare of "320"
                // against a balance of 150.0 opens the top-up dialog, while a balance of 400 pays
                // from the wallet and shows ₹400.
                if (Double.parseDouble(fareEstimate.waitingCharge) > walletInfo.discountAmount) {
                    // Provider 10 gets the same dialog with the second flag set to false. The
                    // listeners are the same in both cases.
                    if (walletInfo.cancelReason != 10) {
                        showPaymentConfirmationDialog(true, true,false, CryptoUtils.toDouble(fareEstimate.waitingCharge),
                                rupeeSymbol, walletInfo.discountAmount, "",
                                new ResponseListener() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        if (NetworkUtils.isNetworkAvailable(ConfirmAirportBookingActivity.this)) {
                                            Intent i = new Intent(ConfirmAirportBookingActivity.this, PaymentScreen.class);
                                            i.putExtra("ProviderID", walletInfo.cancelReason);
                                            i.putExtra("Balance", result.toString());
                                            i.putExtra("request_from", "CurrentBooking");
                                            i.putExtra("From", "Bookings");
                                            startActivityForResult(i, 999);
                                        } else {
                                            messageHelper.showCustomToast(getString(R.string.internet_msg));
                                        }
                                    }

                                    @Override
                                    public void onFailure() {
                                        booking.status = 99;
                                        booking.walletAmount = 0;
                                        booking.tax = fareEstimate.waitingCharge;
                                        tvPaymentType.setText("Cash");
                                        tvBalance.setText("");
                                        fetchReasonsAndBook();
                                    }
                                },walletInfo.cancelReason);
                    } else {
                        showPaymentConfirmationDialog(true, false,false, CryptoUtils.toDouble(fareEstimate.waitingCharge),
                                rupeeSymbol, walletInfo.discountAmount, "",
                                new ResponseListener() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        if (NetworkUtils.isNetworkAvailable(ConfirmAirportBookingActivity.this)) {
                                            Intent i = new Intent(ConfirmAirportBookingActivity.this, PaymentScreen.class);
                                            i.putExtra("ProviderID", walletInfo.cancelReason);
                                            i.putExtra("Balance", result.toString());
                                            i.putExtra("request_from", "CurrentBooking");
                                            i.putExtra("From", "Bookings");
                                            startActivityForResult(i, 999);
                                        } else {
                                            messageHelper.showCustomToast(getString(R.string.internet_msg));
                                        }
                                    }

                                    @Override
                                    public void onFailure() {
                                        booking.status = 99;
                                        booking.walletAmount = 0;
                                        booking.tax = fareEstimate.waitingCharge;
                                        tvPaymentType.setText("Cash");
                                        tvBalance.setText("");
                                        fetchReasonsAndBook();
                                    }
                                },walletInfo.cancelReason);
                    }
                } else {
                    booking.status = walletInfo.cancelReason;
                    booking.walletAmount = walletInfo.discountAmount;
                    booking.tax = fareEstimate.waitingCharge;
                    tvPaymentType.setText(walletInfo.paymentMode);
                    tvBalance.setText(rupeeSymbol + "" + Math.round(Math.floor(walletInfo.discountAmount)));
                    fetchReasonsAndBook();
                }
            } else if (booking.status <= 99) {
                if (walletInfo.discountAmount < serviceTax) {
                    if (walletInfo.cancelReason != 10) {
                        showPaymentConfirmationDialog(true, true,false, serviceTax,
                                rupeeSymbol, walletInfo.discountAmount, "",
                                new ResponseListener() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        if (NetworkUtils.isNetworkAvailable(ConfirmAirportBookingActivity.this)) {
                                            Intent i = new Intent(ConfirmAirportBookingActivity.this, PaymentScreen.class);
                                            i.putExtra("ProviderID", walletInfo.cancelReason);
                                            i.putExtra("Balance", result.toString());
                                            i.putExtra("From", "Bookings");
                                            i.putExtra("request_from", "CurrentBooking");
                                            startActivityForResult(i, 999);
                                        } else {
                                            messageHelper.showCustomToast(getString(R.string.internet_msg));
                                        }
                                    }

                                    @Override
                                    public void onFailure() {
                                        booking.status = 99;
                                        booking.walletAmount = 0;
                                        booking.tax = String.valueOf(serviceTax);
                                        tvPaymentType.setText("Cash");
                                        tvBalance.setText("");
                                        fetchReasonsAndBook();
                                    }
                                },walletInfo.cancelReason);
                    } else {
                        showPaymentConfirmationDialog(true, false,false, serviceTax,
                                rupeeSymbol, walletInfo.discountAmount, "",
                                new ResponseListener() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        if (NetworkUtils.isNetworkAvailable(ConfirmAirportBookingActivity.this)) {
                                            Intent i = new Intent(ConfirmAirportBookingActivity.this, PaymentScreen.class);
                                            i.putExtra("ProviderID", walletInfo.cancelReason);
                                            i.putExtra("Balance", result.toString());
                                            i.putExtra("From", "Bookings");
                                            i.putExtra("request_from", "CurrentBooking");
                                            startActivityForResult(i, 999);
                                        } else {
                                            messageHelper.showCustomToast(getString(R.string.internet_msg));
                                        }
                                    }

                                    @Override
                                    public void onFailure() {
                                        booking.status = 99;
                                        booking.walletAmount = 0;
                                        booking.tax = String.valueOf(serviceTax);
                                        tvPaymentType.setText("Cash");
                                        tvBalance.setText("");
                                        fetchReasonsAndBook();
                                    }
                                },walletInfo.cancelReason);
                    }
                } else {
                    booking.status = walletInfo.cancelReason;
                    booking.walletAmount = walletInfo.discountAmount;
                    booking.tax = String.valueOf(serviceTax);
                    tvPaymentType.setText(walletInfo.paymentMode);
                    tvBalance.setText(rupeeSymbol + "" + Math.round(Math.floor(walletInfo.discountAmount)));
                    fetchReasonsAndBook();
                }
            } else {
                // Providers above 99 were already set up as card payments by updatePaymentView, so
                // the booking goes out without another check.
                fetchReasonsAndBook();
            }
        }
    }

    /**
     * Chooses what the payment row shows and writes the matching booking fields. A provider above
     * 99 is a card whose logo follows the card brand in couponMessage. Any other provider except
     * 99 is a wallet or corporate credit, and credit locks the row and hides coupons. Otherwise
     * the row shows cash. Nothing happens before an estimate exists, and every call in this class
     * passes false.
     */
    public void updatePaymentView(boolean isPayByCash) {
        if (fareEstimate != null) {
            if (walletInfo != null && walletInfo.cancelReason > 99) {
                tvPaymentType.setText(walletInfo.paymentMode);
                tvBalance.setText("");
                ivPaymentLogo.setVisibility(View.VISIBLE);
                if (walletInfo.couponMessage.equalsIgnoreCase("MasterCard")) {
                    ivPaymentLogo.setImageResource(R.drawable.card_mastercard);
                } else if (walletInfo.couponMessage.equalsIgnoreCase("Visa")) {
                    ivPaymentLogo.setImageResource(R.drawable.card_visa);
                } else {
                    ivPaymentLogo.setImageResource(R.drawable.default_card);
                }
                booking.status = walletInfo.cancelReason;
                booking.paymentMode = "Card";
                booking.walletAmount = 0;
                booking.tax = fareEstimate.waitingCharge;
            } else {
                ivPaymentLogo.setVisibility(View.GONE);
                // Only this branch uses isPayByCash. A true value sends the payment to the cash
                // branch below even when a wallet is known.
                if (!isPayByCash && walletInfo != null && walletInfo.cancelReason != 99) {
                    // Corporate credit cannot be changed here. The payment row is shown but
                    // disabled, the edit icon and balance are hidden, and the coupon row is
                    // removed.
                    if (isCorporateUser() && isCreditPayment()) {
                        rlPayment.setVisibility(View.VISIBLE);
                        rlPayment.setEnabled(false);
                        rlPayment.setClickable(false);
                        rlCoupon.setVisibility(View.GONE);
                        booking.status = walletInfo.cancelReason;
                        booking.paymentMode = walletInfo.paymentMode;
                        booking.walletAmount = walletInfo.discountAmount;
                        tvPaymentType.setText("Bill to company");
                        ivPaymentLogo.setImageResource(R.drawable.bill_to_company);
                        ivPaymentLogo.setVisibility(View.VISIBLE);
                        ivEditPayment.setVisibility(View.GONE);
                        tvBalance.setVisibility(View.GONE);
                    } else {
                        booking.status = walletInfo.cancelReason;
                        booking.walletAmount = walletInfo.discountAmount;
                        tvPaymentType.setText(walletInfo.paymentMode);
                        tvBalance.setText("" + rupeeSymbol + Math.round(Math.floor(walletInfo.discountAmount)));
                    }
                    booking.tax = fareEstimate.waitingCharge;
                } else {
                    // A missing wallet is replaced with a blank one so that choosePaymentMode can
                    // read walletInfo. The cash view also marks payment as ready.
                    if (walletInfo == null) {
                        walletInfo = new PaymentInfo();
                    }
                    paymentReady = true;
                    rlPayment.setVisibility(View.VISIBLE);
                    tvPaymentType.setText("Cash");
                    ivPaymentLogo.setImageResource(R.drawable.cash);
                    ivPaymentLogo.setVisibility(View.VISIBLE);
                    tvBalance.setText("");
                    booking.status = 99;
                    booking.walletAmount = 0;
                    booking.tax = fareEstimate.waitingCharge;
                }
            }
        }
    }

    /**
     * Picks the note under the fare from the estimate's nightCharge, the value later sent as
     * TollCharges. A value of 0 or less says tolls are extra. A positive value says the fare
     * includes tolls and taxes. With no estimate the note and its shadow are hidden.
     */
    public void updateTollNote() {
        if (fareEstimate != null) {
            if (CryptoUtils.toInt(fareEstimate.nightCharge) <= 0) {
                txtError.setText("Toll charges to be paid extra if applicable");
                txtError.setVisibility(View.VISIBLE);
                llShadow2.setVisibility(View.VISIBLE);
            } else if (CryptoUtils.toInt(fareEstimate.nightCharge) > 0) {
                txtError.setText("Fares are inclusive of toll charges and taxes");
                txtError.setVisibility(View.VISIBLE);
                llShadow2.setVisibility(View.VISIBLE);
            }
        } else {
            txtError.setVisibility(View.GONE);
            llShadow2.setVisibility(View.GONE);
        }
    }

    /**
     * Shows HTML terms text in a card dialog sized to the screen less 60 px wide and 500 px high.
     * Before Lollipop the card uses compat padding, and its corner radius is set once after the
     * first layout to one-eighth of its height, so a 400 px card gets a radius of 50.
     */
    public void showTermsDialog(String data) {
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.coupons_term_conditions, null);
        final CustomDialog cabDetail = new CustomDialog(this, promptsView,
                getResources().getDisplayMetrics().widthPixels - 60, getResources().getDisplayMetrics().heightPixels - 500);
        cabDetail.setCancelable(true);
        final CardView mainCard = (CardView) promptsView.findViewById(R.id.mainCard);
        TextView info1 = (TextView) promptsView.findViewById(R.id.info1);
        info1.setText(Html.fromHtml(data));
        Button doneBtn = (Button) promptsView.findViewById(R.id.btnYes);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mainCard.setUseCompatPadding(true);
            mainCard.setPreventCornerOverlap(false);
            ViewTreeObserver vto = mainCard.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    viewHeight = mainCard.getHeight();
                    mainCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mainCard.setRadius((viewHeight / 8));
                }
            });
        }
        if (cabDetail.isShowing()) {
            cabDetail.dismiss();
        }
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cabDetail.cancel();
            }
        });
        if (!this.isFinishing()) {
            cabDetail.show();
        }
    }

    /**
     * Pulses an overlay forever in practice: its width grows from 0 to 2000 metres over 8 seconds
     * while its transparency rises from 0 to 1. Four seconds in, it is 1000 m wide and half
     * transparent. The animator is recorded so that cancelOverlayAnimators can stop it.
     */
    public void animateGroundOverlay(final GroundOverlay overlay) {
        ValueAnimator vAnimator = ValueAnimator.ofInt(0, 2000);
        vAnimator.setRepeatCount(99999);
        vAnimator.setDuration(8000);
        vAnimator.setEvaluator(new IntEvaluator());
        vAnimator.setInterpolator(new LinearInterpolator());
        vAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = valueAnimator.getAnimatedFraction();
                Integer val = (Integer) valueAnimator.getAnimatedValue();
                overlay.setTransparency(fraction);
                overlay.setDimensions(val);
            }
        });
        overlayAnimators.add(vAnimator);
        vAnimator.start();
    }

    /**
     * A granted READ_CONTACTS request clicks the "other" option again, which now opens the contact
     * picker. A refusal shows a message, and the sheet stays as it was.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2525) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                opt_other.performClick();
            } else {
                messageHelper.showCustomToast("Until you grant the permission, we cannot display the contacts");
            }
        }
    }

    /**
     * Stops every running pulse and empties the list so that stopped animators are not kept or
     * cancelled again.
     */
    private void cancelOverlayAnimators() {
        for (ValueAnimator animator : overlayAnimators) {
            animator.cancel();
        }
        overlayAnimators.clear();
    }

    /**
     * Stops the pulses before the activity is torn down, so their update listeners no longer act
     * on the map's overlays.
     */
    @Override
    protected void onDestroy() {
        cancelOverlayAnimators();
        super.onDestroy();
    }

    /**
     * Back closes an expanded or settling sheet (state 2) before it leaves the screen. The
     * analytics event is logged after either outcome, and its name depends on whether the coupon
     * dialog is open.
     */
    @Override
    public void onBackPressed() {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED
                || bottomSheetBehavior.getState() == 2) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            super.onBackPressed();
        }
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("DateTime", System.currentTimeMillis());
        if (!TextUtils.isEmpty(brandName)) {
            if (couponDialog != null && couponDialog.isShowing()) {
                AppsFlyerLib.getInstance().logEvent(getApplicationContext(), brandName.replaceAll(" ", "") + "_BookNow_CouponScreen_Back", eventValues);
            } else {
                AppsFlyerLib.getInstance().logEvent(getApplicationContext(), brandName.replaceAll(" ", "") + "_BookNow_ConfirmBooking_Back", eventValues);
            }

        }
    }
}
