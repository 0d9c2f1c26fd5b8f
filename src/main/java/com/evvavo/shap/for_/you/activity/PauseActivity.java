/*
 * Shows a pause screen over a running workout exercise and, on request, a quit panel asking why
 * the user is leaving. Launcher.start packs the workout, exercise id, list position, day and flags
 * into the intent. initViews reads them back, closes at once if the workout or exercise cannot be
 * resolved, then plays the exercise's action frames and wires every button. The pageState field
 * records which panel is showing and is saved across recreation, so the back key, the back icon
 * and the feedback event all branch on it. Each button logs an event under one of three lazily
 * chosen keys, and some set the activity result read by the launching fragment.
 */
package com.evvavo.shap.for_.you.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.ids.ViewIds;

import com.cytevex.widget.ActionPlayView;
import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.data.WorkoutCatalog;
import com.evvavo.shap.for_.you.utils.CenteredImageSpan;
import com.evvavo.shap.for_.you.utils.ContextFactory;
import com.evvavo.shap.for_.you.utils.StringUtilsKt;
import com.evvavo.shap.for_.you.utils.ViewExtensionsKt;
import com.zj.lib.guidetips.ExerciseVo;
import com.zjlib.workouthelper.vo.ActionListVo;

import com.zjlib.workouthelper.vo.ActionFrames;
import com.zjlib.workouthelper.vo.WorkoutVo;

import analytics.EventLogger;

import app.data.SharedData;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import base.BaseActivity;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import app.theme.WindowUtils;

import com.evvavo.shap.for_.you.utils.FeedbackDialogHelper;
import app.prefs.ScreenUtils;

import app.event.UpdateEvent;

import app.home.PlayerFragment;

import org.greenrobot.eventbus.ThreadMode;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.greenrobot.eventbus.Subscribe;

import app.screen.StatusBarUtils;
import app.screen.ViewClickUtils;

public final class PauseActivity extends BaseActivity {
    /**
     * Single shared launcher; callers use LAUNCHER.start instead of building the intent
     * themselves, so the extra keys stay in step with what initViews reads.
     */
    public static final Launcher LAUNCHER = new Launcher(null);
    private int curDay;
    /**
     * Views looked up through findViewCached, keyed by view id; only non-null lookups are stored
     * here.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();
    private WorkoutVo workout;
    private ActionListVo actionListVo;
    private int exerciseId = -1;
    private int positionInWorkoutList = -1;
    /**
     * Which panel is visible: 1 for the pause panel, 0 for the quit panel, -1 until onCreate
     * assigns it. It is saved under "isPausePage" and restored in onCreate.
     */
    private int pageState = -1;
    private SharedData helper;
    /**
     * Event key for pause-panel choices, computed once on first read from the workout id: plan ids
     * get the "def" key, main workouts the "exp" key, all others the "dis" key. The workout is
     * read on that first call, so it must already be loaded by then.
     */
    private final Lazy pauseChoiceKey= LazyKt.lazy(new Function0<String>() {
        @Override
        public final String invoke() {
            if (WorkoutCatalog.INSTANCE.isPlanId(workout.getId())) {
                return "def_exe_pause_choice";
            }
            return WorkoutCatalog.INSTANCE.isMainWorkout(workout.getId()) ? "exp_exe_pause_choice" : "dis_exe_pause_choice";
        }
    });
    /**
     * Same three-way choice as pauseChoiceKey, used for events from the quit panel's buttons.
     */
    private final Lazy quitChoiceKey= LazyKt.lazy( new Function0<String>() {
        @Override
        public final String invoke() {
            if (WorkoutCatalog.INSTANCE.isPlanId(workout.getId())) {
                return "def_exe_quit_choice";
            }
            return WorkoutCatalog.INSTANCE.isMainWorkout(workout.getId()) ? "exp_exe_quit_choice" : "dis_exe_quit_choice";
        }
    });
    /**
     * Same three-way choice again, used only for the feedback-link event.
     */
    private final Lazy quitFeedbackKey=LazyKt.lazy(new Function0<String>() {
        @Override
        public final String invoke() {
            if (WorkoutCatalog.INSTANCE.isPlanId(workout.getId())) {
                return "def_exe_quit_feedback";
            }
            return WorkoutCatalog.INSTANCE.isMainWorkout(workout.getId()) ? "exp_exe_quit_feedback" : "dis_exe_quit_feedback";
        }
    });

