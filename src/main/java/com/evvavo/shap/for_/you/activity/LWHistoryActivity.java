/*
 * Builds the whole list in onCreate and again on each HistoryUpdateEvent, which is delivered on
 * the main thread while the screen is registered with EventBus, from onCreate to onDestroy. items
 * walks the repository's workouts from the end of the list. It opens a new week entry whenever a
 * workout's end time falls outside the current week. The week entry is added before its workouts,
 * and its totals keep growing as they are counted.
 */
package com.evvavo.shap.for_.you.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zjlib.thirtydaylib.vo.TdWorkout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.event.HistoryUpdateEvent;
import app.exercise.ui.WorkoutHistoryAdapter;
import app.plan.HistoryRepository;
import app.prefs.DateUtils;
import stats.model.HistoryItem;
import stats.model.SegmentRecord;

/**
 * The workout history in WorkoutHistoryAdapter: the month calendar, then week by week, newest
 * first, the week's totals and its workouts. Opened from the report tab and, right after a
 * workout, from its result screen (fromResult); a deleted row reloads the list.
 */
public class LWHistoryActivity extends AppCompatActivity {

    public static final String EXTRA_FROM_RESULT = "from_result";

    private WorkoutHistoryAdapter adapter;

    public static void start(Context context, boolean fromResult) {
        Intent intent = new Intent(context, LWHistoryActivity.class);
        intent.putExtra(EXTRA_FROM_RESULT, fromResult);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WorkoutHistoryAdapter(this, items(this));
        list.setAdapter(adapter);
        setContentView(list);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryUpdate(HistoryUpdateEvent event) {
        // A fresh list is built each time, and the adapter is redrawn whole.
        adapter.setItems(items(this));
        adapter.notifyDataSetChanged();
    }

    /** The calendar row, then for each week (Sunday to Saturday) with workouts: its totals, its workouts. */
    static ArrayList<HistoryItem> items(Context context) {
        ArrayList<HistoryItem> items = new ArrayList<>();
        items.add(new HistoryItem(HistoryItem.TYPE_MONTH));
        List<TdWorkout> workouts = HistoryRepository.getAllWorkouts(context, false);
        SegmentRecord week = null;
        for (int i = workouts.size() - 1; i >= 0; i--) {
            TdWorkout w = workouts.get(i);
            // The first workout, or one ending outside the current week's range, opens a new week;
            // only the latest week is compared, not earlier ones.
            if (week == null || !week.contains(w.getEndTime())) {
                Calendar start = Calendar.getInstance();
                start.setTimeInMillis(DateUtils.getDayStart(w.getEndTime()));
                // Moves back to that week's Sunday: for a Wednesday DAY_OF_WEEK is 4 and SUNDAY is
                // 1, so 3 days are subtracted.
                start.add(Calendar.DATE, Calendar.SUNDAY - start.get(Calendar.DAY_OF_WEEK));
                Calendar end = (Calendar) start.clone();
                end.add(Calendar.DATE, 7);
                // The range ends 1 ms before the next Sunday's start, so a workout ending exactly
                // at Sunday midnight falls in the new week.
                week = new SegmentRecord(start.getTimeInMillis(), end.getTimeInMillis() - 1);
                week.setType(HistoryItem.TYPE_STATS);
                items.add(week);
            }
            // The week item is already in the list, so its totals grow in place: three workouts of
            // 600000 ms each give 1800000 ms and 3 repeats.
            week.setRepeats(week.getRepeats() + 1);
            week.setElapsedMillis(week.getElapsedMillis() + w.getDuring());
            week.setCalories(week.getCalories() + w.getCalories());
            items.add(w);
        }
        return items;
    }
}
