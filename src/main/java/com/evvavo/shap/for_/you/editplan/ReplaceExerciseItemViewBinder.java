/*
 * Binds ActionListVo rows in the list of exercises that can replace one in a plan, showing the
 * exercise name and an animated preview per row. It records every row's ActionPlayView so that
 * lifecycle events can pause, resume and finally release them. A click anywhere on a row reports
 * the action and its current adapter position to the click listener. Unlike the edit list, it has
 * no drag, option or highlight handling.
 */
package com.evvavo.shap.for_.you.editplan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;

import com.zjlib.workouthelper.vo.ActionFrames;
import com.zjlib.workouthelper.vo.WorkoutVo;

import app.ids.ViewIds;

import com.cytevex.widget.ActionPlayView;
import com.evvavo.shap.for_.you.utils.ContextFactory;
import com.zj.lib.guidetips.ExerciseVo;
import com.zjlib.workouthelper.vo.ActionListVo;

import listeners.ItemClickListener;

import java.util.ArrayList;
import java.util.Map;

import com.drakeet.multitype.ItemViewBinder;

import kotlin.jvm.internal.Intrinsics;

public final class ReplaceExerciseItemViewBinder extends ItemViewBinder<ActionListVo, ReplaceExerciseItemViewBinder.ReplaceExerciseViewHolder> implements LifecycleObserver {
    private ItemClickListener<ActionListVo> clickListener;
    private WorkoutVo workout;
    /**
     * Filled by onCreateViewHolder and only emptied by destroy, so it holds one preview per holder
     * ever created.
     */
    private final ArrayList<ActionPlayView> previewViews;

    public static final class ReplaceExerciseViewHolder extends RecyclerView.ViewHolder {
        private ActionPlayView previewView;

        public ReplaceExerciseViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            // Each holder gets its own player built from its row's context.
            ActionPlayView actionPlayView = (ActionPlayView) this.itemView.findViewById(ViewIds.action_preview);
            Intrinsics.checkNotNullExpressionValue(actionPlayView, "action_preview");
            this.previewView = actionPlayView;
            ContextFactory contextFactory = ContextFactory.instance;
            Context context = this.itemView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            this.previewView.setPlayer(contextFactory.create(context));
        }

        /**
         * Uses the adapter position at click time; a null listener makes the click do nothing.
         */
        private static final void handleItemClick(ItemClickListener<ActionListVo> listener, ActionListVo action, ReplaceExerciseViewHolder holder, View view) {
            Intrinsics.checkNotNullParameter(action, "$action");
            Intrinsics.checkNotNullParameter(holder, "this$0");
            if (listener != null) {
                listener.onItemClick(action, holder.getAdapterPosition());
            }
        }

        /**
         * Skips the row entirely when the workout has no ExerciseVo for the action id. Otherwise
         * it sets the name, starts the preview and makes the whole item view clickable.
         */
        public final void bind(ActionListVo action, WorkoutVo workoutVo, ItemClickListener<ActionListVo> clickListener) {
            Intrinsics.checkNotNullParameter(action, "action");
            Intrinsics.checkNotNullParameter(workoutVo, "workoutVo");
            View view = this.itemView;
            Map<Integer, ActionFrames> frameMap = workoutVo.getActionFramesMap();
            ExerciseVo exerciseVo = workoutVo.getExerciseVoMap().get(Integer.valueOf(action.actionId));
            if (exerciseVo != null) {
                // Frames are looked up by the exercise's own id, not the action id. If no frames
                // are found, play receives null.
                ActionFrames actionFrames = frameMap.get(Integer.valueOf(exerciseVo.id));
                ((TextView) view.findViewById(ViewIds.tv_action_name)).setText(exerciseVo.name);
                this.previewView.play(actionFrames);
                view.setOnClickListener(v -> handleItemClick(clickListener, action, this, v));
            }
        }

        public final ActionPlayView getPreviewView() {
            return this.previewView;
        }
    }

    /**
     * The click listener may be null; the click handler checks it.
     */
    public ReplaceExerciseItemViewBinder(WorkoutVo workout, ItemClickListener<ActionListVo> clickListener) {
        Intrinsics.checkNotNullParameter(workout, "workout");
        this.workout = workout;
        this.clickListener = clickListener;
        this.previewViews = new ArrayList<>();
    }

    /**
     * Releases every recorded player and clears the list.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void destroy() {
        for (ActionPlayView view : this.previewViews) {
            view.release();
        }
        this.previewViews.clear();
    }

    /**
     * Uses the workout passed at construction, which this binder never replaces.
     */
    @Override
    public void onBindViewHolder(ReplaceExerciseViewHolder replaceExerciseViewHolder, ActionListVo actionListVo) {
        Intrinsics.checkNotNullParameter(replaceExerciseViewHolder, "viewHolder");
        Intrinsics.checkNotNullParameter(actionListVo, "action");
        replaceExerciseViewHolder.bind(actionListVo, this.workout, this.clickListener);
    }

    @Override
    public ReplaceExerciseViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View inflate = layoutInflater.inflate(2131558428, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflater.inflate(R.layou\u2026           parent, false)");
        ReplaceExerciseViewHolder replaceExerciseViewHolder = new ReplaceExerciseViewHolder(inflate);
        // Records the preview so that lifecycle callbacks reach it.
        ActionPlayView previewView = replaceExerciseViewHolder.getPreviewView();
        if (previewView != null) {
            this.previewViews.add(previewView);
        }
        return replaceExerciseViewHolder;
    }

    /**
     * Pauses all recorded previews.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void pause() {
        for (ActionPlayView view : this.previewViews) {
            view.pause();
        }
    }

    /**
     * Resumes all recorded previews.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void resume() {
        for (ActionPlayView view : this.previewViews) {
            view.resume();
        }
    }
}
