/*
 * Binds ExerciseVo items to list rows that show "id-name" and an action animation taken from the
 * workout's frame map, and forwards row taps to an optional callback. Each view holder it creates
 * adds its player to playViews. As a lifecycle observer, the binder pauses and resumes all those
 * players with their owner, then releases them and clears the list on destroy. A row whose
 * exercise has no frames, or zero frames, keeps its player invisible, so the space stays reserved.
 */
package androidx.appcompat.test.exercisestester;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevex.widget.ActionPlayView;
import com.zj.lib.guidetips.ExerciseVo;

import java.util.ArrayList;
import java.util.Map;

import com.drakeet.multitype.ItemViewBinder;

import com.evvavo.shap.for_.you.R;

import app.exercise.tips.Callback;
import app.exercise.tips.DataProvider;
import app.exercise.tips.TtsConfig;

import com.zjlib.workouthelper.vo.ActionFrames;
import com.zjlib.workouthelper.vo.WorkoutVo;

public final class ExerciseItemBinder
        extends ItemViewBinder<ExerciseVo, ExerciseItemBinder.ExerciseViewHolder> implements LifecycleObserver {
    private final WorkoutVo workoutVo;
    /**
     * May be null; the row click handler checks before calling it.
     */
    private final Callback<ExerciseVo> clickListener;

    public ExerciseItemBinder(WorkoutVo workoutVo, Callback<ExerciseVo> clickListener) {
        super();
        this.workoutVo = workoutVo;
        this.clickListener = clickListener;
        // Collects every player created in onCreateViewHolder so the lifecycle methods can reach
        // them.
        this.playViews = new ArrayList<>();
    }

    /**
     * Looks up the player and the title view once per holder, and attaches the TtsConfig data
     * source to the player.
     */
    public static final class ExerciseViewHolder extends RecyclerView.ViewHolder {
        private ActionPlayView actionPlayView;
        private TextView titleLabel;

        public ExerciseViewHolder(View itemView) {
            super(itemView);
            actionPlayView = (ActionPlayView) itemView.findViewById(R.id.actionPlayView);
            // The lookup can yield null, so every later use of actionPlayView checks for it.
            if (actionPlayView != null) {
                DataProvider provider = TtsConfig.INSTANCE.getProvider();
                actionPlayView.setPlayer(provider != null ? provider.getDataSource() : null);
            }
            View titleView = itemView.findViewById(R.id.titleTextView);
            titleLabel = (TextView) titleView;
        }

        /**
         * For id 12 and name "Squat", the title reads "12-Squat".
         */
        public final void bind(final ExerciseVo item, WorkoutVo workoutVo, final Callback<ExerciseVo> clickListener) {
            titleLabel.setText(item.id + "-" + item.name);

            // The listener is replaced on every bind, so a recycled row reports the item it
            // currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Callback<ExerciseVo> callback = clickListener;
                    if (callback != null) {
                        callback.accept(item);
                    }
                }
            });

            Map<Integer, ActionFrames> framesMap = workoutVo.getActionFramesMap();
            FrameLayout hiddenView;
            if (framesMap != null) {
                ActionFrames frames = framesMap.get(item.id);
                // Only frames with a count above zero are played. The view is made visible again
                // because a recycled row may have been set invisible by an earlier bind.
                if (frames != null && frames.getFrameCount() > 0) {
                    ActionPlayView playView = actionPlayView;
                    if (playView != null) {
                        playView.play(frames);
                    }
                    FrameLayout shownView = actionPlayView;
                    if (shownView != null) {
                        shownView.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                hiddenView = actionPlayView;
                if (hiddenView == null) {
                    return;
                }
            } else {
                hiddenView = actionPlayView;
                if (hiddenView == null) {
                    return;
                }
            }
            // INVISIBLE rather than GONE keeps the row's height unchanged.
            hiddenView.setVisibility(View.INVISIBLE);
        }

        public final ActionPlayView getActionPlayView() {
            return actionPlayView;
        }
    }

    /**
     * Releases every collected player and then clears the list, so later pause or resume calls
     * touch none of them.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void destroy() {
        for (ActionPlayView playView : playViews) {
            playView.release();
        }
        playViews.clear();
    }

    @Override
    public void onBindViewHolder(ExerciseViewHolder holder, ExerciseVo item) {
        holder.bind(item, workoutVo, clickListener);
    }

    @Override
    public ExerciseViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.item_exercise, parent, false);
        ExerciseViewHolder holder = new ExerciseViewHolder(view);
        ActionPlayView playView = holder.getActionPlayView();
        if (playView != null) {
            // Players are collected once per holder rather than per bind, so the list grows with
            // the number of holders, not the number of items.
            playViews.add(playView);
        }
        return holder;
    }

    private final ArrayList<ActionPlayView> playViews;

    /**
     * Pauses every collected player when the owner pauses.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void pause() {
        for (ActionPlayView playView : playViews) {
            playView.pause();
        }
    }

    /**
     * Resumes every collected player when the owner resumes.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void resume() {
        for (ActionPlayView playView : playViews) {
            playView.resume();
        }
    }
}
