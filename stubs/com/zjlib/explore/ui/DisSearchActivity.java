// Stand-in for the maker's explore library (com.zjlib.explore), which is not served: the workout
// search page. A query box over the names of the explore workouts and of the native workouts passed
// to start(); rows show the matches. Above them, the app's own search adapter class
// (searchAdapterClass, a BaseSearchAdapter) lays out its category groups of chips; a tap on a row
// goes to its clickWorkout, as a chip's does.
package com.zjlib.explore.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.zjlib.explore.adapter.BaseSearchAdapter;

import explore.ExploreManager;
import workout.WorkoutData2;
import workout.WorkoutListData;

public class DisSearchActivity extends Activity {
    public static final String EXTRA_QUERY = "explore_search_query";
    public static final String EXTRA_WORKOUTS = "explore_search_workouts";
    public static final String EXTRA_MODULES = "explore_search_modules";
    public static final String EXTRA_ADAPTER = "explore_search_adapter";

    private final List<WorkoutData2> workouts = new ArrayList<>();
    private LinearLayout results;
    /** The app's search adapter; a result row's tap goes to its clickWorkout. */
    private BaseSearchAdapter adapter;

    /**
     * Opens the search with a first query. nativeWorkouts are searched with the explore workouts;
     * The adapter class builds the category chips over the workouts and nativeModules; fromExplore is not used.
     */
    public static void start(Activity activity, String query, boolean fromExplore, Map<Long, WorkoutData2> nativeWorkouts,
                             Map<Long, WorkoutListData> nativeModules, Class<?> searchAdapterClass) {
        Intent intent = new Intent(activity, DisSearchActivity.class);
        intent.putExtra(EXTRA_QUERY, query);
        intent.putExtra(EXTRA_WORKOUTS, (Serializable) new HashMap<>(nativeWorkouts == null ? new HashMap<>() : nativeWorkouts));
        intent.putExtra(EXTRA_MODULES, (Serializable) new HashMap<>(nativeModules == null ? new HashMap<>() : nativeModules));
        if (searchAdapterClass != null) {
            intent.putExtra(EXTRA_ADAPTER, searchAdapterClass.getName());
        }
        activity.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<Long, WorkoutData2> extra = (Map<Long, WorkoutData2>) getIntent().getSerializableExtra(EXTRA_WORKOUTS);
        workouts.addAll(ExploreManager.getModules(this, extra == null ? new HashMap<>() : extra).values());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText query = new EditText(this);
        query.setHint(android.R.string.search_go);
        results = new LinearLayout(this);
        results.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(results);
        root.addView(query);
        String adapterName = getIntent().getStringExtra(EXTRA_ADAPTER);
        if (adapterName != null) {
            LinearLayout groups = new LinearLayout(this);
            groups.setOrientation(LinearLayout.VERTICAL);
            Map<Long, WorkoutListData> modules = (Map<Long, WorkoutListData>) getIntent().getSerializableExtra(EXTRA_MODULES);
            try {
                adapter = (BaseSearchAdapter) Class.forName(adapterName)
                        .getConstructor(DisSearchActivity.class).newInstance(this);
                Map<Long, WorkoutData2> all = new HashMap<>();
                for (WorkoutData2 workout : workouts) {
                    all.put(workout.getId(), workout);
                }
                adapter.build(this, groups, all, modules);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("search adapter " + adapterName, e);
            }
            root.addView(groups);
        }
        root.addView(scroll);
        setContentView(root);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                show(s.toString());
            }
        });
        String first = getIntent().getStringExtra(EXTRA_QUERY);
        query.setText(first == null ? "" : first);
        show(first == null ? "" : first);
    }

    /** Rows for the workouts whose name holds the query (case-insensitive); all for an empty one. */
    private void show(String text) {
        results.removeAllViews();
        String q = text.trim().toLowerCase(Locale.ROOT);
        for (WorkoutData2 workout : workouts) {
            String name = workout.getName() == null ? "" : workout.getName();
            if (q.isEmpty() || name.toLowerCase(Locale.ROOT).contains(q)) {
                TextView row = new TextView(this);
                row.setText(name);
                if (adapter != null) {
                    row.setOnClickListener(v -> adapter.clickWorkout(this, workout));
                }
                results.addView(row);
            }
        }
    }
}
