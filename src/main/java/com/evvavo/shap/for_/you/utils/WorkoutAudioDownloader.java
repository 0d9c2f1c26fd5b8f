/*
 * Prepares audio downloads of exercise names and coach tips for workout days. The download entry
 * points gate work through canDownloadAudio, which combines a disk-space check and a per-locale
 * audio switch, each cached in a static int for the life of the process. buildStepInfo then loads
 * the workout, or wraps a custom plan when the id is negative, and collects names and tip texts by
 * DownloadStep into a DownloadStepInfo whose id packs level, day and step; DownloadTracker
 * receives that info with a callback. downloadNextDay and downloadBaseData prefetch later days and
 * fixed workouts with listeners that only show debug toasts.
 */
package com.evvavo.shap.for_.you.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import debug.DebugConfig;

import com.zjlib.workouthelper.vo.WorkoutVo;

import logging.PerfLogger;

import cd.BaseDataCallback;
import cd.DownloadTracker;

import com.evvavo.shap.for_.you.data.LanguageSettings;
import com.evvavo.shap.for_.you.data.WorkoutCatalog;
import com.zj.lib.guidetips.ExerciseVo;
import com.zjlib.workouthelper.utils.MyPlanDataHelper;
import com.zjlib.workouthelper.vo.ActionListVo;
import com.zjlib.workouthelper.vo.MyTrainingPlan;

import tipsdownload.DownloadCallback;

import dd.DownloadStepInfo;

import ed.TipsDownloadHelper;

import exercisedata.Exercise;

import app.progress.LevelProgressKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import kotlin.jvm.internal.Ref;

import org.json.JSONException;
import org.json.JSONObject;

import workout.WorkoutLoaderKt;
import workout.WorkoutManager;

import vf.PrefsUtils;


public final class WorkoutAudioDownloader {

    public static final WorkoutAudioDownloader INSTANCE = new WorkoutAudioDownloader();

    /**
     * -1 means not yet measured; hasEnoughDiskSpace sets it to 0 or 1 once and never measures
     * again in this process.
     */
    private static int diskSpaceCache = -1; //0:磁盘空间不足，1:磁盘空间足够
    /**
     * -1 means unknown; it stays -1 when no language JSON is available or it fails to parse, so
     * the next call tries again, but once 0 or 1 it is fixed for the process.
     */
    private static int audioLanguageCache = -1; //0:音频语言disable，1:音频语言enable

    private WorkoutAudioDownloader() {
    }

    /**
     * Downloads every coach tip of one action of a workout day and, when that action is the last
     * in the list, also starts the next-day prefetch via downloadNextDay. The workout is loaded
     * here only to tell whether actionIndex is last; buildStepInfo loads it again for the tips.
     */
    public static void downloadSingleAction(Context context, long workoutId, int dayCode, int actionIndex) {
        if (!INSTANCE.canDownloadAudio(context)) {
            return;
        }

        WorkoutManager workoutManager = WorkoutManager.getInstance();
        WorkoutVo workout = WorkoutLoaderKt.loadWorkoutNullable(workoutManager, workoutId, dayCode);

        if (workout == null) {
            return;
        }

        List<ActionListVo> actions = workout.getDataList();
        // False when the list is null; e.g. with 10 actions only index 9 triggers the next-day
        // prefetch.
        boolean isLastAction = actions != null && actionIndex == actions.size() - 1;

        DownloadStepInfo downloadStepInfo =
                buildStepInfo(context, workoutId, dayCode, actionIndex, DownloadStep.STEP_SINGLE_ACTION_ALL_TIPS);
        // A null info means the workout had no actions or no exercise map, so neither tracking nor
        // prefetch happens.
        if (downloadStepInfo != null) {
            DownloadTracker.trackSingleAction(downloadStepInfo);

            if (isLastAction) {
                downloadNextDay(context, workoutId, dayCode);
            }
        }
    }

