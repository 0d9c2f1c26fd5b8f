/*
 * Binds ActionListVo rows of a RecyclerView through the MultiType ItemViewBinder, showing each
 * action's name, count or duration and an animated preview. The binder keeps the workout, exercise
 * map, visible position and click listener in fields and hands them to ActionViewHolder.bind on
 * every bind, so the setters take effect from the next bind on. Each holder's ActionPlayView is
 * collected when the holder is created. As a LifecycleObserver, the binder pauses, resumes and
 * releases all of these views with the host lifecycle.
 */
package com.evvavo.shap.for_.you.adapter.binders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.ItemViewBinder;

import listeners.ItemClickListener;

import kotlin.text.StringsKt;

import com.cytevex.widget.ActionPlayView;
import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.utils.AppUtils;
import com.evvavo.shap.for_.you.utils.ContextFactory;
import com.evvavo.shap.for_.you.utils.StringUtilsKt;
import com.zj.lib.guidetips.ExerciseVo;
import com.zjlib.workouthelper.vo.ActionListVo;

import app.prefs.ScreenUtils;

import java.util.ArrayList;
import java.util.Map;

import app.theme.DebouncedClickListener;

import com.zjlib.workouthelper.vo.ActionFrames;
import com.zjlib.workouthelper.vo.WorkoutVo;

import app.prefs.WorkoutUtils;

public final class ActionItemBinder extends ItemViewBinder<ActionListVo, ActionItemBinder.ActionViewHolder> implements LifecycleObserver {
    private final int layoutId;
    private final Context context;
    /**
     * May be null; bind then shows locked placeholder rows.
     */
    private Map<Integer, ? extends ExerciseVo> exerciseMap;
    /**
     * Rows whose adapter position is below this value get the done mark, e.g. 3 marks positions 0,
     * 1 and 2.
     */
    private int visiblePosition;
    private ItemClickListener<ActionListVo> listener;
    private WorkoutVo workout;
    /**
     * One ActionPlayView per created holder, kept so lifecycle events reach every preview; cleared
     * on destroy.
     */
    private final ArrayList<ActionPlayView> actionPlayViews = new ArrayList<>();

    public ActionItemBinder(
            Context context,
            int layoutId,
            WorkoutVo workout,
            Map<Integer, ? extends ExerciseVo> exerciseMap,
            int visiblePosition,
            ItemClickListener<ActionListVo> listener
    ) {
        this.context = context;
        this.layoutId = layoutId;
        this.workout = workout;
        this.exerciseMap = exerciseMap;
        this.visiblePosition = visiblePosition;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ActionViewHolder vh, ActionListVo action) {
        vh.bind(action, workout, exerciseMap, visiblePosition, listener);
    }

