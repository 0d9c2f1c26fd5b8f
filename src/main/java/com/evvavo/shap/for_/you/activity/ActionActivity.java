/*
 * Runs one workout session screen on top of the WorkoutInfoProvider base class. The screen reads a
 * WorkoutVo and a DayStats from the launching Intent and builds the session data with a start
 * position. It then supplies the fragment for each phase and reacts to lifecycle callbacks and
 * EventBus events to switch fragments, pause or resume music and drive TTS. On quit or finish it
 * stores progress and history, schedules reminders, shows an exit interstitial and downloads audio
 * or video. A broadcast receiver reloads the workout when edits arrive, and finish() is where the
 * history record is written.
 */
package com.evvavo.shap.for_.you.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import app.event.NextActionEvent;
import app.event.ProgressEvent;
import app.event.RestartExerciseEvent;
import app.event.SwitchFragEvent;

import adcallback.InterstitialListener;

import app.ads.InterstitialAdHelper;
import app.ads.InterstitialAdManager;
import app.ads.RestBannerAdManager;

import analytics.Analytics;
import analytics.Analytics2;
import analytics.EventLogger;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.LocaleContextDelegate;

import appcontext.AppContextHolder;

import audio.AudioHelper;

import action.ActionCallback;

import com.google.gson.Gson;
import com.evvavo.shap.for_.you.LWIndexActivity;
import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.data.WorkoutCatalog;
import com.evvavo.shap.for_.you.datasync.SyncDataMerger;
import com.evvavo.shap.for_.you.utils.ActivationReminderPref;
import com.evvavo.shap.for_.you.utils.ContextFactory;
import com.evvavo.shap.for_.you.utils.EditReplaceWorkoutPlanSp;
import com.evvavo.shap.for_.you.utils.FeatureFlagsKt;
import com.evvavo.shap.for_.you.utils.ProductIdUtils;
import com.evvavo.shap.for_.you.utils.SpeechPromptHelper;
import com.evvavo.shap.for_.you.utils.ThemeManager;
import com.evvavo.shap.for_.you.utils.WorkoutAudioDownloader;
import com.zj.lib.tts.BaseSpeakHelper;
import com.zj.lib.tts.TtsManager;
import com.zjlib.thirtydaylib.vo.ExerciseProgressVo;
import com.zjlib.thirtydaylib.vo.TdWorkout;
import com.zjlib.workouthelper.utils.EditedWorkoutPlanSp;
import com.zjlib.workouthelper.vo.ActionListVo;

import com.evvavo.shap.for_.you.utils.NetworkUtils;

import app.logging.ErrorReporter;

import dd.DownloadStepInfo;

import app.action.BaseFragment;
import app.action.PauseFragment;
import app.action.ReadyFragment;

import app.googlefit.GoogleFitDataManager;

import app.home.DoActionFragment;
import app.home.ExerciseFeedbackFragment;
import app.home.GlobalText;
import app.home.PauseButtonFragment;
import app.home.PlayerFragment;
import app.home.RestTimerFragment;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import workouttask.LoadTask;

import app.language.LayoutDirectionUtils;
import app.language.LocaleUtils;

import logging.Logger;

import music.MusicPrefs;
import music.MusicSettings;

import app.theme.FragmentNav;

import org.greenrobot.eventbus.ThreadMode;

import app.plan.AppState;
import app.plan.HistoryRepository;

import app.event.PlanChangedEvent;

import player.MusicPlayerManager;

import app.prefs.CrashLogger;
import app.prefs.DateUtils;
import app.prefs.ScreenUtils;
import app.prefs.UserPrefs;
import app.prefs.WorkoutUtils;

import app.reminder.ReminderScheduler;
import app.reminder.ReminderScheduler2;

import app.zenriro.RestFragment;
import app.zenriro.WorkoutInfoProvider;

import app.data.SharedData;

import sound.AudioSettings;

import source.WorkoutSourceBase;

import stats.model.DayStats;

import tracking.ProgressTracker;

import liveaction.VideoDownloadHelper;

import videostate.ActionSequenceChecker;

import com.zjlib.workouthelper.vo.ActionFrames;
import model.ExerciseItem;
import com.zjlib.workouthelper.vo.WorkoutVo;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import workout.WorkoutLoaderKt;
import workout.WorkoutManager;

/**
 * 运动页Activity
 * 负责管理运动流程的初始化、生命周期和页面跳转
 */
public final class ActionActivity extends WorkoutInfoProvider {

    /**
     * Holds the launch helper and the static music-pause switch, so callers can reach them without
     * an instance.
     */
    public static final ActionActivity.Companion Companion = new ActionActivity.Companion();

    /**
     * Read in onPause and reset to true on every onResume, so turning it off only skips the next
     * music pause.
     */
    private static boolean pauseMusicOnPause = true;

    public Map<Integer, View> _$_findViewCache = new LinkedHashMap<>();

