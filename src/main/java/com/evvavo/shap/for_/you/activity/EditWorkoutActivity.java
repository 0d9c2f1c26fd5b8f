/*
 * Loads the day's workout once in initData and copies its action list into actions, which backs
 * the adapter. Drags swap entries in that list and a replacement overwrites one entry, so Save
 * hands exactly what is on screen to saveEditedWorkoutPlan. A row tap stores the workout and the
 * tapped action in EditedWorkoutCache before opening the replace screen. It also remembers the row
 * in editingPosition, so the returned action lands in that row.
 */
package com.evvavo.shap.for_.you.activity;

import android.app.Activity;
import android.content.Intent;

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
import cache.EditedWorkoutCache;
import listeners.ItemClickListener;
import listeners.OnStartDragListener;
import workout.WorkoutLoaderKt;
import workout.WorkoutManager;

/**
 * Edits one day of a plan ("workout_id", "workout_day"): rows are dragged into a new order, a
 * tapped row (or its option icon) opens the replace screen for that exercise, and Save keeps the
 * day's own list, which the intro screen loads from then on (result OK).
 */
public class EditWorkoutActivity extends BaseActivity implements OnStartDragListener, ItemClickListener<ActionListVo> {
    /**
     * -1 until a row is tapped; onActivityResult ignores any result while it is still -1.
     */
    private int editingPosition = -1;
    private long workoutId;
    private int day;
    private WorkoutVo workout;
    /**
     * The adapter's own list: every change is made here first, then announced to the adapter.
     */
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
        // Missing extras give -1 for both, and these are passed on to loadWorkout as they are.
        workoutId = getIntent().getLongExtra("workout_id", -1);
        day = getIntent().getIntExtra("workout_day", -1);
        workout = WorkoutLoaderKt.loadWorkout(WorkoutManager.getInstance(), workoutId, day);
        actions.addAll(workout.getDataList());
    }

    @Override
    public void initViews() {
        RecyclerView list = findViewById(R.id.edit_list);
        EditWorkoutItemViewBinder binder = new EditWorkoutItemViewBinder(workout, this, this::onItemClick, this);
        // Registered as an observer so the binder receives this screen's lifecycle events.
        getLifecycle().addObserver(binder);
        adapter = new MultiTypeAdapter(actions);
        adapter.register(ActionListVo.class, binder);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Only up and down drags; the swipe directions are 0, so no row can be swiped away.
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(RecyclerView view, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                // Each move swaps the two reported rows in the list and in the adapter, e.g. a
                // move from 2 to 3 swaps entries 2 and 3.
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
            // Saves the current order and replacements under this plan id and day, then RESULT_OK
            // is returned to the opener.
            WorkoutLoaderKt.saveEditedWorkoutPlan(WorkoutManager.getInstance(), workoutId, day, actions);
            setResult(Activity.RESULT_OK);
            finish();
        });
    }

    @Override
    public void onItemClick(ActionListVo item, int position) {
        editingPosition = position;
        EditedWorkoutCache.set(workout, item);
        // Request code 21 is the one onActivityResult checks; the day goes to the replace screen
        // as the "day" extra.
        startActivityForResult(new Intent(this, ReplaceExerciseActivity.class).putExtra("day", day), 21);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled replace, a missing result intent or no tapped row leaves the list as it was.
        if (requestCode == 21 && resultCode == Activity.RESULT_OK && data != null && editingPosition >= 0) {
            // The replacement arrives as the "editAction" extra and takes the tapped row's place.
            actions.set(editingPosition, (ActionListVo) data.getSerializableExtra("editAction"));
            adapter.notifyItemChanged(editingPosition);
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {
        // Starts a drag for a holder handed in through OnStartDragListener.
        touchHelper.startDrag(holder);
    }
}