    @Override
    public ActionViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Inflated with attachToRoot false, since RecyclerView attaches the row view itself.
        View view = inflater.inflate(layoutId, parent, false);
        ActionViewHolder vh = new ActionViewHolder(view, workout);
        ActionPlayView playView = vh.getPlayView();
        // The null check keeps holders without a preview out of the list.
        if (playView != null) {
            actionPlayViews.add(playView);
        }
        return vh;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void pause() {
        for (ActionPlayView playView : actionPlayViews) {
            playView.pause();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void resume() {
        for (ActionPlayView playView : actionPlayViews) {
            playView.resume();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void destroy() {
        for (ActionPlayView playView : actionPlayViews) {
            playView.release();
        }
        // Clearing after release drops the references, so a later pause or resume reaches no
        // released view.
        actionPlayViews.clear();
    }

    public final void setExerciseMap(Map<Integer, ? extends ExerciseVo> exerciseMap) {
        this.exerciseMap = exerciseMap;
    }

    public final void setVisiblePosition(int visiblePosition) {
        this.visiblePosition = visiblePosition;
    }

    public final void setWorkout(WorkoutVo workout) {
        this.workout = workout;
    }

    public static final class ActionViewHolder extends RecyclerView.ViewHolder {
        private ActionPlayView actionPlayView;

        public ActionViewHolder(View itemView, WorkoutVo workout) {
            super(itemView);
            // The preview gets its player from ContextFactory once, when the holder is created,
            // and keeps it across binds.
            actionPlayView = itemView.findViewById(R.id.action_preview);
            actionPlayView.setPlayer(ContextFactory.instance.create(itemView.getContext()));
        }

        public final void bind(
                ActionListVo item,
                WorkoutVo workout,
                Map<Integer, ? extends ExerciseVo> exerciseMap,
                int visiblePosition,
                ItemClickListener<ActionListVo> clickListener
        ) {
            // Uses the holder's adapter position at bind time to decide the done mark.
            itemView.findViewById(R.id.iv_done).setVisibility(
                    getAdapterPosition() < visiblePosition ? View.VISIBLE : View.GONE
            );

            // If either map is missing, the row becomes a locked placeholder. It shows a name from
            // a string resource plus the position, hides the count, shows the lock icon and uses a
            // plain click listener without debouncing.
            if (exerciseMap == null || workout.getActionFramesMap() == null) {
                ((TextView) itemView.findViewById(R.id.tv_action_name)).setText(itemView.getContext().getString(2131821112) + " " + getAdapterPosition());
                ((TextView) itemView.findViewById(R.id.tv_action_num)).setVisibility(View.GONE);
                ((ImageView) itemView.findViewById(R.id.iv_lock)).setVisibility(View.VISIBLE);
                itemView.setOnClickListener(view -> {
                    if (clickListener != null) {
                        clickListener.onItemClick(item, getAdapterPosition());
                    }
                });
            } else {
                ((TextView) itemView.findViewById(R.id.tv_action_num)).setVisibility(View.VISIBLE);
                ((ImageView) itemView.findViewById(R.id.iv_lock)).setVisibility(View.GONE);
                // A missing exercise or a null name gives an empty name rather than an error.
                ExerciseVo exerciseVo = exerciseMap.get(item.actionId);
                String name = exerciseVo != null ? exerciseVo.name : null;
                if (name == null) {
                    name = "";
                }
                WorkoutUtils.setTextOrEmpty((TextView) itemView.findViewById(R.id.tv_action_name), StringUtilsKt.capitalizeWords(name));

                // Counted actions show "x" followed by the time, e.g. "x12". A unit equal to "s"
                // in any letter case shows formatMinutesSeconds(time) instead.
                String actionCount = "x" + item.time;
                if (StringsKt.equals("s", item.unit, true)) {
                    actionCount = AppUtils.INSTANCE.formatMinutesSeconds(item.time);
                }

                WorkoutUtils.setTextOrEmpty((TextView) itemView.findViewById(R.id.tv_action_num), actionCount);
                // A name wrapping onto more than one line loses the 2 dp top padding that a
                // single-line name gets.
                if (((TextView) itemView.findViewById(R.id.tv_action_name)).getLineCount() > 1) {
                    ((TextView) itemView.findViewById(R.id.tv_action_name)).setPadding(0, 0, 0, 0);
                } else {
                    ((TextView) itemView.findViewById(R.id.tv_action_name)).setPadding(0, ScreenUtils.dpToPx(itemView.getContext(), 2.0f), 0, 0);
                }

                ActionPlayView playView = itemView.findViewById(R.id.action_preview);
                if (playView != null) {
                    // Starts the preview with the frames stored for this action id in the
                    // workout's frames map.
                    playView.play((ActionFrames) workout.getActionFramesMap().get(item.actionId));
                }

                // A new listener per bind captures this row's item; the position is read only when
                // the row is clicked.
                itemView.setOnClickListener(new ActionClickListener(clickListener, item, ActionViewHolder.this));
            }
        }

        public final ActionPlayView getPlayView() {
            return actionPlayView;
        }

        /**
         * Passes clicks on a real action row to the item listener through DebouncedClickListener's
         * onDebouncedClick. It reads the holder's adapter position at click time, so the position
         * matches the row's current place.
         */
        public static final class ActionClickListener extends DebouncedClickListener {
            final ItemClickListener<ActionListVo> clickListener;
            final ActionListVo item;
            final ActionViewHolder holder;

            ActionClickListener(ItemClickListener<ActionListVo> clickListener, ActionListVo item, ActionViewHolder holder) {
                this.clickListener = clickListener;
                this.item = item;
                this.holder = holder;
            }

            @Override
            public void onDebouncedClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(item, holder.getAdapterPosition());
                }
            }
        }
    }
}