    /**
     * The workout taken from the Intent. reloadWorkout replaces it, and createWorkout's source
     * returns it from getWorkoutVo.
     */
    private WorkoutVo workout2;
    /**
     * Per-day data passed in by the caller. Throughout the class its timestamp is used as the plan
     * or workout id and its priority as the day index.
     */
    private DayStats backData;

    /**
     * -1 means no "extra_progress" was supplied. Any other value overrides the stored plan
     * progress in createWorkout.
     */
    private int initialProgress = -1;
    /**
     * Replaced each time loadActionIds runs, including with an empty list on failure. The video
     * download reads it from here.
     */
    private List<String> actionIds = new ArrayList<>();
    /**
     * Set once the history record has been written, so repeated finish() calls add only one
     * TdWorkout.
     */
    private boolean resultSubmitted;

    private AppCompatDelegate appCompatDelegate;
    /**
     * Flipped back to true when a NextActionEvent arrives with keepState set.
     */
    private boolean fragmentReady = true;

    private ActionActivity.UpdateUiReceiver updateReceiver;

    /**
     * Set when the exit interstitial is shown. The next onResume then finishes the screen, even if
     * onAdClosed never fired.
     */
    private boolean finishOnResume;

    /**
     * Companion对象，提供启动Activity的静态方法
     */
    public static final class Companion {

        private Companion() {
        }

        /**
         * Lets another screen keep music playing across this activity's next onPause, for example
         * while it is covered by another screen.
         */
        public static void setPauseMusicOnPause(boolean pause) {
            ActionActivity.pauseMusicOnPause = pause;
        }

        /**
         * 启动运动页Activity的公共方法
         * @param activity 启动Activity的上下文
         * @param workoutVo 训练数据
         * @param backData DayStats复用数据（包含timestamp和priority）
         */
        public static void launch(Activity activity, WorkoutVo workoutVo, DayStats backData) {
            // Both extras are required: parseIntentExtras finishes the screen if either is missing
            // or of the wrong type. "extra_progress" is not set here, so the session resumes from
            // stored plan progress.
            Intent intent = new Intent(activity, ActionActivity.class);
            intent.putExtra("extra_workout", workoutVo);
            intent.putExtra("extra_back_data", backData);
            activity.startActivity(intent);
        }
    }

    /**
     * 重写onCreate生命周期方法
     * 完成主题设置和基础初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger
                .tag("hsp")
                .info("ActionActivity onCreate");
        // The theme must be applied before super.onCreate so that views created by the base class
        // inflate with it.
        ScreenUtils.setupScreen(this);
        // 根据ThemeManager提供的资源设置主题
        int themeResId = ThemeManager.companion.getOrCreate(this).getThemeResId();
        this.setTheme(themeResId);
        super.onCreate(savedInstanceState);
        // Clears any fragment-switch flag left by an earlier session, because AppState is a shared
        // singleton.
        AppState.getInstance().switchingFragment = false;
    }

    public final boolean isFragmentReady() {
        return this.fragmentReady;
    }

    public final void setFragmentReady(boolean ready) {
        this.fragmentReady = ready;
    }

    /**
     * These factory overrides pick the concrete fragment for each phase: pause button, player,
     * ready and feedback, exercise, and rest timer.
     */
    @Override
    protected PauseFragment createPauseFragment() {
        return new PauseButtonFragment();
    }

    @Override
    protected PlayerFragment createInfoFragment() {
        return new PlayerFragment();
    }

    @Override
    protected ReadyFragment createReadyFragment() {
        return new ExerciseFeedbackFragment();
    }

    @Override
    protected BaseFragment createExerciseFragment() {
        return new DoActionFragment();
    }

    @Override
    protected RestFragment createRestFragment() {
        return new RestTimerFragment();
    }

    /**
     * The four system-bar hooks are left empty, so this screen makes no system-bar changes through
     * them.
     */
    @Override
    protected void showSystemBars() {
    }

    @Override
    protected void hideSystemBars() {
    }

    @Override
    protected void lockSystemBars() {
    }

    @Override
    protected void restoreSystemBars() {
    }

    /**
     * 初始化ActionActivity的完整流程
     * 步骤：解析参数 -> 父类初始化 -> 记录音乐状态 -> 准备音频 -> 加载广告 -> 注册监听
     * @param savedInstanceState 系统恢复数据
     */
    @Override
    public void initWorkout(Bundle savedInstanceState) {
        // 第一步：解析和验证Intent参数
        if (!this.parseIntentExtras()) {
            // Stops before the base initialization when the extras are invalid, because
            // parseIntentExtras has already called finish().
            return;
        }
        super.initWorkout(savedInstanceState);
        // 第二步：记录音乐状态（用于调试）
        this.logMusicState();
        // 第三步：首次创建时准备音频
        if (savedInstanceState == null) {
            // Audio preparation and ad loading run only on a fresh start, not when the activity is
            // recreated with saved state.
            this.prepareAudio();
        }
        // 第四步：首次创建时加载广告组件
        if (savedInstanceState == null) {
            // 延迟加载横幅广告和插页广告
            (new Handler())
                    .post(new Runnable() {
                        @Override
                        public void run() {
                            RestBannerAdManager.getInstance().loadBanner(ActionActivity.this);
                            InterstitialAdManager.getInstance().loadAd(ActionActivity.this);
                        }
                    });
        }

        // 注册更新Receiver
        this.registerUpdateReceiver();
    }