    /**
     * Tag under which PlayerFragment is added; handleBack and onEventMainThread find the fragment
     * by this same tag, so all three uses must agree.
     */
    private final String fragmentTag = "MyInfoFragment";

    /**
     * Builds the exercise title with a question icon after it, sets it on tv_exercise_name and
     * also returns it.
     */
    private final SpannableStringBuilder showTitleWithLogo(String name) {
        // The trailing "logo" placeholder is replaced by the question icon span
        String titleWithLogo = name + "  logo";
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(StringUtilsKt.capitalizeWords(titleWithLogo));
        Drawable drawable = this.getResources().getDrawable(R.drawable.ic_question);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The span covers the four "logo" characters after the name and its two spaces. For the
        // name "Plank" (length 5) the text is "Plank  logo" and the span runs from index 7 to 11,
        // so the icon covers exactly that word. The positions come from the raw name, not from the
        // capitalized text.
        stringBuilder.setSpan(new CenteredImageSpan(drawable), name.length() +2, name.length() + 2+ 4, 18);
        ((TextView) this.findViewCached(ViewIds.tv_exercise_name)).setText(stringBuilder);
        return stringBuilder;
    }

    /**
     * Looks up the frames for exerciseId in the workout's frame map. It returns null when the
     * workout, the map or the entry is missing, and initViews passes that value to play unchanged.
     */
    private final ActionFrames getCurrentAction() {
        WorkoutVo workout = this.workout;
        if (workout != null) {
            Map<Integer, ActionFrames> actionFrameMap = workout.getActionFramesMap();
            if (actionFrameMap != null) {
                return actionFrameMap.get(this.exerciseId);
            }
        }

        return null;
    }


    /**
     * Same lookup against the exercise map; a null result makes initViews close the screen.
     */
    private final ExerciseVo getCurrentExercise() {
        WorkoutVo workout = this.workout;
        if (workout != null) {
            Map<Integer, ExerciseVo> exerciseMap = workout.getExerciseVoMap();
            if (exerciseMap != null) {
                return exerciseMap.get(this.exerciseId);
            }
        }

        return null;
    }

    public final SharedData getHelper() {
        return this.helper;
    }

    public final int getCurDay() {
        return this.curDay;
    }

    private final void closeActivity() {
        this.finish();
    }

    /**
     * Shows every pause-panel view, hides every quit-panel view, then sets pageState to 1. The
     * header, body and image views are null-checked before use, while the two scroll views and
     * tv_quit are used without a check.
     */
    private final void showPausePanel() {
        ((ScrollView) findViewCached(ViewIds.sv_pause)).setVisibility( View.VISIBLE);
        ConstraintLayout quitHeader = (ConstraintLayout) findViewCached(ViewIds.cl_quit_header);
        if (quitHeader != null) {
            quitHeader.setVisibility(View.GONE);
        }
        ConstraintLayout quitBody = (ConstraintLayout) findViewCached(ViewIds.cl_quit_body);
        if (quitBody != null) {
            quitBody.setVisibility( View.GONE);
        }
        ((TextView) findViewCached(ViewIds.tv_quit)).setVisibility(View.GONE);
        ConstraintLayout exerciseName = (ConstraintLayout) findViewCached(ViewIds.cl_exercise_name);
        if (exerciseName != null) {
            exerciseName.setVisibility(View.VISIBLE);
        }
        ConstraintLayout pauseBody = (ConstraintLayout) findViewCached(ViewIds.cl_pause_body);
        if (pauseBody != null) {
            pauseBody.setVisibility( View.VISIBLE);
        }
        ((ScrollView) findViewCached(ViewIds.sv_quit)).setVisibility( View.GONE);
        ImageView quitTop = (ImageView) findViewCached(ViewIds.iv_quit_top);
        if (quitTop != null) {
            quitTop.setVisibility(View.GONE);
        }
        ImageView quitBottom = (ImageView) findViewCached(ViewIds.iv_quit_bottom);
        if (quitBottom != null) {
            quitBottom.setVisibility(View.GONE);
        }
        ImageView pauseTop = (ImageView) findViewCached(ViewIds.iv_pause_top);
        if (pauseTop != null) {
            pauseTop.setVisibility(View.VISIBLE);
        }
        ImageView pauseBottom = (ImageView) findViewCached(ViewIds.iv_pause_bottom);
        if (pauseBottom != null) {
            pauseBottom.setVisibility(View.VISIBLE);
        }
        this.pageState = 1;
    }

