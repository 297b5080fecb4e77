/*
 * Shows the pickup city's rental packages, grouped into one tab per brand. setupViews reads the
 * booking and the package list, then requests offers; the offers reply is what builds the tabs
 * through showPackages. Each tab is a TabFragmentPackage that gets its brand's packages, the
 * offers and a show-fares flag. The Next button checks that a package was chosen before passing
 * the booking, the package and several forwarded extras to the confirmation screen.
 */
package com.gardania.merucab;

import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gardania.merucab.booking.FareCalculator;
import com.gardania.merucab.config.RequestParams;
import com.gardania.merucab.dataobjects.FareDetails;
import com.gardania.merucab.dataobjects.Offer;
import com.gardania.merucab.dataobjects.OffersResponse;
import com.gardania.merucab.dataobjects.RideBooking;
import com.gardania.merucab.network2.ResponseListener;
import com.gardania.merucab.utilities.AppLogger;

import java.util.ArrayList;
import java.util.LinkedHashMap;


/**
 * Rental packages of the pickup city, one TabFragmentPackage tab per cab brand. A card click
 * (PackageClickListener) copies the package into bookingInfo; Next opens ConfirmRentalBookingActivity.
 */
public class BookPackagesActivity extends BaseActivity {
    private static final String TAG = BookPackagesActivity.class.getSimpleName();

    public Button btnNext1;
    /**
     * Set from outside this class; openConfirmRental refuses to continue while it is null.
     */
    public FareDetails selectedPackage;
    public RideBooking bookingInfo;
    public Spanned rupeeSymbol = Html.fromHtml("&#x20B9;");
    private ArrayList<FareDetails> packages;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public void setupViews() {
        RelativeLayout layout = (RelativeLayout) layoutInflater.inflate(R.layout.activity_book_packages, null);
        midLayout1.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setupHeader("Rentals", v -> onBackPressed(), true, true, "");
        tabLayout = (TabLayout) layout.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) layout.findViewById(R.id.viewPager);
        btnNext1 = (Button) layout.findViewById(R.id.btnNext1);
        // Without a booking nothing here can work, so the screen closes; the return stops the rest
        // of setup from running.
        bookingInfo = (RideBooking) getIntent().getSerializableExtra("bookmerudo");
        if (bookingInfo == null) {
            finish();
            return;
        }
        // An empty pickupAddress is filled from vehicleNumber, and an empty dropAddress from
        // dropAddressText, before anything is shown or forwarded.
        if (TextUtils.isEmpty(bookingInfo.pickupAddress)) {
            bookingInfo.pickupAddress = bookingInfo.vehicleNumber;
        }
        if (TextUtils.isEmpty(bookingInfo.dropAddress)) {
            bookingInfo.dropAddress = bookingInfo.dropAddressText;
        }
        // A list passed in the intent wins. Otherwise the list is built for the CITY and STATE
        // extras, with flag 1 for corporate users with exactometer enabled and 0 for everyone
        // else.
        packages = (ArrayList<FareDetails>) getIntent().getSerializableExtra("PACKAGES");
        if (packages == null) {
            packages = new FareCalculator().getPackagesForCity(getIntent().getStringExtra("CITY"), getIntent().getStringExtra("STATE"),
                    isCorporateUser() && isExactometerEnabled() ? 1 : 0);
        }
        btnNext1.setOnClickListener(v -> openConfirmRental());
        // The tabs do not exist until showPackages runs from the offers reply, or from a failure
        // to send the request.
        fetchOffers();
    }

    private void openConfirmRental() {
        // Both checks must pass: a selected package object, and a packageId other than 0 in the
        // booking.
        if (selectedPackage == null || bookingInfo.packageId == 0) {
            messageHelper.showCustomToast("Please select a package");
            return;
        }
        Intent intent = new Intent(this, ConfirmRentalBookingActivity.class);
        intent.putExtra("bookmerudo", bookingInfo);
        intent.putExtra("package", selectedPackage);
        // 60 is used when the caller gave no booking time; the other extras are forwarded
        // unchanged.
        intent.putExtra("PackagesBookingTime", getIntent().getIntExtra("PackagesBookingTime", 60));
        intent.putExtra("is_others_booking", getIntent().getBooleanExtra("is_others_booking", false));
        intent.putExtra(RequestParams.IS_RAC, getIntent().getBooleanExtra(RequestParams.IS_RAC, false));
        intent.putExtra("NavigateFrom", getIntent().getStringExtra("NavigateFrom"));
        startActivity(intent);
    }

    /** The offers strip under the cards; the tabs are built whatever the reply. */
    private void fetchOffers() {
        try {
            postOffersRequest(false, new ResponseListener() {
                @Override
                public void onSuccess(Object result) {
                    messageHelper.hideLoader();
                    // A null list or an unexpected result type becomes an empty offer list, so the
                    // tabs are still built, only without offers.
                    ArrayList<Offer> offers = result instanceof OffersResponse && ((OffersResponse) result).getOffersList() != null
                            ? ((OffersResponse) result).getOffersList() : new ArrayList<Offer>();
                    showPackages(offers);
                }

                @Override
                public void onFailure() {
                    messageHelper.showLoader("");
                }
            });
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
            showPackages(new ArrayList<Offer>());
        }
    }

    private void showPackages(ArrayList<Offer> offers) {
        // The reply can arrive after the activity started finishing, and setting a fragment
        // adapter then would be pointless.
        if (isFinishing()) {
            return;
        }
        // LinkedHashMap keeps brands in first-seen order. Packages with brands 3, 1, 3, 2 give the
        // tabs 3, 1, 2, with both brand-3 packages in the first tab.
        final LinkedHashMap<Integer, ArrayList<FareDetails>> byBrand = new LinkedHashMap<>();
        for (FareDetails fare : packages) {
            if (!byBrand.containsKey(fare.brandId)) {
                byBrand.put(fare.brandId, new ArrayList<FareDetails>());
            }
            byBrand.get(fare.brandId).add(fare);
        }
        final ArrayList<Integer> brands = new ArrayList<>(byBrand.keySet());
        // Fares are hidden only for a corporate user with exactometer enabled and corp show-fare
        // off; any other combination shows them.
        final boolean showFares = !(isCorporateUser() && isExactometerEnabled() && !isCorpShowFare());
        final ArrayList<Fragment> tabs = new ArrayList<>();
        for (Integer brand : brands) {
            // The fragments are built in advance, one per brand, in the same order as brands, so a
            // position maps to the same brand in getItem and in getPageTitle.
            tabs.add(new TabFragmentPackage(byBrand.get(brand), offers, showFares));
        }
        // With this behaviour only the visible tab reaches the resumed state; the others stop at
        // started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return tabs.get(position);
            }

            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getBrandDisplayName(brands.get(position));
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        // With a single brand the tab strip is hidden and only the one page is shown.
        tabLayout.setVisibility(tabs.size() > 1 ? View.VISIBLE : View.GONE);
    }
}
