/*
 * Plays a Course video full screen through a VideoFullScreenHelper and turns the end of playback
 * into a stored workout. onCreate reads the Serializable course extra and picks a start position,
 * then initPlayer sizes and loads the player. The helper calls back through the VideoListener
 * methods, which post their UI work to a main-thread Handler. The close button is shown on
 * autoplay and on user interaction, and hideControlsRunnable hides it later. Ending, closing or
 * pressing back all go through finishVideo, which records a TdWorkout and either opens
 * ExerciseResultActivity or asks the player for its progress.
 */
package com.evvavo.shap.for_.you.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import analytics.Analytics2;
import base.BaseActivity;
import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.data.Course;
import com.evvavo.shap.for_.you.utils.VideoFullScreenHelper;
import com.zjlib.thirtydaylib.vo.TdWorkout;

import app.event.PlanChangedEvent;

import app.plan.HistoryRepository;

import java.math.BigDecimal;

import logging.Logger;

import stats.model.DayStats;

import app.prefs.DateUtils;
import app.prefs.ScreenUtils;
import app.prefs.WorkoutUtils;

public class WebViewVideoActivity extends BaseActivity implements VideoFullScreenHelper.VideoListener {

    /**
     * Callbacks post through this main-looper Handler so their toasts, view changes and finish
     * calls run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Milliseconds before hideControlsRunnable runs after a user interaction; autoplay uses a
     * separate 5800 ms delay.
     */
    private final int controlsHideDelay = 4200;
    private ViewGroup videoContainer;

    private Course course;
    private VideoFullScreenHelper player;

    /**
     * Set by onVideoEnded so that repeated end callbacks start finishVideo(true) only once.
     */
    private boolean completing = false;
    /**
     * Wall-clock time when autoplay started. Zero means there is nothing to record, and
     * recordWorkout resets it to zero after saving, so one session is stored at most once.
     */
    private long playStartTime = 0;
    /**
     * Time of the last network-error toast, used to allow at most one such toast every 30 seconds.
     */
    private long lastErrorTime = 0;
    private int videoWidth = 0;
    private int videoHeight = 0;

