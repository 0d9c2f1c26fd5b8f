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

import uh.k_2;

/**
 * Cover image and name for a WorkoutListData. Unlike DailyAdapter, it has no colour rule based on
 * id.
 */
public final class DoubleCardAdapter extends ItemViewBinder<WorkoutListData, DoubleCardAdapter.DoubleCardViewHolder> {
    private final ItemClickListener<WorkoutListData> clickListener;

    public DoubleCardAdapter(ItemClickListener<WorkoutListData> clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(DoubleCardViewHolder doubleCardViewHolder, WorkoutListData workoutListData) {
        k_2.e(doubleCardViewHolder, "holder");
        k_2.e(workoutListData, "item");
        doubleCardViewHolder.bind(workoutListData, this.clickListener);
    }

    @Override
    public DoubleCardViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        k_2.e(layoutInflater, "inflater");
        k_2.e(viewGroup, "parent");
        View inflate = layoutInflater.inflate(2131558727, viewGroup, false);
        k_2.d(inflate, "inflater.inflate(R.layou…oublecard, parent, false)");
        return new DoubleCardViewHolder(inflate);
    }

    public static final class DoubleCardViewHolder extends RecyclerView.ViewHolder {
        public DoubleCardViewHolder(View view) {
            super(view);
            k_2.e(view, "itemView");
        }

        /**
         * A null listener means clicks are ignored. The position is read at click time.
         */
        private static final void onItemClick(ItemClickListener<WorkoutListData> itemClickListener, WorkoutListData workoutListData, DoubleCardViewHolder doubleCardViewHolder, View view) {
            k_2.e(workoutListData, "$data");
            k_2.e(doubleCardViewHolder, "this$0");
            if (itemClickListener != null) {
                itemClickListener.onItemClick(workoutListData, doubleCardViewHolder.getAdapterPosition());
            }
        }

        public final void bind(WorkoutListData workoutListData, ItemClickListener<WorkoutListData> itemClickListener) {
            k_2.e(workoutListData, "data");
            View view = this.itemView;
            ((CoverView) view.findViewById(ViewIds.cover_view)).setImage(workoutListData.imageUrl);
            ((CoverView) view.findViewById(ViewIds.cover_view)).setRadius(view.getContext().getResources().getDimension(2131165292));
            ((TextView) view.findViewById(ViewIds.tv_name)).setText(workoutListData.name);
            // Replaced on every bind. This click is not debounced, unlike the helper and exercise
            // rows.
            this.itemView.setOnClickListener(clickedView -> onItemClick(itemClickListener, workoutListData, this, clickedView));
        }
    }
}
