/*
 * Shows one exercise from the workout returned by TtsConfig.INSTANCE.getSpeaker(): an animated
 * action player, and a list whose first row is the exercise and whose other rows are its coach
 * tips. Next and previous buttons step through all the workout's exercises sorted by id. onCreate
 * reads the exercise id extra and finishes if the id is -1 or there is no workout. Otherwise it
 * looks up the exercise and its frames, builds the screen with setupContent, and then runs
 * loadWorkoutData to work out the sorted list and the current position. Button taps move
 * currentIndex, swap exerciseVo and actionFrames, and redraw through refreshUi, which calls
 * updateContent.
 */
package androidx.appcompat.test.exercisestester;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevex.widget.ActionPlayView;
import com.zj.lib.guidetips.ExerciseVo;

import app.collections.CollectionsKt;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

import exercisedata.Exercise;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import com.drakeet.multitype.MultiTypeAdapter;

import com.evvavo.shap.for_.you.R;

import kotlin.jvm.internal.Intrinsics;

import app.exercise.tips.DataProvider;
import app.exercise.tips.ExerciseAdapter;
import app.exercise.tips.TipsAdapter;
import app.exercise.tips.TtsConfig;

import com.zjlib.workouthelper.vo.ActionFrames;
import com.zjlib.workouthelper.vo.WorkoutVo;

