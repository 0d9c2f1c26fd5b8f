/*
 * Renders one day of a multi-day plan as a list row: the day label, a status area (round progress
 * bar, status icon or start text) and day-specific colors. The caller chooses the layout id, so
 * one binder can drive several layouts, but each layout must contain tv_day, progress_bar,
 * iv_status, tv_start and ly_day. The progress of each item and the index of the next day to do
 * both come from the shared ProgressSource and are read again on every bind. Clicks go through
 * ExerciseClickListener, which reports the item and its position to the optional listener.
 */
package app.explore.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;

import app.prefs.ThemeResources;
import app.prefs.WorkoutUtils;

import app.progress.ProgressSource;

import model.ExerciseItem;

import com.evvavo.shap.for_.you.views.RoundProgressBar;
import com.zjlib.workouthelper.vo.ActionListVo;

import listeners.ItemClickListener;

import java.util.ArrayList;

import com.drakeet.multitype.ItemViewBinder;

import kotlin.jvm.internal.Intrinsics;

public final class ExerciseAdapter extends ItemViewBinder<ExerciseItem, ExerciseAdapter.ExerciseViewHolder> {
    private final int layoutId;
    /**
     * May be null; ExerciseClickListener checks it before calling.
     */
    private final ItemClickListener<ExerciseItem> itemListener;
    private final ProgressSource provider;

