package com.evvavo.shap.for_.you.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.evvavo.shap.for_.you.utils.DateUtils;
import com.zjlib.thirtydaylib.vo.TdWorkout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.plan.HistoryRepository;
import app.prefs.WorkoutUtils;

/**
 * The workout history: every kept workout, newest first (day, exercise time, calories). Opened
 * from the report tab and, right after a workout, from its result screen (fromResult).
 */
public class LWHistoryActivity extends AppCompatActivity {

    public static final String EXTRA_FROM_RESULT = "from_result";

    public static void start(Context context, boolean fromResult) {
        Intent intent = new Intent(context, LWHistoryActivity.class);
        intent.putExtra(EXTRA_FROM_RESULT, fromResult);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows(this)));
        setContentView(list);
    }

    /** One line per workout, newest first. */
    static List<String> rows(Context context) {
        List<TdWorkout> workouts = HistoryRepository.getAllWorkouts(context, false);
        List<String> rows = new ArrayList<>();
        for (int i = workouts.size() - 1; i >= 0; i--) {
            TdWorkout w = workouts.get(i);
            rows.add(String.format(Locale.getDefault(), "%s  %s  %.0f kcal",
                    DateUtils.formatDate(w.getEndTime()), WorkoutUtils.formatDuration(w.getDuring()), w.getCalories()));
        }
        return rows;
    }
}
