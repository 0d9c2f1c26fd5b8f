/*
 * Builds a scrollable row of day cells and keeps the selection and the max date as day starts.
 * setDateRange rebuilds the cells from the first day to the last. setMaxDate moves the cutoff, and
 * setSelectedDate stores the day and scrolls to it. Each of these ends in refresh, which recolours
 * every cell by its index. A cell's index is counted in calendar days from minDay, so setDateRange
 * has to run before the other calls for the indices to match the cells.
 */
package com.evvavo.shap.for_.you.views.weightsetdialog;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.prefs.DateUtils;

/**
 * A row of day cells (weekday and day number) from the range's first to its last day, scrolling
 * sideways. Tapping another day up to the max date selects it (kept as the start of that day) and
 * tells the listener the old and the new day; setSelectedDate selects a day quietly.
 */
public class HorizontalDatePicker extends HorizontalScrollView implements DateSelector {
    private final LinearLayout row;
    private OnSelectedDateChangeListener listener;
    private long minDay;
    /**
     * Long.MAX_VALUE until setMaxDate is called, so until then every day can be picked.
     */
    private long maxDay = Long.MAX_VALUE;
    private Date selected;

    public HorizontalDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    @Override
    public void setSelectedDateChangeListener(OnSelectedDateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDateRange(Date minDate, Date maxDate) {
        minDay = DateUtils.getDayStart(minDate.getTime());
        row.removeAllViews();
        SimpleDateFormat week = new SimpleDateFormat("EEE", Locale.getDefault());
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(minDay);
        long lastDay = DateUtils.getDayStart(maxDate.getTime());
        // Both ends are day starts, so the last day is included; e.g. a range from the 1st to the
        // 7th gives seven cells.
        while (day.getTimeInMillis() <= lastDay) {
            final long dayMillis = day.getTimeInMillis();
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(24, 12, 24, 12);
            cell.setText(week.format(day.getTime()) + "\n" + day.get(Calendar.DAY_OF_MONTH));
            cell.setOnClickListener(v -> {
                // A day after the max date, or a tap on the day already selected, changes nothing
                // and does not reach the listener.
                if (dayMillis > maxDay || selected != null && selected.getTime() == dayMillis) return;
                Date old = selected;
                setSelectedDate(new Date(dayMillis));
                if (listener != null) listener.onSelectedDateChanged(old, selected);
            });
            row.addView(cell);
            day.add(Calendar.DATE, 1);
        }
        refresh();
    }

    @Override
    public void setMaxDate(Date maxDate) {
        maxDay = DateUtils.getDayStart(maxDate.getTime());
        refresh();
    }

    /** Selects and shows a day without telling the listener. */
    @Override
    public void setSelectedDate(Date date) {
        Date newDay = new Date(DateUtils.getDayStart(date.getTime()));
        selected = newDay;
        refresh();
        final int index = indexOf(newDay.getTime());
        if (index >= 0 && index < row.getChildCount()) {
            // Posted so the scroll runs after layout, when the cell's position and the picker's
            // width are known; it aims to put the cell's left edge at the middle of the view.
            post(() -> scrollTo(Math.max(0, row.getChildAt(index).getLeft() - getWidth() / 2), 0));
        }
    }

    private int indexOf(long dayMillis) {
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(minDay);
        int index = 0;
        // Counts calendar days rather than dividing milliseconds, so days of 23 or 25 hours still
        // give the right index. A day before minDay gives 0. A day past the range gives an index
        // no cell has, so refresh highlights nothing and the scroll is skipped.
        while (first.getTimeInMillis() < dayMillis) {
            first.add(Calendar.DATE, 1);
            index++;
        }
        return index;
    }

    /** The selected day is drawn white on blue, days after the max date grey. */
    private void refresh() {
        int selectedIndex = selected == null ? -1 : indexOf(selected.getTime());
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(minDay);
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView cell = (TextView) row.getChildAt(i);
            boolean enabled = day.getTimeInMillis() <= maxDay;
            cell.setEnabled(enabled);
            cell.setTextColor(i == selectedIndex ? Color.WHITE : enabled ? Color.DKGRAY : Color.LTGRAY);
            cell.setBackgroundColor(i == selectedIndex ? Color.rgb(0x21, 0x96, 0xF3) : Color.TRANSPARENT);
            day.add(Calendar.DATE, 1);
        }
    }
}
