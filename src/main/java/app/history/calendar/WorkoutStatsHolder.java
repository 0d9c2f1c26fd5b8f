/*
 * Caches the four value text views of a statistics row so binding code can set them directly; each
 * id has to be present in the row's layout, or its field stays null.
 */
package app.history.calendar;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import b.b.fg.core.R;

public class WorkoutStatsHolder extends RecyclerView.ViewHolder {

    public TextView statValue1;
    public TextView statValue2;
    public TextView statValue3;
    public TextView statValue4;

    public WorkoutStatsHolder(View view) {
        super(view);
        statValue1 = view.findViewById(R.id.stat_value_1);
        statValue2 = view.findViewById(R.id.workout_subtitle);
        statValue3 = view.findViewById(R.id.stat_value_3);
        statValue4 = view.findViewById(R.id.stat_value_4);
    }
}
