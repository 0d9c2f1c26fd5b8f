/*
 * Binds WorkoutData2 items into a RecyclerView through the MultiType ItemViewBinder contract.
 * onCreateViewHolder inflates one of two layouts chosen by the horizontal flag, and
 * onBindViewHolder hands each item, with the listener shared by all rows, to ExploreHolder.bind.
 * Binding colours the title by which HomeModuleViewHolder id set holds the workout. It takes the
 * cover from WorkoutUtils' icon map before the item's own image, and installs a click handler that
 * reports the item with its adapter position.
 */
package app.explore.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;
import app.prefs.WorkoutUtils;

import workout.WorkoutData2;

import com.zjlib.explore.view.CoverView;

import listeners.ItemClickListener;

import com.drakeet.multitype.ItemViewBinder;

import ui.home.HomeModuleViewHolder;

import java.util.HashMap;

public final class ExploreAdapter extends ItemViewBinder<WorkoutData2, ExploreAdapter.ExploreHolder> {
    /**
     * Fixed at construction; true selects the first layout in onCreateViewHolder, false the
     * second.
     */
    private final boolean horizontal;
    /**
     * May be null, in which case onItemClicked drops every click.
     */
    private final ItemClickListener<WorkoutData2> listener;

    public ExploreAdapter(ItemClickListener<WorkoutData2> itemClickListener, boolean horizontal) {
        this.listener = itemClickListener;
        this.horizontal = horizontal;
    }

    @Override
    public void onBindViewHolder(ExploreHolder exploreHolder, WorkoutData2 workoutData2) {
        exploreHolder.bind(workoutData2, this.listener);
    }

    @Override
    public ExploreHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        if (this.horizontal) {
            // full-size horizontal item layout
            View inflate = layoutInflater.inflate(2131558729, viewGroup, false);
            return new ExploreHolder(inflate);
        }
        // small horizontal item layout
        View inflate2 = layoutInflater.inflate(2131558730, viewGroup, false);
        return new ExploreHolder(inflate2);
    }

    public static final class ExploreHolder extends RecyclerView.ViewHolder {
        public ExploreHolder(View itemView) {
            super(itemView);
        }

        /**
         * Reads getAdapterPosition when the click happens, not when the row was bound, so the
         * reported index follows later inserts or moves; nothing is called without a listener.
         */
        private static final void onItemClicked(WorkoutData2 data, ExploreHolder holder, ItemClickListener iListener, View view) {
            if (iListener != null) {
                iListener.onItemClick(data, holder.getAdapterPosition());
            }
        }

        public final void bind(WorkoutData2 workoutData2, ItemClickListener<WorkoutData2> itemClickListener) {
            // Chosen by the chain below in the order frequent, recommended, preset, so an id
            // present in several sets takes the first match's colour, and an id in none gets the
            // last colour.
            int tagColor;
            View view = this.itemView;
            // the title color depends on which id group the workout belongs to
            if (HomeModuleViewHolder.frequentIds.contains(Long.valueOf(workoutData2.getId()))) {
                tagColor = 2131099778;
            } else if (HomeModuleViewHolder.recommendedIds.contains(Long.valueOf(workoutData2.getId()))) {
                tagColor = 2131099766;
            } else if (HomeModuleViewHolder.presetIds.contains(Long.valueOf(workoutData2.getId()))) {
                tagColor = 2131099728;
            } else {
                tagColor = 2131100188;
            }
            ((TextView) view.findViewById(ViewIds.titleView)).setTextColor(view.getContext().getResources().getColor(tagColor));
            // Loaded again on every bind; an id present as a key here overrides the workout's own
            // image URL.
            HashMap<Long, String> loadWorkoutIcons = WorkoutUtils.loadWorkoutIcons();
            if (loadWorkoutIcons.containsKey(Long.valueOf(workoutData2.getId()))) {
                ((CoverView) view.findViewById(ViewIds.cardCover)).setImage(loadWorkoutIcons.get(Long.valueOf(workoutData2.getId())));
            } else {
                ((CoverView) view.findViewById(ViewIds.cardCover)).setImage(workoutData2.getImage());
            }
            ((CoverView) view.findViewById(ViewIds.cardCover)).setRadius(view.getContext().getResources().getDimension(2131165304));
            ((TextView) view.findViewById(ViewIds.titleView)).setText(workoutData2.getName());
            // Captured so the lambda reports this holder, whose position is read only at click
            // time.
            ExploreHolder holder = this;
            // Replaces any click listener left on the recycled view by an earlier bind.
            view.setOnClickListener(clicked -> onItemClicked(workoutData2, holder, itemClickListener, clicked));
        }
    }
}
