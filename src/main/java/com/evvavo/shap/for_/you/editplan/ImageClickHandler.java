/*
 * Serves as the Function1 click action for the workout row's option icon. When invoked, it passes
 * the action and the holder's adapter position at click time to ItemActionListener.onAction. It
 * does nothing when the listener is null and always returns Unit.
 */
package com.evvavo.shap.for_.you.editplan;

import android.widget.ImageView;

import com.zjlib.workouthelper.vo.ActionListVo;

import listeners.ItemActionListener;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class ImageClickHandler extends Lambda implements Function1 {
    final ItemActionListener<ActionListVo> listener;
    final ActionListVo action;
    final EditWorkoutItemViewBinder.EditWorkoutViewHolder holder;

    ImageClickHandler(ItemActionListener<ActionListVo> listener, ActionListVo action, EditWorkoutItemViewBinder.EditWorkoutViewHolder editWorkoutViewHolder) {
        super(1);
        this.listener = listener;
        this.action = action;
        this.holder = editWorkoutViewHolder;
    }

    public final void onImageClick(ImageView imageView) {
        ItemActionListener<ActionListVo> listener = this.listener;
        if (listener != null) {
            listener.onAction(this.action, this.holder.getAdapterPosition());
        }
    }

    @Override
    public Object invoke(Object obj) {
        onImageClick((ImageView) obj);
        return Unit.INSTANCE;
    }
}
