/*
 * Runs the app's home screen: it hosts HomeFragment2, reacts to launch intents and manages ads,
 * text-to-speech and a light tower overlay. onCreate registers a receiver for clock, date and time
 * zone changes. It processes the launch intent only on a fresh start, then starts a thread that
 * gathers exercise names and coach tips for audio verification. initViews starts the SDK, TTS and
 * splash ad, queues a one-shot idle task and may show a prompt or rating dialog, and initData adds
 * the home fragment when none exists. Back handling pops fragments, closes the overlay, shows an
 * exit card or calls exitApp, which resets the shared AppState singleton and frees ad, TTS and
 * image caches. onDestroy undoes the receiver and idle handler registrations.
 */
package com.evvavo.shap.for_.you;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.ads.AdCache;
import app.ads.BannerAdManager;
import app.ads.InterstitialAdHelper;
import app.ads.RestBannerAdManager;
import app.ads.SplashAdManager;

import analytics.Analytics2;
import analytics.EventLogger;

import audio.verify.AudioVerifyHelper;

import base.BaseActivity;

import exercisedata.Exercise;

import com.bumptech.glide.Glide;
import com.evvavo.shap.for_.you.datasync.SyncDataMerger;
import com.evvavo.shap.for_.you.utils.AbTestPref;
import com.evvavo.shap.for_.you.utils.AppUtils;
import com.evvavo.shap.for_.you.utils.ViewExtensionsKt;
import com.evvavo.shap.for_.you.water.WaterHistoryRepository;
import com.zj.lib.guidetips.ExerciseVo;
import com.zj.lib.tts.TtsEngine;
import com.zj.lib.tts.TtsManager;
import com.zjlib.workouthelper.vo.ActionListVo;

import app.prefs.CrashLogger;
import app.prefs.ScreenUtils;
import app.prefs.UserPrefs;
import app.prefs.WorkoutUtils;

import logging.LogTags;

import ads.exitcard.ExitCardAds;

import app.googlefit.GoogleFitDataManager;

import app.home.HomeFragment2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lighttower.LightTowerListener;
import lighttower.LightTowerView;

import app.language.LayoutDirectionUtils;

import logging.Logger;

import prompt.PromptDialogs;

import app.reminder.ReminderScheduler;

import result.ActivityResultHub;

import sdkinit.AppSdk;

import app.plan.AppState;

import workout.WorkoutLoaderKt;
import workout.WorkoutManager;

import com.zjlib.workouthelper.vo.WorkoutVo;

public final class LWIndexActivity extends BaseActivity {

    public static final class Companion {
        private Companion() {
        }
    }

    public static final Companion Companion = new Companion();

    private static String tagSelectTab = "tag_select_tab";
    /**
     * A static flag that initViews overwrites from the "tag_from_desktop" extra, which defaults to
     * true. It decides whether the splash ad and the prompt or rating dialogs run.
     */
    public static boolean fromDesktop = true;
    private boolean fromNotification;
    private MessageQueue.IdleHandler idleHandler;
    private BroadcastReceiver timeChangeReceiver;

    private LightTowerView lightTower;
    private FrameLayout lightTowerContainer;

    /**
     * Set to true in initViews and back to false in finish, so other code can tell whether this
     * screen is still live.
     */
    public static boolean isIndexRunning = false;

    /**
     * Clearing the field matters because handleBack and showLightTower use null to mean no overlay
     * is open.
     */
    private void releaseLightTower() {
        if (lightTower != null) {
            lightTower.dismiss(this);
            lightTower = null;
        }
    }

    /**
     * The process-wide AppState flags and the completed map are reset before finish, so anything
     * reading them afterwards sees no active session. The ad managers, TTS and Glide memory are
     * released here.
     */
    private void exitApp() {
        AppState.getInstance().isNewUser = false;
        AppState.getInstance().indexShowing = false;
        AppState.getInstance().sessionActive = false;
        AppState.getInstance().completedMap.clear();
        AppState.getInstance().exiting = true;
        InterstitialAdHelper.releaseAds();
        TtsManager.getInstance().release(getApplicationContext());
        AdCache.getInstance().releaseAll(this);
        BannerAdManager.getInstance().destroy(this);
        RestBannerAdManager.getInstance().destroy(this);
        Glide.get(this).clearMemory();
        finish();
    }

