// Stand-in for the maker's explore library (com.zjlib.explore), which is not served: one module of an
// explore list, shown as its title over the names of its workouts.
package com.zjlib.explore.module;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import explore.ExploreView;
import explorecore.DimenUtils;
import workout.WorkoutData2;
import workout.WorkoutListData;

public class ExploreModuleBase {
    private final WorkoutListData data;
    private LinearLayout view;

    public ExploreModuleBase(WorkoutListData data) {
        this.data = data;
    }

    public ExploreView.SpacerHolder getViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        int pad = DimenUtils.dpToPx(context, 16);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ExploreView.SpacerHolder(view);
    }

    public void onBindViewHolder(ExploreView.SpacerHolder holder) {
        LinearLayout layout = (LinearLayout) holder.itemView;
        layout.removeAllViews();
        TextView title = new TextView(layout.getContext());
        title.setTextSize(18);
        title.setText(data.name);
        layout.addView(title);
        for (WorkoutData2 workout : data.workoutDataList) {
            TextView row = new TextView(layout.getContext());
            row.setText(workout.getName());
            layout.addView(row);
        }
    }

    public void onRecycledView() {
        if (view != null) {
            view.removeAllViews();
        }
    }

    public void onDistory() {
        view = null;
    }
}