    // 下载基础数据
    @SuppressLint("CheckResult")
    public static void downloadBaseData(Context context, BaseDataCallback listener) {
        // Unlike the other entry points, the caller is told through onDisabled when downloads are
        // gated off; a null listener is tolerated.
        if (!INSTANCE.canDownloadAudio(context)) {
            if (listener != null) {
                listener.onDisabled();
            }
            return;
        }
        DownloadTracker.trackBaseData(
                "base_data_v2_test",
                listener,
                FeatureFlagsKt.isEnabled()
        );
        // One listener serves every prefetch below: progress and failure are ignored, and
        // completion only shows a debug toast naming the day decoded from downloadId as a
        // level/day/step code.
        DownloadCallback simpleListener = new DownloadCallback() {
            @Override
            public void onProgress(long downloadId, String fbUrl, String fileName, int progress, int total) {
            }

            @Override
            public void onFailed(long downloadId, String msg) {
            }

            @Override
            public void onComplete(long downloadId) {
                if (DebugConfig.isDebug) {
                    ((Activity) context).runOnUiThread(() ->
                            Toast.makeText(
                                    context,
                                    "下一天（" + INSTANCE.getDayName(context, (int) downloadId)
                                            + "）名称+第一句教练训话下载完成",
                                    Toast.LENGTH_SHORT
                            ).show());
                }
            }
        };

        // 下载前三个level
        loadDownloadInfo$default(context, 653L, LevelProgressKt.findNextDayIndex(context, 653L), simpleListener, false, 16, null);
        loadDownloadInfo$default(context, 654L, LevelProgressKt.findNextDayIndex(context, 654L), simpleListener, false, 16, null);
        loadDownloadInfo$default(context, 655L, LevelProgressKt.findNextDayIndex(context, 655L), simpleListener, false, 16, null);
        // Levels 653 to 655 above start from findNextDayIndex, while these workouts always start
        // at day 0; mask 16 forces the flag argument to false in every call.
        loadDownloadInfo$default(context, 651L, 0, simpleListener, false, 16, null);
        loadDownloadInfo$default(context, 652L, 0, simpleListener, false, 16, null);
        loadDownloadInfo$default(context, 747L, 0, simpleListener, false, 16, null);
        loadDownloadInfo$default(context, 746L, 0, simpleListener, false, 16, null);
        loadDownloadInfo$default(context, 490L, 0, simpleListener, false, 16, null);
        loadDownloadInfo$default(context, 491L, 0, simpleListener, false, 16, null);
        loadDownloadInfo$default(context, 492L, 0, simpleListener, false, 16, null);
        loadDownloadInfo$default(context, 493L, 0, simpleListener, false, 16, null);
        loadDownloadInfo$default(context, 494L, 0, simpleListener, false, 16, null);
        loadDownloadInfo$default(context, 495L, 0, simpleListener, false, 16, null);
        loadDownloadInfo$default(context, 496L, 0, simpleListener, false, 16, null);
        loadDownloadInfo$default(context, 497L, 0, simpleListener, false, 16, null);
    }

