/*
 * Lists every exercise of the workout returned by TtsConfig.INSTANCE.getSpeaker() in a vertical
 * RecyclerView sorted by id. Tapping a row opens the detail screen with that exercise's id as an
 * intent extra. onCreate creates the coroutine Job, sets up the action bar and the recycler with
 * its divider, and then calls loadExercises. loadExercises builds an ExerciseItemBinder and
 * registers it twice: with the adapter for ExerciseVo rows, and with this activity's lifecycle so
 * the row players pause, resume and release along with the activity. Views are fetched through a
 * lazily built id-to-view cache, and onDestroy cancels the Job.
 */
package androidx.appcompat.test.exercisestester;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zj.lib.guidetips.ExerciseVo;

import app.collections.CollectionsKt;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

import java.util.HashMap;

import com.drakeet.multitype.MultiTypeAdapter;

import com.evvavo.shap.for_.you.R;

import kotlin.jvm.internal.Intrinsics;

import app.exercise.tips.Callback;
import app.exercise.tips.TtsConfig;

import com.zjlib.workouthelper.vo.WorkoutVo;

public final class AllExerciseActivity extends AppCompatActivity implements CoroutineScope {
    /**
     * Created in onCreate; getCoroutineContext and onDestroy throw an uninitialized-property
     * exception if they run before that.
     */
    private Job job;
    private ExerciseItemBinder exerciseItemBinder;
    private WorkoutVo workoutVo;
    /**
     * Lazily created map from view id to the View found for it; see findCachedViewById.
     */
    private HashMap viewCache;
    /**
     * One adapter for the activity's lifetime. It is attached to the recycler in onCreate before
     * any items or binders are given to it.
     */
    private final MultiTypeAdapter adapter = new MultiTypeAdapter();

    /**
     * Static bridge that the click Callback uses to reach the private startExerciseDetail.
     */
    public static final void onExerciseClicked(AllExerciseActivity instance, ExerciseVo item) {
        instance.startExerciseDetail(item);
    }

    private final void loadExercises() {
        WorkoutVo workoutVo = TtsConfig.INSTANCE.getSpeaker();
        this.workoutVo = workoutVo;
        // With no workout the method shows a toast and returns early, so the list stays empty and
        // no binder is registered.
        if (workoutVo == null) {
            Toast.makeText(this, "No exercise data found", Toast.LENGTH_LONG).show();
            return;
        }
        if (workoutVo == null) {
            Intrinsics.throwNpe();
        }
        Callback<ExerciseVo> clickListener = new Callback<ExerciseVo>() {
            @Override
            public void accept(ExerciseVo item) {
                AllExerciseActivity.onExerciseClicked(AllExerciseActivity.this, item);
            }
        };
        this.exerciseItemBinder = new ExerciseItemBinder(workoutVo, clickListener);
        Lifecycle lifecycle = getLifecycle();
        ExerciseItemBinder exerciseItemBinder = this.exerciseItemBinder;
        if (exerciseItemBinder == null) {
            Intrinsics.throwNpe();
        }
        // Registering the binder as a lifecycle observer makes its annotated pause, resume and
        // destroy methods follow this activity, which stops, restarts and releases every row
        // player.
        lifecycle.addObserver(exerciseItemBinder);
        ExerciseItemBinder binder = this.exerciseItemBinder;
        if (binder == null) {
            Intrinsics.throwNpe();
        }
        // Registered before setItems so that every ExerciseVo item has a binder when its row is
        // bound.
        adapter.register(ExerciseVo.class, binder);
        WorkoutVo loadedWorkout = this.workoutVo;
        if (loadedWorkout == null) {
            Intrinsics.throwNpe();
        }
        // Sorted ascending by id, so ids 12, 3, 7 show as 3, 7, 12; the sorted result is turned
        // into a mutable list before being handed to the adapter.
        adapter.setItems(CollectionsKt.toMutableList(
                CollectionsKt.sortedWith(loadedWorkout.getExerciseVoMap().values(), new AllExerciseComparator<>())));
        adapter.notifyDataSetChanged();
    }

    private final void startExerciseDetail(ExerciseVo item) {
        Intent intent = new Intent(this, ExerciseDetailActivity.class);
        // The detail screen reads this key with -1 as its default and finishes when it gets that
        // value.
        intent.putExtra("extra_exercise_id", item.id);
        startActivity(intent);
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        Job job = this.job;
        if (job == null) {
            Intrinsics.throwUninitializedPropertyAccessException("job");
        }
        return Dispatchers.getMain().plus(job);
    }

    /**
     * The first call for an id runs findViewById and stores the result, and later calls return the
     * stored View. A null result is stored too, but it reads back as null, so the lookup is
     * repeated on every call for that id.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The job is created first so the coroutine scope is usable for the rest of onCreate.
        job = JobKt.Job(null);
        setContentView(R.layout.activity_all_exercise);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        ActionBar titleActionBar = getSupportActionBar();
        if (titleActionBar != null) {
            titleActionBar.setTitle("All Exercise");
        }
        int recyclerId = R.id.all_exercise_recycler;
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(recyclerId);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        RecyclerView adapterRecyclerView = (RecyclerView) findCachedViewById(recyclerId);
        adapterRecyclerView.setAdapter(adapter);
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable divider = ContextCompat.getDrawable(this, R.drawable.divider);
        // Throws NullPointerException when the divider drawable cannot be resolved.
        if (divider == null) {
            Intrinsics.throwNpe();
        }
        decoration.setDrawable(divider);
        ((RecyclerView) findCachedViewById(recyclerId)).addItemDecoration(decoration);
        // Called last so that the recycler already has its layout manager, adapter and divider
        // when the items arrive.
        loadExercises();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Job job = this.job;
        if (job == null) {
            Intrinsics.throwUninitializedPropertyAccessException("job");
        }
        // Cancelling the parent job also cancels any coroutines started in this scope.
        job.cancel(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            Intrinsics.throwNpe();
        }
        // The home button shown by setDisplayHomeAsUpEnabled acts as back; returning true marks
        // the item as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
