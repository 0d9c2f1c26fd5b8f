/*
 * Click handler that ExerciseAdapter attaches to each exercise row: it holds the row's item, the
 * optional listener and the holder. On a debounced click it forwards the item with the holder's
 * position read at that moment, and it does nothing when the listener is null.
 */
package app.explore.adapters;

import android.view.View;

import listeners.ItemClickListener;

import model.ExerciseItem;

import app.theme.DebouncedClickListener;

public final class ExerciseClickListener extends DebouncedClickListener {
    final ExerciseItem item;
    final ItemClickListener<ExerciseItem> listener;
    final ExerciseAdapter.ExerciseViewHolder holder;

    ExerciseClickListener(ItemClickListener<ExerciseItem> itemClickListener, ExerciseItem exerciseItem, ExerciseAdapter.ExerciseViewHolder exerciseViewHolder) {
        this.listener = itemClickListener;
        this.item = exerciseItem;
        this.holder = exerciseViewHolder;
    }

    @Override
    public void onDebouncedClick(View v) {
        ItemClickListener<ExerciseItem> itemClickListener = this.listener;
        if (itemClickListener != null) {
            itemClickListener.onItemClick(this.item, this.holder.getAdapterPosition());
        }
    }
}
