/*
 * Renders a list of TripDetails as reusable booking cards and routes their buttons. Track and
 * cancel go straight to the ItemActionListener, while calls and drop edits need the hosting
 * UpcomingBookings fragment, which is found by scanning the activity's fragment manager. A driver
 * call first stores the tapped trip in selected, so callDriver dials that trip's number whether it
 * runs at once or after a later permission grant. The activity must be a BaseActivity, since brand
 * names, dialling and the support number all come from it.
 */
package com.gardania.merucab.adapters;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.gardania.merucab.BaseActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.SearchLocationActivity;
import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.dialogs.ItemActionListener;
import com.gardania.merucab.menu.UpcomingBookings;
import com.gardania.merucab.utilities.DateUtils;

import java.util.ArrayList;

/**
 * One card per upcoming booking (fields as BookingListParser fills them). Track and cancel
 * go to the listener; calls and the drop search run through the UpcomingBookings fragment, which
 * receives the permission (999 driver, 777 support) and search (3333) results.
 */
public class UpComingBookingAdapter extends BaseAdapter {
    private final FragmentActivity activity;
    private ArrayList<TripDetails> bookings;
    private final ItemActionListener listener;
    /**
     * Only the value 1 enables drop editing: it shows the edit icon and keeps the drop row visible
     * even when the trip has no drop address.
     */
    private final int dropEditAllowed;
    /**
     * Trip whose driver call is pending. It is set on each driver-call tap and read by callDriver,
     * which does nothing while it is null.
     */
    private TripDetails selected;

    public UpComingBookingAdapter(FragmentActivity activity, ArrayList<TripDetails> bookings, ItemActionListener listener, int dropEditAllowed) {
        this.activity = activity;
        this.bookings = bookings;
        this.listener = listener;
        this.dropEditAllowed = dropEditAllowed;
    }

    /**
     * Keeps the given list reference rather than a copy, then redraws; null makes the list show no
     * rows.
     */
    public void updateBookings(ArrayList<TripDetails> list) {
        this.bookings = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bookings == null ? 0 : bookings.size();
    }

    @Override
    public Object getItem(int position) {
        return bookings.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids are not stable across updateBookings.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every text, visibility and click listener below is set again on
        // each call; a reused card never keeps the previous trip's values or handlers.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.meru_upcoming_bookings_new, parent, false);
        }
        // The date line joins the display date of driverPhone and the 12-hour time of driverName
        // with ", ".
        final TripDetails trip = bookings.get(position);
        ((TextView) convertView.findViewById(R.id.date)).setText(DateUtils.convertToDisplayDate(trip.driverPhone) + ", " + DateUtils.convertTo12HourClock(trip.driverName));
        ((TextView) convertView.findViewById(R.id.brand)).setText(((BaseActivity) activity).getBrandDisplayName(trip.brandTypeId));
        ((TextView) convertView.findViewById(R.id.tvBookingRef)).setText(TextUtils.isEmpty(trip.promoText) ? "" : "Booking ID: " + trip.promoText);
        ((TextView) convertView.findViewById(R.id.fromAddress)).setText(trip.pickupAddress);
        ((TextView) convertView.findViewById(R.id.toAddress)).setText(trip.driverId);
        // The drop row (R.id.two) is hidden only when driverId is empty and drop editing is off.
        // With dropEditAllowed 1 it stays visible, so an empty drop can still be filled in.
        convertView.findViewById(R.id.two).setVisibility(TextUtils.isEmpty(trip.driverId) && dropEditAllowed != 1 ? View.GONE : View.VISIBLE);
        ImageView editDrop = convertView.findViewById(R.id.ivEditDrop);
        editDrop.setVisibility(dropEditAllowed == 1 ? View.VISIBLE : View.GONE);
        // The call button depends on carModel, which is also the number callDriver dials. The
        // driver text depends on carNumber instead, so either one can show without the other.
        boolean hasDriver = !TextUtils.isEmpty(trip.carModel);
        TextView driver = convertView.findViewById(R.id.tvDriver);
        // Example: carNumber "A" with carType "B" gives "A, B"; with an empty carType it gives
        // just "A"; with an empty carNumber the text is blank and the view is gone.
        driver.setText(TextUtils.isEmpty(trip.carNumber) ? "" : trip.carNumber + (TextUtils.isEmpty(trip.carType) ? "" : ", " + trip.carType));
        driver.setVisibility(TextUtils.isEmpty(trip.carNumber) ? View.GONE : View.VISIBLE);
        convertView.findViewById(R.id.callDriver).setVisibility(hasDriver ? View.VISIBLE : View.GONE);

        convertView.findViewById(R.id.track).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(trip);
            }
        });
        convertView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemActionAt(trip, position);
            }
        });
        convertView.findViewById(R.id.callDriver).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the permission check, because when permission has to be granted
                // first the call happens later, outside this click.
                selected = trip;
                call(999);
            }
        });
        convertView.findViewById(R.id.callSupport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call(777);
            }
        });
        editDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDrop(trip);
            }
        });
        return convertView;
    }

    /**
     * Returns the first UpcomingBookings among the activity's current fragments, or null. When it
     * is null, callers skip the permission request or the search launch without any message.
     */
    private Fragment host() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UpcomingBookings) return fragment;
        }
        return null;
    }

    /**
     * Without CALL_PHONE the request is made through the fragment, so its permission result
     * carries the same code and must lead back to callDriver or callSupport. With permission
     * already granted, the code alone picks the number: 999 dials the driver and any other code
     * dials support.
     */
    private void call(int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            Fragment host = host();
            if (host != null) host.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, requestCode);
        } else if (requestCode == 999) {
            callDriver();
        } else {
            callSupport();
        }
    }

    /**
     * Public so the permission result can trigger it later; it dials selected.carModel.
     */
    public void callDriver() {
        if (selected != null) ((BaseActivity) activity).callNumber(selected.carModel, true);
    }

    /**
     * Dials the activity's customerCarePhone and needs no selected trip.
     */
    public void callSupport() {
        BaseActivity baseActivity = (BaseActivity) activity;
        baseActivity.callNumber(baseActivity.customerCarePhone, false);
    }

    /**
     * Builds the pickup place from cashPaid, walletPaid and pickupAddress and the drop place from
     * cardPaid, pendingAmount and driverId. It then opens SearchLocationActivity for a drop search
     * (SearchType 2, From "track").
     */
    private void editDrop(TripDetails trip) {
        SelectedPlace pickupInfo = new SelectedPlace();
        pickupInfo.latitude = trip.cashPaid;
        pickupInfo.longitude = trip.walletPaid;
        pickupInfo.address = trip.pickupAddress;
        SelectedPlace dropInfo = new SelectedPlace();
        dropInfo.latitude = trip.cardPaid;
        dropInfo.longitude = trip.pendingAmount;
        dropInfo.address = trip.driverId;
        Intent intent = new Intent(activity, SearchLocationActivity.class);
        intent.putExtra("hint", "Search Drop Location");
        intent.putExtra("SearchType", 2);
        intent.putExtra("From", "track");
        intent.putExtra("PickupInfo", pickupInfo);
        intent.putExtra("DropInfo", dropInfo);
        Fragment host = host();
        // Started from the fragment, so the 3333 result is delivered to that fragment.
        if (host != null) host.startActivityForResult(intent, 3333);
    }
}
