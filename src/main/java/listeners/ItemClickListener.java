package listeners;

import android.view.View;

/**
 * A tap on one row of a list: the row's item and its adapter position (0 where a row stands alone,
 * as the reset-plan and view-all rows).
 */
public interface ItemClickListener<T> {
    void onItemClick(T item, int position);

    /**
     * A tap on one view of a row (a button, a card's "start"), with that view; rows that do not
     * report views never call it, so listeners that do not care need not override it.
     */
    default void onItemViewClick(T item, int position, View view) {
    }
}
