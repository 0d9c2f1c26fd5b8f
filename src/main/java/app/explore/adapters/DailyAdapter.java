/*
 * Binds WorkoutData2 items into list cards: onCreateViewHolder inflates a fixed item layout, and
 * onBindViewHolder passes each item with the adapter's listener to DailyViewHolder.bind. bind sets
 * the title color, cover image, cover corner radius and name, then installs a click handler that
 * reports the item and the holder's position. For ordinary items the title color captured when the
 * holder was created is put back, so a recycled holder never carries a special color over to the
 * next item.
 */
package app.explore.adapters;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;

import workout.WorkoutData2;

import com.zjlib.explore.view.CoverView;

import listeners.ItemClickListener;

import com.drakeet.multitype.ItemViewBinder;

import kotlin.jvm.internal.Intrinsics;

public final class DailyAdapter extends ItemViewBinder<WorkoutData2, DailyAdapter.DailyViewHolder> {
    /**
     * May be null; clicks then do nothing, because onItemClick checks it first.
     */
    private final ItemClickListener<WorkoutData2> clickListener;

    public DailyAdapter(ItemClickListener<WorkoutData2> clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(DailyViewHolder dailyViewHolder, WorkoutData2 workoutData2) {
        Intrinsics.checkNotNullParameter(dailyViewHolder, "holder");
        Intrinsics.checkNotNullParameter(workoutData2, "item");
        dailyViewHolder.bind(workoutData2, this.clickListener);
    }

    @Override
    public DailyViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        View inflate = layoutInflater.inflate(2131558726, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflater.inflate(R.layou…tem_daily, parent, false)");
        return new DailyViewHolder(inflate);
    }

    public static final class DailyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Read once from the freshly inflated layout, before any bind recolors tv_name, so it
         * holds the layout's own colors.
         */
        private final ColorStateList defaultNameColors;

        public DailyViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
            this.defaultNameColors = ((TextView) view.findViewById(ViewIds.tv_name)).getTextColors();
        }

        /**
         * The position is read when the click happens, not at bind time, so it follows later moves
         * and may be RecyclerView.NO_POSITION for a holder that is no longer bound.
         */
        private static final void onItemClick(ItemClickListener<WorkoutData2> itemClickListener, WorkoutData2 workoutData2, DailyViewHolder dailyViewHolder, View view) {
            Intrinsics.checkNotNullParameter(workoutData2, "$data");
            Intrinsics.checkNotNullParameter(dailyViewHolder, "this$0");
            if (itemClickListener != null) {
                itemClickListener.onItemClick(workoutData2, dailyViewHolder.getAdapterPosition());
            }
        }

        /**
         * Every branch of the color check sets tv_name's color: ids 651 or 747 get one fixed
         * color, 652 or 746 get another, and any other id gets defaultNameColors back.
         */
        public final void bind(WorkoutData2 workoutData2, ItemClickListener<WorkoutData2> itemClickListener) {
            Intrinsics.checkNotNullParameter(workoutData2, "data");
            View view = this.itemView;
            // a few specific workouts get their own title color
            if (workoutData2.getId() == 651L || workoutData2.getId() == 747L) {
                ((TextView) view.findViewById(ViewIds.tv_name)).setTextColor(ContextCompat.getColor(view.getContext(), 2131100025));
            } else if (workoutData2.getId() == 652L || workoutData2.getId() == 746L) {
                ((TextView) view.findViewById(ViewIds.tv_name)).setTextColor(ContextCompat.getColor(view.getContext(), 2131100188));
            } else {
                ((TextView) view.findViewById(ViewIds.tv_name)).setTextColor(this.defaultNameColors);
            }
            ((CoverView) view.findViewById(ViewIds.cover_view)).setImage(workoutData2.getImage());
            ((CoverView) view.findViewById(ViewIds.cover_view)).setRadius(view.getContext().getResources().getDimension(2131165292));
            ((TextView) view.findViewById(ViewIds.tv_name)).setText(workoutData2.getName());
            // Replacing the listener on each bind keeps the captured item and listener in step
            // with what the holder now shows.
            this.itemView.setOnClickListener(clickedView -> onItemClick(itemClickListener, workoutData2, this, clickedView));
        }
    }
}
