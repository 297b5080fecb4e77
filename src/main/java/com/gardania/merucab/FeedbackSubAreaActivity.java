/*
 * Third step of the feedback picker: lists the sub-areas under the area chosen on the previous
 * screen. It then either opens TripFeedBackActivity with the full selection or, when the From
 * extra says ReceiptActivity, hands the selection back as a result. setupViews reads the area,
 * category and booking extras, binds the list and wires taps, then loadSubAreas fetches the
 * sub-areas on a worker thread and fills the list on the UI thread. When there is only one
 * sub-area, it is chosen without showing the list. onActivityResult relays the feedback screen's
 * outcome back to FeedbackAreaActivity.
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

public class FeedbackSubAreaActivity extends BaseActivity {
    @BindView(R.id.listview)
    ListView SubareaList;
    private ArrayList<Category> subAreas;
    private CategoryAdapeter adapter;
    private Category selectedSubArea;
    /**
     * The area picked on the previous screen; it arrives under the "FeedbacksubArea" key and is
     * sent onward under "FeedbackArea".
     */
    private Category selectedArea;
    private RelativeLayout layout;
    private TripDetails booking;
    /**
     * Stays 0 if no area extra arrives; loadSubAreas uses it as the parent id.
     */
    private int areaId;
    private Category selectedCategory;

    private void loadSubAreas() {
        messageHelper.showLoader("");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                FeedbackCategoryDao feedbackcategoryDao = new FeedbackCategoryDao();
                subAreas = feedbackcategoryDao.getChildCategories(areaId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A single sub area is chosen directly
                        if ((subAreas == null || subAreas.size() <= 1) && (subAreas != null && subAreas.size() > 0)) {
                            // Reached only for a non-null list of exactly one sub-area, by the
                            // same reduction as in FeedbackAreaActivity.
                            selectedSubArea = subAreas.get(0);
                            // The From extra must be present, since equalsIgnoreCase is called on
                            // it; any value other than ReceiptActivity, in any letter case, leads
                            // to the feedback form.
                            if (!getIntent().getExtras().getString("From").equalsIgnoreCase("ReceiptActivity")) {
                                Intent intent = new Intent(FeedbackSubAreaActivity.this, TripFeedBackActivity.class);
                                intent.putExtra("FeedbacksubArea", selectedSubArea);
                                intent.putExtra("FeedbackArea", selectedArea);
                                intent.putExtra("Feedbackcategory", selectedCategory);
                                intent.putExtra("BookDO", booking);
                                // Request code 3000 lets onActivityResult close this screen when
                                // the user backs out of a form that was opened without a tap.
                                startActivityForResult(intent, 3000);
                                overridePendingTransition(R.anim.slide_to_right1, R.anim.slide_to_left1);
                            } else {
                                // In the receipt flow the three picked categories go back as
                                // RESULT_OK; FeedbackAreaActivity and FeedbackCategoryActivity
                                // each forward that data, so it reaches the screen that opened the
                                // picker.
                                Intent intent = new Intent();
                                intent.putExtra("FeedbacksubArea", selectedSubArea);
                                intent.putExtra("FeedbackArea", selectedArea);
                                intent.putExtra("Feedbackcategory", selectedCategory);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                        // These lines run even after finish above, so the adapter is still set on
                        // a closing screen.
                        SubareaList.setVisibility(View.VISIBLE);
                        adapter = new CategoryAdapeter(FeedbackSubAreaActivity.this, subAreas);
                        SubareaList.setAdapter(adapter);
                        messageHelper.hideLoader();
                    }
                });
            }
        });
        thread.start();
    }

    @Override
    public void setupViews() {
        layout = (RelativeLayout) layoutInflater.inflate(R.layout.activity_feedback_category, null);
        midLayout.addView(layout);
        ButterKnife.bind(this);
        if (getIntent().hasExtra("FeedbacksubArea")) {
            selectedArea = (Category) getIntent().getSerializableExtra("FeedbacksubArea");
            areaId = selectedArea.getCategoryId();
        }
        if (getIntent().hasExtra("Feedbackcategory")) {
            selectedCategory = (Category) getIntent().getSerializableExtra("Feedbackcategory");
        }
        if (getIntent().hasExtra("BookDO")) {
            booking = (TripDetails) getIntent().getExtras().getSerializable("BookDO");
        }
        setupHeader("Feedback Category", new OnClickListener() {

            @Override
            public void onClick(View v) {
                FeedbackSubAreaActivity.this.onBackPressed();
            }
        }, true, false, "");
        SubareaList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
                selectedSubArea = adapter.categories.get(pos);
                if (!getIntent().getExtras().getString("From").equalsIgnoreCase("ReceiptActivity")) {
                    Intent intent = new Intent(FeedbackSubAreaActivity.this, TripFeedBackActivity.class);
                    intent.putExtra("FeedbacksubArea", selectedSubArea);
                    intent.putExtra("FeedbackArea", selectedArea);
                    intent.putExtra("Feedbackcategory", selectedCategory);
                    intent.putExtra("BookDO", booking);
                    // Request code 300 marks a tapped choice; a cancelled result for it keeps this
                    // list open.
                    startActivityForResult(intent, 300);
                    overridePendingTransition(R.anim.slide_to_right1, R.anim.slide_to_left1);
                } else {
                    // Both branches return RESULT_OK with the tapped sub-area, its parent area and
                    // the category, then close this screen.
                    if (getIntent().getExtras().getString("From").equalsIgnoreCase("ReceiptFeedBackActivity")) {
                        Intent intent = new Intent();
                        intent.putExtra("FeedbacksubArea", selectedSubArea);
                        intent.putExtra("FeedbackArea", selectedArea);
                        intent.putExtra("Feedbackcategory", selectedCategory);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("FeedbacksubArea", selectedSubArea);
                        intent.putExtra("FeedbackArea", selectedArea);
                        intent.putExtra("Feedbackcategory", selectedCategory);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });

        loadSubAreas();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 100, 200 and 400 are passed up unchanged and close this screen as well.
        if (resultCode == 100) {
            setResult(100);
            finish();
        } else if (resultCode == 200) {
            setResult(200);
            finish();
        } else if (resultCode == RESULT_OK) {
            // RESULT_OK is passed up without the form's returned intent, so any extras it carried
            // go no further.
            setResult(RESULT_OK);
            finish();
        } else if (resultCode == 400) {
            setResult(400);
            finish();
        } else if (requestCode == 3000) {
            // Checked before 5000, so any other code on request 3000, 5000 included, closes this
            // screen without setting a result of its own.
            finish();
        } else if (resultCode == 5000) {
            // 5000 is recorded as this screen's result but does not close it; the caller receives
            // it once the user leaves, for example with back.
            setResult(5000);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The reverse slide pairs with the forward slide used when the feedback form opens.
        overridePendingTransition(R.anim.slide_to_left, R.anim.slide_out_right);
    }
}
