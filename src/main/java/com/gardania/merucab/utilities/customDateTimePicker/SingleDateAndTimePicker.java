/*
 * Builds a date-and-time chooser from three NumberPicker wheels. The day wheel's value is an
 * offset in days from firstDay, which is midnight of the effective minimum date, or of today when
 * there is none. The hour wheel runs 0..23 and the minute wheel 0..59. getDate() turns the three
 * values into a Date, and setDate() goes the other way through dayIndex(). Each limit setter
 * stores its value and calls updateDays with the current pick, which rebuilds the day labels,
 * restores the selection and pulls each wheel back inside the limits. Any wheel change formats the
 * combined date and notifies every registered listener.
 */
package com.gardania.merucab.utilities.customDateTimePicker;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Day, hour and minute wheels side by side; every change reports the picked date and its text
 * ("EEE d MMM h:mm a"). The days run from the minimum date's day up to the day before maxDate.
 */
public class SingleDateAndTimePicker extends LinearLayout {

    public interface OnDateSelectedListener {
        void onDateSelected(String displayed, Date date);
    }

    /**
     * Wheel values are indexes, not dates: the day offset from firstDay, the hour of day and the
     * minute.
     */
    public final NumberPicker daysPicker, hoursPicker, minutesPicker;
    private final List<OnDateSelectedListener> listeners = new ArrayList<>();
    private Date minDate, maxDate;
    private boolean mustBeOnFuture;
    /**
     * Midnight of the first day on the day wheel. updateDays resets it every time, and getDate and
     * dayIndex both count from it.
     */
    private final Calendar firstDay = Calendar.getInstance();

