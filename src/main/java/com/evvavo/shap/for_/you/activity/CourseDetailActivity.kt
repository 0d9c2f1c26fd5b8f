/*
 * Shows one course passed in the launching intent and lets the user start, continue or restart its
 * video, with playback gated behind a lock overlay when needed. initViews fills the header,
 * installs listeners that shrink the cover image as the app bar collapses, decides the lock state,
 * observes premium state and then calls updateButtons to wire the action buttons. The fields
 * locked and overlayShown are shared by the unlock overlay, the reward-video callbacks and
 * startVideo, which re-opens the overlay instead of playing while locked. Views reached through
 * ViewIds are looked up once and kept in viewCache.
 */
package com.evvavo.shap.for_.you.activity

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import app.ads.InterstitialAdManager
import app.ads.RewardVideoAdsManager
import analytics.Analytics2
import analytics.EventLogger
import base.BaseActivity
import logging.LogTags
import app.home.ui.UnlockListener
import app.home.ui.UnlockTipViewHolder
import app.ids.ViewIds
import logging.Logger
import com.evvavo.shap.for_.you.utils.NetworkUtils
import app.prefs.ScreenUtils
import app.prefs.UserPrefs
import app.prefs.WorkoutUtils
import app.plan.WorkoutUtils as ExerciseProgressHelper
import app.state.AppStateChecker
import com.google.android.material.appbar.AppBarLayout
import com.evvavo.shap.for_.you.R
import com.evvavo.shap.for_.you.data.Course as CourseItem
import com.evvavo.shap.for_.you.data.WorkoutCatalog
import com.evvavo.shap.for_.you.utils.ViewExtensionsKt.setStatusBarStyle

class CourseDetailActivity : BaseActivity() {
    private var course: CourseItem? = null
    /**
     * True while this course needs unlocking before playback; cleared by the premium observer, by
     * markUnlocked after a reward, or never set for premium users.
     */
    private var locked = false
    /**
     * Keeps showUnlockView from inflating the video overlay twice; removeOverlay resets it.
     */
    private var overlayShown = false
    private var unlockPopup: UnlockTipViewHolder? = null
    /**
     * Memo for findViewCached, keyed by view id; lives as long as the activity.
     */
    val viewCache = mutableMapOf<Int, View>()
    /**
     * Fraction the cover shrinks by when the app bar is fully collapsed; stays 0 until the first
     * usable layout pass, so earlier offsets leave the scale at 1.0.
     */
    private var totalScale = 0f
    private var videoPlayer: RewardVideoAdsManager? = RewardVideoAdsManager()
    
    override fun getLayoutRes() = R.layout.activity_course_detail

    override fun initData() {}

    override fun getScreenName() = "课程详情页面"

