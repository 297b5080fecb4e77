/*
 * Lists the user's upcoming trips in a fragment, or a text message when there are none.
 * onCreateView reads the DropEditAllowed setting on a background thread. It then builds the
 * adapter on the UI thread with that flag and the pending-booking listener. Trips arrive through
 * updateBookings, which forwards them to the adapter. Permission results for request codes 999 and
 * 777 lead to the adapter's driver and support calls.
 */
package com.gardania.merucab.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardania.merucab.BaseActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.adapters.UpComingBookingAdapter;
import com.gardania.merucab.booking.LocalDataStore;
import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.dialogs.ItemActionListener;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;

import java.util.ArrayList;

public class UpcomingBookings extends Fragment {

    private static final String TAG = UpcomingBookings.class.getSimpleName();
    Context context;
    /**
     * Integer form of the DropEditAllowed setting. The background thread in onCreateView writes it
     * before the adapter is made.
     */
    int dropEditAllowed = 0;
    public UpComingBookingAdapter adapter;
    ItemActionListener pendingBookingListener;
    @BindView(R.id.bookings)
    ListView bookings;
    @BindView(R.id.message)
    TextView message;
    private ArrayList<TripDetails> bookingList = new ArrayList<>();

    /**
     * The system recreates fragments through the public no-argument constructor, which leaves
     * pendingBookingListener null.
     */
    UpcomingBookings(ItemActionListener pendingBookingListener) {
        this.pendingBookingListener = pendingBookingListener;
    }

    public UpcomingBookings() {
    }

    public void updateBookings(ArrayList<TripDetails> trips, int fromService) {

        // adapter stays null until the background setting read in onCreateView finishes, so trips
        // passed in before then only produce the empty state.
        if (adapter != null && trips != null && trips.size() > 0) {
            bookings.setVisibility(View.VISIBLE);
            message.setVisibility(View.GONE);
            adapter.updateBookings(trips);
        } else {
            // Only fromService 0 shows the empty message; any other value hides both views.
            if (fromService == 0) message.setVisibility(View.VISIBLE);
            else message.setVisibility(View.GONE);
            bookings.setVisibility(View.GONE);

            bookings.invalidate();
            message.invalidate();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 3333) {
            if (data != null) {
                Toast.makeText(getContext(), " Get search Result", Toast.LENGTH_LONG).show();
                SelectedPlace locationInfo2 = (SelectedPlace) data.getSerializableExtra("place_do");
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.booking_list, container, false);
        ButterKnife.bind(this, view);
        message.setText("You don't have any upcoming rides.");
        new Thread(new Runnable() {
            @Override
            public void run() {

                LocalDataStore lStore = new LocalDataStore();
                String dropAllowed = lStore.getSetting("DropEditAllowed");
                dropEditAllowed = CryptoUtils.toInt(dropAllowed);
                // Skips building the adapter when the fragment is detached by the time the read
                // finishes, since there is then no activity to run on.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Built on the UI thread because it touches the ListView. bookingList
                            // is the fragment's own list, which nothing in this class adds to.
                            adapter = new UpComingBookingAdapter(getActivity(), bookingList, pendingBookingListener, dropEditAllowed);
                            bookings.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }).start();
        return view;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


        try {
            if (requestCode == 999) {
                // Acts only when no rationale is due. A grant calls the driver; otherwise the
                // settings dialog is offered. A denial that can still be asked again does nothing.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])) {
                    if (ContextCompat.checkSelfPermission(getActivity(), permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                        adapter.callDriver();
                    } else {
                        ((BaseActivity)getActivity()).showPermissionSettingsDialog();
                    }
                }
            }
        } catch (Exception e) {
            // An interrupted request delivers an empty permissions array, so permissions[0] throws
            // and lands here. A null adapter ends up here the same way.
            AppLogger.log(TAG, e.getMessage());
        }

        // A separate try keeps a failure in the 999 branch from skipping this check.
        try {
            if (requestCode == 777) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])) {
                    if (ContextCompat.checkSelfPermission(getActivity(), permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                        adapter.callSupport();
                    } else {
                        ((BaseActivity)getActivity()).showPermissionSettingsDialog();
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }
}
