/*
 * Debounced click handler that HelperAdapter attaches to each guide row. It keeps the row's item,
 * the optional listener and the holder. On a click it passes the item and the holder's position,
 * read at that moment, to the listener, or does nothing if the listener is null.
 */
package app.explore.adapters;

import android.view.View;

import com.evvavo.shap.for_.you.data.NewGuideItem;

import listeners.ItemClickListener;

import app.theme.DebouncedClickListener;

public final class HelperClickListener extends DebouncedClickListener {
    final NewGuideItem item;
    final ItemClickListener<NewGuideItem> listener;
    final HelperAdapter.HelperViewHolder holder;

    HelperClickListener(ItemClickListener<NewGuideItem> itemClickListener, NewGuideItem newGuideItem, HelperAdapter.HelperViewHolder helperViewHolder) {
        this.listener = itemClickListener;
        this.item = newGuideItem;
        this.holder = helperViewHolder;
    }

    @Override
    public void onDebouncedClick(View v) {
        ItemClickListener<NewGuideItem> itemClickListener = this.listener;
        if (itemClickListener != null) {
            itemClickListener.onItemClick(this.item, this.holder.getAdapterPosition());
        }
    }
}
