/*
 * Caches the views of one workout history row, looked up once in the constructor so whatever binds
 * the row can fill them through public fields without repeated findViewById calls.
 */
package app.history.calendar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import b.b.fg.core.R;

import com.zjlib.explore.view.IconView;

public class WorkoutItemHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView timeView;
    public TextView countView;
    public ImageView badgeView;
    public IconView iconView;

    /**
     * Each id has to exist in the inflated layout; a missing one leaves its field null and fails
     * only when binding code touches it.
     */
    public WorkoutItemHolder(View view) {
        super(view);
        imageView = view.findViewById(R.id.workout_image);
        titleView = view.findViewById(R.id.workout_title);
        subtitleView = view.findViewById(R.id.workout_subtitle);
        timeView = view.findViewById(R.id.workout_time);
        countView = view.findViewById(R.id.workout_count);
        badgeView = view.findViewById(R.id.workout_badge);
        iconView = view.findViewById(R.id.workout_icon);
    }
}
