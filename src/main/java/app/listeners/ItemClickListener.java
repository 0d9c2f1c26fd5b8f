package app.listeners;

/**
 * Told which item of a list was tapped, and its position (onItemViewClick: which view inside it).
 */
public interface ItemClickListener<T> {
    void onItemClick(T item, int index);

    void onItemViewClick(T item, int index, android.view.View view);
}
