/*
 * Shows the user's past trips in a list inside a fragment, or a text message when there are none.
 * The host pushes trips in through updateBookings. That method sets each trip's currency symbol,
 * keeps a copy in bookingList and hands the trips to the adapter made in onCreateView. When a
 * screen started with request code 786 returns an edited trip, onActivityResult swaps it into
 * bookingList at its index and redraws through the same path.
 */
package com.gardania.merucab.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardania.merucab.R;
import com.gardania.merucab.adapters.PrevoiusBookingAdapter;
import com.gardania.merucab.booking.CityStore;
import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.network2.DialogHelper;

import java.util.ArrayList;

public class PastBooking extends Fragment {

    Context context;
    @BindView(R.id.bookings)
    ListView bookings;
    @BindView(R.id.message)
    TextView message;
    private ArrayList<TripDetails> bookingList = new ArrayList<>();
    private PrevoiusBookingAdapter adapter;

    /**
     * Fills the list only after onCreateView has built the adapter. Before that, or for a null or
     * empty list, it hides the list and shows the empty message only when fromService is 0; any
     * other value leaves both views hidden.
     */
    public void updateBookings(ArrayList<TripDetails> trips, int fromService) {
        if (adapter != null && trips != null && trips.size() > 0) {
            populateRoutes(trips);
            bookings.setVisibility(View.VISIBLE);
            message.setVisibility(View.GONE);

            // The incoming list is copied into bookingList, so later edits in onActivityResult
            // work on the loaded trips.
            if (trips != bookingList) {
                // When called from onActivityResult, trips is bookingList itself, and clearing it
                // first would empty the list being copied.
                bookingList.clear();
                bookingList.addAll(trips);
            }
            adapter.setBookings(trips);

            bookings.invalidate();
            message.invalidate();
        }
        else {
            if (fromService == 0) message.setVisibility(View.VISIBLE);
            else message.setVisibility(View.GONE);

            bookings.setVisibility(View.GONE);

            bookings.invalidate();
            message.invalidate();
        }
    }

    public void forwardEvent(String eventString) {
        //tracking
        MyBookings myBookings = (MyBookings) getActivity();
        // Requires the fragment to be attached to a MyBookings activity; the cast fails otherwise.
        myBookings.trackEvent15(eventString);
    }

    /**
     * Overwrites currencySymbol on every trip with the currency symbol chosen from cash and wallet
     * paid.
     */
    public void populateRoutes(ArrayList<TripDetails> bookings){
        for (int tripIndex = 0; tripIndex < bookings.size(); tripIndex++) {
            CityStore cityStore = new CityStore();
            TripDetails tripData = bookings.get(tripIndex);
            // The symbol is written onto the objects in the list passed in, so the caller's
            // TripDetails change too.
            bookings.get(tripIndex).currencySymbol = cityStore.getCurrencySymbol(tripData.cashPaid, tripData.walletPaid);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 786) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                TripDetails tripDetails = (TripDetails) bundle.getSerializable("DATA");
                Integer position = data.getExtras().getInt("SelectedPosition");
                // intValue() makes this call remove(int index); passing the Integer would select
                // remove(Object) instead. Removing and then inserting at the same index replaces
                // one trip: position 2 of five trips still leaves five, with the edited trip
                // third.
                bookingList.remove(position.intValue());
                bookingList.add(position, tripDetails);
                updateBookings(bookingList, 0);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.booking_list, container, false);
        ButterKnife.bind(this, view);
        message.setText("You don't have any past rides.");
        adapter = new PrevoiusBookingAdapter(getActivity(), bookingList, this, new DialogHelper((Activity)getContext()));
        bookings.setAdapter(adapter);
        return view;
    }
}