    /**
     * Called from onCreate on a fresh start and from onNewIntent. The "TAG_TAB" extra uses -1 to
     * mean no tab. If HomeFragment2 is not found, the requested tab is dropped here.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        ExitCardAds.INSTANCE.load(this);

        if (intent.getBooleanExtra("isNewUser", false)) {
            AppState.getInstance().isNewUser = true;
        }

        if ("extra_from_water".equals(intent.getStringExtra("extra_from_key"))) {
            InterstitialAdHelper.showInterstitial(this, "drink_water", null, null);
        }
        fromNotification = intent.getBooleanExtra("from_notification", false);
        if (fromNotification) {
            EventLogger.logNotificationClick(this);
        }

        int currentTab = intent.getIntExtra("TAG_TAB", -1);
        if (currentTab != -1) {
            HomeFragment2 homeFragment = findFragment(HomeFragment2.class);
            if (homeFragment != null) {
                homeFragment.setTab(currentTab);
            }
        }
    }

    /**
     * Returning false tells MessageQueue to drop this IdleHandler, so the key removal and data
     * export run once, the first time the main thread goes idle.
     */
    private static final boolean onIdlePlanLock(LWIndexActivity this$0) {
        UserPrefs.removeKey(this$0, "plan_lock");
        SyncDataMerger.Companion.getInstance().exportData(this$0);
        return false;
    }

    private static final void preloadInBackground(LWIndexActivity this$0) {
        this$0.preloadResources();
    }

