package com.evvavo.shap.for_.you.views.weightsetdialog;

import java.util.Date;

/**
 * A picker of one day between a first and a last date; days after the max date cannot be picked.
 */
public interface DateSelector {

    interface OnSelectedDateChangeListener {
        void onSelectedDateChanged(Date oldDate, Date newDate);
    }

    void setSelectedDateChangeListener(OnSelectedDateChangeListener listener);

    void setDateRange(Date minDate, Date maxDate);

    void setMaxDate(Date maxDate);

    void setSelectedDate(Date date);
}