    /**
     * 启用音乐时启动播放器，并记录音乐状态
     */
    private void logMusicState() {
        // Despite the method's name, this starts the music player when music is enabled and then
        // writes the selected song, the enabled flag and the download status to the crash log.
        MusicSettings settings = MusicSettings.instance;

        // 仅当音乐被启用时启动音乐播放器
        if (settings.getEnableMusic2()) {
            MusicPlayerManager.Companion.getPlayer().start(this);
        }

        String selectedMusic = settings.getSelectedMusic2();

        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("selectedSongId=");
        logBuilder.append(selectedMusic);
        logBuilder.append(",enableMusic=");
        logBuilder.append(settings.getEnableMusic2());
        logBuilder.append(",isok=");
        logBuilder.append(MusicPrefs.isDownloaded(this, selectedMusic));
        CrashLogger.writeLog(this, logBuilder.toString());
    }

    /**
     * 初始化语音朗读库
     * 使用语言配置包装后的Context初始化文本转语音系统
     */
    private void initTts() {
        // 包装Context以支持语言配置
        Context wrappedContext = LayoutDirectionUtils.wrapContext(this.getApplicationContext());

        // 初始化TextSpeech
        TtsManager.getInstance()
                .init(wrappedContext, LocaleUtils.INSTANCE.getCurrentLocale().getLanguage(),
                        (Class<?>) null, (event, detail) -> reportTtsInit(wrappedContext, event, detail));
    }

    private static final void reportTtsInit(Context context, String event, String detail) {
        EventLogger.logTtsReport(context, event, detail);
    }

    /**
     * 取得下一次训练的动作ID列表，并保存到actionIds
     */
    private List<String> loadActionIds() {
        // Any exception, such as an out-of-range config index, is caught. actionIds is then reset
        // and an empty list returned.
        try {
            int day = 0;
            // 产品计划：取下一天，超过30天回到第0天；该天没有休息配置时再顺延一天
            if (ProductIdUtils.isProductId(getWorkoutIdValue())) {
                day = getWorkoutDay() + 1;
                if (day >= 30) {
                    day = 0;
                }
                List<?> configs = WorkoutManager.getInstance().getRestConfigs(this, getWorkoutIdValue());
                if (((ExerciseItem) configs.get(day)).actionList.isEmpty()) {
                    day++;
                }
            }
            // A null workout returns an empty list without updating the actionIds field.
            WorkoutVo workoutVo = WorkoutLoaderKt.loadWorkoutNullable(WorkoutManager.getInstance(),
                    getWorkoutIdValue(), day);
            ArrayList<String> arrayList = new ArrayList();
            if (workoutVo == null) {
                return arrayList;
            }
            for (ActionListVo actions : workoutVo.getDataList()) {
                if (actions != null) {
                    arrayList.add(String.valueOf(actions.actionId));
                }
            }
            // 生成新的Action 列表
            actionIds = arrayList;
            return arrayList;
        } catch (Exception e) {
            e.printStackTrace();
            actionIds = new ArrayList<>();
            return new ArrayList();
        }
    }