    /**
     * Mirror of showPausePanel: the quit-panel views become visible, the pause-panel views are
     * hidden, and pageState is set to 0.
     */
    private final void showQuitPanel() {
        ((ScrollView) findViewCached(ViewIds.sv_quit)).setVisibility( View.VISIBLE);
        ConstraintLayout quitHeader = (ConstraintLayout) findViewCached(ViewIds.cl_quit_header);
        if (quitHeader != null) {
            quitHeader.setVisibility( View.VISIBLE);
        }
        ConstraintLayout quitBody = (ConstraintLayout) findViewCached(ViewIds.cl_quit_body);
        if (quitBody != null) {
            quitBody.setVisibility( View.VISIBLE);
        }
        ((TextView) findViewCached(ViewIds.tv_quit)).setVisibility( View.VISIBLE);
        ImageView quitTop = (ImageView) findViewCached(ViewIds.iv_quit_top);
        if (quitTop != null) {
            quitTop.setVisibility(View.VISIBLE);
        }
        ImageView quitBottom = (ImageView) findViewCached(ViewIds.iv_quit_bottom);
        if (quitBottom != null) {
            quitBottom.setVisibility(View.VISIBLE);
        }
        ConstraintLayout exerciseName = (ConstraintLayout) findViewCached(ViewIds.cl_exercise_name);
        if (exerciseName != null) {
            exerciseName.setVisibility(View.GONE);
        }
        ConstraintLayout pauseBody = (ConstraintLayout) findViewCached(ViewIds.cl_pause_body);
        if (pauseBody != null) {
            pauseBody.setVisibility(View.GONE);
        }
        ImageView pauseTop = (ImageView) findViewCached(ViewIds.iv_pause_top);
        if (pauseTop != null) {
            pauseTop.setVisibility(View.GONE);
        }
        ImageView pauseBottom = (ImageView) findViewCached(ViewIds.iv_pause_bottom);
        if (pauseBottom != null) {
            pauseBottom.setVisibility(View.GONE);
        }
        ((ScrollView) findViewCached(ViewIds.sv_pause)).setVisibility(View.GONE);
        this.pageState = 0;
    }

    private final void openFeedback() {
        FeedbackDialogHelper.showFeedbackDialog(this);
    }

    private final String getPauseChoiceKey() {
        return (String) this.pauseChoiceKey.getValue();
    }

    private final String getQuitChoiceKey() {
        return (String) this.quitChoiceKey.getValue();
    }

