/*
 * Shows a WorkoutListData as a section header: the list's name, plus a line made of the number of
 * workouts in the list and a singular or plural label string.
 */
package app.explore.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.ItemViewBinder;

import app.ids.ViewIds;

import workout.WorkoutListData;

import kotlin.jvm.internal.Intrinsics;

public final class HeaderDelegate extends ItemViewBinder<WorkoutListData, HeaderDelegate.HeaderHolder> {

    @Override
    public void onBindViewHolder(HeaderHolder viewHolder, WorkoutListData data) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        Intrinsics.checkNotNullParameter(data, "data");

        viewHolder.bind(data);
    }

    @Override
    public HeaderHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");

        View view = inflater.inflate(2131558524, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou…head_item, parent, false)");

        return new HeaderHolder(view);
    }

    public static final class HeaderHolder extends RecyclerView.ViewHolder {

        public HeaderHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
        }

        public final void bind(WorkoutListData data) {
            Intrinsics.checkNotNullParameter(data, "data");

            View itemView = this.itemView;
            TextView title = itemView.findViewById(ViewIds.headerTitle);
            title.setText(data.name);

            // The count is the size of workoutDataList, so an empty list shows 0.
            int size = data.workoutDataList.size();

            TextView numTV = itemView.findViewById(ViewIds.workoutCount);

            // A size of exactly 1 picks the first string resource. Every other size, including 0,
            // picks the second. For example, 3 workouts give "3 " followed by the second string.
            String workoutLabel =
                    itemView.getContext().getString(
                            size == 1 ?
                                    2131821335 :
                                    2131821338
                    );

            numTV.setText(size + " " + workoutLabel);
        }
    }
}