    /**
     * 动作视频未就绪时，在条件满足的情况下下载视频
     * @return true表示视频未就绪
     */
    private boolean showDownloadIfNeeded() throws UnsupportedEncodingException {
        // Reloads the next session's action ids and checks whether their videos are ready for the
        // user's gender.
        List<String> actionIds = loadActionIds();
        if (actionIds == null) {
            return false;
        }
        // All videos ready means nothing to download, so false is returned.
        if (ActionSequenceChecker.check(this, actionIds, WorkoutUtils.isGenderMale(this))) {
            return false;
        }
        // Returns true with no download when offline, so the caller still learns that videos are
        // missing.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return true;
        }
        boolean maleGender = WorkoutUtils.isGenderMale(this);
        // Passes the progress key and the actionIds field, which loadActionIds has just filled.
        VideoDownloadHelper.downloadVideos$default(this.getProgressKey(), this.actionIds, maleGender, null, false, 24, null);
        return true;
    }

    /**
     * 下载当前训练从已完成位置开始的动作音频
     */
    private void saveProgress() {
        // Despite the method's name, this only downloads audio for one action. The day falls back
        // to 0 when backData is absent, and the index is the count of completed actions.
        long workoutId = workout.workoutVo.getWorkoutId();
        int day = this.backData != null ? this.backData.getPriority() : 0;
        int index = workout.getCompletedCount();
        WorkoutAudioDownloader.downloadSingleAction(this, workoutId, day, index);
    }

    /**
     * 计算进度标识符（Key）
     * 格式：workoutId * 100 + 当前天数
     */
    private long getProgressKey() {
        // Example: workout id 5 on day 3 gives the key 503. The key stays unique only while days
        // stay below 100.
        return getWorkoutIdValue() * 100 + getWorkoutDay();
    }

    /**
     * 训练结束或中断时保存记录，并按完成状态下载音频或视频
     * @param complete 训练是否全部完成
     */
    @Override
    protected void onActionFinished(boolean complete) throws UnsupportedEncodingException {
        // 记录运动成绩
        saveExerciseRecord(complete);

        // 根据完成状态下载视频或音频
        if (!complete) {
            // Unfinished sessions fetch audio from the current position onward. Finished sessions
            // check the next session's videos, and the true/false result is not used here.
            saveProgress();
        } else {
            showDownloadIfNeeded();
        }
    }

    /**
     * 动作完成或中断时保存最后运动时间、计划天数和完成进度
     */
    private void saveExerciseRecord(boolean completeAll) {
        if (!this.hasWorkoutData()) {
            return;
        }

        // The last exercise time is saved before the plan check, so non-plan workouts record it
        // too. onQuitExerciseEvent reads it back.
        UserPrefs.saveLong(this, "last_exercise_time", System.currentTimeMillis());

        WorkoutCatalog desc = WorkoutCatalog.INSTANCE;
        long id = backData.getTimestamp();
        if (!desc.isPlanId(id)) {
            return;
        }

        // For plan ids, saves the current day as the plan's level-day preference before recording
        // progress.
        int planId = desc.getPlanIndex(backData.getTimestamp());
        String outKey = WorkoutUtils.levelDayKey(this, planId);
        UserPrefs.commitInt(this, outKey, backData.getPriority());

        int day = backData.getPriority();
        long workoutId = backData.getTimestamp();

        if (workout.actionList != null && workout.actionList.size() > 0) {
            // Example: 3 of 12 actions done gives 3 * 100 / 12 = 25, and completing all gives 100.
            // Integer division rounds down, so 7 of 9 gives 77. Nothing is recorded if the
            // completed count exceeds the list size.
            if (workout.getCompletedCount() <= workout.actionList.size()) {
                int exerciseSize = workout.actionList.size();
                WorkoutUtils.recordProgress(this, workoutId, day, 1000,
                        completeAll ? 100 : (workout.getCompletedCount() * 100 / exerciseSize));
            }
        }
    }

    /**
     * 保存详细的训练会话记录到HistoryRepository
     * 记录包含训练元数据、消耗数据、进度信息和完成时间等
     */
    private void saveTrainingRecord() {
        // Called from finish(), so it must cope with a workout that never loaded.
        if (workout == null || workout.actionList == null) {
            return;
        }

        // 防止重复提交
        if (resultSubmitted) {
            return;
        }
        // The flag is set before writing, so the several finish() calls on the quit path store
        // only one record.
        resultSubmitted = true;

        // The date is the start of today, while the time is the moment of saving. Durations are
        // converted from seconds to milliseconds.
        long date = DateUtils.toStartOfDay(System.currentTimeMillis());
        long time = DateUtils.now();
        // to mill second
        long te = workout.getDurationSeconds() * 1000L;
        long ee = workout.getPauseSeconds() * 1000L;

        double c = workout.getCalories();

        ExerciseProgressVo progressVo = app.plan.WorkoutUtils.getExerciseProgress(this, backData.getTimestamp(), backData.getPriority(), 1000);
        // Uses the stored plan progress for this id and day, or 0 when none exists.
        double lastProgress = progressVo == null ? 0 : progressVo.getProgress();

        TdWorkout tdWorkout = new TdWorkout(date,
                time, te, ee, backData.getTimestamp(), backData.getLevel(),
                backData.getPriority(), 0, 0, workout.getCompletedCount(),
                workout.actionList.size(), workout.elapsedTime(), c, lastProgress);
        HistoryRepository.addWorkout(this, tdWorkout);

        // Posting PlanChangedEvent after the insert lets subscribers see the new history entry.
        EventBus.getDefault().post(new PlanChangedEvent());
    }

    /**
     * 应用保持屏幕常亮设置
     * 根据用户偏好修改窗口标志以控制屏幕自动锁定
     */
    private void applyKeepScreenOn() {
        if (UserPrefs.getBoolean2(this, "keep_screen_on", true)) {
            // -129 is the bitwise complement of 128, so the else branch clears exactly the flag
            // bit that this branch adds.
            this.getWindow().addFlags(128);
        } else {
            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            params.flags = params.flags & -129;
            this.getWindow().setAttributes(params);
        }
    }

    /**
     * 记录用户跳出运动的埋点事件
     * 区分7-day plan user 和新用户的不同事件名称
     */
    private void trackExerciseJumpOut() {
        int day = backData.getPriority();
        long planId = backData.getTimestamp();
        String event;
        String param;

        // The 7-day flag takes precedence over the new-user flag. If neither is set, no event is
        // logged. Example: plan 12, day 3, 4 actions done gives "12-3_5", which names the action
        // being left.
        if (AppState.getInstance().is7Day) {
            event = "exercise_jump_out_7d";
            param = planId + "-" + day + "_" + (workout.getCompletedCount() + 1);
            Analytics2.logEvent(this, event, param);
        } else if (AppState.getInstance().isNewUser) {
            event = "exercise_jump_out_new_user";
            param = planId + "-" + day + "_" + (workout.getCompletedCount() + 1);
            Analytics2.logEvent(this, event, param);
        }
    }

    /**
     * 检查基础语音资源是否就绪，更新语音设置并下载动作音频
     */
    private void prepareAudio() {
        // A null step info skips the readiness check, but the feature flag is still applied and
        // the audio download still runs.
        DownloadStepInfo stepInfo = WorkoutAudioDownloader.buildWorkoutInfo(workout.workoutVo, getWorkoutDay());
        if (stepInfo != null) {
            boolean isBaseAudioReady = AudioHelper.checkAudioReady(this, stepInfo, FeatureFlagsKt.isEnabled());
            // 标记基础语音资源是否已就绪
            SpeechPromptHelper helper = (SpeechPromptHelper) TtsManager.getInstance().getPromptHelper();
            // The prompt helper is silenced exactly when the base audio is ready.
            helper.setSilenced(isBaseAudioReady);
            Analytics2.logEvent(this, "TTS2", "isBaseAudioReady=" + isBaseAudioReady);
            Logger.log("isBaseAudioReady=" + isBaseAudioReady);
        }
        AudioSettings.Companion.setEnabled(FeatureFlagsKt.isEnabled());
        saveProgress();
    }

    /**
     * 启动Google Fit服务
     */
    private void showTutorialIfNeeded() {
        // Despite the method's name, this only starts the Google Fit service. It runs after a
        // non-quit exit.
        GoogleFitDataManager.startFitService(this);
    }

    /**
     * 从传入Activity中解析Intent中的参数
     * 提取WorkoutVo和DayStats对象
     * @return true表示参数有效，false表示参数缺失已调用finish
     */
    private boolean parseIntentExtras() {
        // 从Intent中获取参数
        Intent intent = this.getIntent();
        // 如果Intent为空，结束Activity
        if (intent == null) {
            // Each failed check calls finish() and returns false, so initWorkout stops early.
            this.finish();
            return false;
        }

        // 检查Intent中是否有必要的参数
        if (!intent.hasExtra("extra_workout") || !intent.hasExtra("extra_back_data")) {
            this.finish();
            return false;
        }

        Serializable obj = intent.getSerializableExtra("extra_workout");
        // A value of the wrong type is treated like a missing one.
        this.workout2 = obj instanceof WorkoutVo ? (WorkoutVo) obj : null;

        Serializable backDataObj = this.getIntent().getSerializableExtra("extra_back_data");
        this.backData = backDataObj instanceof DayStats ? (DayStats) backDataObj : null;

        if (this.workout2 == null || this.backData == null) {
            this.finish();
            return false;
        }

        // 获取初始进度（如果父Activity传递了）
        this.initialProgress = this.getIntent().getIntExtra("extra_progress", -1);

        ErrorReporter reporter = ErrorReporter.getInstance();
        String msg = "Workout:" + this.backData.getTimestamp() + "_" + this.backData.getPriority();
        reporter.logMessage(this, msg);

        return true;
    }

    /**
     * 创建并注册UI更新Receiver，监听更新广播
     */
    private void registerUpdateReceiver() {
        // The receiver keeps a reference to this activity, and onDestroy unregisters it and clears
        // the field.
        if (this.updateReceiver == null) {
            this.updateReceiver = new ActionActivity.UpdateUiReceiver();
            this.updateReceiver.bindActivity(this);
            IntentFilter intentFilter = new IntentFilter("broadcast_action_update_ui");
            this.registerReceiver(this.updateReceiver, intentFilter);
        }

    }

    /**
     * 按编辑过的动作或默认计划重新加载训练数据
     */
    private void reloadWorkout() {
        int day = backData.getPriority();
        long workoutId = workout2.getWorkoutId();
        // Edited actions for this workout and day take priority over the default plan.
        List editedActions = new EditedWorkoutPlanSp(workoutId, day).getActionList();
        LoadTask loadTask;
        if (editedActions.isEmpty()) {
            // 没有编辑过时加载默认计划
            loadTask = WorkoutManager.getInstance().createWorkoutSession(this, workoutId, day);
        } else {
            ActionIdMapperKt.restoreActionIds(editedActions);
            loadTask = WorkoutManager.getInstance().createWorkoutSessionFromList(this, workoutId, editedActions);
        }
        loadTask.start(new WorkoutManager.WorkoutLoadCallback() {
            @Override
            public void onFail(String message) {
                // Uses the application context, so the toast does not depend on this activity
                // still being alive.
                Toast.makeText(AppContextHolder.getContext(), "something is wrong with the app", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoaded(WorkoutVo workoutVo) {
                Object loaded = workoutVo;
                // A null data list leaves the current session untouched.
                if (workoutVo.getDataList() != null) {
                    // 通过JSON复制一份，失败时使用原对象
                    try {
                        // A Gson round trip gives a separate copy of the loaded workout. If it
                        // throws, the loaded object itself is used.
                        String json = new Gson().toJson(workoutVo);
                        loaded = new Gson().fromJson(json, WorkoutVo.class);
                    } catch (Exception e) {
                    }
                    workout2 = (WorkoutVo) loaded;
                    if (editedActions.isEmpty()) {
                        // Replacement edits are applied only to a default plan, not to an edited
                        // action list.
                        EditReplaceWorkoutPlanSp.applier.apply(workout2);
                    }
                    // Rebuilding the session data and starting it is what makes the reloaded plan
                    // take effect on screen.
                    workout = createWorkout();
                    workout.start();
                }
            }
        });
    }

    /**
     * UpdateUiReceiver 广播接收器，监听全局UI更新事件
     * 在接收到广播时重新加载训练数据
     */
    public static final class UpdateUiReceiver extends BroadcastReceiver {

        /**
         * ActionActivity引用，用于调用reloadWorkout方法
         */
        public ActionActivity activity;

        public final ActionActivity getActivity() {
            return this.activity;
        }

        public final void setActivity(ActionActivity activity) {
            this.activity = activity;
        }

        /**
         * 绑定Activity引用，便于在onReceive中调用方法
         * @param activity ActionActivity实例
         */
        public final void bindActivity(ActionActivity activity) {
            this.setActivity(activity);
        }

        /**
         * 接收广播时重新加载训练数据
         * 用于外部更新训练内容
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts to the "broadcast_action_update_ui" broadcast that the activity registers
            // for.
            this.getActivity().reloadWorkout();
        }
    }

    public final DayStats getBackData() {
        return this.backData;
    }

    @Override
    public void onQuitExerciseEvent(ProgressEvent event) {
        int day = this.backData.getPriority();
        long workoutId = this.backData.getTimestamp();

        // quit true means the user chose to stop: log it, schedule a snooze reminder with the
        // completed percentage, show a tip and go back. Otherwise the session ended and the home
        // screen, sync and fit service follow.
        if (event.quit) {
            try {
                EventLogger.logExerciseQuit(this, workoutId + "-" + day);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ReminderScheduler reminderScheduler = new ReminderScheduler(this);
            reminderScheduler.scheduleSnooze(workoutId, this.backData.getPriority(), this.workout.getCompletedCount() * 100 / this.workout.actionList.size());
            String msg = this.getString(R.string.alarm_clock_remind_tip);
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            this.onBackPressed();
        } else {
            try {
                EventLogger.logExerciseFinish(this, workoutId + "-" + day);
                WorkoutCatalog desc = WorkoutCatalog.INSTANCE;
                if (!desc.isPlanId(workoutId)) {
                    // For non-plan ids, the exit index saved is the 1-based position of the action
                    // being left.
                    ProgressTracker.recordExitIndex(this, this.backData.getTimestamp(), this.workout.getCompletedCount() + 1);
                }

                Analytics.logCompletion(this, workoutId + "-" + day,
                        workout.getCompletedCount());
                // 记录一次用户在运动时跳出
                trackExerciseJumpOut();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Opens the home screen only if it is not already running, so no duplicate is stacked.
            if (!LWIndexActivity.isIndexRunning) {
                Intent intent = new Intent(this, LWIndexActivity.class);
                intent.putExtra("tag_from_desktop", false);
                this.startActivity(intent);
            }

            // 同步数据
            SyncDataMerger.Companion.startSync(this);
            this.showTutorialIfNeeded();
        }

        // 尝试展示退出插页广告
        boolean isShow = InterstitialAdHelper.showInterstitial(
                this,
                "quit_exercise",
                new InterstitialListener() {

                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdClosed() {
                        ActionActivity.this.finishOnResume = false;
                        ActionActivity.this.finish();
                    }

                    @Override
                    public void onAdLoadFailed() {
                    }
                },
                (shown) -> {
                    // When the ad is shown, closing is deferred to onAdClosed or the next
                    // onResume. When it is not shown, the screen finishes at once.
                    this.finishOnResume = shown;
                    if (shown) {
                        // 插页广告展示埋点
                        Analytics2.logEvent(this,
                                "interstitial_end_exercise_quit_show", "");
                    } else {
                        this.finish();
                    }
                });


        // 当天已运动过时取消当天的提醒
        if (this.workout.getCompletedCount() > 0) {
            Long lastTime = UserPrefs.getLong2(this, "last_exercise_time", 0L);
            if (DateUtils.daysBetween(lastTime, System.currentTimeMillis()) < 1) {
                ActivationReminderPref.INSTANCE.setTotalShowTime(0);
                UserPrefs.saveLong(this, "cancel_reminder_day",
                        System.currentTimeMillis());
                ReminderScheduler2.getInstance().rescheduleWithFlag(this, true);
            }
        }

        MusicPlayerManager.Companion.getPlayer().pause();
        // The return value of showInterstitial also decides closing, so the screen finishes when
        // no ad is shown.
        if (!isShow) {
            this.finish();
        }
    }

    @Override
    public String getWorkoutIdString() {
        // String.valueOf on a null Long yields the text "null" when no workout is loaded.
        return String.valueOf(workout2 != null ? Long.valueOf(workout2.getWorkoutId()) : null);
    }

    /**
     * 关闭页面，打开 ExerciseResultActivity
     */
    @Override
    public void onBeforeExit() {
        // Music is stopped, not paused, because the session is over. The result screen gets the
        // same DayStats.
        MusicPlayerManager.Companion.getPlayer().stop();
        this.finish();
        Intent intent = new Intent(this, ExerciseResultActivity.class);
        intent.putExtra("extra_back_data", this.backData);
        this.startActivity(intent);
    }

    @Override
    protected boolean shouldSkipBackStack() {
        return true;
    }

    /**
     * 动作结束时记录当前动作的朗读内容
     */
    @Override
    public void finishAction(boolean isPlay, boolean isFinish) throws UnsupportedEncodingException {
        // The base class finishes the action first. Afterwards the speak helper is reset only if
        // TTS has been initialized.
        super.finishAction(isPlay, isFinish);
        List strings = this.workout.getCurrentExercise().coachTips;
        Log.d("NewDoActionSpeakHelper", "finishAction" + this.workout.currentIndex + "," + strings);
        if (TtsManager.isInitialized()) {
            BaseSpeakHelper.Companion.reset(1);
        }
    }

    /**
     * 暂停时打开暂停页
     */
    @Override
    public void reportExitChoice() {
        // Any exception while launching the pause screen is printed and ignored, so pausing cannot
        // crash the session.
        try {
            GlobalText.setValue("pause");
            // The day falls back to 0 when backData is absent. The last argument tells the
            // launcher whether the exercise fragment was current.
            int day = backData != null ? backData.getPriority() : 0;
            PauseActivity.LAUNCHER.start(
                    currentFragment,
                    day,
                    workout.workoutVo,
                    workout.getCurrentExercise().id,
                    workout.getCompletedCount(),
                    workout.getCurrentAction(),
                    currentFragment instanceof DoActionFragment,
                    110
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected ActionCallback createActionCallback(ActionFrames actionFrames) {
        return ContextFactory.instance.create(this);
    }

    /**
     * 创建训练数据，确定开始的动作位置
     */
    @Override
    protected SharedData createWorkout() {
        SharedData data = SharedData.create(this, new WorkoutSourceBase() {
            @Override
            public int getStartIndex() {
                // 当初始进度已设置时，从指定进度继续
                int startPos = 0;
                // Example: with no extra and stored plan progress of 40, the start is 40. Progress
                // of 100 counts as complete and restarts at 0, as does any non-plan id.
                if (ActionActivity.this.initialProgress != -1) {
                    startPos = ActionActivity.this.initialProgress;
                } else {
                    WorkoutCatalog desc = WorkoutCatalog.INSTANCE;
                    if (desc.isPlanId(ActionActivity.this.getBackData().getTimestamp())) {
                        ActionActivity activity = ActionActivity.this;
                        long timestamp = ActionActivity.this.getBackData().getTimestamp();
                        ExerciseProgressVo pv = app.plan.WorkoutUtils.getExerciseProgress(activity, timestamp, ActionActivity.this.getBackData().getPriority(), 1000);
                        if (pv != null) {
                            // 未完成时从上次进度继续
                            int lastProgress = pv.getProgress();
                            if (lastProgress < 100) {
                                startPos = lastProgress;
                            }
                        }
                    }
                }
                return startPos;
            }

            @Override
            public WorkoutVo getWorkoutVo() {
                return workout2;
            }
        });
        return data;
    }

    /**
     * 不在运动页时清空朗读
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Speaking an empty string with the flag set clears any pending prompt, unless the
        // exercise fragment is showing.
        if (!Objects.equals(currentFragment, exerciseFragment)) {
            TtsManager.getInstance().getPromptHelper().speak(this, "", true, null, false);
        }
    }

    /**
     * 前后台状态唤醒以及恢复音乐
     */
    @Override
    protected void onResume() {
        Logger.log("ActionActivity onResume");
        // Music is paused while the player fragment is shown, and pausedByPlayer records that so
        // it can resume later. On other fragments music is resumed.
        if (currentFragment instanceof PlayerFragment) {
            if (MusicPlayerManager.Companion.getPlayer().isPlaying()) {
                AppState.getInstance().pausedByPlayer = true;
                MusicPlayerManager.Companion.getPlayer().pause();
            }
        } else {
            AppState.getInstance().pausedByPlayer = false;
            MusicPlayerManager.Companion.getPlayer().resume();
        }
        pauseMusicOnPause = true;
        // TTS is re-initialized on every resume so it picks up language changes made elsewhere.
        this.initTts();
        // Update keep screen on flag if setting changed
        this.applyKeepScreenOn();
        super.onResume();
        AppState.getInstance().isForeground = true;
        // Completes the close that was deferred while the exit interstitial was showing.
        if (finishOnResume) {
            finish();
            finishOnResume = false;
        }
    }

    /**
     * 动作切换时接收切换广播，根据切换事件类型和状态进行切换
     * 同时处理音乐播放状态的恢复
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchFragEvent(SwitchFragEvent event) throws UnsupportedEncodingException {
        if (event instanceof NextActionEvent ) {
            // Without keepState, the current action is ended and the exercise fragment is replaced
            // directly. The method then returns before the base handling and the music logic
            // below.
            if (!((NextActionEvent) event).keepState) {
                finishAction(false, false);
                AppState.getInstance().switchingFragment = true;
                BaseFragment newFragment = createExerciseFragment();
                boolean isDirect = true;
                FragmentNav.switchFragment(this.getSupportFragmentManager(), this.currentFragment,
                        newFragment, isDirect);
                currentFragment = newFragment;
                return;
            }

            // With keepState, the switch is complete, so the flags are cleared and normal handling
            // continues.
            fragmentReady = true;
            AppState.getInstance().switchingFragment = false;
        }

        super.onSwitchFragEvent(event);


        if (currentFragment instanceof PlayerFragment) {
            if (MusicPlayerManager.Companion.getPlayer().isPlaying()) {
                AppState.getInstance().pausedByPlayer = true;
                MusicPlayerManager.Companion.getPlayer().pause();
            }
        } else {
            // Music resumes only if it was paused by the player fragment, not if the user paused
            // it.
            if (AppState.getInstance().pausedByPlayer) {
                AppState.getInstance().pausedByPlayer = false;
                MusicPlayerManager.Companion.getPlayer().resume();
            }
        }
        if (event instanceof RestartExerciseEvent) {
            List strings = this.workout.getCurrentExercise().coachTips;
            Log.d("NewDoActionSpeakHelper", "ReadyToActionEvent" + this.workout.currentIndex + "," + strings);
        }
    }

    @Override
    protected boolean isCountdownDisabled() {
        return false;
    }

    /**
     * 关联取：UserPrefs.isCoachTipEnabled
     */
    @Override
    protected boolean isSoundEnabled() {
        return UserPrefs.isCoachTipEnabled(this);
    }

    @Override
    protected void onDestroy() {
        Logger
                .tag("hsp")
                .info("ActionActivity onDestroy");
        if (updateReceiver != null) {
            // Unregistered before super.onDestroy. The field is cleared so the null check in
            // registerUpdateReceiver stays correct.
            unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
        super.onDestroy();
        // The player is released after the base destroy, ending music for this session.
        MusicPlayerManager.Companion.getPlayer().release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.log("ActionActivity onPause");
        // Skipped once after setPauseMusicOnPause(false). onResume turns it back on.
        if (pauseMusicOnPause) {
            MusicPlayerManager.Companion.getPlayer().pause();
        }
        AppState.getInstance().isForeground = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored Intent so later getIntent calls return the new extras.
        this.setIntent(intent);
    }

    @Override
    public void finish() {
        // Every close goes through here, so the history record, banner destruction and ad release
        // happen once per close path.
        saveTrainingRecord();
        RestBannerAdManager.getInstance().destroy(this);
        InterstitialAdHelper.releaseAds();
        super.finish();
    }

    /**
     * 重写getDelegate，使用包装后的AppCompatDelegate
     */
    @Override
    public AppCompatDelegate getDelegate() {
        // Created lazily and cached, so every caller gets the same locale-wrapping delegate around
        // the default one.
        if (appCompatDelegate == null) {
            AppCompatDelegate defaultDelegate = super.getDelegate();
            appCompatDelegate = new LocaleContextDelegate(defaultDelegate);
        }
        return appCompatDelegate;
    }

    /**
     * 用语言配置包装Context
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context for the configured language and layout direction before the
        // activity uses it.
        super.attachBaseContext(LayoutDirectionUtils.wrapContext(newBase));
    }

}
