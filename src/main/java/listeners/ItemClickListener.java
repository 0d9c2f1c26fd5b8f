package listeners;

/**
 * A tap on one row of a list: the row's item and its adapter position (0 where a row stands alone,
 * as the reset-plan and view-all rows).
 */
public interface ItemClickListener<T> {
    void onItemClick(T item, int position);
}
