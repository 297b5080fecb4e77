/*
 * Reason-list listener for the dialog without a cost centre, relying on the base listener for
 * everything except validation.
 */
package com.gardania.merucab;

import android.widget.EditText;
import android.widget.TextView;

import com.gardania.merucab.dataobjects.SortOption;

import java.util.ArrayList;

/**
 * Reason list tap for the dialog without a cost centre: any chosen reason makes the dialog valid.
 */
class OtherReasonClickListener extends ReasonClickListener {

    /**
     * Passes every argument to ReasonClickListener unchanged, the mandatory flags included.
     */
    OtherReasonClickListener(BaseActivity activity, ArrayList<SortOption> reasons, EditText etOtherReason,
                             boolean isReasonMandatory, boolean isCostCenterMandatory, TextView submit) {
        super(activity, reasons, etOtherReason, isReasonMandatory, isCostCenterMandatory, submit);
    }

    /**
     * Returns true in every state, whatever the mandatory flags, so the choice made in this dialog
     * never fails validation here.
     */
    @Override
    boolean isValid() {
        return true;
    }
}
