package listeners;

/** An action chosen on one row of a list (a row's option icon): the row's item and its position. */
public interface ItemActionListener<T> {
    void onAction(T item, int position);
}