    override fun initViews() {
        // Without a course extra the screen finishes at once, before any view or ad work.
        val data = intent.getSerializableExtra("course") ?: run { finish(); return }
        loadAd()
        val getLayoutRes = data as CourseItem
        course = getLayoutRes
        Analytics2.logEvent(this, "video_workout_show", getLayoutRes.id.toString())
        val courseId = getLayoutRes.id
        // Ids 1087 to 1089 get their own cover and intro, 1090 keeps the default cover but gets an
        // intro, and any other id shows the default cover with an empty intro.
        var coverRes = R.drawable.video_course_img_4
        var sourceResult = ""
        if (courseId == 1087L) {
            coverRes = R.drawable.video_course_img_1
            sourceResult = getString(R.string.explore_course1_intro)
        } else if (courseId == 1088L) {
            coverRes = R.drawable.video_course_img_2
            sourceResult = getString(R.string.explore_course2_intro)
        } else if (courseId == 1089L) {
            coverRes = R.drawable.video_course_img_3
            sourceResult = getString(R.string.explore_course3_intro)
        } else if (courseId == 1090L) {
            sourceResult = getString(R.string.explore_course4_intro)
        }
        (findViewCached(ViewIds.tv_title) as TextView).text = getLayoutRes.name
        // Divides time by 60 and truncates, so a time of 150 shows as 2 minutes.
        val minutes = (getLayoutRes.time.toFloat() / 60f).toInt()
        val durationRef = findViewCached(ViewIds.tv_duration) as TextView
        durationRef.text = getString(R.string.minutes, minutes.toString())
        if (WorkoutUtils.isGenderMale(this)) {
            (findViewCached(ViewIds.tv_duration) as TextView).setTextColor(getResources().getColor(R.color.common_black_35))
        }
        (findViewCached(ViewIds.tv_intro) as TextView).text = sourceResult
        (findViewCached(ViewIds.iv_cover) as ImageView).setImageResource(coverRes)
        val screenWidth = ScreenUtils.getScreenWidth(this)
        val minWidthDp = ScreenUtils.dpToPx(this, 564f)
        // Compares the converted 564 value with the screen width; for example if dpToPx gives 1128
        // on a 1440 wide screen, the cover becomes 1440 + 564 = 2004 wide.
        if (minWidthDp < screenWidth) {
            val lp = (findViewCached(ViewIds.iv_cover) as ImageView).layoutParams
            lp.width = screenWidth + (minWidthDp * 0.5f).toInt()
            (findViewCached(ViewIds.iv_cover) as ImageView).layoutParams = lp
        }
        // Reference width for the collapsed header height below.
        val width = screenWidth + 2
        (findViewCached(ViewIds.iv_cover) as ImageView).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                ScreenUtils.getScreenHeight(this@CourseDetailActivity)
                // Listener stays registered until the cover has a non-zero size, so it may run on
                // several layout passes.
                if ((findViewCached(ViewIds.iv_cover) as ImageView).width > 0 && (findViewCached(ViewIds.iv_cover) as ImageView).height > 0) {
                    val imgHeight = (findViewCached(ViewIds.iv_cover) as ImageView).height
                    val imgWidth = (findViewCached(ViewIds.iv_cover) as ImageView).width
                    val headerParams = (findViewCached(ViewIds.cl_header) as ConstraintLayout).layoutParams
                    headerParams.height = imgHeight
                    (findViewCached(ViewIds.cl_header) as ConstraintLayout).layoutParams = headerParams
                    // Header minimum height keeps the cover's aspect ratio at the reference width:
                    // a 2004 by 1000 cover with width 1442 gives about 719.6, and totalScale
                    // becomes about 0.28.
                    val minHeight = (findViewCached(ViewIds.iv_cover) as ImageView).height.toFloat() * width.toFloat() / (findViewCached(ViewIds.iv_cover) as ImageView).width.toFloat()
                    (findViewCached(ViewIds.cl_header) as ConstraintLayout).setMinimumHeight(minHeight.toInt())
                    totalScale = (1 - minHeight / (findViewCached(ViewIds.iv_cover) as ImageView).height.toFloat())
                    Logger.log("onGlobalLayout imgHeight=" + imgHeight + "," + "imgWidth=" + imgWidth + "," + "minHeight=" + minHeight + ",totalScale=" + totalScale)
                    (findViewCached(ViewIds.iv_cover) as ImageView).setPivotY(0.0f)
                    (findViewCached(ViewIds.iv_cover) as ImageView).setPivotX((findViewCached(ViewIds.iv_cover) as ImageView).width.toFloat() / 2.0f)
                    (findViewCached(ViewIds.iv_cover) as ImageView).viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })
        val appBarListener = AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                if (appBarLayout.getTotalScrollRange() > 0) {
                    // Scale falls linearly from 1.0 when expanded to 1 - totalScale when fully
                    // collapsed, for example 0.72 with the numbers above; the range check avoids
                    // dividing by zero, and the top-centre pivot makes the cover shrink toward its
                    // top edge.
                    val scaleOffset = 1.0f - Math.abs(verticalOffset.toFloat() / appBarLayout.getTotalScrollRange().toFloat()) * totalScale
                    (findViewCached(ViewIds.iv_cover) as ImageView).setScaleX(scaleOffset)
                    (findViewCached(ViewIds.iv_cover) as ImageView).setScaleY(scaleOffset)
                }
            }
        (findViewCached(ViewIds.app_bar) as AppBarLayout).addOnOffsetChangedListener(appBarListener)
        (findViewCached(ViewIds.fl_back) as FrameLayout).setOnClickListener { finish() }
        val unlocked = AppStateChecker.isPremium(this)
        // Premium users are never locked; otherwise the catalog decides for this course id.
        locked = if (!unlocked) WorkoutCatalog.INSTANCE.isUnlockAvailable(this, getLayoutRes.id) else false
        if (locked) {
            showUnlockView()
        }
        // Only a true value acts: it drops any overlay and unlocks, while a later false does not
        // re-lock.
        AppStateChecker.getPremiumState().observe(this, { unlocked ->
                if (unlocked) {
                    removeOverlay()
                    locked = false
                }
            })
        val container: ViewGroup? = adContainer
        if (container != null) {
            // One-shot: once the container has a height, the intro gets that much extra bottom
            // padding so its end is not covered.
            container.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (adContainer.height > 0) {
                        (findViewCached(ViewIds.tv_intro) as TextView).setPadding((findViewCached(ViewIds.tv_intro) as TextView).getPaddingLeft(), (findViewCached(ViewIds.tv_intro) as TextView).getPaddingTop(), (findViewCached(ViewIds.tv_intro) as TextView).getPaddingRight(), (findViewCached(ViewIds.tv_intro) as TextView).getPaddingBottom() + adContainer.height)
                        adContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            })
        }
        // Runs last so the buttons reflect the stored progress for this course.
        updateButtons()
    }

    override fun initEvents() {
        setStatusBarStyle(this, true)
    }

    /**
     * Returns the cached view or looks it up and caches it; a null result is not cached, so the
     * lookup is retried on the next call.
     */
    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * Two paths: non-premium users without video unlock get the plan popup, which does not set
     * overlayShown, and everyone else gets the reward-video overlay.
     */
    private fun showUnlockView() {
        if (overlayShown) {
            return
        }
        val activity = this
        if (!AppStateChecker.isPremium(this) && !UserPrefs.isVideoUnlockEnabled(this)) {
            val tipsContainer = findViewById(R.id.fl_container) as FrameLayout
            val view = LayoutInflater.from(this).inflate(R.layout.layout_pop_unlock_plan, tipsContainer, true)
            // The callback holds the container and this activity so the popup can clear itself and
            // re-run this method.
            val unlockListener = ResetCallback(tipsContainer, activity)
            unlockPopup = UnlockTipViewHolder(view, unlockListener)
            return
        }
        EventLogger.log(this, LogTags.TAG, "startIAP:" + course?.id)
        val flContainer = findViewById(R.id.fl_container) as ViewGroup
        layoutInflater.inflate(R.layout.layout_pop_unlock_video, flContainer, true)
        Analytics2.logEvent(this, "video_workout_unlockvideo_show", course?.id.toString())
        overlayShown = true
        val watchVideoLayout = findViewById<View>(R.id.view_gif_overlay_ad_watch_unlock)
        val unlockOnceLayout = findViewById<View>(R.id.iv_gif_overlay_ad_watch_unlock_once)
        // Pulse starts 100 ms later, after the freshly inflated overlay is attached.
        watchVideoLayout.postDelayed({ this.startPulseAnimation(watchVideoLayout) }, 100L)
        val unlockTipsView = findViewById<TextView>(R.id.tv_gif_overlay_ad_watch_unlock_tips)
        watchVideoLayout.setOnClickListener { this.onWatchUnlockClick(watchVideoLayout, unlockOnceLayout, unlockTipsView) }
        (findViewById(R.id.tv_unlock_free_trial) as TextView).text = getUpgradeText()
        videoPlayer?.setCallback(object : RewardVideoAdsManager.RewardCallback {
            // Ignored once the overlay is gone; a loaded ad is shown at once, with shown only
            // deciding the analytics event, and a failed load restores the watch button and shows
            // the no-ad message.
            override fun onLoadResult(loaded: Boolean, shown: Boolean) {
                if (overlayShown) {
                    if (loaded) {
                        if (shown) {
                            Analytics2.logEvent(activity, "video_workout_playback_show", course?.id.toString())
                        }
                        videoPlayer?.showRewardVideoOrFullAd(activity)
                        return
                    }
                    watchVideoLayout.setVisibility(View.VISIBLE)
                    unlockOnceLayout.setVisibility(View.GONE)
                    unlockTipsView.setText(getString(R.string.ad_no_found))
                }
            }

            // A reward unlocks this course and closes the overlay, which lets onClose start
            // playback.
            override fun onReward() {
                markUnlocked()
                removeOverlay()
            }

            // Plays only when a reward cleared the lock; closing without one leaves the course
            // locked.
            override fun onClose() {
                if (!locked) {
                    startVideo(true)
                }
            }
        })
        findViewById<View>(R.id.rl_gif_overlay).setOnClickListener { onEmptyClick() }
        findViewById<View>(R.id.iv_unlock_close).setOnClickListener { onOverlayClose() }
    }

    /**
     * Strips the first <b>...</b> span and all newlines from upgrade_to, so "Upgrade to
     * <b>Pro</b>\nnow" becomes "Upgrade to now"; if the substring call throws, for example with no
     * <b> in the string, the fixed English text is used.
     */
    private fun getUpgradeText(): String {
        try {
            val text = getResources().getString(R.string.upgrade_to)
            val matText = "<b>"
            val matText2 = "</b>"
            val start = text.indexOf(matText)
            val end = text.indexOf(matText2) + matText2.length
            val result = text.substring(start, end)
            return text.replace(result, "").replace("\n", "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val defaultText = "Upgrade to"
        return defaultText
    }

    /**
     * Clears everything in fl_container, so it closes either overlay kind.
     */
    private fun removeOverlay() {
        (findViewById(R.id.fl_container) as FrameLayout).removeAllViews()
        overlayShown = false
    }

    /**
     * Order matters: a locked course opens the overlay, no network shows a toast, and only then is
     * an interstitial preloaded, the event logged and the player opened.
     */
    private fun startVideo(replay: Boolean) {
        if (locked) {
            showUnlockView()
            return
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.txt_error_network), Toast.LENGTH_SHORT).show()
            return
        }
        InterstitialAdManager.getInstance().loadAd(this)
        if (replay) {
            Analytics2.logEvent(this, "video_workout_play", course?.id.toString())
        } else {
            Analytics2.logEvent(this, "video_workout_startclick", course?.id.toString())
        }
        WebViewVideoActivity.start(this, course)
    }

    /**
     * Clears the lock and records the unlock time in the catalog when the course has an id.
     */
    fun markUnlocked() {
        locked = false
        val courseItem = course
        if (courseItem != null && courseItem.id != null) {
            WorkoutCatalog.INSTANCE.recordLockTime(this, courseItem.id)
        }
    }

    private fun getWorkoutProgress(): Int {
        // Throws if called before initViews has set course; a null progress record counts as 0.
        val courseItem = course!!
        val progress = ExerciseProgressHelper.getExerciseProgress(this, courseItem.id, 0, 1000)
        return progress?.progress ?: 0
    }

    /**
     * Picks one of three button states from stored progress against course.time; with a time of
     * 600, a progress of 600 shows the reset label, 300 shows restart and continue, and 0 shows
     * start.
     */
    private fun updateButtons() {
        if (WorkoutUtils.isGenderMale(this)) {
            (findViewCached(ViewIds.rl_start) as RelativeLayout).setBackgroundResource(R.drawable.workout_bg_square_male)
        }
        if (WorkoutUtils.isGenderMale(this)) {
            (findViewCached(ViewIds.tv_restart) as TextView).setBackgroundResource(R.drawable.workout_bg_rounded_male)
        }
        if (WorkoutUtils.isGenderMale(this)) {
            (findViewCached(ViewIds.tv_continue) as TextView).setBackgroundResource(R.drawable.workout_bg_sele_male)
        }
        if (getWorkoutProgress() >= course?.time!!) {
            (findViewCached(ViewIds.rl_start) as RelativeLayout).setVisibility(View.VISIBLE)
            (findViewCached(ViewIds.tv_restart) as TextView).setVisibility(View.GONE)
            (findViewCached(ViewIds.tv_continue) as TextView).setVisibility(View.GONE)
            (findViewCached(ViewIds.tv_start) as TextView).text = getString(R.string.workout_reset)
            (findViewCached(ViewIds.rl_start) as RelativeLayout).setOnClickListener({ view -> onUnlockWithPoints() })
            return
        }
        if (getWorkoutProgress() > 0) {
            (findViewCached(ViewIds.rl_start) as RelativeLayout).setVisibility(View.GONE)
            (findViewCached(ViewIds.tv_restart) as TextView).setVisibility(View.VISIBLE)
            (findViewCached(ViewIds.tv_continue) as TextView).setVisibility(View.VISIBLE)
            (findViewCached(ViewIds.tv_restart) as TextView).setOnClickListener({ view -> onUnlockWithProgress() })
            (findViewCached(ViewIds.tv_continue) as TextView).setOnClickListener({ view -> onStartClick() })
            return
        }
        (findViewCached(ViewIds.rl_start) as RelativeLayout).setVisibility(View.VISIBLE)
        (findViewCached(ViewIds.tv_restart) as TextView).setVisibility(View.GONE)
        (findViewCached(ViewIds.tv_continue) as TextView).setVisibility(View.GONE)
        (findViewCached(ViewIds.rl_start) as RelativeLayout).setOnClickListener({ view -> onDefaultClick() })
    }

    /**
     * Refreshes the buttons when returning from the player, since progress may have changed there.
     */
    override fun onRestart() {
        super.onRestart()
        updateButtons()
    }

    /**
     * Runs four animators in sequence, each going from scales[i] to scales[i+1]; start delays are
     * 0, 320, 600 and 800 ms, so the pulse ends at 1.0 after 1000 ms.
     */
    private fun startPulseAnimation(watchVideoLayout: View) {
        val scales = floatArrayOf(1.28f, 0.8f, 1.02f, 0.98f, 1.0f)
        val durations = arrayOf(320L, 280L, 200L, 200L)
        var startIndex = 0
        for (i in durations.indices) {
            val duration = durations[i]
            val startScale = scales[startIndex]
            val endScale = scales[startIndex + 1]
            startIndex++
            val delay = sumPrefix(durations, i)
            val animator = ValueAnimator.ofFloat(startScale, endScale).apply {
                this.duration = duration
                startDelay = delay
                addUpdateListener { anim ->
                    val scaleValue = anim.animatedValue as Float
                    watchVideoLayout.scaleX = scaleValue
                    watchVideoLayout.scaleY = scaleValue
                }
            }
            animator.start()
        }
    }

    /**
     * Swaps the watch button for the loading state and asks the ad manager to show a reward video
     * in fl_container, tagged with the course id or 0.
     */
    private fun onWatchUnlockClick(watchVideoLayout: View, unlockOnceLayout: View, unlockTipsView: TextView) {
        watchVideoLayout.setVisibility(View.GONE)
        unlockOnceLayout.setVisibility(View.VISIBLE)
        unlockTipsView.text = getString(R.string.loading_ad)
        val courseId = course?.id ?: 0L
        Analytics2.logEvent(this, "video_workout_unlockvideo_unlock", courseId.toString())
        videoPlayer?.showRewardVideo(this, findViewById(R.id.fl_container), courseId)
    }

    private fun onEmptyClick() {
    }

    /**
     * keyCode 4 closes with the exit animation and consumes the event; other keys go to the
     * default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent) =
        if (keyCode == 4) {
            finishWithTransition()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }

    /**
     * The transition is set right after finish so it applies to this screen's exit.
     */
    private fun finishWithTransition() {
        finish()
        overridePendingTransition(R.anim.ac_wrapper_bottom_out, R.anim.ac_card_fade_out)
    }

    private fun onStartClick() {
        startVideo(false)
    }

    /**
     * Bound to rl_start in the completed state: stored progress is reset to 0 before playback
     * starts.
     */
    private fun onUnlockWithPoints() {
        val timeRef = course!!.id
        WorkoutUtils.recordProgress(this, timeRef, 0, 1000, 0)
        startVideo(false)
    }

    /**
     * Bound to tv_restart: resets progress the same way, then starts playback.
     */
    private fun onUnlockWithProgress() {
        val timeRef = course!!.id
        WorkoutUtils.recordProgress(this, timeRef, 0, 1000, 0)
        startVideo(false)
    }

    private fun onOverlayClose() {
        removeOverlay()
    }

    private fun onDefaultClick() {
        startVideo(false)
    }

    /**
     * Sum of the elements before endIndex, e.g. endIndex 2 gives 320 + 280 = 600.
     */
    private fun sumPrefix(array: Array<Long>, endIndex: Int): Long {
        if (endIndex == 0) return 0L
        val subArray = mutableListOf<Long>()
        for ((index, value) in array.withIndex()) {
            if (index < endIndex) {
                subArray.add(value)
            }
        }
        return subArray.sum()
    }

    /**
     * When the plan popup reports an unlock, it clears the container, drops the holder and calls
     * showUnlockView again, which re-checks premium and video-unlock state.
     */
    private class ResetCallback(private val container: FrameLayout, private val activity: CourseDetailActivity) : UnlockListener {
        override fun onUnlock() {
            container.removeAllViews()
            activity.unlockPopup = null
            activity.showUnlockView()
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, course: CourseItem) {
            var intent = Intent(context, CourseDetailActivity::class.java)
            intent.putExtra("course", course)
            context.startActivity(intent)
            if (context is Activity) {
                (context as Activity).overridePendingTransition(R.anim.ac_wrapper_bottom_in, R.anim.ac_card_fade_in)
            }
        }
    }
}
