/*
 * Binds each action to a row through the workout's two maps, both keyed by the action id: the
 * exercise map gives the name and level, the frames map gives the animation. Every holder's
 * preview is kept in previews when it is created, so the lifecycle callbacks can pause, resume and
 * finally release all of them. selectedPosition is static, shared by all instances, read in every
 * bind, and reset to -1 by each new binder.
 */
package com.evvavo.shap.for_.you.adapter.binders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevex.widget.ActionPlayView;
import com.drakeet.multitype.ItemViewBinder;
import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.utils.ContextFactory;
import com.zj.lib.guidetips.ExerciseVo;
import com.zjlib.workouthelper.vo.ActionListVo;
import com.zjlib.workouthelper.vo.WorkoutVo;

import java.util.ArrayList;
import java.util.List;

import listeners.ItemClickListener;

/**
 * The dislike screen's list of exercises to replace the disliked one with: each row shows its
 * animation and name; the first levelLimit rows (the matched replacements) also show their level
 * card; the picked row (selectedPosition, -1 while none) is highlighted. The preview players
 * follow the host's lifecycle.
 */
public final class ReplaceExerciseByDislikeItemViewBinder
        extends ItemViewBinder<ActionListVo, ReplaceExerciseByDislikeItemViewBinder.Holder> implements LifecycleObserver {
    public static int selectedPosition = -1;
    private WorkoutVo workout;
    /**
     * Rows at positions below this count show the level card; 0 hides the card on every row.
     */
    private int levelLimit;
    private final ItemClickListener<ActionListVo> listener;
    private final List<ActionPlayView> previews = new ArrayList<>();

    public ReplaceExerciseByDislikeItemViewBinder(WorkoutVo workout, int levelLimit, ItemClickListener<ActionListVo> listener) {
        this.workout = workout;
        this.levelLimit = levelLimit;
        this.listener = listener;
        selectedPosition = -1;
    }

    /**
     * Only later binds see the new workout; rows already shown keep their content until rebound.
     */
    public void setWorkout(WorkoutVo workout) {
        this.workout = workout;
    }

    /**
     * Like setWorkout, this takes effect on the next bind of each row.
     */
    public void setLevelLimit(int levelLimit) {
        this.levelLimit = levelLimit;
    }

    /** "Stretch" for a stretch, else the level ("Level 2"). */
    public static void showLevelCard(TextView card, String levelId, boolean isStretch) {
        // levelId fills the format argument of misc_level; for a stretch it is not used.
        card.setText(isStretch ? card.getContext().getString(R.string.misc_level_stretch)
                : card.getContext().getString(R.string.misc_level, levelId));
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ActionPlayView preview;

        Holder(View view) {
            super(view);
            preview = view.findViewById(R.id.misc_dislike_preview);
            // Each preview gets its own player, made from the row's context.
            preview.setPlayer(ContextFactory.instance.create(view.getContext()));
        }
    }

    @Override
    public Holder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        Holder holder = new Holder(inflater.inflate(R.layout.misc_item_replace_dislike, parent, false));
        // Kept until destroy, so lifecycle events also reach previews that are off screen or
        // recycled.
        previews.add(holder.preview);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, ActionListVo action) {
        // The position at bind time decides the level card and the highlight.
        int position = holder.getAdapterPosition();
        ExerciseVo exercise = workout.getExerciseVoMap().get(action.actionId);
        ((TextView) holder.itemView.findViewById(R.id.misc_dislike_name)).setText(exercise == null ? "" : exercise.name);
        holder.preview.play(workout.getActionFramesMap().get(action.actionId));
        TextView level = holder.itemView.findViewById(R.id.misc_dislike_level);
        // With levelLimit 3, rows 0 to 2 show the card and every row from 3 on hides it.
        level.setVisibility(position < levelLimit && exercise != null ? View.VISIBLE : View.GONE);
        if (exercise != null) {
            showLevelCard(level, exercise.levelId, exercise.isStretch);
        }
        // Light blue on the selected row and transparent on the others, so a recycled row loses an
        // old highlight.
        holder.itemView.setBackgroundColor(position == selectedPosition ? 0xFFE3F2FD : 0x00000000);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read when the row is clicked, not when it was bound.
                listener.onItemClick(action, holder.getAdapterPosition());
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pause() {
        for (ActionPlayView view : previews) view.pause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume() {
        for (ActionPlayView view : previews) view.resume();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        for (ActionPlayView view : previews) view.release();
        // Emptied after release, so a later lifecycle event reaches no released view.
        previews.clear();
    }
}
