/*
 * Builds a two-tab screen whose fragments are created once and handed out by a pager adapter, then
 * loads the user's bookings, splits them by status and pushes each half into its tab. Data can
 * arrive before a fragment has built its view, so showUpcoming and showPast poll on the
 * main-thread handler every 200 ms until the target is ready. A cancel loads its reasons on a
 * worker thread and shows the dialog on the UI thread, and a confirmed cancel reloads the whole
 * list.
 */
package com.gardania.merucab.menu;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appsflyer.AppsFlyerLib;
import com.gardania.merucab.BaseActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.booking.CancelReasonStore;
import com.gardania.merucab.dataobjects.IdNamePair;
import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.dialogs.ItemActionListener;
import com.gardania.merucab.model.ResultWrapper;
import com.gardania.merucab.network2.HttpTaskLauncher;
import com.gardania.merucab.network2.ResponseListener;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.request.WsRequestType;
import com.gardania.merucab.utilities.NetworkUtils;
import com.gardania.merucab.utilities.PrefUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * My Bookings: an Upcoming tab (the rides of BOOKINGS_LIST not yet over) and a Past tab (its
 * completed or cancelled ones). Upcoming rows open tracking (onItemAction) or cancel (onItemActionAt).
 */
public class MyBookings extends BaseActivity implements ItemActionListener {
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.pager)
    ViewPager viewPager;

    private UpcomingBookings upcomingBookings;
    private PastBooking pastBooking;
    /**
     * Created on the main thread with the activity, so every posted Runnable runs on the UI
     * thread.
     */
    private final Handler handler = new Handler();

    @Override
    public void setupViews() {
        // Added to midLayout first, because ButterKnife.bind searches the activity's views and the
        // @BindView fields live in this layout.
        LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.activity_my_bookings, null);
        midLayout.addView(layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this);
        setupHeader("My Bookings", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, true, true, "");
        // getItem returns these same instances every time, so the activity can push data into them
        // directly.
        upcomingBookings = new UpcomingBookings(this);
        pastBooking = new PastBooking();
        // Only the visible tab is resumed; the other tab's fragment is not moved to resumed.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? upcomingBookings : pastBooking;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Upcoming" : "Past";
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        // Runs once per setupViews; a confirmed cancel or a feedback result without data calls it
        // again.
        loadBookings();
    }

    /**
     * Logs an AppsFlyer event named by the text with its spaces removed, together with the current
     * time in millis; for example, "Book Now" becomes "BookNow". Empty or null text logs nothing.
     */
    public void trackEvent15(String event) {
        if (!TextUtils.isEmpty(event)) {
            Map<String, Object> values = new HashMap<String, Object>();
            values.put("DateTime", System.currentTimeMillis());
            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), event.replaceAll(" ", ""), values);
        }
    }

    /** Hands the list over once the tab's adapter exists (it is built on a worker thread). */
    private void showUpcoming(final ArrayList<TripDetails> trips) {
        // A delay of 0 still defers even the first check until the main thread finishes its
        // current work.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Polling stops once the activity is finishing, so a closed screen does not keep
                // reposting.
                if (isFinishing()) return;
                // A null adapter means the fragment has not built its list yet; the same Runnable
                // is reposted every 200 ms.
                if (upcomingBookings.adapter == null) {
                    handler.postDelayed(this, 200);
                } else {
                    upcomingBookings.updateBookings(trips, 0);
                }
            }
        }, 0);
    }

    private void showPast(final List<TripDetails> trips) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                // For the Past tab, readiness is judged by the fragment's view rather than by an
                // adapter.
                if (pastBooking.getView() == null) {
                    handler.postDelayed(this, 200);
                } else {
                    // A copy of the list is passed, and null stays null.
                    pastBooking.updateBookings(trips == null ? null : new ArrayList<TripDetails>(trips), 0);
                }
            }
        }, 0);
    }

    /** BOOKINGS_LIST: status 4 (cancelled) and 5 (completed) rides go to the Past tab, the others to the Upcoming tab. */
    private void loadBookings() {
        // When offline there is no request: a toast is shown, Upcoming gets an empty list and Past
        // gets null.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            messageHelper.showCustomToast(getString(R.string.internet_msg));
            showUpcoming(new ArrayList<TripDetails>());
            showPast(null);
            return;
        }
        JSONObject request = new JSONObject();
        try {
            // If a put fails, that field is left out and the request is still sent.
            request.put("MobileNo", PrefUtils.getString("login_cred", "mobile_num"));
            request.put("UserId", PrefUtils.getInt("login_cred", "user_id"));
        } catch (Exception ignored) {
        }
        // The loader is hidden in both onSuccess and onFailure.
        messageHelper.showLoader("");
        new HttpTaskLauncher().postRequest(this, "", request, ApiEndpoints.BOOKINGS_LIST, WsRequestType.WS_GET_PREVIOUS_BOOKINGS.toString(), new ResponseListener() {
            @Override
            public void onSuccess(Object result) {
                messageHelper.hideLoader();
                List<TripDetails> trips = null;
                // A List in data is taken as the trips. A String is shown as a toast, and trips
                // then stays null, so Upcoming gets an empty list and Past gets null.
                if (result instanceof ResultWrapper && ((ResultWrapper) result).data instanceof List) {
                    trips = (List<TripDetails>) ((ResultWrapper) result).data;
                } else if (result instanceof ResultWrapper && ((ResultWrapper) result).data instanceof String) {
                    messageHelper.showCustomToast((String) ((ResultWrapper) result).data);
                }
                ArrayList<TripDetails> upcoming = new ArrayList<TripDetails>(), past = new ArrayList<TripDetails>();
                // A null trips list makes this loop run zero times. Example: rides with
                // waitingMinutes 1, 4 and 5 put the first in Upcoming and the other two in Past.
                for (int i = 0; trips != null && i < trips.size(); i++) {
                    (trips.get(i).waitingMinutes == 4 || trips.get(i).waitingMinutes == 5 ? past : upcoming).add(trips.get(i));
                }
                showUpcoming(upcoming);
                // Past receives null rather than an empty list when no list came back.
                showPast(trips == null ? null : past);
            }

            @Override
            public void onFailure() {
                // On failure only Past is updated, with null; Upcoming keeps whatever it already
                // shows.
                messageHelper.hideLoader();
                showPast(null);
            }
        });
    }

    @Override
    public void onItemAction(TripDetails details) {
        // The tracking screen is chosen by the trip's brand type, and the trip itself travels as
        // the "ProcessedBookDO" extra.
        Intent intent = getTrackingIntent(details.brandTypeId);
        intent.putExtra("from", "MyBookings");
        intent.putExtra("ProcessedBookDO", details);
        startActivity(intent);
    }

    @Override
    public void onItemActionAt(final TripDetails details, int position) {
        // Reasons are read off the main thread, and the dialog is then shown back on it through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList reasons = new CancelReasonStore().loadCancelReasons(true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showCancelReasonsDialog(MyBookings.this, reasons, details, details.brandTypeId, 2, new ResponseListener() {
                            @Override
                            public void onSuccess(Object response) {
                                // A result counts as cancelled only when id is 200 and name is
                                // "Success" in any case; a confirmation toast and a full reload
                                // follow. Any other IdNamePair shows its name as a toast, and
                                // onFailure does nothing.
                                if (response instanceof IdNamePair && ((IdNamePair) response).id == 200
                                        && "Success".equalsIgnoreCase(((IdNamePair) response).name)) {
                                    messageHelper.showCustomToast(getString(R.string.cancel_book_confirmtion_msg));
                                    loadBookings();
                                } else if (response instanceof IdNamePair) {
                                    messageHelper.showCustomToast(((IdNamePair) response).name);
                                }
                            }

                            @Override
                            public void onFailure() {
                            }
                        });
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so that results of requests started from fragments, such as the
        // adapter's 3333 drop search, reach those fragments; only 786 is handled here.
        super.onActivityResult(requestCode, resultCode, data);
        // 786: feedback from a past row. A returned trip updates its row; otherwise the list reloads.
        if (requestCode == 786 && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("DATA")) {
                pastBooking.onActivityResult(requestCode, resultCode, data);
            } else {
                loadBookings();
            }
        }
    }
}
