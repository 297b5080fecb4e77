/*
 * Feeds a list of past trips to an Android list view, filling one recycled row per trip and wiring
 * its receipt and feedback buttons. getView reads flag fields on the TripDetails at each position
 * to decide what the row shows. The ViewHolder is stored as the row's tag, so views are looked up
 * only when a row is first inflated. Clicks start other activities with the booking as a
 * serialized extra and request code 786, open a web page for outstation trips, or hand an
 * encrypted job id to the system DownloadManager. The context is cast to BaseActivity and
 * Activity, while the fragment and DialogHelper passed in receive event names and loader or toast
 * calls.
 */
package com.gardania.merucab.adapters;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardania.merucab.BaseActivity;
import com.gardania.merucab.FeedbackCategoryActivity;
import com.gardania.merucab.OutstationWebViewActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.TripReceiptDetails;
import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.menu.PastBooking;
import com.gardania.merucab.network2.DialogHelper;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.utilities.Analytics;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.DateUtils;
import com.gardania.merucab.utilities.Encryptor;
import com.gardania.merucab.utilities.NetworkUtils;
import com.gardania.merucab.utilities.PrefUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class PrevoiusBookingAdapter extends BaseAdapter {

    /**
     * List is stored by reference and may be null; getCount then reports 0, so getView is never
     * asked for a row.
     */
    private ArrayList<TripDetails> bookings;

    /**
     * Must be a BaseActivity, since getView casts it to call getBrandDisplayName, isValidLocation
     * and startActivityForResult; requestStoragePermission also casts it to Activity.
     */
    private Context context;

    /**
     * Category string passed to Analytics.logEvent for both button clicks.
     */
    private String screenTag = "MY BOOKINGS";

    /**
     * Receives forwardEvent calls with the click event names from both button listeners.
     */
    private PastBooking pastBookingFragment;
    /**
     * Used by downloadInvoice to hide the loader when enqueuing fails or there is no network, and
     * to show the no-internet toast.
     */
    public DialogHelper dialogCallback;

    /**
     * Returns true only when both write and read external storage are granted; if either is denied
     * the result is false.
     */
    private boolean hasStoragePermission() {
        int writeResult = ContextCompat.checkSelfPermission(this.context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readResult = ContextCompat.checkSelfPermission(this.context,Manifest.permission.READ_EXTERNAL_STORAGE);
        if (writeResult != PackageManager.PERMISSION_GRANTED || readResult != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Needs a network connection; without one, the loader is hidden and the internet_msg string is
     * shown as a toast. With a connection, the job id is encrypted as decimal text with a fixed
     * key, URL-encoded as UTF-8 so cipher characters that are reserved in URLs survive, and
     * appended to the e-bill endpoint. The URL is handed to DownloadManager, which saves it as a
     * PDF. Any exception along the way is printed and the loader hidden.
     */
    private void downloadInvoice(int jobId) {
        if (NetworkUtils.isNetworkAvailable(this.context)) {
            try {
                Encryptor encryptor = new Encryptor();
                String encriptedId = encryptor.encrypt(jobId + "", "INVOICE_KEY_PLACEHOLDER");
                String encodedInvoiceId = URLEncoder.encode(encriptedId, "UTF-8");

                String url = ApiEndpoints.WS_GET_EBILL + encodedInvoiceId;
                AppLogger.log("Tax Invoice:::::", url);
                AppLogger.log("jobId:::::", jobId + "");
                AppLogger.log("encryptedId:::::", encriptedId);
                AppLogger.log("encodedId:::::", encodedInvoiceId + "");
                try {
                    // Only checks that the URL parses; a MalformedURLException is printed and the
                    // download still goes ahead.
                    new URL(url);
                } catch (MalformedURLException ex) {
                    ex.printStackTrace();
                }
                // For job id 4521 the file becomes Cabco_Invoice_4521.pdf in the public Downloads
                // folder. The same id downloaded again reuses the same name.
                String fileName = "Cabco_Invoice_" + jobId;
                Uri source = Uri.parse(url + "");
                DownloadManager.Request request = new DownloadManager.Request(source);

                request.setTitle(fileName);
                request.setMimeType("application/pdf");
                request.allowScanningByMediaScanner();
                request.setAllowedOverMetered(true);
                // The system shows a notification while the file downloads and keeps it after
                // completion.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName + ".pdf");
                // get download service and enqueue file
                DownloadManager manager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
                manager.enqueue(request);
            } catch (Exception e) {
                e.printStackTrace();
                this.dialogCallback.hideLoader();
            }
        } else {
            this.dialogCallback.hideLoader();
            this.dialogCallback.showCustomToast(context.getString(R.string.internet_msg));
        }
    }

    /**
     * Asks for write and read storage together with request code 200; the result arrives at the
     * Activity the context is cast to.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
    }

    /**
     * Shared by every row: each pre-Lollipop card overwrites it with its own height in
     * onGlobalLayout.
     */
    int cardHeight = 0;

    public PrevoiusBookingAdapter(Context context, ArrayList<TripDetails> pastBook,
                                  PastBooking pastBookingFragment, DialogHelper callback) {
        this.context = context;
        this.bookings = pastBook;
        this.pastBookingFragment = pastBookingFragment;
        this.dialogCallback = callback;
    }

    /**
     * Replaces the list reference and tells the list view to rebind every visible row.
     */
    public void setBookings(ArrayList<TripDetails> list) {
        this.bookings = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (bookings != null && bookings.size() > 0)
            return bookings.size();
        else
            return 0;
    }

    /**
     * Returns the boxed position, not the TripDetails; callers wanting the booking must index the
     * list themselves.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    /**
     * Ids are positions, so they are stable only as long as the list order does not change.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Read before the row is prepared; a position outside the list throws
        // IndexOutOfBoundsException.
        final TripDetails bookingDO = bookings.get(position);
        if (convertView == null) {
            // Inflated with a null parent, so the layout's root layout parameters are not applied.
            // The holder is created only here and reused through the view's tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.meru_previous_bookings_new, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // For outstation rows (pageNumber above 1), the outstation branch further down replaces
        // this text with the brand display name, so "Outstation" does not remain.
        if (bookingDO.pageNumber > 1)
            holder.brand.setText("Outstation");
        else
            holder.brand.setText(((BaseActivity) context).getBrandDisplayName(bookingDO.brandTypeId));

        // Checked on every bind, so while permission is missing each row drawn asks for it again.
        if (hasStoragePermission()) {
            AppLogger.log("Previous Adapter:::", "Permission Granted");
        } else {
            requestStoragePermission();
        }

        // Commas are stripped before parsing so that a value such as "1,250.75" parses, and the
        // result is then floored: 1250.75 shows as 1250. currencySymbol is rendered as HTML in front
        // of the number.
        holder.amount.setText(Html.fromHtml(bookingDO.currencySymbol) +
                " " +Math.round(Math.floor(CryptoUtils.parseDouble(bookingDO.walletBalance.replace(",","")))));

        // Every view below is set on each bind, including the hidden case, because a recycled row
        // keeps whatever text and visibility the previous booking left.
        holder.fromAddress.setText(bookingDO.pickupAddress);
        // The first route point is shown only if the list has it and its label is non-empty. The
        // separator is hidden whenever a midpoint row is visible.
        if (bookingDO.routePoints != null && bookingDO.routePoints.size() > 0 && bookingDO.routePoints.get(0) != null && !TextUtils.isEmpty(bookingDO.routePoints.get(0).label)) {
            holder.tvMidPoint1Address.setText(bookingDO.routePoints.get(0).label);

            holder.llMidPoint1.setVisibility(View.VISIBLE);
            holder.sepLocation.setVisibility(View.GONE);
        } else {
            holder.tvMidPoint1Address.setText("");
            holder.llMidPoint1.setVisibility(View.GONE);
            holder.sepLocation.setVisibility(View.VISIBLE);
        }

        // The second point follows the same rule. On the empty path the separator comes back only
        // if the first midpoint is also hidden: with one labelled point, llMidPoint1 stays visible
        // and sepLocation stays gone.
        if (bookingDO.routePoints != null && bookingDO.routePoints.size() > 1 && bookingDO.routePoints.get(1) != null && !TextUtils.isEmpty(bookingDO.routePoints.get(1).label)) {
            holder.tvMidPoint2Address.setText(bookingDO.routePoints.get(1).label);

            holder.llMidPoint2.setVisibility(View.VISIBLE);
            holder.sepLocation.setVisibility(View.GONE);
        } else {
            holder.tvMidPoint2Address.setText("");
            holder.llMidPoint2.setVisibility(View.GONE);
            if (holder.llMidPoint1.getVisibility() == View.GONE)
                holder.sepLocation.setVisibility(View.VISIBLE);
        }

        // A non-empty driverId is shown in toAddress; otherwise the whole twoLayout row is hidden.
        if (!TextUtils.isEmpty(bookingDO.driverId)) {
            holder.toAddress.setText(bookingDO.driverId);
            holder.twoLayout.setVisibility(View.VISIBLE);
        } else
            holder.twoLayout.setVisibility(View.GONE);

        // Date and time come from driverPhone and driverName through the DateUtils converters,
        // joined with a comma and space.
        holder.date.setText(DateUtils.convertToDisplayDate(bookingDO.driverPhone) + ", " + DateUtils.convertTo12HourClock(bookingDO.driverName));
        // A maxWaitMinutes of exactly 1 shows the ivCorporate icon; any other value hides it.
        if (bookingDO.maxWaitMinutes == 1)
            holder.ivCorporate.setVisibility(View.VISIBLE);
        else
            holder.ivCorporate.setVisibility(View.GONE);

        // sortOrder 6 shows the ivReserve icon; the same value also selects the no-amount branch
        // below.
        if (bookingDO.sortOrder == 6)
            holder.ivReserve.setVisibility(View.VISIBLE);
        else
            holder.ivReserve.setVisibility(View.GONE);
        // With a positive maxFare the package row shows. An empty customerNote gives time and
        // distance; a non-empty one shows only the note. With maxFare 0 or less, the row is
        // hidden.
        if (bookingDO.maxFare > 0) {
            if (TextUtils.isEmpty(bookingDO.customerNote)) {
                // Both figures are floored: a tollFee of 3.9 shows "3 hrs", and a vehicleGroup of
                // "12.8" shows "12 km".
                holder.txtTime.setText(Math.round(Math.floor(bookingDO.tollFee)) + " hrs");
                // Double.parseDouble throws NumberFormatException on non-numeric text and
                // NullPointerException on null, and either one escapes getView.
                long distence = Math.round(Math.floor(Double.parseDouble(bookingDO.vehicleGroup)));
                holder.txtDistance.setText(distence + " km");
                holder.parentRoot.setVisibility(View.VISIBLE);
                holder.llTime.setVisibility(View.VISIBLE);
                holder.llDistance.setVisibility(View.VISIBLE);
                holder.txtPackageName.setVisibility(View.GONE);
            } else  {
                holder.txtPackageName.setText(bookingDO.customerNote);
                holder.txtPackageName.setVisibility(View.VISIBLE);
                holder.parentRoot.setVisibility(View.VISIBLE);
                holder.llTime.setVisibility(View.GONE);
                holder.llDistance.setVisibility(View.GONE);
            }
        } else {
            holder.parentRoot.setVisibility(View.GONE);
        }

        holder.outstation_tv.setTag(position);
        // Only the first matching case applies, in this order: pageNumber above 1, sortOrder 6,
        // sortOrder 2, then all others. Each branch sets the visibility of amount, outstation_tv,
        // receiptLayout and feedbackLayout, so a recycled row keeps none of them from its last
        // booking.
        if (bookingDO.pageNumber > 1) {
            holder.outstation_tv.getTag();
            holder.outstation_tv.setVisibility(View.VISIBLE);
            holder.brand.setText(((BaseActivity) context).getBrandDisplayName(bookingDO.brandTypeId));
            holder.amount.setVisibility(View.VISIBLE);
            holder.receipt.setText("PAY FARE");
            // Outstation rows offer PAY FARE only when payFareOutstation is true; feedback is
            // always shown.
            if (!bookingDO.payFareOutstation)
                holder.receiptLayout.setVisibility(View.GONE);
            else
                holder.receiptLayout.setVisibility(View.VISIBLE);
            holder.feedbackLayout.setVisibility(View.VISIBLE);
        }
        else if (bookingDO.sortOrder == 6) {
            holder.amount.setVisibility(View.GONE);
            holder.outstation_tv.setVisibility(View.GONE);
            holder.receiptLayout.setVisibility(View.GONE);
            holder.feedbackLayout.setVisibility(View.VISIBLE);
        } else if (bookingDO.sortOrder == 2) {
            holder.amount.setVisibility(View.GONE);
            holder.outstation_tv.setVisibility(View.GONE);
            holder.receiptLayout.setVisibility(View.VISIBLE);
            holder.receipt.setText("TRIP RATING");
            holder.feedbackLayout.setVisibility(View.GONE);
        } else {
            holder.outstation_tv.setVisibility(View.GONE);
            holder.amount.setVisibility(View.VISIBLE);
            holder.receipt.setText("RECEIPT");
            // Ordinary rows show the receipt only when cancelCount is exactly 1.
            if (bookingDO.cancelCount == 1)
                holder.receiptLayout.setVisibility(View.VISIBLE);
            else
                holder.receiptLayout.setVisibility(View.GONE);
            holder.feedbackLayout.setVisibility(View.VISIBLE);
        }

        // When both buttons are visible they sit side by side with no margins. When only one is
        // visible (or neither), padding40 goes on its left and right. The params are reset on
        // every bind because a recycled row keeps the margins from its last layout.
        if (holder.receiptLayout.getVisibility() == View.VISIBLE && holder.feedbackLayout.getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams receiptLayoutParams = ((LinearLayout.LayoutParams) holder.receiptLayout.getLayoutParams());
            receiptLayoutParams.setMargins(0, 0, 0, 0);
            holder.receiptLayout.setLayoutParams(receiptLayoutParams);

            LinearLayout.LayoutParams feedbackLayoutParams = ((LinearLayout.LayoutParams) holder.feedbackLayout.getLayoutParams());
            feedbackLayoutParams.setMargins(0, 0, 0, 0);
            holder.feedbackLayout.setLayoutParams(feedbackLayoutParams);
        } else {
            LinearLayout.LayoutParams receiptLayoutParams = ((LinearLayout.LayoutParams) holder.receiptLayout.getLayoutParams());
            receiptLayoutParams.setMargins((int) context.getResources().getDimension(R.dimen.padding40), 0, (int) context.getResources().getDimension(R.dimen.padding40), 0);
            holder.receiptLayout.setLayoutParams(receiptLayoutParams);

            LinearLayout.LayoutParams feedbackLayoutParams = ((LinearLayout.LayoutParams) holder.feedbackLayout.getLayoutParams());
            feedbackLayoutParams.setMargins((int)context.getResources().getDimension(R.dimen.padding40), 0, (int)context.getResources().getDimension(R.dimen.padding40), 0);
            holder.feedbackLayout.setLayoutParams(feedbackLayoutParams);
        }

        // The listener is replaced on every bind, so it always refers to this row's booking.
        // Outstation rows open the pay page in a web view with the auth key appended. Other rows
        // download the invoice only when cancelCount is 1, matching the visibility rule above, and
        // sortOrder 2 rows open the trip rating on the receipt screen.
        holder.receipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent(screenTag, "Click", "ShowReceipt", System.currentTimeMillis());
                pastBookingFragment.forwardEvent("Click_Menu_Bookings_Past_Receipt");
                if (bookingDO.pageNumber > 1) {
                    AppLogger.log("URL:",bookingDO.cancelTime + "");
                    AppLogger.log("URL_New:",bookingDO.startTime + "");
                    Intent startWeb = new Intent(context, OutstationWebViewActivity.class);
                    // The page URL is the startTime field with the stored auth key appended as the
                    // at query parameter.
                    startWeb.putExtra("URL", bookingDO.startTime + "&at=" + PrefUtils.getString("login_cred", "auth_key"));
                    context.startActivity(startWeb);
                } else if (bookingDO.sortOrder == 2) {
                    Intent rating = new Intent(context, TripReceiptDetails.class);
                    Bundle data = new Bundle();
                    data.putSerializable("BookDO", bookingDO);
                    rating.putExtra("Data", data);
                    rating.putExtra("From", "Adapter");
                    rating.putExtra("IsFromPastBooking", true);
                    // Position travels with the booking so the result for request 786 can point
                    // back to this row.
                    rating.putExtra("SelectedPosition", position);
                    ((BaseActivity) context).startActivityForResult(rating, 786);
                } else if(bookingDO.cancelCount == 1){
                    // freeMinutes is passed as the job id that downloadInvoice encrypts.
                    downloadInvoice(bookingDO.freeMinutes);
                }
            }
        });

        // Tags the layout with the current booking; the click listener itself reads the booking
        // captured when it was set.
        holder.feedbackLayout.setTag(bookingDO);
        holder.feedback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Analytics.logEvent(screenTag, "Click", "FeedBack", System.currentTimeMillis());
                pastBookingFragment.forwardEvent("Click_Menu_Bookings_Past_Feedback");
                // A bookingRef of "No" (any case) opens the feedback screen with FeedbackStatus
                // NotGiven, and anything else with Given. The two branches send the same other
                // extras. A null bookingRef throws here.
                if (bookingDO.bookingRef.equalsIgnoreCase("No")) {
                    Intent feedback = new Intent(context, FeedbackCategoryActivity.class);
                    Bundle data = new Bundle();
                    feedback.putExtra("From", "Adapter");
                    feedback.putExtra("FeedbackStatus", "NotGiven");
                    data.putSerializable("BookDO", bookingDO);
                    feedback.putExtra("Data", data);
                    feedback.putExtra("SelectedPosition", position);
                    ((BaseActivity) context).startActivityForResult(feedback, 786);
                } else {
                    Intent feedback = new Intent(context, FeedbackCategoryActivity.class);

                    Bundle data = new Bundle();
                    feedback.putExtra("FeedbackStatus", "Given");
                    data.putSerializable("BookDO", bookingDO);
                    feedback.putExtra("Data", data);
                    feedback.putExtra("From", "Adapter");
                    feedback.putExtra("SelectedPosition", position);
                    ((BaseActivity) context).startActivityForResult(feedback, 786);
                }
            }
        });

        // Pre-Lollipop: round the card corners once its height is known
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Compat padding keeps room for the card's shadow, and corner overlap prevention is
            // turned off.
            holder.bookingCard.setUseCompatPadding(true);
            holder.bookingCard.setPreventCornerOverlap(false);

            // A new listener is added on each bind. It runs once, after the next layout pass, when
            // the card's height is known, and removes itself.
            holder.bookingCard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    cardHeight = holder.bookingCard.getHeight();
                    holder.bookingCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Integer division: a card 250 pixels tall gets a corner radius of 41.
                    holder.bookingCard.setRadius(cardHeight / 6);
                }
            });
        }


        // meruFly_airport_tv shows when the booking is blocked or autoAssign, or when either
        // coordinate pair passes isValidLocation (cashPaid with walletPaid, or cardPaid with
        // pendingAmount).
        if (bookingDO.blocked || bookingDO.autoAssign || ((BaseActivity) context).isValidLocation(bookingDO.cashPaid, bookingDO.walletPaid) || ((BaseActivity) context).isValidLocation(bookingDO.cardPaid, bookingDO.pendingAmount)) {
            holder.meruFly_airport_tv.setVisibility(View.VISIBLE);
        } else {
            holder.meruFly_airport_tv.setVisibility(View.GONE);
        }


        return convertView;
    }

    public class ViewHolder {
        @BindView(R.id.amount)
        TextView amount;

        @BindView(R.id.date)
        TextView date;

        @BindView(R.id.fromAddress)
        TextView fromAddress;

        @BindView(R.id.tvMidPoint1Address)
        TextView tvMidPoint1Address;

        @BindView(R.id.tvMidPoint2Address)
        TextView tvMidPoint2Address;

        @BindView(R.id.llMidPoint1)
        LinearLayout llMidPoint1;

        @BindView(R.id.llMidPoint2)
        LinearLayout llMidPoint2;

        @BindView(R.id.sepLocation)
        View sepLocation;

        @BindView(R.id.toAddress)
        TextView toAddress;

        @BindView(R.id.brand)
        TextView brand;

        @BindView(R.id.receipt)
        TextView receipt;

        @BindView(R.id.feedback)
        TextView feedback;

        @BindView(R.id.txtPrice)
        TextView txtPrice;

        @BindView(R.id.txtTime)
        TextView txtTime;

        @BindView(R.id.txtDistance)
        TextView txtDistance;

        @BindView(R.id.imgWatch)
        ImageView imgWatch;

        @BindView(R.id.imgDistance)
        ImageView imgDistance;

        @BindView(R.id.bottom)
        TableRow bottomLayout;

        @BindView(R.id.top)
        LinearLayout topLayout;

        @BindView(R.id.one)
        LinearLayout oneLayout;

        @BindView(R.id.two)
        LinearLayout twoLayout;

        @BindView(R.id.receiptLayout)
        LinearLayout receiptLayout;

        @BindView(R.id.parentRoot)
        LinearLayout parentRoot;

        @BindView(R.id.llDistance)
        LinearLayout llDistance;

        @BindView(R.id.llTime)
        LinearLayout llTime;

        @BindView(R.id.txtPackageName)
        TextView txtPackageName;

        @BindView(R.id.feedbackLayout)
        LinearLayout feedbackLayout;

        @BindView(R.id.parent)
        LinearLayout parent;

        @BindView(R.id.bookingcard)
        CardView bookingCard;

        @BindView(R.id.ivCorporate)
        ImageView ivCorporate;

        @BindView(R.id.outstation_tv)
        TextView outstation_tv;

        @BindView(R.id.ivReserve)
        ImageView ivReserve;

        @BindView(R.id.meruFly_airport_tv)
        TextView meruFly_airport_tv;

        public ViewHolder(View v) {
            // Binds this holder's fields from the inflated row; the Unbinder it returns is not
            // kept, so the views stay bound for the life of the row.
            ButterKnife.bind(this, v);
        }
    }
}