public final class ExerciseDetailActivity extends AppCompatActivity
        implements CoroutineScope {
    /**
     * Position of exerciseVo within exerciseList. loadWorkoutData sets it, and the navigation
     * buttons move it by one.
     */
    private int currentIndex;
    private ExerciseVo exerciseVo;
    private WorkoutVo workoutVo;
    /**
     * All exercises sorted by id; null until loadWorkoutData runs.
     */
    private List<? extends ExerciseVo> exerciseList;
    /**
     * Frames for the current exercise. They must be set before setupActionPlayer or updateContent
     * runs, or those methods throw.
     */
    private ActionFrames actionFrames;
    private final MultiTypeAdapter adapter = new MultiTypeAdapter();
    private Job job;

    /**
     * Attaches the data source from the TtsConfig provider (null when there is no provider) and
     * starts playing actionFrames; onCreate sets those frames before it calls setupContent.
     */
    private void setupActionPlayer() {
        int playViewId = R.id.actionPlayView;
        ActionPlayView playerView = (ActionPlayView) findCachedViewById(playViewId);
        DataProvider provider = TtsConfig.INSTANCE.getProvider();
        playerView.setPlayer(provider != null ? provider.getDataSource() : null);
        ActionPlayView actionPlayView = (ActionPlayView) findCachedViewById(playViewId);
        ActionFrames actionFrames = this.actionFrames;
        if (actionFrames == null) {
            Intrinsics.throwUninitializedPropertyAccessException("actionFrames");
        }
        actionPlayView.play(actionFrames);
    }

    /**
     * Both listeners repeat the same steps: move the index, fix which buttons are visible, load
     * the exercise and frames at the new index, and redraw.
     */
    private void setupNavigationButtons() {
        ((ImageView) findCachedViewById(R.id.nextButton))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public final void onClick(View view) {
                        // workoutVo stays null until loadWorkoutData runs, which happens after
                        // these listeners are set, so a tap before then does nothing.
                        if (ExerciseDetailActivity.getWorkoutVo(ExerciseDetailActivity.this) == null) {
                            return;
                        }

                        int currentIndex = ExerciseDetailActivity.getCurrentIndex(ExerciseDetailActivity.this);
                        // With 5 exercises at index 3, next moves to index 4, which equals size -
                        // 1, so the next button hides below and the index cannot step past the
                        // end.
                        ExerciseDetailActivity.setCurrentIndex(ExerciseDetailActivity.this, currentIndex + 1);
                        int newIndex = ExerciseDetailActivity.getCurrentIndex(ExerciseDetailActivity.this);
                        List indexList = ExerciseDetailActivity.getExerciseList(ExerciseDetailActivity.this);
                        if (indexList == null) {
                            Intrinsics.throwNpe();
                        }
                        if (newIndex == indexList.size() - 1) {
                            ImageView nextButton = (ImageView) findCachedViewById(R.id.nextButton);
                            nextButton.setVisibility(View.GONE);
                        }

                        int previousId = R.id.previousButton;
                        ImageView previousButton = (ImageView) findCachedViewById(previousId);
                        // Moving forward always leaves index 0, so a hidden previous button is
                        // shown again.
                        if (previousButton.getVisibility() == View.GONE) {
                            ImageView shownPreviousButton = (ImageView) findCachedViewById(previousId);
                            shownPreviousButton.setVisibility(View.VISIBLE);
                        }

                        List exerciseList = ExerciseDetailActivity.getExerciseList(ExerciseDetailActivity.this);
                        if (exerciseList == null) {
                            Intrinsics.throwNpe();
                        }
                        ExerciseDetailActivity.setExerciseVo(ExerciseDetailActivity.this,
                                (ExerciseVo) exerciseList.get(ExerciseDetailActivity.getCurrentIndex(ExerciseDetailActivity.this)));
                        WorkoutVo workoutVo = ExerciseDetailActivity.getWorkoutVo(ExerciseDetailActivity.this);
                        if (workoutVo == null) {
                            Intrinsics.throwNpe();
                        }
                        // Frames are looked up by the new exercise's id. If the workout has no
                        // frames for that id, a NullPointerException is thrown before any state is
                        // redrawn.
                        Object actionFrames = workoutVo.getActionFramesMap().get(ExerciseDetailActivity.getExerciseVo(ExerciseDetailActivity.this).id);
                        if (actionFrames == null) {
                            Intrinsics.throwNpe();
                        }
                        ExerciseDetailActivity.setActionFrames(ExerciseDetailActivity.this, (ActionFrames) actionFrames);

                        // Applies the new title, frames and list rows.
                        ExerciseDetailActivity.refreshUi(ExerciseDetailActivity.this);
                    }
                });

        ((ImageView) findCachedViewById(R.id.previousButton))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public final void onClick(View view) {
                        if (ExerciseDetailActivity.getWorkoutVo(ExerciseDetailActivity.this) == null) {
                            return;
                        }

                        int currentIndex = ExerciseDetailActivity.getCurrentIndex(ExerciseDetailActivity.this);
                        // From index 1, previous moves to index 0 and the previous button hides,
                        // so the index never goes below zero.
                        ExerciseDetailActivity.setCurrentIndex(ExerciseDetailActivity.this, currentIndex - 1);
                        if (ExerciseDetailActivity.getCurrentIndex(ExerciseDetailActivity.this) == 0) {
                            ImageView previousButton = (ImageView) findCachedViewById(R.id.previousButton);
                            previousButton.setVisibility(View.GONE);
                        }

                        int nextId = R.id.nextButton;
                        ImageView nextButton = (ImageView) findCachedViewById(nextId);
                        // Moving back always leaves the last index, so a hidden next button is
                        // shown again.
                        if (nextButton.getVisibility() == View.GONE) {
                            ImageView shownNextButton = (ImageView) findCachedViewById(nextId);
                            shownNextButton.setVisibility(View.VISIBLE);
                        }
                        List exerciseList = ExerciseDetailActivity.getExerciseList(ExerciseDetailActivity.this);
                        if (exerciseList == null) {
                            Intrinsics.throwNpe();
                        }
                        ExerciseDetailActivity.setExerciseVo(ExerciseDetailActivity.this,
                                (ExerciseVo) exerciseList.get(ExerciseDetailActivity.getCurrentIndex(ExerciseDetailActivity.this)));
                        WorkoutVo workoutVo = ExerciseDetailActivity.getWorkoutVo(ExerciseDetailActivity.this);
                        if (workoutVo == null) {
                            Intrinsics.throwNpe();
                        }
                        Object actionFrames = workoutVo.getActionFramesMap().get(ExerciseDetailActivity.getExerciseVo(ExerciseDetailActivity.this).id);
                        if (actionFrames == null) {
                            Intrinsics.throwNpe();
                        }
                        ExerciseDetailActivity.setActionFrames(ExerciseDetailActivity.this, (ActionFrames) actionFrames);
                        ExerciseDetailActivity.refreshUi(ExerciseDetailActivity.this);
                    }
                });

    }

    /**
     * Unlike the plain accessors below, this one throws if exerciseVo has not been set.
     */
    public static final ExerciseVo getExerciseVo(ExerciseDetailActivity instance) {
        ExerciseVo exerciseVo = instance.exerciseVo;
        if (exerciseVo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("exerciseVo");
        }
        return exerciseVo;
    }
    /**
     * Static accessors and setters that the anonymous click listeners use to read and change this
     * activity's state.
     */
    public static final List getExerciseList(ExerciseDetailActivity instance) { return instance.exerciseList; }
    public static final int getCurrentIndex(ExerciseDetailActivity instance) { return instance.currentIndex; }
    public static final WorkoutVo getWorkoutVo(ExerciseDetailActivity instance) { return instance.workoutVo; }
    public static final void setActionFrames(ExerciseDetailActivity instance, ActionFrames actionFrames) {
        instance.actionFrames = actionFrames;
    }
    public static final void setExerciseVo(ExerciseDetailActivity instance, ExerciseVo exerciseVo) { instance.exerciseVo = exerciseVo; }
    public static final void setCurrentIndex(ExerciseDetailActivity instance, int i) { instance.currentIndex = i; }
    public static final void refreshUi(ExerciseDetailActivity instance) { instance.updateContent(); }

    /**
     * Starts the player, sets up the recycler with a divider, and registers ExerciseAdapter for
     * ExerciseVo rows and TipsAdapter for Exercise rows. The list is filled with the current
     * exercise followed by its coach tips, so an exercise with two tips gives three rows. The
     * navigation buttons are wired last.
     */
    private void setupContent() {
        setupActionPlayer();
        int recyclerId = R.id.content_recycler;
        RecyclerView layoutRecyclerView = (RecyclerView) findCachedViewById(recyclerId);
        layoutRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        DividerItemDecoration toList = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable divider = ContextCompat.getDrawable(this, R.drawable.divider);
        if (divider == null) {
            Intrinsics.throwNpe();
        }
        toList.setDrawable(divider);
        ((RecyclerView) findCachedViewById(recyclerId)).addItemDecoration(toList);
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(recyclerId);
        recyclerView.setAdapter(adapter);
        // Both binders are registered before setItems so that each row type can be bound.
        adapter.register(ExerciseVo.class, new ExerciseAdapter());
        adapter.register(Exercise.class, new TipsAdapter());
        ExerciseVo exerciseVo = this.exerciseVo;
        if (exerciseVo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("exerciseVo");
        }
        List<Exercise> coachTips = exerciseVo.coachTips;
        List list = new ArrayList<>();
        ExerciseVo currentExercise = this.exerciseVo;
        if (currentExercise == null) {
            Intrinsics.throwUninitializedPropertyAccessException("exerciseVo");
        }
        list.add(currentExercise);
        // A null coachTips list would make addAll throw NullPointerException.
        list.addAll(coachTips);
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
        setupNavigationButtons();
    }

    /**
     * Stores the workout, sorts its exercises by id, collects the ids in the same order, and finds
     * the current exercise's index among them. For example, ids [2, 5, 9] with current id 5 give
     * index 1 and both buttons stay visible, while id 2 gives index 0 and hides previous. With a
     * single exercise, index 0 equals size - 1, so both buttons hide.
     */
    private void loadWorkoutData() {
        WorkoutVo workoutVo = TtsConfig.INSTANCE.getSpeaker();
        if (workoutVo == null) {
            Intrinsics.throwNpe();
        }
        this.workoutVo = workoutVo;
        if (workoutVo == null) {
            Intrinsics.throwNpe();
        }
        List exerciseList = CollectionsKt.sortedWith(workoutVo.getExerciseVoMap().values(), new ExerciseDetailComparator<>());
        this.exerciseList = exerciseList;
        if (exerciseList == null) {
            Intrinsics.throwNpe();
        }
        ArrayList arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(exerciseList, 10));
        Iterator iterator = exerciseList.iterator();
        while (iterator.hasNext()) {
            arrayList.add(((ExerciseVo) iterator.next()).id);
        }
        ExerciseVo exerciseVo = this.exerciseVo;
        if (exerciseVo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("exerciseVo");
        }
        // The id list has the same order as exerciseList, so this index also selects the exercise
        // in exerciseList.
        currentIndex = arrayList.indexOf(exerciseVo.id);
        if (currentIndex == 0) {
            findCachedViewById(R.id.previousButton).setVisibility(View.GONE);
        }
        if (currentIndex == exerciseList.size() - 1) {
            findCachedViewById(R.id.nextButton).setVisibility(View.GONE);
        }
    }

    /**
     * Redraw for the newly selected exercise: it sets the title, pauses the player and replays it
     * with the new frames, and rebuilds the rows the same way setupContent does.
     */
    private void updateContent() {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            ExerciseVo exerciseVo = this.exerciseVo;
            if (exerciseVo == null) {
                Intrinsics.throwUninitializedPropertyAccessException("exerciseVo");
            }
            supportActionBar.setTitle(exerciseVo.name);
        }
        int playViewId = R.id.actionPlayView;
        ((ActionPlayView) findCachedViewById(playViewId)).pause();
        ActionPlayView actionPlayView = (ActionPlayView) findCachedViewById(playViewId);
        ActionFrames actionFrames = this.actionFrames;
        if (actionFrames == null) {
            Intrinsics.throwUninitializedPropertyAccessException("actionFrames");
        }
        actionPlayView.play(actionFrames);
        ExerciseVo exerciseVo = this.exerciseVo;
        if (exerciseVo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("exerciseVo");
        }
        List<Exercise> coachTips = exerciseVo.coachTips;
        List list = new ArrayList<>();
        ExerciseVo currentExercise = this.exerciseVo;
        if (currentExercise == null) {
            Intrinsics.throwUninitializedPropertyAccessException("exerciseVo");
        }
        list.add(currentExercise);
        list.addAll(coachTips);
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        Job job = this.job;
        if (job == null) {
            Intrinsics.throwUninitializedPropertyAccessException("job");
        }
        return Dispatchers.getMain().plus(job);
    }

    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Lazily created map from view id to View, used by findCachedViewById; a cached null result is
     * looked up again on each call.
     */
    private HashMap viewCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_detail);
        job = JobKt.Job(null);
        // -1 is the default when the extra is absent, and it sends control to finish() below.
        int exerciseId = getIntent().getIntExtra("extra_exercise_id", -1);
        if (exerciseId != -1) {
            TtsConfig config = TtsConfig.INSTANCE;
            if (config.getSpeaker() != null) {
                WorkoutVo speaker = config.getSpeaker();
                if (speaker == null) {
                    Intrinsics.throwNpe();
                }
                // The map lookup is keyed by the boxed id; an id that is not in the map throws
                // NullPointerException.
                Object exercise = speaker.getExerciseVoMap().get(exerciseId);
                if (exercise == null) {
                    Intrinsics.throwNpe();
                }
                this.exerciseVo = (ExerciseVo) exercise;
                WorkoutVo framesSpeaker = config.getSpeaker();
                if (framesSpeaker == null) {
                    Intrinsics.throwNpe();
                }
                Object frames = framesSpeaker.getActionFramesMap().get(exerciseId);
                if (frames == null) {
                    Intrinsics.throwNpe();
                }
                // Must be set before setupContent, because setupActionPlayer plays these frames at
                // once.
                actionFrames = (ActionFrames) frames;
                setupContent();
                ActionBar supportActionBar = getSupportActionBar();
                if (supportActionBar != null) {
                    supportActionBar.setDisplayHomeAsUpEnabled(true);
                }

                ActionBar titleActionBar = getSupportActionBar();
                if (titleActionBar != null) {
                    ExerciseVo exerciseVo = this.exerciseVo;
                    if (exerciseVo == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("exerciseVo");
                    }
                    titleActionBar.setTitle(exerciseVo.name);
                }

                // Runs after exerciseVo is set, because it needs that exercise's id to find
                // currentIndex. It also enables the navigation listeners, which ignore taps while
                // workoutVo is null.
                loadWorkoutData();
                return;
            }
        }
        // Reached when the id extra is missing or no workout is available.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((ActionPlayView) findCachedViewById(R.id.actionPlayView)).release();
        Job job = this.job;
        if (job == null) {
            Intrinsics.throwUninitializedPropertyAccessException("job");
        }

        job.cancel(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            Intrinsics.throwNpe();
        }
        // Home acts as back, but the result of super is still returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((ActionPlayView) findCachedViewById(R.id.actionPlayView)).pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((ActionPlayView) findCachedViewById(R.id.actionPlayView)).resume();
    }

}