    public static void downloadNextDay(Context context, long workoutId, int day) {
        // A mutable holder, because the toast lambda below captures the day after it has been
        // reassigned and Java lambdas may only capture effectively final locals.
        Ref.IntRef nextDay = new Ref.IntRef();
        nextDay.element = day;
        // 前三个level取下一天（跳过休息日），其它level切换到下一个level
        if (workoutId == 653L || workoutId == 654L || workoutId == 655L) {
            // Only one rest day is skipped: from day 5 with day 6 a rest day the next day is 7,
            // and if day 7 were also a rest day it would still be chosen.
            nextDay.element = day + 1;
            if (LevelProgressKt.isRestDay(context, workoutId, nextDay.element)) {
                nextDay.element = nextDay.element + 1;
            }
            // Calling with day 28 (no rest day next) or day 29 therefore requests day 29.
            if (nextDay.element > 29) {
                nextDay.element = 29;
            }
        } else if (workoutId == 651L) {
            // Other ids keep the day and step to the next workout of two chains,
            // 651→652→490→491→492→493 and 747→746→494→495→496→497; 493, 497 and unlisted ids keep
            // both id and day, so the same day is requested again.
            workoutId = 652L;
        } else if (workoutId == 652L) {
            workoutId = 490L;
        } else if (workoutId == 490L) {
            workoutId = 491L;
        } else if (workoutId == 491L) {
            workoutId = 492L;
        } else if (workoutId == 492L) {
            workoutId = 493L;
        } else if (workoutId == 747L) {
            workoutId = 746L;
        } else if (workoutId == 746L) {
            workoutId = 494L;
        } else if (workoutId == 494L) {
            workoutId = 495L;
        } else if (workoutId == 495L) {
            workoutId = 496L;
        } else if (workoutId == 496L) {
            workoutId = 497L;
        }

        DownloadCallback simpleListener = new DownloadCallback() {
            @Override
            public void onProgress(long downloadId, String fbUrl, String fileName, int progress, int total) {
            }

            @Override
            public void onFailed(long downloadId, String msg) {
            }

            @Override
            public void onComplete(long downloadId) {
                if (DebugConfig.isDebug) {
                    ((Activity) context).runOnUiThread(() -> {
                        // Uses the computed next day, not the day decoded from downloadId, and
                        // adds it only when the level decoded from the id is a product id.
                        String code = ProductIdUtils.isProductId(INSTANCE.getLevelFromCode((int) downloadId)) ? String.valueOf(nextDay.element) : ""; // 加第几天
                        Toast.makeText(
                                context,
                                "下一天（" + INSTANCE.getDayName(context, (int) downloadId)
                                        + "_" + code
                                        + "）名称+第一句教练训话下载完成",
                                Toast.LENGTH_SHORT
                        ).show();
                    });
                }
            }
        };

        PerfLogger.log("--load data--" + workoutId + " " + nextDay.element);
        loadDownloadInfo$default(context, workoutId, nextDay.element, simpleListener, false, 16, null);
    }

    /**
     * Builds the name-and-first-guide-tip info for a whole workout day (that step ignores
     * actionPosition) and attaches the listener to it in DownloadTracker. Returns null when
     * downloads are gated off or the workout has no usable actions, and then the listener is never
     * attached.
     */
    public static DownloadStepInfo loadDownloadInfo(Context context, long workoutId, int dayCode,
                                                    DownloadCallback listener, boolean flag) {
        if (!INSTANCE.canDownloadAudio(context)) {
            return null;
        }

        DownloadStepInfo downloadStepInfo =
                buildStepInfo(context, workoutId, dayCode, 0, DownloadStep.STEP_NAME_AND_TIP);

        if (downloadStepInfo != null) {
            DownloadTracker.attachCallback(downloadStepInfo, listener);
        }
        return downloadStepInfo;
    }

    public static DownloadStepInfo loadDownloadInfo$default(Context context, long workoutId, int dayCode,
                                                            DownloadCallback listener, boolean flag,
                                                            int mask, Object marker) {
        // Bit 0x10 of the mask forces the flag to false; every caller here passes 16.
        return loadDownloadInfo(context, workoutId, dayCode, listener, (mask & 0x10) != 0 ? false : flag);
    }

    /**
     * Collects every action name and every non-null tip of an already loaded workout, skipping
     * actions absent from the exercise map. Unlike buildStepInfo it returns an info even when both
     * lists are empty, and its id uses step digit 4, which no DownloadStep ordinal (0 to 3)
     * produces.
     */
    public static DownloadStepInfo buildWorkoutInfo(WorkoutVo workout, int day) {
        if (workout == null) {
            return null;
        }
        ArrayList<String> nameList = new ArrayList<>();
        ArrayList<String> tipsList = new ArrayList<>();
        List<ActionListVo> actionList = workout.getDataList();
        Map<Integer, ExerciseVo> exerciseMap = workout.getExerciseVoMap();
        if (actionList != null && exerciseMap != null) {
            for (ActionListVo actionListVo : actionList) {
                if (actionListVo == null) continue;
                ExerciseVo exerciseVo = exerciseMap.get(actionListVo.actionId);
                if (exerciseVo == null) continue;
                nameList.add(exerciseVo.name);
                List<Exercise> coachTips = exerciseVo.coachTips;
                if (coachTips != null) {
                    for (Exercise tip : coachTips) {
                        if (tip != null) {
                            tipsList.add(tip.getText());
                        }
                    }
                }
            }
        }
        return new DownloadStepInfo(
                INSTANCE.encodeDownloadId(workout.getWorkoutId(), day, 4), nameList, tipsList, FeatureFlagsKt.isEnabled()
        );
    }

