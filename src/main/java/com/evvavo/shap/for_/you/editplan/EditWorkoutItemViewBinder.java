/*
 * Binds ActionListVo rows in the editable workout list and keeps each row's animated
 * ActionPlayView preview in step with the screen's lifecycle. onCreateViewHolder inflates a row
 * and records its preview view. onBindViewHolder fills the row from the current WorkoutVo and
 * wires click, option and drag handlers that report the holder's adapter position at the time of
 * the event. Registered as a LifecycleObserver, the binder pauses, resumes and finally releases
 * every recorded preview.
 */
package com.evvavo.shap.for_.you.editplan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;

import com.zjlib.workouthelper.vo.WorkoutVo;

import app.ids.ViewIds;

import com.cytevex.widget.ActionPlayView;
import com.evvavo.shap.for_.you.utils.AppUtils;
import com.evvavo.shap.for_.you.utils.ContextFactory;
import com.zj.lib.guidetips.ExerciseVo;
import com.zjlib.workouthelper.vo.ActionListVo;

import listeners.ItemActionListener;
import listeners.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

import com.drakeet.multitype.ItemViewBinder;

import app.prefs.ThemeResources;

import listeners.OnStartDragListener;

import androidx.core.view.MotionEventCompat;

import kotlin.jvm.internal.Intrinsics;

import app.screen.ViewClickUtils;

public final class EditWorkoutItemViewBinder extends ItemViewBinder<ActionListVo, EditWorkoutItemViewBinder.EditWorkoutViewHolder> implements LifecycleObserver {
    private ItemClickListener<ActionListVo> clickListener;
    private ItemActionListener<ActionListVo> longClickListener;
    private OnStartDragListener dragStartListener;
    private WorkoutVo workout;
    /**
     * Every preview created by onCreateViewHolder, kept so that lifecycle events reach all of
     * them. It is only emptied in destroy.
     */
    private final ArrayList<ActionPlayView> previewViews;
    /**
     * Adapter positions whose rows get the highlighted background. The list is shared with callers
     * through getReplacedPositions.
     */
    private List<Integer> replacedPositions;

    public static final class EditWorkoutViewHolder extends RecyclerView.ViewHolder {
        private ActionPlayView previewView;

        public EditWorkoutViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            // Each row's player comes from ContextFactory using the row's own context, so every
            // holder plays its own animation.
            ActionPlayView actionPlayView = (ActionPlayView) this.itemView.findViewById(ViewIds.edit_action_preview);
            Intrinsics.checkNotNullExpressionValue(actionPlayView, "edit_action_preview");
            this.previewView = actionPlayView;
            ContextFactory contextFactory = ContextFactory.instance;
            Context context = this.itemView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            this.previewView.setPlayer(contextFactory.create(context));
        }

        /**
         * Reads the adapter position when the click happens rather than at bind time, so a row
         * moved by dragging reports where it is now. A null listener makes the click do nothing.
         */
        private static final void handleItemClick(ItemClickListener<ActionListVo> listener, ActionListVo action, EditWorkoutViewHolder holder, View view) {
            Intrinsics.checkNotNullParameter(action, "$action");
            Intrinsics.checkNotNullParameter(holder, "this$0");
            if (listener != null) {
                listener.onItemClick(action, holder.getAdapterPosition());
            }
        }

        /**
         * Wired to taps on the ly_action_more area. It calls onItemViewClick with the action, the
         * current position and the tapped view.
         */
        private static final void handleItemLongClick(ItemClickListener<ActionListVo> listener, ActionListVo action, EditWorkoutViewHolder holder, View view) {
            Intrinsics.checkNotNullParameter(action, "$action");
            Intrinsics.checkNotNullParameter(holder, "this$0");
            if (listener != null) {
                int adapterPosition = holder.getAdapterPosition();
                Intrinsics.checkNotNullExpressionValue(view, "it");
                listener.onItemViewClick(action, adapterPosition, view);
            }
        }

        /**
         * Starts a drag when a press begins (masked action 0, ACTION_DOWN). It returns false so
         * the touch is not consumed and other handling still runs.
         */
        private static final boolean handleTouch(OnStartDragListener dragStartListener, EditWorkoutViewHolder holder, View view, MotionEvent event) {
            Intrinsics.checkNotNullParameter(holder, "this$0");
            if (MotionEventCompat.getActionMasked(event) == 0 && dragStartListener != null) {
                dragStartListener.onStartDrag(holder);
            }
            return false;
        }