    private final String getQuitFeedbackKey() {
        return (String) this.quitFeedbackKey.getValue();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.act_pause;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViews() {
        WindowUtils.extendIntoCutout(this);
        WindowUtils.setFullScreen(this, true);
        ViewExtensionsKt.addTopMargin((ImageButton) this.findViewCached(ViewIds.iv_back), StatusBarUtils.getStatusBarHeight(this));
        // Without an intent the screen closes, since everything below is read from its extras.
        if (this.getIntent() != null) {
            // Reopens the quit panel when the restored state says it was showing; otherwise the
            // panels are left as the layout defines them.
            if (this.pageState == 0) {
                this.showQuitPanel();
            }

            this.curDay = this.getIntent().getIntExtra("cur_day", 0);
            Serializable serializableExtra = this.getIntent().getSerializableExtra("extra_workout");
            this.workout = serializableExtra instanceof WorkoutVo ? (WorkoutVo) serializableExtra : null;
            serializableExtra = this.getIntent().getSerializableExtra("extra_action_list_vo");
            this.actionListVo = serializableExtra instanceof ActionListVo ? (ActionListVo) serializableExtra : null;
            WorkoutVo workout = this.workout;
            // Each of the three checks here finishes the activity and skips all further setup.
            // They fire on no workout, on an exercise id of -1 (the extra's default), or on an id
            // missing from the workout's exercise map.
            if (workout == null) {
                this.closeActivity();
            } else {
                this.positionInWorkoutList =  getIntent().getIntExtra("positionInWorkoutList", -1);
                this.exerciseId =getIntent().getIntExtra("extra_exercise_id", -1);
                if (this.exerciseId == -1) {
                    this.closeActivity();
                } else {
                    ExerciseVo exerciseVo = this.getCurrentExercise();
                    if (exerciseVo == null) {
                        this.closeActivity();
                    } else {
                        WorkoutVo workoutVo = this.workout;
                        if (workoutVo != null) {
                            // SharedData is built from a WorkoutSource wrapping this workout and
                            // moved to the caller's list position. The exercise-name tap only
                            // opens the player fragment when this helper exists.
                            SharedData helper = SharedData.create(this, new WorkoutSource(workoutVo));
                            this.helper = helper;
                            if (helper != null) {
                                helper.setPosition(this.positionInWorkoutList);
                            }
                        }

                        // The restart button is shown only when the launcher passed fromAction as
                        // true.
                        boolean fromAction = getIntent().getBooleanExtra("from_action", false);
                        ((TextView) this.findViewCached(ViewIds.tv_restart)).setVisibility( !fromAction ? View.GONE : View.VISIBLE);
                        this.showTitleWithLogo(exerciseVo.name);
                        ActionFrames actionFrames = this.getCurrentAction();
                        ((ActionPlayView) this.findViewCached(ViewIds.action_play_view)).setPlayer(ContextFactory.instance.create(this));
                        ((ActionPlayView) this.findViewCached(ViewIds.action_play_view)).play(actionFrames);
                        ((TextView) this.findViewCached(ViewIds.tv_restart)).setOnClickListener(this::onContinueClicked);
                        ((TextView) this.findViewCached(ViewIds.tv_pause_quit)).setOnClickListener(this::onQuitClicked);
                        ((TextView) this.findViewCached(ViewIds.tv_resume)).setOnClickListener(this::onResumeClicked);
                        // Handler for taps on the exercise-name area. It logs the tap and, when a
                        // helper exists, shows the fragment container and puts a PlayerFragment
                        // into fl_myinfo_container under fragmentTag, replacing any fragment
                        // already there.
                        Function1<ConstraintLayout, Unit> actionNameClick = new Function1<ConstraintLayout, Unit>(){
                            @Override
                            public Unit invoke(ConstraintLayout layout) {
                                onClick(layout);
                                return Unit.INSTANCE;
                            }

                            final void onClick(ConstraintLayout it) {
                                EventLogger.logEvent(PauseActivity.this,"PauseActivity-点击运动名称");
                                if( getHelper() != null){
                                    ((FrameLayout) findViewCached(ViewIds.fl_fragment_container)).setVisibility(View.VISIBLE);
                                    getSupportFragmentManager().beginTransaction().replace(R.id.fl_myinfo_container, (Fragment) (new PlayerFragment()), getFragmentTag()).commit();
                                }
                            }
                        };

                        ViewClickUtils.throttleClick((ConstraintLayout) this.findViewCached(ViewIds.cl_exercise_name), 0L, actionNameClick, 1, (Object) null);

                        ((ImageButton) this.findViewCached(ViewIds.iv_back)).setOnClickListener(this::onBackIconClicked);
                        ((TextView) this.findViewCached(ViewIds.tv_feedback)).setOnClickListener(this::onFeedbackClicked);
                        ((TextView) this.findViewCached(ViewIds.tv_quit)).setOnClickListener(this::onQuitConfirmed);
                        ((TextView) this.findViewCached(ViewIds.tv_choice_one)).setOnClickListener(this::onChoiceOneClicked);
                        ((TextView) this.findViewCached(ViewIds.tv_choice_two)).setOnClickListener(this::onChoiceTwoClicked);
                        ((TextView) this.findViewCached(ViewIds.tv_choice_three)).setOnClickListener(this::onChoiceThreeClicked);
                        TextView tvFeedback = (TextView) this.findViewCached(ViewIds.tv_feedback);
                        TextPaint paint = tvFeedback.getPaint();

                        // Underline the feedback link
                        paint.setFlags(8);
                        paint.setAntiAlias(true);
                    }
                }
            }
        } else {
            this.closeActivity();
        }

    }

    @Override
    public void initEvents() {
        StatusBarUtils.setTranslucentStatus(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // pageState is assigned before super.onCreate, so any view setup run inside that call sees
        // the restored panel. A fresh start defaults to the pause panel (1).
        this.pageState = savedInstanceState != null ? savedInstanceState.getInt("isPausePage") : 1;
        super.onCreate(savedInstanceState);
        ScreenUtils.setupScreen(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((ActionPlayView) this.findViewCached(ViewIds.action_play_view)).f();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved so that a recreated activity reopens on the same panel.
        outState.putInt("isPausePage", this.pageState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((ActionPlayView) this.findViewCached(ViewIds.action_play_view)).c();
    }

    @Override
    protected void onDestroy() {
        ((ActionPlayView) this.findViewCached(ViewIds.action_play_view)).release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For key code 4 while the quit panel is showing, returns to the pause panel and consumes
        // the key. On the pause panel, or for any other key, the base class handles it.
        if (keyCode == 4) {
            if (this.pageState == 0) {
                this.showPausePanel();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void handleBack() {
        // While a PlayerFragment is attached under fragmentTag, back is passed to its onSkipAction
        // and nothing is logged. Otherwise a "back_" event is logged and the base class handles
        // back.
        Fragment fragment = this.getSupportFragmentManager().findFragmentByTag(this.fragmentTag);
        if (fragment != null && fragment instanceof PlayerFragment) {
            ((PlayerFragment) fragment).onSkipAction();
        }
        else {
            // Label format shared by all choice events is "<action>_<workout
            // id>_<position>_<exercise id>"; for example, workout 12, position 3 and exercise 45
            // give "back_12_3_45".
            EventLogger.logEvent(this, this.getPauseChoiceKey(), "back_" + this.workout.getId() + "_" + this.positionInWorkoutList + "_" + this.exerciseId);
            super.handleBack();
        }
    }

    @Override
    public String getScreenName() {
        return "PauseActivity";
    }

    /**
     * Returns the view for viewId, taking it from the cache when present. A null lookup is
     * returned without being cached, so a later call searches again; callers cast the result to
     * the type they expect.
     */
    public View findViewCached(int viewId) {
        View view;
        if (this.viewCache.containsKey(viewId)) {
            view = this.viewCache.get(viewId);
        } else {
            view = this.findViewById(viewId);
            if (view == null) {
                return null;
            }

            this.viewCache.put(viewId, view);
        }

        return view;
    }



    public final String getFragmentTag() {
        return this.fragmentTag;
    }

    private void onContinueClicked(View view) {
        // Continue (tv_restart) logs "rst_" and sets result 1000, so the caller can tell it apart
        // from the quit results (-1) and from resume, which sets no result.
        EventLogger.logEvent(this, getPauseChoiceKey(), "rst_" + workout.getId() + "_" + positionInWorkoutList + "_" + exerciseId);
        this.setResult(1000);
        this.closeActivity();
    }

    private void onQuitClicked(View view) {
        // Quit on the pause panel only switches to the quit panel. Nothing is returned to the
        // caller until a quit-panel button is pressed.
        EventLogger.logEvent(this, getPauseChoiceKey(), "quit_" + workout.getId() + "_" + positionInWorkoutList + "_" + exerciseId);
        this.showQuitPanel();
    }

    private void onResumeClicked(View view) {
        EventLogger.logEvent(this, getPauseChoiceKey(), "resm_" + workout.getId() + "_" + positionInWorkoutList + "_" + exerciseId);
        // Resume logs "resm_" and closes without setting a result.
        this.closeActivity();
    }

    private void onBackIconClicked(View view) {
        // On the quit panel the back icon returns to the pause panel; on the pause panel it goes
        // through onBackPressed.
        if (this.pageState != 1) {
            showPausePanel();
        } else {
            onBackPressed();
        }
    }

    private void onFeedbackClicked(View view) {
        // Logs "1" when the feedback link is used from the pause panel and "2" otherwise, then
        // opens the feedback dialog.
        if (this.pageState == 1) {
            EventLogger.logEvent(this, this.getQuitFeedbackKey(), "1");
        } else {
            EventLogger.logEvent(this, this.getQuitFeedbackKey(), "2");
        }

        this.openFeedback();
    }

    private void onQuitConfirmed(View view) {
        EventLogger.logEvent(this, this.getQuitChoiceKey(), "quit_" + workout.getId() + "_" + positionInWorkoutList + "_" + exerciseId);
        // tv_quit and the three choice buttons all set result -1 and close. They differ only in
        // the label prefix they log under the quit key.
        this.setResult(-1);
        this.closeActivity();
    }

    private void onChoiceOneClicked(View view) {
        EventLogger.logEvent(this, getQuitChoiceKey(), "1_" + workout.getId() + "_" + positionInWorkoutList + "_" + exerciseId);
        this.setResult(-1);
        this.closeActivity();
    }

    private void onChoiceTwoClicked(View view) {
        EventLogger.logEvent(this, getQuitChoiceKey(), "2_" + workout.getId() + "_" + positionInWorkoutList + "_" + exerciseId);
        this.setResult(-1);
        this.closeActivity();
    }

    private void onChoiceThreeClicked(View view) {
        EventLogger.logEvent(this, getQuitChoiceKey(),"3_" + workout.getId() + "_" + positionInWorkoutList + "_" + exerciseId);
        this.setResult(-1);
        this.closeActivity();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(UpdateEvent event) {
        // On an UpdateEvent, delivered on the main thread, removes the PlayerFragment found under
        // fragmentTag if one is attached.
        Fragment fragment = this.getSupportFragmentManager().findFragmentByTag(this.fragmentTag);
        if (fragment != null && fragment instanceof PlayerFragment) {
            PlayerFragment playerFragment = (PlayerFragment) fragment;
            this.getSupportFragmentManager().beginTransaction().remove((Fragment) playerFragment).commit();
        }
    }
    public static final class Launcher {
        private Launcher() {
        }

        /**
         * Starts PauseActivity for a result from the given fragment. Each extra key here must
         * match the one initViews reads, and curPos is stored as the exercise id.
         */
        public final void start(Fragment context, int curDay,  WorkoutVo workout, int curPos, int positionInWorkoutList, ActionListVo actionListVo, boolean fromAction, int requestCode) {
            Intent intent = new Intent(context.requireContext(), PauseActivity.class);
            intent.putExtra("cur_day", curDay);
            intent.putExtra("extra_workout", (Serializable) workout);
            intent.putExtra("extra_exercise_id", curPos);
            intent.putExtra("positionInWorkoutList", positionInWorkoutList);
            intent.putExtra("extra_action_list_vo", actionListVo);
            intent.putExtra("from_action", fromAction);
            context.startActivityForResult(intent, requestCode);
        }
       /**
        * Takes a marker argument that is never read and just runs the private constructor;
        * LAUNCHER is built through it with null.
        */
       public  Launcher(DefaultConstructorMarker $constructor_marker){
           this();
       }
    }
}
