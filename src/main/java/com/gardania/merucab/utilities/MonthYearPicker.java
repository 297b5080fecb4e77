/*
 * Shows an alert dialog with two NumberPicker wheels: one for a zero-based month shown by its
 * short name, and one for a year from 1970 to 2099. The constructor inflates the layout once.
 * build then looks up the wheels, sets their ranges and start values, and creates the dialog.
 * show, the selection getters and the listener setters may only be used after build, because they
 * rely on the pickers that build looks up.
 */
package com.gardania.merucab.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.NumberPicker;

import com.gardania.merucab.R;

import java.util.Calendar;

@SuppressLint("InflateParams")
public class MonthYearPicker {

    private static final String[] MONTH_NAMES = {
            "January",
            "February",
            "March",
            "April",
            "May",
            "June",
            "July",
            "August",
            "September",
            "October",
            "November",
            "December"
    };

    private static final String[] SHORT_MONTH_NAMES = {
            "Jan",
            "Feb",
            "Mar",
            "Apr",
            "May",
            "Jun",
            "Jul",
            "Aug",
            "Sep",
            "Oct",
            "Nov",
            "Dec"
    };

    private static final int MIN_YEAR = 1970;
    private static final int MAX_YEAR = 2099;

    private AlertDialog.Builder dialogBuilder;

    private NumberPicker monthPicker;
    private NumberPicker yearPicker;
    private View pickerView;

    /**
     * The month (zero-based, as in Calendar.MONTH) and the year of the clock when build last ran;
     * both are 0 before build.
     */
    private int currentMonth;
    private int currentYear;

    private AlertDialog dialog;

    /**
     * Set by build and checked by show, which throws instead of showing a dialog that was never
     * created.
     */
    private boolean built = false;
    private Activity activity;

    public MonthYearPicker(Activity activity) {
        this.activity = activity;
        pickerView = activity.getLayoutInflater().inflate(R.layout.month_year_picker_view, null);
    }

    /**
     * Invalid arguments fall back to today's month or year instead of failing. The month is
     * zero-based, so 0 means January and 11 means December.
     */
    public void build(int initialMonth, int initialYear, DialogInterface.OnClickListener positiveButtonListener, DialogInterface.OnClickListener negativeButtonListener) {
        Calendar calendar = Calendar.getInstance();
        currentMonth = calendar.get(Calendar.MONTH);
        currentYear = calendar.get(Calendar.YEAR);

        // Accepts -1 through 11. For example, 12 or -5 become the current month here, while -1
        // passes this check and is replaced just below.
        if (initialMonth > 11 || initialMonth < -1) {
            initialMonth = currentMonth;
        }

        // A year of -1, as sent by buildDefault, is below MIN_YEAR, so it already becomes the
        // current year here.
        if (initialYear < MIN_YEAR || initialYear > MAX_YEAR) {
            initialYear = currentYear;
        }

        if (initialMonth == -1) {
            initialMonth = currentMonth;
        }

        if (initialYear == -1) {
            initialYear = currentYear;
        }

        dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setView(pickerView);

        monthPicker = (NumberPicker) pickerView.findViewById(R.id.monthNumberPicker);
        // Index i shows SHORT_MONTH_NAMES[i], so wheel values 0 to 11 line up with both name
        // arrays that the getters use.
        monthPicker.setDisplayedValues(SHORT_MONTH_NAMES);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(MONTH_NAMES.length - 1);

        yearPicker = (NumberPicker) pickerView.findViewById(R.id.yearNumberPicker);
        yearPicker.setMinValue(MIN_YEAR);
        yearPicker.setMaxValue(MAX_YEAR);

        monthPicker.setValue(initialMonth);
        yearPicker.setValue(initialYear);

        // Stops the wheels' inner text fields from taking focus, so values change only by
        // scrolling, not by typed input.
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        dialogBuilder.setTitle(activity.getString(R.string.alert_dialog_title));
        dialogBuilder.setPositiveButton(activity.getString(R.string.positive_button_text), positiveButtonListener);
        dialogBuilder.setNegativeButton(activity.getString(R.string.negative_button_text), negativeButtonListener);

        built = true;

        // Creates one dialog per build; calling build again replaces both the builder and the
        // dialog.
        dialog = dialogBuilder.create();
    }

    public void buildDefault(DialogInterface.OnClickListener positiveButtonListener, DialogInterface.OnClickListener negativeButtonListener) {
        build(-1, -1, positiveButtonListener, negativeButtonListener);
    }

    public int getCurrentMonth() {
        return currentMonth;
    }

    public int getCurrentYear() {
        return currentYear;
    }

    /**
     * Zero-based like getCurrentMonth, so add 1 to get a calendar month number. Any selection
     * getter called before build fails, because the pickers are not looked up yet.
     */
    public int getSelectedMonth() {
        return monthPicker.getValue();
    }

    public String getSelectedMonthName() {
        return MONTH_NAMES[monthPicker.getValue()];
    }

    public String getSelectedMonthShortName() {
        return SHORT_MONTH_NAMES[monthPicker.getValue()];
    }

    public int getSelectedYear() {
        return yearPicker.getValue();
    }

    public void setMonthChangeListener(NumberPicker.OnValueChangeListener monthChangeListener) {
        monthPicker.setOnValueChangedListener(monthChangeListener);
    }

    public void setMonthWrapSelectorWheel(boolean flag) {
        monthPicker.setWrapSelectorWheel(flag);
    }

    public void setYearChangeListener(NumberPicker.OnValueChangeListener yearChangeListener) {
        yearPicker.setOnValueChangedListener(yearChangeListener);
    }

    public void setYearWrapSelectorWheel(boolean flag) {
        yearPicker.setWrapSelectorWheel(flag);
    }

    public void show() {
        if (!built) {
            throw new IllegalStateException("Build picker before use");
        }

        dialog.show();
    }
}