    /**
     * The receiver is registered in onCreate and unregistered in onDestroy. Any of the registered
     * clock, date or time zone broadcasts makes the water history check whether it needs an
     * automatic update.
     */
    private final void registerTimeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        this.timeChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogTags.log("yoga_water", "timeChanged " + (intent != null ? intent.getAction() : null));
                String action = intent != null ? intent.getAction() : null;
                if (action != null) {
                    switch (action) {
                        case Intent.ACTION_TIME_CHANGED:
                        case Intent.ACTION_DATE_CHANGED:
                        case Intent.ACTION_TIMEZONE_CHANGED:
                        case Intent.ACTION_TIME_TICK:
                            WaterHistoryRepository.Companion.getInstance(LWIndexActivity.this).checkAutoUpdate(LWIndexActivity.this);
                            break;
                    }
                }
            }
        };
        registerReceiver(timeChangeReceiver, intentFilter);
    }

    /**
     * An IllegalStateException from getInstance is taken to mean the SDK is not yet set up, so it
     * is initialized with the application context. Anything initialize throws is swallowed.
     */
    private final void initSdk() {
        try {
            AppSdk.getInstance();
        } catch (IllegalStateException e) {
            try {
                AppSdk.initialize(getApplicationContext());
            } catch (Throwable e2) {

            }
        }
    }

    /**
     * Each A/B value is logged only when it is non-empty, under a name built as "home_show_" plus
     * a suffix. For example, the suggestion-card value is logged as "home_show_rcmd".
     */
    private final void reportHomeShowInfo() {
        AbTestPref abTestPref = AbTestPref.INSTANCE;
        if (!"".equals(abTestPref.getHaveDislikeReplace2())) {
            Analytics2.logEvent(this, "home_show" + "_" + "exedislike", abTestPref.getHaveDislikeReplace2());
        }
        if (!"".equals(abTestPref.getShowSuggestionCard2())) {
            Analytics2.logEvent(this, "home_show" + "_" + "rcmd", abTestPref.getShowSuggestionCard2());
        }
        if (!"".equals(abTestPref.getPayNewPrice2())) {
            Analytics2.logEvent(this, "home_show" + "_" + "price", abTestPref.getPayNewPrice2());
        }
    }

    /**
     * Runs on the background thread started in onCreate. For each action it adds the exercise
     * name, then every non-null coach tip text, in action order. For example, two actions with
     * three tips each give six tips plus two names, eight strings sent to doVerify. Any exception
     * ends the whole pass with nothing verified, and an empty list skips verification.
     */
    private final void preloadResources() {
        try {
            WorkoutManager instance = WorkoutManager.getInstance();
            WorkoutVo workoutVoForAll = WorkoutLoaderKt.loadWorkoutVoForAllNative(instance, 100000L, 0);
            List<ActionListVo> list = workoutVoForAll.getDataList();
            Map<Integer, ExerciseVo> map = workoutVoForAll.getExerciseVoMap();
            ArrayList<String> arrayList = new ArrayList<>();
            int i;
            if (list != null && map != null) {
                for (i = 0; i < list.size(); i++) {
                    ActionListVo actionListVo = list.get(i);
                    ExerciseVo exerciseVo = map.get(actionListVo.actionId);
                    String name = exerciseVo.name;
                    arrayList.add(name);

                    List<Exercise> list2 = exerciseVo.coachTips;
                    if (list2 != null) {
                        for (Exercise guideTips : list2) {
                            if (guideTips.getText() != null) {
                                String strTip = guideTips.getText();
                                arrayList.add(strTip);
                            }
                        }
                    }
                }
            }

            if (!arrayList.isEmpty()) {
                Logger.tag("WorkoutDownloader").log("allActionResources=" + arrayList.size());
                AudioVerifyHelper.INSTANCE.doVerify(this, arrayList, false, "base_data_v2_test", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Map<Integer, View> _$_findViewCache = new LinkedHashMap();

    /**
     * The order sets priority: a fragment deeper than the root is popped first, then an open light
     * tower is closed, and only then does the app exit.
     */
    @Override
    public void handleBack() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            popFragment();
            return;
        }

        if (lightTower != null) {
            releaseLightTower();
            return;
        }

        // show returns true when it displayed the exit card. In that case exitApp waits for the
        // card's close callback instead of running now.
        if (ExitCardAds.INSTANCE.show(this, new ExitCardAds.CloseListener() {
            @Override
            public void close() {
                exitApp();
            }
        }))
            return;

        exitApp();
    }

    @Override
    public void initData() {
        lightTowerContainer = (FrameLayout) findViewById(2131362814);

        // Checking for an existing fragment avoids stacking a second HomeFragment2 when the
        // activity is rebuilt with its fragments restored.
        HomeFragment2 homeFragment = (HomeFragment2) findFragment(HomeFragment2.class);
        if (homeFragment == null) {
            int index = getIntent().getIntExtra("TAG_TAB", 9);
            HomeFragment2 homeFragment2 = HomeFragment2.Companion.newInstance(index);
            addFragment(2131361930, homeFragment2);
        }
    }

    @Override
    public int getLayoutRes() {
        return 2131558741;
    }

    @Override
    public String getScreenName() {
        return "IndexActivity";
    }

    @Override
    public void finish() {
        super.finish();
        isIndexRunning = false;
    }

    /**
     * The splash ad needs both fromDesktop and the "display_ads" extra, and both default to true.
     */
    @Override
    public void initViews() {
        ScreenUtils.init(this);
        isIndexRunning = true;
        ViewExtensionsKt.setStatusBarStyle(this, true);
        initSdk();
        new ReminderScheduler(this).cancelNotifications();

        fromDesktop = getIntent().getBooleanExtra("tag_from_desktop", true);
        boolean showAds = getIntent().getBooleanExtra("display_ads", true);
        if (fromDesktop && showAds) {
            SplashAdManager.getInstance().showSplashAd(this, "main_enter_index", null);
        }

        Context applicationContext = getApplicationContext();
        LayoutDirectionUtils.refreshLocale(applicationContext);
        TtsEngine.getInstance(this).init(this);
        TtsEngine.getInstance(this).bind(this);
        AppState.getInstance().fromSplash = false;
        // The null check keeps repeated initViews calls from queuing the idle task more than once.
        // onDestroy removes it and clears the field.
        if (this.idleHandler == null) {
            idleHandler = () -> onIdlePlanLock(this);
            Looper.myQueue().addIdleHandler(idleHandler);
        }
        reportHomeShowInfo();

        if (fromDesktop) {
            String name = "\"" + getString(2131821170) + "\" - \"" + getString(2131821027) + "\"";
            // When a prompt dialog is shown, this early return also skips the rating prompt and
            // the startFitService call below.
            if (PromptDialogs.showIfNeeded(this, name, false)) {
                return;
            }
            AppUtils.INSTANCE.showRatePrompt(this);
        }

        GoogleFitDataManager.startFitService(this);
    }

    @Override
    public void initEvents() {
    }

    /**
     * The result goes to the shared result hub, the TTS engine and the home fragment before the
     * base class, so each can react to its own request codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityResultHub.INSTANCE.onActivityResult(requestCode, resultCode, data);
        TtsEngine.getInstance(this).onActivityResult(this, requestCode, resultCode, data);
        HomeFragment2 fragment = findFragment(HomeFragment2.class);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerTimeReceiver();

        // A non-null saved state means the activity is being recreated, so the launch intent is
        // not processed again.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
        new Thread(() -> preloadInBackground(this)).start();
    }

    /**
     * The receiver registered in onCreate must be unregistered here. The idle handler is removed
     * in case it has not run yet.
     */
    @Override
    protected void onDestroy() {
        LogTags.log("LWIndexActivity", "onDestroy");
        releaseLightTower();
        AppState.getInstance().indexShowing = false;
        if (idleHandler != null) {
            Looper.myQueue().removeIdleHandler(idleHandler);
            idleHandler = null;
        }

        CrashLogger.shutdownExecutor();
        WorkoutUtils.shutdownExecutor();
        unregisterReceiver(this.timeChangeReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here with true and routed to onBackPressed, so it never
        // reaches the base key handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                super.onBackPressed();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
        super.onNewIntent(intent);
    }

    /**
     * An existing overlay is reused rather than rebuilt. Its close callback goes through
     * releaseLightTower so the field returns to null.
     */
    public final void showLightTower() {
        if (lightTower == null) {
            lightTower = new LightTowerView(this, new LightTowerListener() {
                @Override
                public void onClose() {
                    releaseLightTower();
                }
            });
        }
        lightTower.show(this, lightTowerContainer);
        EventLogger.logEvent(this, "主页-点击灯塔");
    }
}