        /**
         * Fills the row only when the workout has an ExerciseVo for the action's id; otherwise
         * nothing on the row is updated. Time text is formatted minutes and seconds when the unit
         * is "s", and otherwise shows "x" plus the count, so time 12 shows "x12". Frames are
         * looked up by the same action id.
         */
        public final void bind(ActionListVo action, WorkoutVo workoutVo, ItemClickListener<ActionListVo> clickListener, OnStartDragListener dragStartListener, ItemActionListener<ActionListVo> longClickListener, List<Integer> replacedPosition) {
            Intrinsics.checkNotNullParameter(action, "action");
            Intrinsics.checkNotNullParameter(workoutVo, "workoutVo");
            Intrinsics.checkNotNullParameter(replacedPosition, "replacedPosition");
            View view = this.itemView;
            ExerciseVo exerciseVo = workoutVo.getExerciseVoMap().get(Integer.valueOf(action.actionId));
            if (exerciseVo != null) {
                ((TextView) view.findViewById(ViewIds.tv_action_name)).setText(exerciseVo.name);
                ((TextView) view.findViewById(ViewIds.tv_action_time)).setText(Intrinsics.areEqual("s", action.unit) ? AppUtils.INSTANCE.formatMinutesSeconds(action.time) : "x" + action.time);
                this.previewView.play(workoutVo.getActionFramesMap().get(Integer.valueOf(action.actionId)));
                ((LinearLayout) view.findViewById(ViewIds.ly_action_content)).setOnClickListener(v -> handleItemClick(clickListener, action, this, v));
                ((LinearLayout) view.findViewById(ViewIds.ly_action_more)).setOnClickListener(v -> handleItemLongClick(clickListener, action, this, v));
                ((LinearLayout) view.findViewById(ViewIds.ly_drag)).setOnTouchListener((v, event) -> handleTouch(dragStartListener, this, v, event));
                // The option icon forwards to ImageClickHandler, which calls the listener's
                // onAction.
                ViewClickUtils.setClickListener((ImageView) view.findViewById(ViewIds.iv_action_option), 0L, new ImageClickHandler(longClickListener, action, this), 1, (Object) null);
                // The position checked is the one at bind time. Changes to replacedPositions only
                // show after the row is bound again.
                if (replacedPosition.contains(Integer.valueOf(getAdapterPosition()))) {
                    ((LinearLayout) view.findViewById(ViewIds.ly_action_content)).setBackgroundResource(ThemeResources.instance.getRingIcon());
                } else {
                    ((LinearLayout) view.findViewById(ViewIds.ly_action_content)).setBackgroundResource(2131230823);
                }
            }
        }

        public final ActionPlayView getPreviewView() {
            return this.previewView;
        }
    }

    /**
     * Any of the listeners may be null; each handler checks before calling.
     */
    public EditWorkoutItemViewBinder(WorkoutVo workout, ItemClickListener<ActionListVo> clickListener, ItemActionListener<ActionListVo> longClickListener, OnStartDragListener dragStartListener) {
        Intrinsics.checkNotNullParameter(workout, "workout");
        this.workout = workout;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.dragStartListener = dragStartListener;
        this.previewViews = new ArrayList<>();
        this.replacedPositions = new ArrayList();
    }

    /**
     * Releases every recorded player and empties the list.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void destroy() {
        for (ActionPlayView view : this.previewViews) {
            view.release();
        }
        this.previewViews.clear();
    }

    /**
     * Returns the live list, not a copy, so a caller's changes affect later binds.
     */
    public final List<Integer> getReplacedPositions() {
        return this.replacedPositions;
    }

    /**
     * Passes the binder's current workout and listeners, so setWorkout only affects rows bound
     * after it.
     */
    @Override
    public void onBindViewHolder(EditWorkoutViewHolder editWorkoutViewHolder, ActionListVo actionListVo) {
        Intrinsics.checkNotNullParameter(editWorkoutViewHolder, "viewHolder");
        Intrinsics.checkNotNullParameter(actionListVo, "action");
        editWorkoutViewHolder.bind(actionListVo, this.workout, this.clickListener, this.dragStartListener, this.longClickListener, this.replacedPositions);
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

    public final void setWorkout(WorkoutVo workoutVo) {
        Intrinsics.checkNotNullParameter(workoutVo, "<set-?>");
        this.workout = workoutVo;
    }

    @Override
    public EditWorkoutViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // Every created holder's preview is recorded here so that pause, resume and destroy can
        // reach it.
        View inflate = layoutInflater.inflate(2131558671, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflater.inflate(R.layou\u2026           parent, false)");
        EditWorkoutViewHolder editWorkoutViewHolder = new EditWorkoutViewHolder(inflate);
        ActionPlayView previewView = editWorkoutViewHolder.getPreviewView();
        if (previewView != null) {
            this.previewViews.add(previewView);
        }
        return editWorkoutViewHolder;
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
