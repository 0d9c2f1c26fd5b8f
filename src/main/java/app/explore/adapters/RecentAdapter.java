/*
 * Binds WorkoutData2 items into rows that have a title, a subtitle and one of two image views,
 * through the MultiType ItemViewBinder contract. RecentHolder.bind asks WorkoutCatalog which of
 * three kinds the id is. A plan shows its subtitle and a drawable icon chosen by plan index and
 * gender. A bonus plan shows a catalog icon and its duration in truncated minutes. Any other item
 * loads a URL into the IconView and shows its duration in rounded minutes. Every row reports
 * clicks with the item and its adapter position.
 */
package app.explore.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;
import app.prefs.WorkoutUtils;

import workout.WorkoutData2;

import com.evvavo.shap.for_.you.data.WorkoutCatalog;
import com.zjlib.explore.view.IconView;

import listeners.ItemClickListener;

import com.drakeet.multitype.ItemViewBinder;

public final class RecentAdapter extends ItemViewBinder<WorkoutData2, RecentAdapter.RecentHolder> {
    /**
     * May be null, in which case clicks are dropped.
     */
    private final ItemClickListener<WorkoutData2> listener;

    public RecentAdapter(ItemClickListener<WorkoutData2> itemClickListener) {
        this.listener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(RecentHolder recentHolder, WorkoutData2 workoutData2) {
        recentHolder.bind(workoutData2, this.listener);
    }

    @Override
    public RecentHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Every item uses this one row layout, whatever its kind; the kind only changes what bind
        // fills in.
        View inflate = layoutInflater.inflate(2131558663, viewGroup, false);
        return new RecentHolder(inflate);
    }

    public static final class RecentHolder extends RecyclerView.ViewHolder {
        public RecentHolder(View itemView) {
            super(itemView);
        }

        /**
         * Position is read at click time, so it reflects moves made after binding.
         */
        private static final void onItemClicked(WorkoutData2 data, RecentHolder holder, ItemClickListener iListener, View view) {
            if (iListener != null) {
                iListener.onItemClick(data, holder.getAdapterPosition());
            }
        }

        public final void bind(WorkoutData2 workoutData2, ItemClickListener<WorkoutData2> itemClickListener) {
            String str;
            int i;
            View view = this.itemView;
            ((TextView) view.findViewById(ViewIds.titleView)).setText(workoutData2.getName());
            // Checked before isBonusPlan, so an id that satisfies both checks is shown as a plan.
            if (WorkoutCatalog.INSTANCE.isPlanId(workoutData2.getId())) {
                ((TextView) view.findViewById(ViewIds.subtitleView)).setText(workoutData2.getSubtitle());
                ((AppCompatImageView) view.findViewById(ViewIds.checkIcon)).setImageResource(WorkoutCatalog.INSTANCE.getIconRes(WorkoutCatalog.INSTANCE.getPlanIndex(workoutData2.getId()), WorkoutUtils.isGenderMale(view.getContext())));
                ((AppCompatImageView) view.findViewById(ViewIds.checkIcon)).setVisibility(View.VISIBLE);
                ((IconView) view.findViewById(ViewIds.iconView)).setVisibility(4);
            } else if (WorkoutCatalog.INSTANCE.isBonusPlan(workoutData2.getId())) {
                ((AppCompatImageView) view.findViewById(ViewIds.checkIcon)).setImageResource(WorkoutCatalog.INSTANCE.getPlanIcon(workoutData2.getId()));
                ((AppCompatImageView) view.findViewById(ViewIds.checkIcon)).setVisibility(View.VISIBLE);
                ((IconView) view.findViewById(ViewIds.iconView)).setVisibility(4);
                // duration in whole minutes, truncated
                if (workoutData2.getDuration() > 0) {
                    // Example: 150 s gives 2.5, truncated to 2; a zero or negative duration shows
                    // 0.
                    i = (int) (((float) workoutData2.getDuration()) / 60.0f);
                } else {
                    i = 0;
                }
                // The minute count is passed as a string argument to the format resource.
                str = view.getContext().getString(2131821409, "" + i);
                ((TextView) view.findViewById(ViewIds.subtitleView)).setText(str);
            } else {
                String iconUrl = workoutData2.getIcon();
                int noIcon = 0;
                // A null URL and an empty URL both count as missing.
                if (iconUrl == null || iconUrl.length() == 0) {
                    noIcon = 1;
                }
                // prefer the icon, then the cover image (the store keeps no separate thumbnail)
                if (noIcon == 0) {
                    ((IconView) view.findViewById(ViewIds.iconView)).setImage(workoutData2.getIcon());
                } else {
                    String thumbUrl = workoutData2.getImage();
                    int noThumb = 0;
                    if (thumbUrl == null || thumbUrl.length() == 0) {
                        noThumb = 1;
                    }
                    if (noThumb == 0) {
                        ((IconView) view.findViewById(ViewIds.iconView)).setImage(workoutData2.getImage());
                    } else {
                        ((IconView) view.findViewById(ViewIds.iconView)).setImage(workoutData2.getImage());
                    }
                }
                ((IconView) view.findViewById(ViewIds.iconView)).setVisibility(View.VISIBLE);
                ((AppCompatImageView) view.findViewById(ViewIds.checkIcon)).setVisibility(4);
                // duration in whole minutes, rounded
                if (workoutData2.getDuration() > 0) {
                    // Example: 150 s gives 2.5, which roundToInt rounds to 3, whereas the bonus
                    // branch above shows 2 for the same duration.
                    i = kotlin.math.MathKt.roundToInt(((float) workoutData2.getDuration()) / 60.0f);
                } else {
                    i = 0;
                }
                str = view.getContext().getString(2131821409, "" + i);
                ((TextView) view.findViewById(ViewIds.subtitleView)).setText(str);
            }
            RecentHolder holder = this;
            // The listener is set on every bind, so a recycled row never keeps the previous item's
            // handler.
            this.itemView.setOnClickListener(clicked -> onItemClicked(workoutData2, holder, itemClickListener, clicked));
        }
    }
}
