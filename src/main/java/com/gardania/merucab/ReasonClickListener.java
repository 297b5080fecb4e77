/*
 * Each row carries its position as a view tag. A click sets ascending to true on that row only,
 * records the position and the row's order value on the activity, and redraws the adapter. It then
 * asks the activity whether the reason and cost-center choices together allow submitting.
 */
package com.gardania.merucab;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gardania.merucab.dataobjects.SortOption;

import java.util.ArrayList;

/**
 * Tap on a row of the ride reason list: marks that reason, opens the text box for the "other"
 * reason (id 4) and enables the submit button once the dialog's choices are valid.
 */
class ReasonClickListener implements View.OnClickListener {
    /**
     * Holds the shared selection state (selectedRideReasonPos, selectedReasonType,
     * selectedCostCenterPos) that onClick writes and isValid reads back.
     */
    final BaseActivity activity;
    final ArrayList<SortOption> reasons;
    final EditText etOtherReason;
    final boolean isReasonMandatory, isCostCenterMandatory;
    final TextView submit;

    ReasonClickListener(BaseActivity activity, ArrayList<SortOption> reasons, EditText etOtherReason,
                        boolean isReasonMandatory, boolean isCostCenterMandatory, TextView submit) {
        this.activity = activity;
        this.reasons = reasons;
        this.etOtherReason = etOtherReason;
        this.isReasonMandatory = isReasonMandatory;
        this.isCostCenterMandatory = isCostCenterMandatory;
        this.submit = submit;
    }

    @Override
    public void onClick(View view) {
        int position = (Integer) view.getTag(R.id.__simpl_web_view);
        for (int i = 0; i < reasons.size(); i++) {
            // Here ascending serves as the selected flag; with 4 reasons and position 2, only
            // index 2 ends up true and the other three become false.
            reasons.get(i).ascending = i == position;
        }
        activity.selectedRideReasonPos = position;
        activity.selectedReasonType = reasons.get(position).order;
        // The adapter is refreshed after the flags change, so the marked row is redrawn from the
        // updated list.
        activity.corporateReasonsAdapter.refresh();
        boolean other = activity.selectedReasonType == 4;
        etOtherReason.setEnabled(other);
        etOtherReason.setClickable(other);
        if (other) {
            etOtherReason.requestFocus();
        }
        // Checked only after the position is stored, because isValid reads the reason position
        // back from the activity together with the stored cost-center position.
        boolean valid = isValid();
        submit.setBackground(ContextCompat.getDrawable(activity, valid ? R.drawable.round_bkg_button : R.drawable.round_bkg_grey_button));
        // The button's look and its enabled state are set from the same result, so a grey button
        // is always a disabled one.
        submit.setEnabled(valid);
    }

    boolean isValid() {
        return activity.isReasonAndCostCenterValid(isReasonMandatory, isCostCenterMandatory,
                activity.selectedRideReasonPos, activity.selectedCostCenterPos);
    }
}
