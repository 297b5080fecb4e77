/*
 * First step of the feedback picker: lists the top-level feedback categories for a booking and
 * opens FeedbackAreaActivity for the one the user taps, logging each tap as an analytics event.
 * setupViews reads the booking, binds the list and sets the tap handler, then loadCategories
 * fetches the categories off the UI thread and shows them. When the picker chain ends with
 * RESULT_OK, the returned extras are passed on to whoever started this screen.
 */
package com.gardania.merucab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appsflyer.AppsFlyerLib;
import com.gardania.merucab.adapters.CategoryAdapeter;
import com.gardania.merucab.booking.FeedbackCategoryDao;
import com.gardania.merucab.dataobjects.Category;
import com.gardania.merucab.dataobjects.TripDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FeedbackCategoryActivity extends BaseActivity {
    @BindView(R.id.listview)
    ListView categoryList;
    private CategoryAdapeter adapter;
    private ArrayList<Category> categories;
    private Category selectedCategory;
    /**
     * Taken from the "BookDO" entry of a "Data" bundle when that extra exists, otherwise from a
     * "BookingDO" extra; stays null if neither arrives.
     */
    private TripDetails booking;

    private void loadCategories() {
        messageHelper.showLoader("");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                FeedbackCategoryDao feedbackcategoryDao = new FeedbackCategoryDao();
                // Parent id 0 asks for the top level; FeedbackAreaActivity falls back to the same
                // id when it gets no category.
                categories = feedbackcategoryDao.getChildCategories(0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // With a null or empty result no adapter is set, so the list has no items
                        // and the tap handler's adapter lookup is never reached.
                        if (categories != null && categories.size() > 0) {
                            categoryList.setVisibility(View.VISIBLE);
                            adapter = new CategoryAdapeter(FeedbackCategoryActivity.this, categories);
                            categoryList.setAdapter(adapter);
                        }

                        messageHelper.hideLoader();
                    }
                });
            }
        });
        thread.start();
    }

    @Override
    public void setupViews() {
        RelativeLayout layout = (RelativeLayout) layoutInflater.inflate(R.layout.activity_feedback_category, null);
        midLayout.addView(layout);
        ButterKnife.bind(this);
        if (getIntent().hasExtra("Data")) {
            Bundle bundle = getIntent().getExtras().getBundle("Data");
            booking = (TripDetails) bundle.getSerializable("BookDO");
        } else if (getIntent().hasExtra("BookingDO")) {
            booking = (TripDetails) getIntent().getExtras().getSerializable("BookingDO");
        }
        setupHeader("Feedback Category", new OnClickListener() {

            @Override
            public void onClick(View v) {
                FeedbackCategoryActivity.this.onBackPressed();
            }
        }, true, false, "");

        categoryList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
                selectedCategory = adapter.categories.get(pos);
                Intent intent = new Intent(FeedbackCategoryActivity.this, FeedbackAreaActivity.class);
                intent.putExtra("Feedbackcategory", selectedCategory);
                intent.putExtra("BookDO", booking);
                intent.putExtra("From", getIntent().getExtras().getString("From"));
                // Request code 100 is never checked in onActivityResult; only the result code
                // decides what happens.
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.slide_to_right1, R.anim.slide_to_left1);

                // The event name ends with the category name, so it differs per category;
                // trackEvent6 turns it into one token.
                trackEvent6("Click_Menu_Bookings_Past_Feedback_"
                        + selectedCategory.getCategoryName());
            }


        });

        loadCategories();
    }

    public void trackEvent6(String EventName) {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("DateTime", System.currentTimeMillis());
        // Slashes become spaces first so the next step turns both into underscores, e.g.
        // "Click_Menu_Bookings_Past_Feedback_Driver/Car Issue" becomes
        // "Click_Menu_Bookings_Past_Feedback_Driver_Car_Issue"; replaceAll takes regex patterns,
        // but both are plain characters here.
        EventName = EventName.replaceAll("/", " ");
        EventName = EventName.replaceAll(" ", "_");
        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), EventName, eventValues);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK from the area screen is passed up with its data, so extras picked further down
        // reach this screen's caller.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                setResult(RESULT_OK, data);
            } else {
                setResult(RESULT_OK);
            }
            finish();
        } else if (resultCode == 400) {
            // 400 closes this screen without setResult, so the caller receives RESULT_CANCELED;
            // other codes, including 100, leave the list open.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_to_left, R.anim.slide_out_right);
    }
}