    public static DownloadStepInfo buildStepInfo(
            Context context, long workoutId, int dayCode, int actionPosition, DownloadStep step
    ) {
        PerfLogger.log("start download--level=" + workoutId + ",day=" + dayCode + ",step=" + step.name());
        WorkoutVo workout;
        if (workoutId < 0L) {
            // 对于MyPlan, workoutId is negative, 需要创建一个新的workout
            MyTrainingPlan plan = MyPlanDataHelper.INSTANCE.getPlan(workoutId);
            workout = new WorkoutVo(
                    workoutId,
                    plan.getActions(),
                    new LinkedHashMap<>(),
                    WorkoutManager.getInstance().getExerciseMap(context)
            );
        } else {
            workout = WorkoutLoaderKt.loadWorkoutNullable(WorkoutManager.getInstance(), workoutId, dayCode);
        }
        List<String> nameList = new ArrayList<>();
        List<String> tipsList = new ArrayList<>();
        if (workout != null) {
            List<ActionListVo> actionList = workout.getDataList();
            Map<Integer, ExerciseVo> exerciseMap = workout.getExerciseVoMap();
            // Null is returned only when the workout, its action list or its exercise map is
            // missing or the list is empty; past this check an info is always built, even if the
            // step leaves both lists empty, e.g. for an out-of-range actionPosition.
            if (actionList != null && !actionList.isEmpty() && exerciseMap != null) {
                if (step == DownloadStep.STEP_TIP_1) {
                    // 下载单个动作的一句教练训话
                    if (actionPosition >= 0 && actionPosition < actionList.size()) {
                        ActionListVo actionListVo = actionList.get(actionPosition);
                        if (actionListVo != null) {
                            ExerciseVo exerciseVo = exerciseMap.get(actionListVo.actionId);
                            if (exerciseVo != null && exerciseVo.coachTips != null) {
                                // Text-only tips are all kept and every other tip becomes a
                                // candidate for one random pick; the downloaded count is gathered
                                // only in debug builds, for the toast.
                                int downloadedTips = 0;
                                // 先从tipList里去出一句非equipment类型的one type的guide
                                List<Exercise> tipListWithOutEqui = new ArrayList<>();
                                for (Exercise tip : exerciseVo.coachTips) {
                                    if (tip == null) continue;
                                    if (Exercise.isTextOnlyTip(tip.getTipType())) {
                                        tipsList.add(tip.getText());
                                        continue;
                                    }
                                    if (DebugConfig.isDebug && TipsDownloadHelper.isTipDownloaded(
                                            context, tip.getText(), FeatureFlagsKt.isEnabled()
                                    )) {
                                        downloadedTips++;
                                    }
                                    tipListWithOutEqui.add(tip);
                                }
                                if (tipListWithOutEqui.size() > 0) {
                                    // nextInt(size) picks an index from 0 to size - 1, so repeated
                                    // calls may choose different tips.
                                    int randomIndex = new Random().nextInt(tipListWithOutEqui.size());
                                    tipsList.add(tipListWithOutEqui.get(randomIndex).getText());
                                    if (DebugConfig.isDebug) {
                                        // E.g. 3 of 3 candidates already downloaded reports all
                                        // done, while 1 of 3 reports the download starting.
                                        if (downloadedTips == tipListWithOutEqui.size()) {
                                            INSTANCE.showDebugToast(
                                                    context,
                                                    "动作'" + exerciseVo.name + "' " + downloadedTips + '/'
                                                            + tipListWithOutEqui.size() + " 教练训话已经全部下载"
                                            );
                                        } else {
                                            INSTANCE.showDebugToast(
                                                    context,
                                                    "开始下载动作'" + exerciseVo.name + "' " + downloadedTips + '/'
                                                            + tipListWithOutEqui.size() + " 的教练训话"
                                            );
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (step == DownloadStep.STEP_SINGLE_ACTION_ALL_TIPS) {
                    // All non-null tips of one action, text-only or not, and no names.
                    if (actionPosition >= 0 && actionPosition < actionList.size()) {
                        ActionListVo actionListVo = actionList.get(actionPosition);
                        if (actionListVo != null) {
                            ExerciseVo exerciseVo = exerciseMap.get(actionListVo.actionId);
                            if (exerciseVo != null && exerciseVo.coachTips != null) {
                                for (Exercise tip : exerciseVo.coachTips) {
                                    if (tip == null) continue;
                                    tipsList.add(tip.getText());
                                }
                            }
                        }
                    }
                } else {
                    // 非STEP_ALL_TIPS时，只下载到第一句非纯文本教练训话为止
                    boolean hasGuideTip = false;
                    // hasGuideTip is shared across actions: once any non-text-only tip is added,
                    // later tips of every action are dropped unless the step is STEP_ALL_TIPS.
                    // E.g. action A with tips [text, guide, guide2] and action B with [text]
                    // yields A's text and guide only, while STEP_NAME_AND_TIP still adds the names
                    // of both.
                    for (ActionListVo actionListVo : actionList) {
                        if (actionListVo == null) continue;
                        ExerciseVo exerciseVo = exerciseMap.get(actionListVo.actionId);
                        if (exerciseVo == null) continue;
                        if (step == DownloadStep.STEP_NAME_AND_TIP) {
                            nameList.add(exerciseVo.name);
                        }
                        if (exerciseVo.coachTips != null) {
                            for (Exercise tip : exerciseVo.coachTips) {
                                if (tip != null && (step == DownloadStep.STEP_ALL_TIPS || !hasGuideTip)) {
                                    tipsList.add(tip.getText());
                                    if (!Exercise.isTextOnlyTip(tip.getTipType())) {
                                        hasGuideTip = true;
                                    }
                                }
                            }
                        }
                    }
                }
                // E.g. workout 653, day 5, STEP_NAME_AND_TIP (ordinal 0) gives id 653050.
                return new DownloadStepInfo(
                        INSTANCE.encodeDownloadId(
                                workoutId, dayCode, step.ordinal()
                        ), nameList, tipsList, FeatureFlagsKt.isEnabled()
                );
            }
        }
        return null;
    }

    public static boolean tryDownload(
            Activity context, long workoutId, int day, DownloadCallback downloadListener
    ) {
        // Without a network connection nothing is attached and false is returned.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return false;
        }
        // The caller's listener is wrapped for logging and debug toasts before being attached,
        // which happens even when the step turns out to be downloaded already.
        DownloadStepInfo downloadStepInfo = loadDownloadInfo$default(
                context, workoutId, day, new ToastingDownloadListener(context, downloadListener), false, 16, null
        );
        // True only when an info exists and TipsDownloadHelper does not report its names and tips
        // as downloaded, meaning a download is actually needed.
        return downloadStepInfo != null && !TipsDownloadHelper.isStepDownloaded$default(
                context,
                downloadStepInfo.getNames(),
                downloadStepInfo.getTips(),
                false, 8, null
        );
    }

    /**
     * Reverses the day part of encodeDownloadId: 653050 % 1000 = 50, then / 10 = 5.
     */
    private int getDayFromCode(int code) {
        return code % 1000 / 10;
    }

    /**
     * 653050 / 1000 = 653; a custom plan id such as -3000 gives -3.
     */
    private int getLevelFromCode(int code) {
        return code / 1000;
    }

    private long encodeDownloadId(long level, int day, int step) {
        // Packs level, day and step as decimal digits; decoding round-trips only while step stays
        // within 0 to 9 and day within 0 to 99, and callers narrow the result to int before
        // decoding.
        return level * 1000 + day * 10 + step;
    }

    public String getDayName(Context context, int code) {
        int level = getLevelFromCode(code);
        int day = getDayFromCode(code);
        String suffix = "";
        // Product-id plans show a 1-based day: stored day 5 gets the suffix _6.
        if (ProductIdUtils.isProductId(level)) suffix = "_" + (day + 1); // 加第几天
        return WorkoutCatalog.INSTANCE.getPlanName(level) + suffix;
    }

    public void showDebugToast(Context context, String text) {
        // Shows nothing outside debug builds or for non-Activity contexts.
        if (DebugConfig.isDebug && context instanceof Activity) {
            ((Activity) context).runOnUiThread(() ->
                    Toast.makeText(
                            context, text, Toast.LENGTH_SHORT
                    ).show());
        }
    }

    private boolean canDownloadAudio(Context context) {
        // Short-circuits, so the locale check and its cache are skipped while disk space is
        // insufficient.
        return hasEnoughDiskSpace(context) && isAudioEnabledForLocale(context);
    }

    public boolean hasEnoughDiskSpace(Context context) {
        if (diskSpaceCache == -1) {
            StorageInfo storageInfo = StorageInfo.instance;
            // Both storage figures are divided by 2^30, so the thresholds below are in those
            // units.
            float gigabyte = 1073741824L;
            float availableStorage = storageInfo.getAvailableStorage() / gigabyte;
            float totalStorage = storageInfo.getTotalStorage() / gigabyte;
            PerfLogger.log("total=" + totalStorage + "|available=" + availableStorage);

            boolean hasEnoughSpace;
            // Required free space grows with total size: more than 0.1 up to 1 total, more than
            // 0.5 up to 32, otherwise more than 1; e.g. 64 total with 0.8 free fails and stays
            // failed for the process.
            if (totalStorage <= 1f) {
                hasEnoughSpace = availableStorage > 0.1;
            } else if (totalStorage <= 32f) {
                hasEnoughSpace = availableStorage > 0.5;
            } else {
                hasEnoughSpace = availableStorage > 1f;
            }

            diskSpaceCache = hasEnoughSpace ? 1 : 0;
        }
        return diskSpaceCache == 1;
    }

    public static boolean isAudioEnabledForLocale(Context context) {
        if (audioLanguageCache == -1) {
            LanguageSettings.LanguageLoader languageLoader = LanguageSettings.loader;
            String audioLanguage = PrefsUtils.getString(
                    context, "audio_language", languageLoader.getWomanLanguages()
            );
            // An empty stored value falls back to the same default language JSON.
            if (TextUtils.isEmpty(audioLanguage)) {
                audioLanguage = languageLoader.getWomanLanguages();
            }
            if (audioLanguage != null) {
                try {
                    String gsonLang = context.getResources().getConfiguration().locale.getLanguage().toLowerCase();
                    // Chinese is keyed with its region, e.g. locale zh-TW looks up "zh_TW" while
                    // en-US looks up just "en".
                    if (TextUtils.equals(gsonLang, "zh")) {
                        gsonLang = gsonLang + "_"
                                + context.getResources().getConfiguration().locale.getCountry().toUpperCase();
                    }
                    // optInt yields 0 for a missing key, so a language absent from the JSON
                    // disables audio.
                    audioLanguageCache = new JSONObject(audioLanguage).optInt(gsonLang) != 0 ? 1 : 0;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return audioLanguageCache == 1;
    }

    /**
     * Ordinals become the step digit of the download id, so reordering or inserting constants
     * changes the ids of every step.
     */
    public enum DownloadStep {
        /**
         * 某一level的所有动作名称和教练训话（到第一句非纯文本训话为止）
         */
        STEP_NAME_AND_TIP,

        /**
         * 某一action的纯文本训话和一句随机教练训话
         */
        STEP_TIP_1,

        /**
         * all tips of one action
         */
        STEP_SINGLE_ACTION_ALL_TIPS,

        /**
         * all tips of all actions
         */
        STEP_ALL_TIPS
    }
}
