// Stand-in for the maker's explore library (com.zjlib.explore), which is not served: one module of an
// explore list, shown as its title over the names of its workouts; taps on the title
// or a name go to the list's WorkoutItemListener.
package com.zjlib.explore.module;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.explore.listener.WorkoutItemListener;
import explore.ExploreView;
import explorecore.DimenUtils;
import workout.WorkoutData2;
import workout.WorkoutListData;

public class ExploreModuleBase {
    private final WorkoutListData data;
    private final WorkoutItemListener listener;
    private LinearLayout view;

    public ExploreModuleBase(WorkoutListData data, WorkoutItemListener listener) {
        this.data = data;
        this.listener = listener;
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
        if (listener != null) {
            title.setOnClickListener(v -> listener.onListClick(data));
        }
        layout.addView(title);
        for (WorkoutData2 workout : data.workoutDataList) {
            TextView row = new TextView(layout.getContext());
            row.setText(workout.getName());
            if (listener != null) {
                row.setOnClickListener(v -> listener.onWorkoutClick(workout));
            }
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
