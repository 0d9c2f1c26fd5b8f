/*
 * Gives reminder items an ascending time-of-day order for sorting, returning only -1, 0 or 1
 * rather than a difference of fields.
 */
package com.evvavo.shap.for_.you.utils;

import com.evvavo.shap.for_.you.utils.reminder.ReminderItem;

import java.util.Comparator;

/**
 * Orders reminders by hour, then by minute. When both are equal it returns 0.
 */
public class ReminderItemComparator implements Comparator<ReminderItem> {

    @Override
    public int compare(ReminderItem lhs, ReminderItem rhs) {
        if (lhs.hour > rhs.hour) {
            return 1;
        } else if (lhs.hour == rhs.hour) {
            // Reached only on equal hours; e.g. 7:05 against 7:30 returns -1 here, while 8:00
            // against 7:59 already returned 1 above.
            if (lhs.minute > rhs.minute) {
                return 1;
            } else if (lhs.minute == rhs.minute) {
                return 0;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }
}