    /**
     * Opens the player for a course, passing it as the "course" extra that onCreate reads, and
     * turns off the transition animation with overridePendingTransition(0, 0).
     */
    public static void start(Activity activity, Course course) {
        Intent intent = new Intent(activity, WebViewVideoActivity.class);
        intent.putExtra("course", course);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onNetworkError() {
        // Because lastErrorTime starts at 0, the first error always shows a toast; later ones
        // within 30 000 ms of the last toast are dropped.
        if (System.currentTimeMillis() - lastErrorTime > 30 * 1000) {
            lastErrorTime = System.currentTimeMillis();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.tag("YoutubeVideoFullScreenUtil").log("onWebViewError");
                    if (!isDestroyed()) {
                        Toast.makeText(WebViewVideoActivity.this, getString(R.string.ab_google_play_service_os_low4), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public void onPlayerFail(String log) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.tag("YoutubeVideoFullScreenUtil").log("playError");
                if (!(WebViewVideoActivity.this.isFinishing() || WebViewVideoActivity.this.isDestroyed())) {
                    Toast.makeText(WebViewVideoActivity.this, getString(R.string.ab_google_play_service_os_low4), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onPageLoaded() {
    }

    @Override
    public void onAutoPlay() {
        // Starts the timer that recordWorkout turns into the stored duration.
        playStartTime = System.currentTimeMillis();
        if (player != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (player != null) {
                        player.setCloseButtonVisible(true);
                    }
                }
            });
            // Schedules the first run of hideControlsRunnable 5800 ms after playback starts. It
            // hides the close button only when the player is not in its playing state.
            handler.postDelayed(hideControlsRunnable, 5800);
        }
    }

    @Override
    public void onVideoEnded() {
        if (!this.completing) {
            this.completing = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    finishVideo(true);
                }
            });
        }
    }

    @Override
    public void onProgress(float progress) {
        // Stores the reported progress under the course id when it is zero or more. It then always
        // finishes the activity, even if storing throws.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progress >= 0) {
                        Logger.tag("YoutubeVideoFullScreenUtil").log("progress=" + progress);
                        // The cast truncates the float, e.g. 42.7 is stored as 42.
                        WorkoutUtils.recordProgress(WebViewVideoActivity.this, course.getId(), 0, 1000, (int) (progress));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
    }

    @Override
    public void onCloseClicked() {
        // Logs an empty id string when course is null.
        Analytics2.logEvent(this, "video_workout_closeclick",
                course != null ? "" + course.getId() : "");
        finishVideo(false);
    }

    public void onBackClick() {
        finishVideo(false);
    }

    /**
     * Does nothing once a player exists, so the helper is created and loaded at most once per
     * activity instance.
     */
    private void initPlayer(String url, int startTime) {
        if (player != null) {
            return;
        }
        player = new VideoFullScreenHelper(this, url, startTime);
        DisplayMetrics metrics = ScreenUtils.getDisplayMetrics(this);
        DisplayMetrics realMetrics = ScreenUtils.getRealDisplayMetrics(this);
        Log.e("Yoga", "metrics=" + metrics + ",realMetrics=" + realMetrics);

        int navHeight = ScreenUtils.getNavigationBarHeight(this);
        int statusHeight = ScreenUtils.getStatusBarHeight(this);
        Log.e("Yoga", "statusBarHeight=" + statusHeight + ",navigationBarHeight=" + navHeight);

        // Pick the video size from the plain or the real display metrics, depending on how the navigation bar is counted
        if (metrics.widthPixels == realMetrics.widthPixels
                || (metrics.widthPixels + navHeight - realMetrics.widthPixels >= 0
                && metrics.widthPixels + navHeight - realMetrics.widthPixels <= 5)) {
            // Example: plain width 2028 with navigation height 132 against real width 2160 gives
            // 2028 + 132 - 2160 = 0, which is within 0..5, so the real size is used.
            videoWidth = realMetrics.widthPixels;
            videoHeight = realMetrics.heightPixels;
        } else if (metrics.widthPixels + navHeight > realMetrics.widthPixels) {
            // Example: plain width 2028 with navigation height 200 against real width 2160 gives a
            // difference of 68, positive but above 5, so the plain metrics are used.
            videoWidth = metrics.widthPixels;
            videoHeight = metrics.heightPixels;
        } else {
            // Reached when plain width plus navigation height falls short of the real width, e.g.
            // 1900 + 100 < 2160; the status bar height is then taken off the real width.
            videoWidth = realMetrics.widthPixels - statusHeight;
            videoHeight = realMetrics.heightPixels;
        }

        Log.e("Yoga", "videoWidth=" + videoWidth + ",videoHeight=" + videoHeight);

        // Loads into videoContainer, so onCreate must look it up before calling initPlayer.
        player.load(videoContainer, this, videoWidth, videoHeight);
    }

    /**
     * Records the workout first in both cases. With true it opens ExerciseResultActivity with a
     * DayStats whose timestamp holds the course id, then calls onProgress with the course time,
     * which stores that value and finishes this activity. With false it only calls
     * player.requestProgress(false) and does not finish the activity itself.
     */
    private void finishVideo(boolean showFinishPage) {
        recordWorkout();
        if (showFinishPage) {
            DayStats dayStats = new DayStats();
            dayStats.setCount(6);
            dayStats.setTimestamp(course.getId());
            Intent intent = new Intent(this, ExerciseResultActivity.class);
            intent.putExtra("extra_back_data", dayStats);
            intent.putExtra("extra_from", 1);
            startActivity(intent);
            Analytics2.logEvent(this, "video_workout_fin_show",
                    course != null ? "" + course.getId() : "");

            onProgress(course.getTime());
        } else {
            if (player != null) {
                player.requestProgress(false);
            }
        }
    }

    /**
     * Saves one TdWorkout for today's day start and time zone offset, with the elapsed play time
     * capped at the course length and calories derived from it. It then posts PlanChangedEvent and
     * clears playStartTime. Nothing happens before autoplay or without a course.
     */
    private void recordWorkout() {
        if (playStartTime > 0 && course != null) {
            long date = DateUtils.getDayStart(System.currentTimeMillis());
            long offset = DateUtils.getTimeZoneOffset();
            long duration = System.currentTimeMillis() - playStartTime;
            // course.getTime() is scaled by 1000 to compare with milliseconds. For example, course
            // time 600 with 700 000 ms elapsed caps duration at 600 000 ms, giving
            // calculateCalories(600) = 48.0.
            if (duration > course.getTime() * 1000) {
                duration = course.getTime() * 1000;
            }
            double kcal = calculateCalories(duration / 1000);
            HistoryRepository.addWorkout(this,
                    new TdWorkout(
                            date,
                            offset,
                            duration,
                            0,
                            course.getId(),
                            0,
                            0,
                            0,
                            0,
                            0,
                            course.getActionNum(),
                            course.getActionNum(),
                            kcal,
                            0
                    ));
            org.greenrobot.eventbus.EventBus.getDefault().post(new PlanChangedEvent());
            playStartTime = 0;
        }
    }

    /**
     * Gives 0.08 per unit of period, rounded half-even to three decimals, e.g. 37 gives 2.96; any
     * exception yields 0.0.
     */
    public double calculateCalories(long period) {
        try {
            BigDecimal e = new BigDecimal(0.08 * (double) period);
            e = e.setScale(3, BigDecimal.ROUND_HALF_EVEN);
            return e.doubleValue();
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0.0D;
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_webview_video;
    }

    @Override
    public String getScreenName() {
        return "WebViewVideoActivity";
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvents() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag and black background are applied to the window before the base
        // onCreate runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        super.onCreate(savedInstanceState);

        Object obj = getIntent().getSerializableExtra("course");
        // Without a course extra the activity closes at once, since every later step reads the
        // course.
        if (obj == null) {
            finish();
            return;
        }
        course = (Course) obj;

        videoContainer = findViewById(R.id.video_container);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);

        String url = course.getUrl();
        int startTime;
        // After recreation, the static lastPosition held by the helper is resumed when it is not
        // negative. Otherwise the start comes from the completed count stored for the course id.
        if (savedInstanceState != null && VideoFullScreenHelper.lastPosition >= 0) {
            startTime = (int) VideoFullScreenHelper.lastPosition;
        } else {
            startTime = app.plan.WorkoutUtils.countCompleted(this, course.getId(), 0);
        }
        initPlayer(url, startTime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending hide check. The player's web view is then destroyed and the field
        // nulled, so runnables still queued see no player.
        handler.removeCallbacks(hideControlsRunnable);
        if (player != null) {
            player.destroyWebView();
            player = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through finishVideo(false), so the workout is recorded
        // before leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishVideo(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.pauseVideo2();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (player != null) {
            // Asks the player for its progress with the flag true, unlike the false used when the
            // user leaves.
            player.requestProgress(true);
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Each interaction cancels the pending hide, shows the close button and restarts the 4200
        // ms countdown.
        handler.removeCallbacks(hideControlsRunnable);
        if (player != null) {
            player.setCloseButtonVisible(true);
            handler.postDelayed(hideControlsRunnable, controlsHideDelay);
        }
    }

    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                if (!player.isPlayingState()) {
                    player.setCloseButtonVisible(false);
                }
            }
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On API 19 and up, reapplies immersive sticky fullscreen each time the window regains
        // focus, so the bars hidden in onCreate are hidden again.
        if (hasFocus && Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
