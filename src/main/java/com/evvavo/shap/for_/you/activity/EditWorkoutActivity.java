package com.evvavo.shap.for_.you.activity;

import android.app.Activity;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.MultiTypeAdapter;
import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.editplan.EditWorkoutItemViewBinder;
import com.zjlib.workouthelper.vo.ActionListVo;
import com.zjlib.workouthelper.vo.WorkoutVo;

import java.util.ArrayList;
import java.util.Collections;

import base.BaseActivity;
import listeners.OnStartDragListener;
import workout.WorkoutLoaderKt;
import workout.WorkoutManager;

/**
 * Edits one day of a plan ("workout_id", "workout_day"): rows are dragged into a new order and
 * Save keeps the day's own list, which the intro screen loads from then on (result OK).
 */
public class EditWorkoutActivity extends BaseActivity implements OnStartDragListener {
    private long workoutId;
    private int day;
    private WorkoutVo workout;
    private final ArrayList<ActionListVo> actions = new ArrayList<>();
    private MultiTypeAdapter adapter;
    private ItemTouchHelper touchHelper;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_edit_workout;
    }

    @Override
    public String getScreenName() {
        return "EditWorkout";
    }

    @Override
    public void initData() {
        workoutId = getIntent().getLongExtra("workout_id", -1);
        day = getIntent().getIntExtra("workout_day", -1);
        workout = WorkoutLoaderKt.loadWorkout(WorkoutManager.getInstance(), workoutId, day);
        actions.addAll(workout.getDataList());
    }

    @Override
    public void initViews() {
        RecyclerView list = findViewById(R.id.edit_list);
        EditWorkoutItemViewBinder binder = new EditWorkoutItemViewBinder(workout, null, null, this);
        getLifecycle().addObserver(binder);
        adapter = new MultiTypeAdapter(actions);
        adapter.register(ActionListVo.class, binder);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(RecyclerView view, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                Collections.swap(actions, from.getAdapterPosition(), to.getAdapterPosition());
                adapter.notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            }
        });
        touchHelper.attachToRecyclerView(list);
    }

    @Override
    public void initEvents() {
        findViewById(R.id.edit_save).setOnClickListener(v -> {
            WorkoutLoaderKt.saveEditedWorkoutPlan(WorkoutManager.getInstance(), workoutId, day, actions);
            setResult(Activity.RESULT_OK);
            finish();
        });
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {
        touchHelper.startDrag(holder);
    }
}
