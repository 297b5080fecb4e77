/*
 * Shows a confirmation screen for a booking that arrives in the launching Intent as a serialized
 * TripDetails under the key "bookingdo". setupViews inflates the layout into midLayout1, binds the
 * annotated views, and sets a header whose back action calls onBackPressed. It then fills the
 * views from the booking. When the booking has extras, a carousel pages through them:
 * imageListener loads each page's image from that entry's label, and the page listener copies the
 * entry's value, code and a two-digit page number into the text views. onBackPressed returns
 * RESULT_OK and finishes.
 */
package com.gardania.merucab;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import bitmap.cache.ImageLoader;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;
import com.synnapps.carouselview.PageIndicator;
import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.utilities.DateUtils;

public class TripConfirmedAirportBooking extends BaseActivity {
    private LinearLayout rootLayout;

    @BindView(R.id.tvTerminal)
    public TextView tvTerminal;

    @BindView(R.id.tab_layout)
    public TabLayout tab_layout;
    @BindView(R.id.ivCorporate)
    public ImageView ivCorporate;

    @BindView(R.id.tvTitleCount)
    public TextView tvTitleCount;

    @BindView(R.id.tvTitle)
    public TextView tvTitle;

    @BindView(R.id.tvOtp)
    public TextView tvOtp;

    @BindView(R.id.tvAddress)
    public TextView tvAddress;

    @BindView(R.id.tvOtpTime)
    public TextView tvOtpTime;

    @BindView(R.id.tvBookingTime)
    public TextView tvBookingTime;

    @BindView(R.id.tvBrandUpgradeMsg)
    public TextView tvBrandUpgradeMsg;



    @BindView(R.id.carouselView)
    CarouselView carouselView;
    @BindView(R.id.description)
    TextView description;


    /**
     * Sets an image only when getAppComponent().getBitmap returns a bitmap for the request;
     * otherwise the view keeps its current image, tagged with the parsed Uri. A null or empty url
     * does nothing.
     */
    private void loadImage(String url, ImageView mImageView) {
        if (!TextUtils.isEmpty(url)) {
            Uri myUri = Uri.parse(url);
            mImageView.setTag(myUri);
            if (myUri != null) {
                ImageLoader.ImageRequest request = new ImageLoader.ImageRequest(myUri, mImageView, url);
                Bitmap cachedBitmap = getAppComponent().getBitmap(request, false);
                if (cachedBitmap != null) {
                    mImageView.setImageBitmap(cachedBitmap);
                }
            }
        }

    }

    /**
     * Reads bookingData when the carousel asks for a page, so bookingData must be assigned before
     * setPageCount triggers page creation.
     */
    ImageListener imageListener = new ImageListener() {
        @Override
        public void setImageForPosition(int pos, ImageView imageView) {

            loadImage(bookingData.extras.get(pos).label,imageView);
        }
    };

    /**
     * Starts as an empty TripDetails so the field reads in setupViews have an object even when the
     * Intent carries no "bookingdo" extra.
     */
    private TripDetails bookingData;

    @Override
    public void setupViews() {
        // Inflated without a parent and then added to midLayout1 to fill it; ButterKnife.bind has
        // to come after this so the bound views exist in the window.
        rootLayout = (LinearLayout) layoutInflater.inflate(R.layout.activity_trip_confirmed_airport, null);
        midLayout1.addView(rootLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ButterKnife.bind(this);
        setupHeader("Booking Confirmation", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, true, true, "");
        bookingData = new TripDetails();

        if (getIntent() != null && getIntent().getExtras() != null && getIntent().hasExtra("bookingdo")) {
            bookingData = (TripDetails) getIntent().getExtras().getSerializable("bookingdo");
        }

        // The carousel and its texts are set up only for a non-empty extras list; otherwise those
        // views keep their layout defaults.
        if(bookingData.extras!=null && bookingData.extras.size()>0) {
            carouselView.setImageListener(imageListener);
            carouselView.setPageCount(bookingData.extras.size());
            carouselView.setIndicatorVisibility(View.GONE);

            // The tab layout follows the carousel's pager and serves as its page indicator, which
            // is why the carousel's own indicator is hidden.
            tab_layout.setupWithViewPager(carouselView.getContainerViewPager(), true );

            // Advances to the next page automatically every 5000 ms.
            carouselView.setSlideInterval(5000);

            // With clipping off and 40 px padding on each side, the neighbouring pages stay partly
            // visible; setPageMargin adds 20 px between pages.
            carouselView.getContainerViewPager().setClipToPadding(false);
            carouselView.getContainerViewPager().setPadding(40, 0, 40, 0);

            carouselView.getContainerViewPager().setPageMargin(20);
            carouselView.addOnPageChangeListener(new PageIndicator() {
                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // This runs only on page changes, so the first page's text is filled in
                    // separately once the listener has been added.
                    description.setText(bookingData.extras.get(position).value);
                    tvTitle.setText(bookingData.extras.get(position).code);

                    // Pads to two digits: position 0 shows "01", position 8 shows "09", and
                    // position 9 shows "10".
                    if(position<9){
                        tvTitleCount.setText("0"+(position+1));
                    }else{
                        tvTitleCount.setText(String.valueOf(position+1));
                    }

                }

                @Override
                public void setViewPager(ViewPager view) {

                }

                @Override
                public void setViewPager(ViewPager view, int initialPosition) {

                }

                @Override
                public void setCurrentItem(int item) {

                }

                @Override
                public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {

                }

                @Override
                public void notifyDataSetChanged() {

                }
            });
            // Fills in the first entry directly to match the "01" count.
            description.setText(bookingData.extras.get(0).value);
            tvTitle.setText(bookingData.extras.get(0).code);
            tvTitleCount.setText("01");
        }



        // The corporate icon is shown only when maxWaitMinutes is exactly 1.
        if(bookingData.maxWaitMinutes==1){
            ivCorporate.setVisibility(View.VISIBLE);
        }else {
            ivCorporate.setVisibility(View.GONE);
        }

        tvOtp.setText(""+bookingData.dayOfWeek);
        // tripSeq is shown as the number of minutes.
        tvOtpTime.setText("OTP is valid for next "+bookingData.tripSeq+ " mins");
        if(bookingData.prepaid){
            // For prepaid bookings, driverPhone and driverName are joined with a space and
            // reformatted from "yyyy-MM-dd HH:mm:ss" to "dd MMM yyyy, hh:mm a".
            tvBookingTime.setText(DateUtils.convertDateFormat("yyyy-MM-dd HH:mm:ss", "dd MMM yyyy, hh:mm a", bookingData.driverPhone+" "+bookingData.driverName));
        }else{
            tvBookingTime.setText(""+bookingData.driverName);
        }
        // The message is shown only for non-empty searchText; otherwise the view keeps its layout
        // visibility.
        if(!TextUtils.isEmpty(bookingData.searchText)){
            tvBrandUpgradeMsg.setText(bookingData.searchText);
            tvBrandUpgradeMsg.setVisibility(View.VISIBLE);
        }
        tvTerminal.setText(bookingData.pickupAddress);
    }

    @Override
    public void onBackPressed() {
        // The result is RESULT_OK with an empty Intent on every back press, so the caller cannot
        // tell this exit apart from any other.
        Intent i = new Intent();
        setResult(RESULT_OK, i);
        finish();
    }
}
