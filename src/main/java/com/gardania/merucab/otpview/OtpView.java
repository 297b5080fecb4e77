/*
 * A digits-only EditText, centred and letter-spaced, whose maximum length and width both follow
 * setItemCount.
 */
package com.gardania.merucab.otpview;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Numeric entry box for a one-time password of itemCount digits (4 unless set).
 */
public class OtpView extends AppCompatEditText {

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setGravity(Gravity.CENTER);
        setLetterSpacing(0.5f);
        setItemCount(4);
    }

    /**
     * Replaces every existing input filter with a single length cap and sizes the box in ems. For
     * example, setItemCount(6) allows six digits in a box six ems wide.
     */
    public void setItemCount(int count) {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(count)});
        setEms(count);
    }
}
