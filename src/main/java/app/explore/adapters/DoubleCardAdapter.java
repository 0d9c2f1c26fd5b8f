/*
 * Binds WorkoutListData items into list cards: onCreateViewHolder inflates a fixed layout, and
 * onBindViewHolder passes each item and the adapter's listener to DoubleCardViewHolder.bind. bind
 * copies imageUrl and name into the cover view and title and sets the cover's corner radius from a
 * dimension resource. It then installs a click handler that reports the item with the holder's
 * position at click time. The holder keeps no state of its own; every value it shows is set again
 * on each bind.
 */
package app.explore.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;

import workout.WorkoutListData;

import com.zjlib.explore.view.CoverView;

import listeners.ItemClickListener;

import com.drakeet.multitype.ItemViewBinder;

import kotlin.jvm.internal.Intrinsics;

public final class DoubleCardAdapter extends ItemViewBinder<WorkoutListData, DoubleCardAdapter.DoubleCardViewHolder> {
    /**
     * Nullable; a null listener leaves clicks with no effect.
     */
    private final ItemClickListener<WorkoutListData> clickListener;

    public DoubleCardAdapter(ItemClickListener<WorkoutListData> clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(DoubleCardViewHolder doubleCardViewHolder, WorkoutListData workoutListData) {
        Intrinsics.checkNotNullParameter(doubleCardViewHolder, "holder");
        Intrinsics.checkNotNullParameter(workoutListData, "item");
        doubleCardViewHolder.bind(workoutListData, this.clickListener);
    }

    @Override
    public DoubleCardViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // The view is not attached to the parent here; RecyclerView adds the row when it lays it
        // out.
        View inflate = layoutInflater.inflate(2131558727, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflater.inflate(R.layou…oublecard, parent, false)");
        return new DoubleCardViewHolder(inflate);
    }

    public static final class DoubleCardViewHolder extends RecyclerView.ViewHolder {
        public DoubleCardViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
        }

        /**
         * getAdapterPosition is read at click time, so it reflects moves since the bind and can be
         * RecyclerView.NO_POSITION once the holder is detached.
         */
        private static final void onItemClick(ItemClickListener<WorkoutListData> itemClickListener, WorkoutListData workoutListData, DoubleCardViewHolder doubleCardViewHolder, View view) {
            Intrinsics.checkNotNullParameter(workoutListData, "$data");
            Intrinsics.checkNotNullParameter(doubleCardViewHolder, "this$0");
            if (itemClickListener != null) {
                itemClickListener.onItemClick(workoutListData, doubleCardViewHolder.getAdapterPosition());
            }
        }

        public final void bind(WorkoutListData workoutListData, ItemClickListener<WorkoutListData> itemClickListener) {
            Intrinsics.checkNotNullParameter(workoutListData, "data");
            View view = this.itemView;
            ((CoverView) view.findViewById(ViewIds.cover_view)).setImage(workoutListData.imageUrl);
            ((CoverView) view.findViewById(ViewIds.cover_view)).setRadius(view.getContext().getResources().getDimension(2131165292));
            ((TextView) view.findViewById(ViewIds.tv_name)).setText(workoutListData.name);
            // Set on every bind so a recycled row reports its current item, not the one it showed
            // before.
            this.itemView.setOnClickListener(clickedView -> onItemClick(itemClickListener, workoutListData, this, clickedView));
        }
    }
}
