/*
 * Shows either the user's reserved bookings or, when there are none, a pre-booking view with a
 * horizontal offers list. onCreate reads both lists from the fragment arguments. onCreateView
 * picks a branch, switches the host activity's reserve buttons, and logs a "reserve_click1"
 * AppsFlyer event in both branches. For bookings, it sizes the list container from the host's
 * layout heights and the screen density. The host activity must contain the llReserveButtons,
 * btnReserveBook, btnAddRides, llTotal and llTopLayout views, since they are looked up through
 * getActivity().
 */
package com.gardania.merucab;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.gardania.merucab.adapters.OffersAdapter;
import com.gardania.merucab.adapters.ReserveAdapter;
import com.gardania.merucab.dataobjects.BookingSummary;
import com.gardania.merucab.dataobjects.OffersResponse;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.LocationHelper;
import com.gardania.merucab.utilities.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Meru reserve fragment
 */
public class MeruReserveFragment extends Fragment {
    private static final String LOG_TAG = MeruReserveFragment.class.getSimpleName();
    /**
     * Starts empty, but onCreate can replace it with null when arguments exist without this key,
     * which is why onCreateView checks for null.
     */
    private ArrayList<BookingSummary> reserveDetails = new ArrayList<>();
    /**
     * Stays null without arguments; it is checked before any use.
     */
    private OffersResponse offersResponse;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The argument keys must match the ones the fragment's creator puts in the Bundle. The
            // cast is unchecked.
            reserveDetails = (ArrayList<BookingSummary>) getArguments().getSerializable(
                    "ReserveDetailsDO");
            offersResponse = (OffersResponse) getArguments().getSerializable(
                    "OffersReserveResponseDO");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.meru_reserved_landing_screen, container, false);
        LinearLayout preBookingLinearLayout = view.findViewById(R.id.preBookingLinearLayout);
        LinearLayout confirmBookingLinearLayout = view.findViewById(R.id.confirmBookingLinearLayout);
        LinearLayout llBookingList = view.findViewById(R.id.llBookingList);
        RecyclerView reserveRecyclerView = view.findViewById(R.id.reserve_recycler_view);
        RecyclerView recyclerViewOffers = view.findViewById(R.id.recyclerViewOffers);
        // A non-empty list shows the confirmed-booking layout, and the host shows Add Rides
        // instead of Book.
        if (reserveDetails != null && reserveDetails.size() > 0) {
            preBookingLinearLayout.setVisibility(View.GONE);
            confirmBookingLinearLayout.setVisibility(View.VISIBLE);

            getActivity().findViewById(R.id.llReserveButtons).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.btnReserveBook).setVisibility(View.GONE);
            getActivity().findViewById(R.id.btnAddRides).setVisibility(View.VISIBLE);

            // Any exception while building or sending the event, including a failed address
            // lookup, is logged and does not stop the view setup.
            try {
                JSONObject params = new JSONObject();

                Map<String, Object> eventDetails = new HashMap<>();
                eventDetails.put("DateTime", System.currentTimeMillis());
                eventDetails.put("EmailID", PrefUtils.getValue("login_cred", "email"));
                eventDetails.put("MobileNumber", PrefUtils.getValue("login_cred", "mobile_num"));
                eventDetails.put("CurrentLocation", LocationHelper.getAddressFromLatLng(getActivity(), BaseActivity.defaultLocation.latitude, BaseActivity.defaultLocation.longitude));


                AppsFlyerLib.getInstance().logEvent(FacebookSdk.getApplicationContext(), "reserve_click1", eventDetails);
            } catch (Exception e) {
                AppLogger.log(LOG_TAG, e.getMessage());
            }


            // The bookings are shown in a vertical list of fixed size.
            ReserveAdapter reserveAdapter = new ReserveAdapter(getActivity(), reserveDetails);
            reserveRecyclerView.setHasFixedSize(true);
            reserveRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            reserveRecyclerView.setAdapter(reserveAdapter);

            DisplayMetrics outMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

            // The density picks what share of the free height the booking list may use.
            float density = outMetrics.density;
            // getHeight() returns 0 before the activity's first layout pass (a home screen
            // recreated with this card), which makes finalHeight negative; the list then wraps
            // its content. Fifty pixels are added to the header height before subtracting.
            int height = getActivity().findViewById(R.id.llTotal).getHeight();
            int headerLayoutHeight = getActivity().findViewById(R.id.llTopLayout).getHeight();
            headerLayoutHeight += 50;
            int finalHeight;
            // The share is 60% at density 2.5 or more, 55% from 2.0, 50% from 1.5 and 45% below
            // that. For example, llTotal 2000 px and llTopLayout 250 px at density 3.0 give (2000
            // - 300) * 0.6 = 1020 px. The int cast truncates.
            if (density >= 2.5) {
                finalHeight = height - headerLayoutHeight;
                double vh = finalHeight * 0.6;
                finalHeight = (int) vh;
            } else if (density >= 2.0) {
                finalHeight = height - headerLayoutHeight;
                double vh = finalHeight * 0.55;
                finalHeight = (int) vh;
            } else if (density >= 1.5) {
                finalHeight = height - headerLayoutHeight;
                double vh = finalHeight * 0.5;
                finalHeight = (int) vh;
            } else {
                finalHeight = height - headerLayoutHeight;
                double vh = finalHeight * 0.45;
                finalHeight = (int) vh;
            }

            // A single booking always wraps its content. With more bookings, the container is
            // fixed at finalHeight pixels.
            if (reserveDetails.size() == 1 || finalHeight < 0) {
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                llBookingList.setLayoutParams(params1);
            } else {
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, finalHeight);
                llBookingList.setLayoutParams(params1);
            }
        } else {

            // With no bookings, the pre-booking layout is shown, and the host shows Book instead
            // of Add Rides.
            preBookingLinearLayout.setVisibility(View.VISIBLE);
            confirmBookingLinearLayout.setVisibility(View.GONE);
            getActivity().findViewById(R.id.llReserveButtons).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.btnReserveBook).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.btnAddRides).setVisibility(View.GONE);

            try {
                JSONObject params = new JSONObject();

                Map<String, Object> eventDetails = new HashMap<>();
                eventDetails.put("DateTime", System.currentTimeMillis());
                eventDetails.put("EmailID", PrefUtils.getValue("login_cred", "email"));
                eventDetails.put("MobileNumber", PrefUtils.getValue("login_cred", "mobile_num"));
                eventDetails.put("CurrentLocation", LocationHelper.getAddressFromLatLng(getActivity(), BaseActivity.defaultLocation.latitude, BaseActivity.defaultLocation.longitude));


                AppsFlyerLib.getInstance().logEvent(FacebookSdk.getApplicationContext(), "reserve_click1", eventDetails);
            } catch (Exception e) {
                AppLogger.log(LOG_TAG, e.getMessage());
            }


            // Offers are attached only when the list is non-empty; otherwise the offers
            // RecyclerView keeps no adapter.
            if (offersResponse != null && offersResponse.getOffersList() != null &&
                    offersResponse.getOffersList().size() > 0) {
                recyclerViewOffers.setLayoutManager(new LinearLayoutManager(getActivity()));
                OffersAdapter offersAdapter = new OffersAdapter("Reserve", getActivity(),
                        offersResponse.getOffersList());
                // This horizontal, non-reversed manager replaces the vertical one set just above,
                // so the offers scroll sideways.
                LinearLayoutManager HorizontalLayout
                        = new LinearLayoutManager(
                        getActivity(),
                        LinearLayoutManager.HORIZONTAL,
                        false);
                recyclerViewOffers.setLayoutManager(HorizontalLayout);
                recyclerViewOffers.setAdapter(offersAdapter);
            }
        }
        return view;
    }
}
