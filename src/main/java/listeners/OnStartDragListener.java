package listeners;

import androidx.recyclerview.widget.RecyclerView;

/** A row's drag handle was pressed: the list starts dragging that row. */
public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder holder);
}
