/*
 * Second step of the feedback picker: shows the child areas of the category chosen on the previous
 * screen and passes the choice, with the booking and the From value, on to
 * FeedbackSubAreaActivity. setupViews reads the intent extras, binds the list and wires taps, then
 * loadAreas fetches the areas on a worker thread and fills the list back on the UI thread. When
 * there is only one area, the list is skipped and the sub-area screen opens at once.
 * onActivityResult relays results from the sub-area screen up to the caller.
 */
package com.gardania.merucab;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardania.merucab.adapters.CategoryAdapeter;
import com.gardania.merucab.booking.FeedbackCategoryDao;
import com.gardania.merucab.dataobjects.Category;
import com.gardania.merucab.dataobjects.TripDetails;

import java.util.ArrayList;

public class FeedbackAreaActivity extends BaseActivity {
    @BindView(R.id.listview)
    ListView areaList;
    /**
     * Parent category from the "Feedbackcategory" extra; it is sent on to the sub-area screen with
     * each choice.
     */
    private Category category;
    private ArrayList<Category> areas;
    private CategoryAdapeter adapter;
    private Category selectedArea;
    private TripDetails booking;
    /**
     * Stays 0 when no "Feedbackcategory" extra arrives, which is the same parent id
     * FeedbackCategoryActivity uses for its top-level list.
     */
    private int categoryId;

    private void loadAreas() {
        messageHelper.showLoader("");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                FeedbackCategoryDao feedbackcategoryDao = new FeedbackCategoryDao();
                // Written on the worker thread and read only inside the runOnUiThread block below,
                // which is posted after this assignment.
                areas = feedbackcategoryDao.getChildCategories(categoryId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A single area is opened directly
                        if ((areas == null || areas.size() <= 1) && (areas != null && areas.size() > 0)) {
                            // The test above reduces to a non-null list of exactly one: null fails
                            // the second clause, an empty list fails the size check, and two or
                            // more items fail the first clause.
                            selectedArea = areas.get(0);
                            Intent intent = new Intent(FeedbackAreaActivity.this, FeedbackSubAreaActivity.class);
                            intent.putExtra("FeedbacksubArea", selectedArea);
                            intent.putExtra("Feedbackcategory", category);
                            // The From extra must be present; it is passed through so the sub-area
                            // screen can choose between opening the feedback form and returning
                            // the choice.
                            intent.putExtra("From", getIntent().getExtras().getString("From"));
                            intent.putExtra("BookDO", booking);
                            // Request code 2000 marks this automatic hop, so onActivityResult can
                            // also close this screen when the user backs out of the sub-area
                            // screen.
                            startActivityForResult(intent, 2000);
                            overridePendingTransition(R.anim.slide_to_right1, R.anim.slide_to_left1);
                        }

                        // The list is filled even after the automatic hop, so it is in place if
                        // control comes back here.
                        areaList.setVisibility(View.VISIBLE);
                        adapter = new CategoryAdapeter(FeedbackAreaActivity.this, areas);
                        areaList.setAdapter(adapter);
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
        // Binding must follow addView, because the list view is looked up in the window and exists
        // there only once the inflated layout is attached.
        ButterKnife.bind(this);
        if (getIntent().hasExtra("Feedbackcategory")) {
            category = (Category) getIntent().getSerializableExtra("Feedbackcategory");
            categoryId = category.getCategoryId();
        }
        if (getIntent().hasExtra("BookDO")) {
            booking = (TripDetails) getIntent().getExtras().getSerializable("BookDO");
        }
        setupHeader("Feedback Category", new OnClickListener() {

            @Override
            public void onClick(View v) {
                FeedbackAreaActivity.this.onBackPressed();
            }
        }, true, false, "");
        areaList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
                selectedArea = adapter.categories.get(pos);
                Intent intent = new Intent(FeedbackAreaActivity.this, FeedbackSubAreaActivity.class);
                intent.putExtra("FeedbacksubArea", selectedArea);
                intent.putExtra("From", getIntent().getExtras().getString("From"));
                intent.putExtra("Feedbackcategory", category);
                intent.putExtra("BookDO", booking);
                // Request code 200 marks a tapped choice; unlike 2000, a cancelled result for it
                // leaves this screen open so the user can pick again.
                startActivityForResult(intent, 200);
                overridePendingTransition(R.anim.slide_to_right1, R.anim.slide_to_left1);
            }

        });

        // Called last, after the tap handler is set, so the adapter never appears without a
        // listener.
        loadAreas();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 100 and 400 and RESULT_OK are passed up unchanged and close this screen too, so
        // the picker unwinds one screen at a time; RESULT_OK keeps the returned extras when there
        // are any.
        if (resultCode == 100) {
            setResult(100);
            finish();
        } else if (resultCode == RESULT_OK) {
            if (data != null) {
                setResult(RESULT_OK, data);
            } else {
                setResult(RESULT_OK);
            }
            finish();
        } else if (resultCode == 400) {
            setResult(400);
            finish();
        } else if (requestCode == 2000) {
            // Any other result, such as RESULT_CANCELED from a back press, closes this screen only
            // after the automatic hop; after a tap the list stays for a new choice.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The reverse slide pairs with the forward slide used when the next screen opens.
        overridePendingTransition(R.anim.slide_to_left, R.anim.slide_out_right);
    }
}
