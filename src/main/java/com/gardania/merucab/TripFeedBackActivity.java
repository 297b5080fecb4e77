/*
 * Collects a free-text comment for the feedback category the user chose and sends it with the
 * trip's identifiers. setupViews inflates the layout into the base screen's midLayout, binds the
 * views, and reads the three Category levels and the TripDetails from the intent. Those four
 * fields are shared state read by bindTrip, the button handlers and submitFeedback. Submit checks
 * the comment rule, then the trip, then connectivity, before submitFeedback builds the JSON body
 * and an auth parameter and posts them. The response listener either finishes the screen or shows
 * the server's text.
 */
package com.gardania.merucab;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardania.merucab.dataobjects.Category;
import com.gardania.merucab.dataobjects.ResultStatus;
import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.network2.HttpTaskLauncher;
import com.gardania.merucab.network2.ResponseListener;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.request.WsRequestType;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.DateUtils;
import com.gardania.merucab.utilities.NetworkUtils;
import com.gardania.merucab.utilities.PrefUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Last step of the detailed feedback (category, area, sub-area): shows the trip, takes a comment
 * and posts it to TRIP_FEEDBACK. Success answers RESULT_OK, which the chooser screens pass up.
 */
public class TripFeedBackActivity extends BaseActivity {
    private static final String TAG = TripFeedBackActivity.class.getSimpleName();
    @BindView(R.id.txtPrice)
    TextView txtPrice;
    @BindView(R.id.ivCorporate)
    ImageView ivCorporate;
    @BindView(R.id.tvHeader)
    TextView tvHeader;
    @BindView(R.id.llTop)
    RelativeLayout llTop;
    @BindView(R.id.from_image)
    ImageView fromImage;
    @BindView(R.id.tvPickupAddress)
    TextView tvPickupAddress;
    @BindView(R.id.tvMidPoint1Address)
    TextView tvMidPoint1Address;
    @BindView(R.id.llMidPoint1)
    LinearLayout llMidPoint1;
    @BindView(R.id.tvMidPoint2Address)
    TextView tvMidPoint2Address;
    @BindView(R.id.llMidPoint2)
    LinearLayout llMidPoint2;
    @BindView(R.id.to_image)
    ImageView toImage;
    @BindView(R.id.tvDropAddress)
    TextView tvDropAddress;
    @BindView(R.id.llDrop)
    LinearLayout llDrop;
    @BindView(R.id.tvDateandTime)
    TextView tvDateandTime;
    @BindView(R.id.tvDateandTime1)
    TextView tvDateandTime1;
    @BindView(R.id.tvTripType)
    TextView tvTripType;
    @BindView(R.id.ivServiceTypeCab)
    ImageView ivServiceTypeCab;
    @BindView(R.id.tvServiceType)
    TextView tvServiceType;
    @BindView(R.id.ll_header)
    LinearLayout llHeader;
    @BindView(R.id.cardViewTop)
    CardView cardViewTop;
    @BindView(R.id.tv_Feedback_subarea)
    TextView tvFeedbackSubarea;
    @BindView(R.id.edit)
    TextView edit;
    @BindView(R.id.editLayout)
    LinearLayout editLayout;
    @BindView(R.id.et_Comments)
    EditText etComments;
    @BindView(R.id.cancel)
    Button cancel;
    @BindView(R.id.submit)
    Button submit;
    @BindView(R.id.bottomLayout)
    LinearLayout bottomLayout;

    /**
     * Null when the caller sent no "BookDO" extra. In that case the trip card is hidden and submit
     * only closes the screen.
     */
    private TripDetails booking;
    /**
     * Any of the three levels may be null. A null level is sent as an empty string, and the most
     * specific non-null level is shown as the heading.
     */
    private Category category, area, subArea;