    public ExerciseAdapter(ProgressSource progressSource, int layoutId, ItemClickListener<ExerciseItem> itemClickListener) {
        Intrinsics.checkNotNullParameter(progressSource, "provider");
        this.provider = progressSource;
        this.layoutId = layoutId;
        this.itemListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(ExerciseViewHolder exerciseViewHolder, ExerciseItem exerciseItem) {
        Intrinsics.checkNotNullParameter(exerciseViewHolder, "holder");
        Intrinsics.checkNotNullParameter(exerciseItem, "item");
        // The same provider is passed to every holder, so all rows compare against the same
        // next-day index.
        exerciseViewHolder.bind(exerciseItem, this.provider, this.itemListener);
    }

    @Override
    public ExerciseViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View inflate = layoutInflater.inflate(this.layoutId, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflater.inflate(layoutId, parent, false)");
        return new ExerciseViewHolder(inflate);
    }

    public static final class ExerciseViewHolder extends RecyclerView.ViewHolder {
        public ExerciseViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
        }

        public final void bind(ExerciseItem exerciseItem, ProgressSource progressSource, ItemClickListener<ExerciseItem> itemClickListener) {
            int dayIndex;
            Intrinsics.checkNotNullParameter(exerciseItem, "item");
            Intrinsics.checkNotNullParameter(progressSource, "provider");
            View view = this.itemView;
            // dayIndex is zero-based: a name of "3" gives 2, while a name containing any non-digit
            // character, such as "Day 3", falls back to 0.
            if (TextUtils.isDigitsOnly(exerciseItem.name)) {
                dayIndex = Integer.parseInt(exerciseItem.name) - 1;
            } else {
                dayIndex = 0;
            }
            WorkoutUtils.setTextOrEmpty((TextView) view.findViewById(ViewIds.tv_day), WorkoutUtils.getDayLabel(view.getContext(), dayIndex));
            ArrayList<ActionListVo> arrayList = exerciseItem.actionList;
            boolean hasActions = true;
            // A day with no actions (actionList null or empty) only ever shows the status icon,
            // never the progress bar; a day with actions shows progress until it reaches 100.
            if (arrayList == null || arrayList.size() <= 0) {
                hasActions = false;
            }
            // Read once here and reused below, both for the status area and for the colors.
            int itemProgress = progressSource.getItemProgress(exerciseItem);
            // Visibility values follow View: 0 is VISIBLE, 4 is INVISIBLE and 8 is GONE. With
            // actions, 100 or more counts as done, and only iv_status shows, with the done icon.
            if (hasActions) {
                if (itemProgress >= 100) {
                    ((RoundProgressBar) view.findViewById(ViewIds.progress_bar)).setVisibility(8);
                    ((ImageView) view.findViewById(ViewIds.iv_status)).setVisibility(0);
                    ((TextView) view.findViewById(ViewIds.tv_start)).setVisibility(8);
                    ((ImageView) view.findViewById(ViewIds.iv_status)).setImageResource(2131231184);
                } else {
                    // Negative progress is clamped to 0 for the bar; the clamped value also feeds
                    // the color check further down.
                    if (itemProgress < 0) {
                        itemProgress = 0;
                    }
                    ((RoundProgressBar) view.findViewById(ViewIds.progress_bar)).setProgress(itemProgress);
                    // The start text replaces the bar only on the next day to do while nothing has
                    // been done yet; with day 2 next, progress 0 shows tv_start, and progress 30
                    // shows the bar at 30.
                    if (progressSource.getNextDayIndex() == dayIndex && itemProgress == 0) {
                        ((RoundProgressBar) view.findViewById(ViewIds.progress_bar)).setVisibility(8);
                        ((ImageView) view.findViewById(ViewIds.iv_status)).setVisibility(8);
                        ((TextView) view.findViewById(ViewIds.tv_start)).setVisibility(0);
                    } else {
                        ((RoundProgressBar) view.findViewById(ViewIds.progress_bar)).setVisibility(0);
                        ((ImageView) view.findViewById(ViewIds.iv_status)).setVisibility(8);
                        ((TextView) view.findViewById(ViewIds.tv_start)).setVisibility(8);
                    }
                }
            } else if (itemProgress == 100) {
                ((ImageView) view.findViewById(ViewIds.iv_status)).setImageResource(2131231184);
                ((RoundProgressBar) view.findViewById(ViewIds.progress_bar)).setVisibility(8);
                ((ImageView) view.findViewById(ViewIds.iv_status)).setVisibility(0);
                ((TextView) view.findViewById(ViewIds.tv_start)).setVisibility(8);
            } else if (progressSource.getNextDayIndex() == dayIndex) {
                ((ImageView) view.findViewById(ViewIds.iv_status)).setImageResource(2131231348);
                ((RoundProgressBar) view.findViewById(ViewIds.progress_bar)).setVisibility(8);
                ((ImageView) view.findViewById(ViewIds.iv_status)).setVisibility(0);
                ((TextView) view.findViewById(ViewIds.tv_start)).setVisibility(8);
            } else {
                ((ImageView) view.findViewById(ViewIds.iv_status)).setImageResource(2131231349);
                ((RoundProgressBar) view.findViewById(ViewIds.progress_bar)).setVisibility(8);
                ((ImageView) view.findViewById(ViewIds.iv_status)).setVisibility(0);
                ((TextView) view.findViewById(ViewIds.tv_start)).setVisibility(8);
            }
            // Colors depend on whether this row is the next day: that row gets the theme's start
            // background and fixed bar colors, whatever its progress.
            if (progressSource.getNextDayIndex() == dayIndex) {
                ((LinearLayout) view.findViewById(ViewIds.ly_day)).setBackgroundResource(ThemeResources.instance.getStartIcon());
                ((RoundProgressBar) view.findViewById(ViewIds.progress_bar)).setCricleColor(ContextCompat.getColor(view.getContext(), 2131100080));
                ((RoundProgressBar) view.findViewById(ViewIds.progress_bar)).setCricleProgressColor(ContextCompat.getColor(view.getContext(), 2131100083));
                ((RoundProgressBar) view.findViewById(ViewIds.progress_bar)).setTextColor(ContextCompat.getColor(view.getContext(), 2131100083));
            } else {
                ((TextView) view.findViewById(ViewIds.tv_start)).setVisibility(8);
                ((RoundProgressBar) view.findViewById(ViewIds.progress_bar)).setCricleColor(ThemeResources.instance.getSecondaryColor());
                ((RoundProgressBar) view.findViewById(ViewIds.progress_bar)).setCricleProgressColor(ThemeResources.instance.getPrimaryColor());
                ((RoundProgressBar) view.findViewById(ViewIds.progress_bar)).setTextColor(ThemeResources.instance.getPrimaryColor());
                // The theme colors set just above remain only for finished days (progress 100 or
                // more). An unfinished day that is not next overwrites them with fixed colors and
                // a fixed background, so the order of these calls matters; progress 40 on day 5
                // while day 2 is next ends with the fixed colors.
                if (itemProgress >= 100) {
                    ((LinearLayout) view.findViewById(ViewIds.ly_day)).setBackgroundResource(ThemeResources.instance.getStartIcon());
                } else {
                    ((LinearLayout) view.findViewById(ViewIds.ly_day)).setBackgroundResource(2131230872);
                    ((RoundProgressBar) view.findViewById(ViewIds.progress_bar)).setCricleColor(ContextCompat.getColor(view.getContext(), 2131099960));
                    ((RoundProgressBar) view.findViewById(ViewIds.progress_bar)).setCricleProgressColor(ContextCompat.getColor(view.getContext(), 2131099959));
                    ((RoundProgressBar) view.findViewById(ViewIds.progress_bar)).setTextColor(ContextCompat.getColor(view.getContext(), 2131099959));
                }
            }
            // A new listener object is made on each bind so that it captures this bind's item and
            // listener.
            view.setOnClickListener(new ExerciseClickListener(itemClickListener, exerciseItem, this));
            ((RoundProgressBar) view.findViewById(ViewIds.progress_bar)).invalidate();
        }
    }
}