    public SingleDateAndTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Each picker is laid out with width 0, so the weights 2:1:1 give the day wheel half the
        // row.
        daysPicker = addPicker(2);
        hoursPicker = addPicker(1);
        minutesPicker = addPicker(1);
        String[] hours = new String[24], minutes = new String[60];
        // The index equals the hour of day, so index 0 shows "12 AM", 12 shows "12 PM" and 13
        // shows "1 PM".
        for (int i = 0; i < 24; i++) hours[i] = (i % 12 == 0 ? 12 : i % 12) + (i < 12 ? " AM" : " PM");
        for (int i = 0; i < 60; i++) minutes[i] = String.format(Locale.US, "%02d", i);
        setValues(hoursPicker, hours);
        setValues(minutesPicker, minutes);
        // No limits are set yet at construction, so the day wheel starts at today and lists 30
        // days.
        updateDays(new Date());
    }

    private NumberPicker addPicker(float weight) {
        NumberPicker picker = new NumberPicker(getContext());
        // Blocking focus on the pickers' inner text field means the wheels can be scrolled but not
        // typed into.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                Date date = getDate();
                String displayed = new SimpleDateFormat("EEE d MMM h:mm a", Locale.getDefault()).format(date);
                // The loop runs over a copy, so a listener that registers another listener during
                // the callback causes no ConcurrentModificationException.
                for (OnDateSelectedListener listener : new ArrayList<>(listeners)) listener.onDateSelected(displayed, date);
            }
        });
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return picker;
    }

    private static void setValues(NumberPicker picker, String[] values) {
        // Clearing the old labels first lets the range change without being checked against the
        // previous array's length.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
    }

    /** Rebuilds the day wheel from the current limits, then shows the given date clamped to them. */
    private void updateDays(Date show) {
        Date min = getMinDate();
        Calendar day = Calendar.getInstance();
        if (min != null) day.setTime(min);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // firstDay is now midnight of the effective minimum date, or today's midnight when there
        // is no minimum.
        firstDay.setTime(day.getTime());
        SimpleDateFormat format = new SimpleDateFormat("EEE d MMM", Locale.getDefault());
        List<String> days = new ArrayList<>();
        do {
            days.add(format.format(day.getTime()));
            day.add(Calendar.DATE, 1);
        } while (maxDate != null ? day.getTime().before(maxDate) : days.size() < 30);
        setValues(daysPicker, days.toArray(new String[0]));
        // The previous pick is restored before clamping, so checkMinMaxDate measures the old date
        // against the new limits.
        setDate(show);
        // Wheels are clamped day first, then hour, then minute. Each call re-reads getDate, so it
        // sees the corrections made before it.
        checkMinMaxDate(daysPicker);
        checkMinMaxDate(hoursPicker);
        checkMinMaxDate(minutesPicker);
    }

    private Date getDate() {
        Calendar calendar = (Calendar) firstDay.clone();
        // Adding whole calendar days keeps the base at midnight. Seconds and milliseconds stay
        // zero because firstDay has them zeroed.
        calendar.add(Calendar.DATE, daysPicker.getValue());
        calendar.set(Calendar.HOUR_OF_DAY, hoursPicker.getValue());
        calendar.set(Calendar.MINUTE, minutesPicker.getValue());
        return calendar.getTime();
    }

    private void setDate(Date date) {
        daysPicker.setValue(dayIndex(date));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        hoursPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        minutesPicker.setValue(calendar.get(Calendar.MINUTE));
    }

    /**
     * Counts the midnights after firstDay that are not after the date, capped at the last wheel
     * index. Example: with firstDay on the 5th and a date of 15:00 on the 7th, the midnights of
     * the 6th and 7th count and the 8th stops the loop, giving 2. Dates before firstDay give 0.
     */
    private int dayIndex(Date date) {
        Calendar day = (Calendar) firstDay.clone();
        int index = 0;
        while (index < daysPicker.getMaxValue()) {
            day.add(Calendar.DATE, 1);
            if (!day.getTime().after(date)) index++;
            else break;
        }
        return date.before(firstDay.getTime()) ? 0 : index;
    }

    /** Moves the given wheel to the value of the nearest allowed date when the picked one is outside the limits. */
    public void checkMinMaxDate(NumberPicker picker) {
        Date date = getDate(), min = getMinDate(), target = null;
        if (min != null && date.before(min)) target = min;
        else if (maxDate != null && !date.before(maxDate)) target = new Date(maxDate.getTime() - 60000L);
        if (target == null) return;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(target);
        // Only the given wheel moves. NumberPicker.setValue does not fire the change listener, so
        // listeners hear of this correction only on the next scroll.
        if (picker == daysPicker) picker.setValue(dayIndex(target));
        else picker.setValue(calendar.get(picker == hoursPicker ? Calendar.HOUR_OF_DAY : Calendar.MINUTE));
    }

    public void addOnDateSelectedListener(OnDateSelectedListener listener) {
        listeners.add(listener);
    }

    public Date getMinDate() {
        Date now = new Date();
        // With mustBeOnFuture the floor is the later of minDate and the current moment, read fresh
        // on each call. Otherwise minDate is returned as stored, possibly null.
        return mustBeOnFuture && (minDate == null || minDate.before(now)) ? now : minDate;
    }

    public Date getMaxDate() {
        return maxDate;
    }

    public void setMustBeOnFuture(boolean mustBeOnFuture) {
        this.mustBeOnFuture = mustBeOnFuture;
        // Each limit setter rebuilds the days around the current pick, which stays put if it is
        // still allowed.
        updateDays(getDate());
    }

    public void setMinDate(Date minDate) {
        this.minDate = minDate;
        updateDays(getDate());
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
        updateDays(getDate());
    }

    /** A transparent selector hides the wheels' selection lines (API 29+). */
    public void setSelectorColor(int color) {
        // Colours that are not fully transparent change nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Color.alpha(color) == 0) {
            daysPicker.setSelectionDividerHeight(0);
            hoursPicker.setSelectionDividerHeight(0);
            minutesPicker.setSelectionDividerHeight(0);
        }
    }

    /** NumberPicker wheels are always flat. */
    public void setCurved(boolean curved) {
    }

    public void setCyclic(boolean cyclic) {
        // Wrapping lets a wheel roll from its last value back to its first, for example minute 59
        // to 00.
        daysPicker.setWrapSelectorWheel(cyclic);
        hoursPicker.setWrapSelectorWheel(cyclic);
        minutesPicker.setWrapSelectorWheel(cyclic);
    }

    /** NumberPicker always shows three rows. */
    public void setVisibleItemCount(int count) {
    }

    /** Text size in pixels (API 29+). */
    public void setTextSize(int size) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            daysPicker.setTextSize(size);
            hoursPicker.setTextSize(size);
            minutesPicker.setTextSize(size);
        }
    }
}