    @Override
    public void setupViews() {
        // Inflated with no parent, so the layout root's own size params are ignored; match-parent
        // sizing is given in addView instead.
        RelativeLayout layout = (RelativeLayout) layoutInflater.inflate(R.layout.activity_trip_feedback, null);
        midLayout.addView(layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Must run after the layout is added to midLayout, because binding looks up every
        // @BindView id among the activity's views.
        ButterKnife.bind(this);
        category = (Category) getIntent().getSerializableExtra("Feedbackcategory");
        area = (Category) getIntent().getSerializableExtra("FeedbackArea");
        subArea = (Category) getIntent().getSerializableExtra("FeedbacksubArea");
        booking = (TripDetails) getIntent().getSerializableExtra("BookDO");
        setupHeader("Feedback", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, true, false, "");
        // Picks the deepest level available. For example, with subArea null and area set, the
        // area's display name is shown. If all three are null, the label is empty.
        Category shown = subArea != null ? subArea : area != null ? area : category;
        tvFeedbackSubarea.setText(shown != null ? shown.getDisplayName() : "");
        if (booking != null) {
            bindTrip();
        } else {
            cardViewTop.setVisibility(View.GONE);
        }
        // Edit behaves like the back key, so no result is set here.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel answers 400 rather than RESULT_OK, so a caller that only passes RESULT_OK
                // upward does not treat the feedback as given.
                setResult(400);
                finish();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a comment made only of spaces counts as empty for the rule below and
                // is sent as an empty string.
                String comment = etComments.getText().toString().trim();
                // A comment is mandatory only when the chosen sub-area has getCommentRequired()
                // equal to 1; the category and area levels never require one. Because the checks
                // run in this order, a missing comment is reported even when there is no trip or
                // no network.
                if (subArea != null && subArea.getCommentRequired() == 1 && comment.length() == 0) {
                    messageHelper.showCustomToast("Please provide comments.");
                } else if (booking == null) {
                    // Without a trip there are no ids to send, so the screen closes with no
                    // request and no explicit result.
                    finish();
                } else if (NetworkUtils.isNetworkAvailable(TripFeedBackActivity.this)) {
                    submitFeedback(comment);
                } else {
                    messageHelper.showCustomToast(getString(R.string.internet_msg));
                }
            }
        });
    }

    /** Same field use as the receipt: driverPhone holds the date, driverName the time, driverId the drop. */
    private void bindTrip() {
        txtPrice.setText(Html.fromHtml(booking.currencySymbol) + " " + booking.walletBalance);
        tvDateandTime.setText(DateUtils.convertDateFormat("yyyy-MM-dd", "d MMM, yyyy", booking.driverPhone));
        tvDateandTime1.setText(DateUtils.convertDateFormat("HH:mm:ss", "h:mm a", booking.driverName));
        tvPickupAddress.setText(booking.pickupAddress);
        // A midpoint row is shown only when that index exists and its label is non-empty;
        // otherwise the row keeps the visibility the layout gives it.
        if (booking.routePoints != null && booking.routePoints.size() > 0 && !TextUtils.isEmpty(booking.routePoints.get(0).label)) {
            tvMidPoint1Address.setText(booking.routePoints.get(0).label);
            llMidPoint1.setVisibility(View.VISIBLE);
        }
        if (booking.routePoints != null && booking.routePoints.size() > 1 && !TextUtils.isEmpty(booking.routePoints.get(1).label)) {
            tvMidPoint2Address.setText(booking.routePoints.get(1).label);
            llMidPoint2.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(booking.driverId)) {
            tvDropAddress.setText(booking.driverId);
        } else {
            llDrop.setVisibility(View.GONE);
        }
        // Chosen in priority order. A maxFare above zero gives Rental even if one of the three
        // flags is also true; otherwise any true flag gives Airport; otherwise City.
        if (booking.maxFare > 0) {
            tvTripType.setText("Rental");
        } else if (booking.blocked || booking.autoAssign || booking.favorite) {
            tvTripType.setText("Airport");
        } else {
            tvTripType.setText("City");
        }
        // The corporate icon shows only when maxWaitMinutes is exactly 1.
        ivCorporate.setVisibility(booking.maxWaitMinutes == 1 ? View.VISIBLE : View.GONE);
        // The brand lookups may throw. The exception is only logged, so the service label or image
        // can stay unset while the rest of the card is already filled.
        try {
            // A pageNumber above 1 shows Outstation whatever the brand, while the cab image below
            // still comes from the brand.
            tvServiceType.setText(booking.pageNumber > 1 ? "Outstation" : getBrandDisplayName(booking.brandTypeId));
            ivServiceTypeCab.setImageResource(getCabImageResId(getBrandName(booking.brandTypeId)));
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }

    /** Posts the feedback as the receipt does (job id in freeMinutes, vendor id in pageNumber). */
    private void submitFeedback(String comment) {
        JSONObject request = new JSONObject();
        // JSONObject.put throws only for invalid values such as non-finite numbers. If it does,
        // the request is still sent with the keys added so far.
        try {
            request.put("MobileNo", PrefUtils.getString("login_cred", "mobile_num"));
            request.put("JobId", booking.freeMinutes);
            request.put("BookingReferenceNo", booking.bookingTime);
            request.put("VendorId", booking.pageNumber);
            request.put("SourceChannel", "AndroidApp");
            // Cast to int before being turned into a string, so any fraction is dropped; for
            // example, 4.7 would be sent as "4".
            request.put("OverallRating", (int) booking.overallRating + "");
            // The levels are sent by category name, not by the display name shown on screen.
            request.put("FeedbackCategoryLevel1", category != null ? category.getCategoryName() : "");
            request.put("FeedbackCategoryLevel2", area != null ? area.getCategoryName() : "");
            request.put("FeedbackCategoryLevel3", subArea != null ? subArea.getCategoryName() : "");
            request.put("FeedbackDescription", comment);
            request.put("TipAmount", "0");
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
        // The auth input is the stored auth key followed by the same two values sent as JobId and
        // VendorId, in that order.
        ArrayList<String> authParams = new ArrayList<String>();
        authParams.add(PrefUtils.getString("login_cred", "auth_key"));
        authParams.add(booking.freeMinutes + "");
        authParams.add(booking.pageNumber + "");
        // Built with the receipt screen's helper, so both screens derive the parameter from these
        // inputs in the same way.
        String auth = TripReceiptDetails.buildAuthParam(authParams, "YOUR_FEEDBACK_HASH_KEY");
        // Shown before posting; the success callback hides it whatever the outcome.
        messageHelper.showLoader("");
        new HttpTaskLauncher().postRequest(this, auth, request, ApiEndpoints.TRIP_FEEDBACK, WsRequestType.WS_RATE_EXPERIENCE.toString(), new ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                messageHelper.hideLoader();
                // Success needs both id 200 and the text "Success" in any letter case. Any other
                // answer, including one that is not a ResultStatus, keeps the screen open.
                if (object instanceof ResultStatus && ((ResultStatus) object).id == 200
                        && "Success".equalsIgnoreCase(((ResultStatus) object).text)) {
                    messageHelper.showCustomToast(getString(R.string.thank_for_feedback));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Shows the server's text when it is present, and the generic internet message
                    // otherwise.
                    messageHelper.showCustomToast(object instanceof ResultStatus && !TextUtils.isEmpty(((ResultStatus) object).text)
                            ? ((ResultStatus) object).text : getString(R.string.internet_msg));
                }
            }

            @Override
            public void onFailure() {
                messageHelper.showLoader("");
            }
        });
    }
}
