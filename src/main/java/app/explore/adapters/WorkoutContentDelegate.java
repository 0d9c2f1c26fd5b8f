/*
 * Shows one WorkoutData2 as a list row with a title, a duration line, an optional tag and an
 * IconView. Each bind also logs display analytics events that are tagged with the delegate's
 * sourceId. The delegate holds sourceId, preferTitle and the callback and passes all of them into
 * WorkoutContentHolder.bind on every onBindViewHolder. The holder sets the IconView corner radius
 * once when it is created; bind fills the texts and icon, logs events, and installs a click
 * listener that reports the item and its current adapter position.
 */
package app.explore.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zjlib.explore.view.IconView;

import com.drakeet.multitype.ItemViewBinder;

import listeners.ItemClickListener;

import app.theme.DebouncedClickListener;

import app.ids.ViewIds;

import app.plan.AppState;

import analytics.EventLogger;

import workout.WorkoutData2;

import kotlin.jvm.internal.Intrinsics;

import kotlin.math.MathKt;

public final class WorkoutContentDelegate extends ItemViewBinder<WorkoutData2, WorkoutContentDelegate.WorkoutContentHolder> {
    /**
     * Used only to build the analytics payloads in bind, as sourceId + "_" + the workout id.
     */
    private final long sourceId;
    /**
     * Picks which text goes in the title. When true, the title is the name and the subtitle is
     * appended to the duration line. When false, the subtitle is the title and the duration line
     * shows only minutes.
     */
    private final boolean preferTitle;
    /**
     * Null is allowed; the click listener checks before calling.
     */
    private final ItemClickListener<WorkoutData2> clickCallback;

    public WorkoutContentDelegate(long sourceId, boolean preferTitle, ItemClickListener<WorkoutData2> clickCallback) {
        this.sourceId = sourceId;
        this.preferTitle = preferTitle;
        this.clickCallback = clickCallback;
    }

    @Override
    public void onBindViewHolder(WorkoutContentHolder viewHolder, WorkoutData2 data) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        Intrinsics.checkNotNullParameter(data, "data");
        viewHolder.bind(sourceId, data, preferTitle, clickCallback);
    }

    @Override
    public WorkoutContentHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");

        View view = inflater.inflate(2131558673, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou…t_content, parent, false)");

        return new WorkoutContentHolder(view);
    }

    public static final class WorkoutContentHolder extends RecyclerView.ViewHolder {

        public WorkoutContentHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            // The radius comes from a dimension resource and does not depend on the item, so it is
            // set once per holder rather than on each bind.
            View itemView = this.itemView;
            ((IconView) itemView.findViewById(ViewIds.iconView)).setRadius(itemView.getResources().getDimension(2131165881));
        }

        public final void bind(long sourceId, WorkoutData2 data, boolean preferTitle, ItemClickListener<WorkoutData2> callback) {
            Intrinsics.checkNotNullParameter(data, "data");
            View itemView = this.itemView;

            String text;
            if (preferTitle) {
                ((TextView) itemView.findViewById(ViewIds.titleText)).setText(data.getName());
                int mins = 0;
                // Zero or negative durations skip the division and show 0. Otherwise the float
                // quotient is passed to MathKt.roundToInt, e.g. 90 gives 1.5F.
                if (data.getDuration() > 0) {
                    mins = MathKt.roundToInt((float) data.getDuration() / 60.0F);
                }

                text = itemView.getContext().getString(2131821409, mins + "");
                Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.stri…ns, mins.toString() + \"\")");
                // TextUtils.isEmpty treats null and "" alike, so either one leaves the duration
                // line without the " • " separator.
                if (!TextUtils.isEmpty(data.getSubtitle())) {
                    text = text + " • " + data.getSubtitle();
                }
            } else {
                ((TextView) itemView.findViewById(ViewIds.titleText)).setText(data.getSubtitle());
                int mins = 0;
                // The rounding works as in the branch above: 150 gives 2.5F, and roundToInt rounds
                // that tie up to 3.
                if (data.getDuration() > 0) {
                    mins = MathKt.roundToInt((float) data.getDuration() / 60.0F);
                }

                text = itemView.getContext().getString(2131821409, mins + "");
                Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.stri…ns, mins.toString() + \"\")");
            }

            ((TextView) itemView.findViewById(ViewIds.durationText)).setText(text);
            // A missing label makes the tag INVISIBLE, which keeps its space in the layout. A
            // present label sets the text and makes it VISIBLE again, which a recycled row needs.
            if (data.getLabel() == null) {
                ((TextView) itemView.findViewById(ViewIds.tagText)).setVisibility(4);
            } else {
                ((TextView) itemView.findViewById(ViewIds.tagText)).setText(data.getLabel()
                        .getText(itemView.getContext()));
                ((TextView) itemView.findViewById(ViewIds.tagText)).setVisibility(0);
            }

            // A gradient is applied only when present, while setImage is called on every bind,
            // even with a null image.
            if (data.getGradient() != null) {
                ((IconView) itemView.findViewById(ViewIds.iconView)).setGradient(data.getGradient());
            }

            ((IconView) itemView.findViewById(ViewIds.iconView)).setImage(data.getImage());

            // Events fire on each bind, so a row scrolled out and back logs again. The payload
            // joins sourceId and the workout id, for example 12 and 34 give "12_34".
            EventLogger.logEvent(itemView.getContext(), "explore_workoutlist_workout_show", sourceId + "_" + data.getId());
            // The 7-day flag is checked first, so a bind logs at most one of the two extra events,
            // and none when both flags are false.
            if (AppState.getInstance().is7Day) {
                EventLogger.logEvent(itemView.getContext(), "explore_workoutlist_workout_show_7d", sourceId + "_" + data.getId());
            } else if (AppState.getInstance().isNewUser) {
                EventLogger.logEvent(itemView.getContext(), "explore_workoutlist_workout_show_new_user", sourceId + "_" + data.getId());
            }

            itemView.setOnClickListener(new WorkoutContentClickListener(callback, data, this));
        }

        public static final class WorkoutContentClickListener extends DebouncedClickListener {
            final ItemClickListener<WorkoutData2> callback;
            final WorkoutData2 data;
            final WorkoutContentDelegate.WorkoutContentHolder holder;

            WorkoutContentClickListener(ItemClickListener<WorkoutData2> callback, WorkoutData2 data, WorkoutContentDelegate.WorkoutContentHolder holder) {
                this.callback = callback;
                this.data = data;
                this.holder = holder;
            }

            @Override
            public void onDebouncedClick(View view) {
                ItemClickListener<WorkoutData2> callback = this.callback;
                if (callback != null) {
                    // The adapter position is read when the tap happens, and is
                    // RecyclerView.NO_POSITION (-1) while the row is being removed.
                    callback.onItemClick(this.data, this.holder.getAdapterPosition());
                }

            }
        }
    }
}
